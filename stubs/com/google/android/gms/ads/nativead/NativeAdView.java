// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public final class NativeAdView extends FrameLayout {
    private final Map<String, View> assets = new HashMap<>();
    private NativeAd ad;
    public NativeAdView(Context context) { super(context); }

    public void setHeadlineView(View v) { assets.put("headline", v); }
    public void setBodyView(View v) { assets.put("body", v); }
    public void setAdvertiserView(View v) { assets.put("advertiser", v); }
    public void setCallToActionView(View v) { assets.put("callToAction", v); }
    public void setStarRatingView(View v) { assets.put("starRating", v); }
    public void setPriceView(View v) { assets.put("price", v); }
    public void setStoreView(View v) { assets.put("store", v); }
    public void setIconView(View v) { assets.put("icon", v); }
    public void setMediaView(MediaView v) { assets.put("media", v); }
    public void setAdChoicesView(AdChoicesView v) { assets.put("adChoices", v); }
    /**
     * Only stores the ad, whereas the SDK's view registers it and tracks impressions and clicks on
     * the asset views.
     */
    public void setNativeAd(NativeAd ad) { this.ad = ad; }
    public void destroy() { ad = null; assets.clear(); }
}
