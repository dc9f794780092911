// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;
    private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;
    private VideoOptions videoOptions;
    public static final class Builder {
        private final NativeAdOptions o = new NativeAdOptions();
        /**
         * Options are only stored here, whereas the SDK applies them to the ads it loads.
         */
        public Builder setAdChoicesPlacement(int v) { o.adChoicesPlacement = v; return this; }
        public Builder setVideoOptions(VideoOptions v) { o.videoOptions = v; return this; }
        public NativeAdOptions build() { return o; }
    }
}
