// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

public final class VideoOptions {
    private boolean startMuted = true;
    public static final class Builder {
        private final VideoOptions o = new VideoOptions();
        public Builder setStartMuted(boolean v) { o.startMuted = v; return this; }
        public VideoOptions build() { return o; }
    }
}
