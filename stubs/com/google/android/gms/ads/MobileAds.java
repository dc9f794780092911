// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    public interface OnInitializationCompleteListener { void onInitializationComplete(InitializationStatus status); }
    public static final class InitializationStatus {}
    private static RequestConfiguration configuration;
    private static boolean publisherFirstPartyId = true, appMuted;
    private MobileAds() {}

    /**
     * Only posts completion to the main looper, whereas the SDK initializes itself and its
     * adapters before calling back.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) { post(() -> listener.onInitializationComplete(new InitializationStatus())); }
    public static void setRequestConfiguration(RequestConfiguration c) { configuration = c; }
    public static void putPublisherFirstPartyIdEnabled(boolean v) { publisherFirstPartyId = v; }
    public static void setAppMuted(boolean v) { appMuted = v; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    static boolean online(Context c) { NetworkInfo n = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(); return n != null && n.isConnected(); }
}
