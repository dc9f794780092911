// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final Context context;
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener onLoaded;
    private NativeAdOptions options;
    private AdListener listener = new AdListener() {};
    private AdLoader(Context context, String adUnitId) { this.context = context; this.adUnitId = adUnitId; }

    /**
     * The request, ad unit and options are ignored: when online this always posts a new fixed test
     * ad, and when offline a network error; the real SDK fetches ads from its servers.
     */
    public void loadAd(AdRequest request) {
        if (MobileAds.online(context)) MobileAds.post(() -> onLoaded.onNativeAdLoaded(new NativeAd()));
        else MobileAds.post(() -> listener.onAdFailedToLoad(new LoadAdError("Network error")));
    }

    public static final class Builder {
        private final AdLoader l;
        public Builder(Context context, String adUnitId) { l = new AdLoader(context, adUnitId); }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener v) { l.onLoaded = v; return this; }
        public Builder withNativeAdOptions(NativeAdOptions v) { l.options = v; return this; }
        public Builder withAdListener(AdListener v) { l.listener = v; return this; }
        public AdLoader build() { return l; }
    }
}
