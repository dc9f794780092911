// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;
    public LoadAdError(String message) { this.message = message; }
}
