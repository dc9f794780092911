// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

public final class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_G = "G";
    /**
     * These values are only stored here, whereas the SDK applies them to later ad requests.
     */
    private int childDirected = -1, underAgeOfConsent = -1;
    private String maxAdContentRating = "";
    public static final class Builder {
        private final RequestConfiguration c = new RequestConfiguration();
        public Builder setTagForChildDirectedTreatment(int v) { c.childDirected = v; return this; }
        public Builder setTagForUnderAgeOfConsent(int v) { c.underAgeOfConsent = v; return this; }
        public Builder setMaxAdContentRating(String v) { c.maxAdContentRating = v; return this; }
        public RequestConfiguration build() { return c; }
    }
}
