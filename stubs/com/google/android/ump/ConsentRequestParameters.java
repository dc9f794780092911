// Stand-in for the User Messaging Platform SDK (see README).
package com.google.android.ump;

public final class ConsentRequestParameters {
    private boolean underAgeOfConsent;
    public static final class Builder {
        private final ConsentRequestParameters p = new ConsentRequestParameters();
        public Builder setTagForUnderAgeOfConsent(boolean v) { p.underAgeOfConsent = v; return this; }
        public ConsentRequestParameters build() { return p; }
    }
}
