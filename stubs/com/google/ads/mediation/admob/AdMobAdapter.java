// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
