// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The test ad that the SDK's test ad unit serves; destroy() releases its icon and media. */
public final class NativeAd {
    public interface OnNativeAdLoadedListener { void onNativeAdLoaded(NativeAd ad); }
    public interface Image { Drawable getDrawable(); }
    public interface MediaContent { VideoController getVideoController(); }
    public static final class VideoController { private boolean playing = true; public void pause() { playing = false; } }
    private Image icon;
    private MediaContent media;

    /**
     * Public construction with fixed assets differs from the SDK, whose NativeAd is abstract and
     * filled from the server's response.
     */
    public NativeAd() { Drawable d = new ColorDrawable(Color.rgb(66, 133, 244)); icon = () -> d; VideoController v = new VideoController(); media = () -> v; }
    public String getHeadline() { return "Test Ad: Native"; }
    public String getBody() { return "This is a test native ad."; }
    public String getAdvertiser() { return "Test advertiser"; }
    public String getCallToAction() { return "Install"; }
    public Double getStarRating() { return 4.5; }
    public String getPrice() { return "Free"; }
    public String getStore() { return "Google Play"; }
    public Image getIcon() { return icon; }
    public MediaContent getMediaContent() { return media; }
    public void destroy() { icon = null; media = null; }
}
