/*
 * Gates and shows one native ad inside a frame supplied by the host, based on an age choice,
 * consent state and screen state. start() either asks for an age range or goes straight to consent
 * gathering, and the age choice and an opt-out flag persist in shared preferences. The host
 * reports screen and resume changes through screen() and resumed(). Nearly every state change ends
 * in update(), which sets slot visibility, pauses video, initializes the SDK once on a background
 * thread and starts at most one load per minute. show() builds a loaded ad into a NativeAdView,
 * and clearAd() and destroy() release it.
 */
package com.fenrero.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

final class NativeAdsController {
    private final Activity activity;
    private final FrameLayout slot;
    private final SharedPreferences preferences;
    private final ConsentInformation consent;
    /**
     * The displayed ad, owned here: it is destroyed before it is replaced or cleared.
     */
    private NativeAd current;
    private NativeAdView currentView;
    private boolean home;
    private boolean resumed;
    /**
     * True while one of this class's dialogs or a consent form is up; gatherConsent will not start
     * while it is set, and allowed() passes it to the policy check.
     */
    private boolean dialog;
    private boolean consentInFlight;
    /**
     * Set only after a consent form flow ends without error and the SDK reports that ads may be
     * requested; any failure clears it.
     */
    private boolean privacyReady;
    private boolean initializing;
    private boolean initialized;
    private boolean started;
    private boolean destroyed;
    private boolean loading;
    /**
     * Marks a failed load; together with the cooldown it keeps the slot hidden until the next
     * request window opens.
     */
    private boolean noFill;
    /**
     * elapsedRealtime() at the start of the last request; 0 means no request yet.
     */
    private long lastRequest;

    NativeAdsController(Activity activity, FrameLayout slot) {
        this.activity = activity;
        this.slot = slot;
        preferences = activity.getSharedPreferences("matrix.privacy.v1", Activity.MODE_PRIVATE);
        consent = UserMessagingPlatform.getConsentInformation(activity);
    }

    /**
     * Only the first call does anything. After an opt-out nothing more runs, and without a saved
     * age choice the age prompt comes before any consent work.
     */
    void start() {
        if (started) return;
        started = true;
        if (preferences.getBoolean("adsDisabled", false)) return;
        if (!preferences.contains("restricted")) showAgeScreen();
        else gatherConsent();
    }

    /**
     * The prompt cannot be cancelled, so the user must pick a path, and dialog stays true until an
     * age is stored or ads are disabled.
     */
    private void showAgeScreen() {
        dialog = true;
        new AlertDialog.Builder(activity).setTitle("Your age range")
            .setMessage("Choose your age range to set advertising privacy protections. Only a protected/older setting is saved on this device. You can also play without online ads. Gameplay is the same either way.")
            .setPositiveButton("Choose age range", (d,w)->chooseAge())
            .setNegativeButton("Play without online ads", (d,w)->disableAds())
            .setCancelable(false).show();
    }
    /**
     * For example, picking "16–17" (index 2) stores restricted=false. dialog is cleared before
     * gatherConsent because that method returns early while it is set.
     */
    private void chooseAge() {
        new AlertDialog.Builder(activity).setTitle("Select your age range")
            .setItems(new String[]{"Under 13", "13–15", "16–17", "18 or older"}, (d,which)->{
                // the two youngest ranges are treated as restricted
                preferences.edit().putBoolean("restricted", which < 2).apply(); dialog=false; gatherConsent();
            }).setNegativeButton("Play without online ads", (d,w)->disableAds()).setCancelable(false).show();
    }

    private void gatherConsent() {
        if (!started || consentInFlight || dialog || destroyed || preferences.getBoolean("adsDisabled", false)) return;
        consentInFlight = true;
        // The true default makes a missing value count as restricted.
        boolean isRestricted = preferences.getBoolean("restricted", true);
        // The child-directed tag is always 1 whatever the age, only the under-age tag follows the
        // stored choice, and content is capped at G; this global configuration is applied before
        // any request.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
            .setTagForChildDirectedTreatment(1).setTagForUnderAgeOfConsent(isRestricted?1:0).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G).build());
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(isRestricted).build();
        // The form is shown only when the app is resumed on the home screen. Otherwise
        // privacyReady is cleared, and the next entry to home through screen() starts another
        // round. An error in the info update also clears privacyReady.
        consent.requestConsentInfoUpdate(activity, params, () -> {
            consentInFlight = false;
            if (destroyed || preferences.getBoolean("adsDisabled", false)) return;
            // dialog is set and update() runs before the form opens, so the slot hides while the
            // form is up.
            if (resumed && home) { dialog=true; update(); UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, e -> {
                    dialog=false; privacyReady = e == null && consent.canRequestAds(); update(); });
            } else privacyReady=false;
        }, error -> { consentInFlight=false; privacyReady=false; update(); });
    }
    /**
     * Only the change from not-home to home can start consent. For example, calling screen(true)
     * twice starts it at most once, and only when an age is saved, ads are not disabled and
     * privacy is not yet ready.
     */
    void screen(boolean value) { boolean enteredHome = !home && value; home=value; if (enteredHome && !privacyReady && preferences.contains("restricted") && !preferences.getBoolean("adsDisabled", false)) gatherConsent(); update(); }
    void resumed(boolean value) { resumed=value; update(); }
    /**
     * The fifth argument is true only on the home screen of at least 640 by 300 dp; for example, a
     * 600 by 360 dp screen fails it.
     */
    private boolean allowed() { return !destroyed && AdPolicy.mayRequest(preferences.contains("restricted"), preferences.getBoolean("adsDisabled", false), privacyReady && consent.canRequestAds(), resumed, home && activity.getResources().getConfiguration().screenWidthDp >= 640 && activity.getResources().getConfiguration().screenHeightDp >= 300, dialog); }

    private void update() {
        // requests are limited to one per minute
        boolean may = allowed(); boolean cooling = lastRequest != 0 && SystemClock.elapsedRealtime() - lastRequest < 60_000;
        // After a failed load at t=0 the slot stays gone at t=30s. At t=61s the cooldown is over,
        // so the slot shows and a new request starts below.
        slot.setVisibility(may && !(noFill && cooling) ? View.VISIBLE : View.GONE);
        // When not allowed, the kept ad's video is paused rather than destroyed, so it can
        // reappear once allowed again.
        if (!may) { if (current != null && current.getMediaContent() != null && current.getMediaContent().getVideoController() != null) current.getMediaContent().getVideoController().pause(); return; }
        // A shown ad is not refreshed here, and a pending load or init also stops this call.
        if (current != null || loading || initializing) return;
        if (!initialized) {
            initializing = true;
            // The completion is posted to the UI thread, and it mutes the app and sets the
            // first-party ID option before calling update() again to start the first load. If
            // destroyed in the meantime, initialized stays false.
            new Thread(() -> MobileAds.initialize(activity, status -> activity.runOnUiThread(() -> { initializing=false; if (destroyed) return; initialized=true; MobileAds.putPublisherFirstPartyIdEnabled(false); MobileAds.setAppMuted(true); update(); })), "matrix-ads-init").start();
            return;
        }
        if (lastRequest != 0 && SystemClock.elapsedRealtime() - lastRequest < 60_000) return;
        // The timestamp is taken when the request starts, so the cooldown applies whether the load
        // succeeds or fails.
        loading=true; noFill=false; lastRequest=SystemClock.elapsedRealtime();
        // The ad callback checks allowed() again because state can change during the load, and an
        // ad that arrives when not allowed is destroyed. On failure the slot is emptied and
        // hidden.
        new AdLoader.Builder(activity, "ca-app-pub-3940256099942544/2247696110")
            .forNativeAd(ad -> { loading=false; if (!allowed()) { ad.destroy(); return; } if (current != null) current.destroy(); current=ad; show(ad); })
            .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
            .withAdListener(new AdListener() { @Override public void onAdFailedToLoad(LoadAdError e) { loading=false; noFill=true; slot.removeAllViews(); slot.setVisibility(View.GONE); } })
            .build().loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalized()).build());
    }
    /**
     * An "npa" value of "1" in the AdMob adapter extras asks for non-personalized ads.
     */
    private Bundle nonPersonalized() { Bundle b=new Bundle(); b.putString("npa", "1"); return b; }
    private TextView text(String t, int sp, int color) { TextView v=new TextView(activity); v.setText(t); v.setTextSize(sp); v.setTextColor(color); v.setPadding(0,dp(4),0,dp(4)); return v; }
    /**
     * For example, at density 1.5, dp(5) is 7.5 and rounds to 8 px.
     */
    private int dp(int value) { return Math.round(value * activity.getResources().getDisplayMetrics().density); }
    /**
     * The slot is rebuilt from scratch. Each optional asset view is added and registered only when
     * the ad supplies that asset, and setNativeAd comes after all registrations.
     */
    private void show(NativeAd ad) { slot.removeAllViews(); ScrollView sv=new ScrollView(activity); NativeAdView view=new NativeAdView(activity); currentView=view; view.setBackgroundColor(Color.rgb(240,243,248)); LinearLayout p=new LinearLayout(activity); p.setOrientation(LinearLayout.VERTICAL); p.setPadding(dp(12),dp(8),dp(12),dp(12));
        // The 40 dp right padding keeps the label clear of the 32 dp AdChoices view in the top end
        // corner.
        TextView badge=text("Advertisement", 12, Color.rgb(30,42,55)); badge.setMinHeight(dp(24)); badge.setPadding(0,0,dp(40),0); p.addView(badge);
        TextView headline=text(ad.getHeadline(), 18, Color.BLACK); headline.setTypeface(null, android.graphics.Typeface.BOLD); p.addView(headline); view.setHeadlineView(headline);
        MediaView media=new MediaView(activity); p.addView(media, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(130))); view.setMediaView(media); media.setMediaContent(ad.getMediaContent());
        ImageView icon=new ImageView(activity); if (ad.getIcon()!=null) { icon.setImageDrawable(ad.getIcon().getDrawable()); icon.setContentDescription("Advertiser icon"); p.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40))); view.setIconView(icon); }
        if (ad.getAdvertiser()!=null) { TextView t=text(ad.getAdvertiser(), 12, Color.DKGRAY); p.addView(t); view.setAdvertiserView(t); }
        if (ad.getBody()!=null) { TextView t=text(ad.getBody(), 14, Color.DKGRAY); p.addView(t); view.setBodyView(t); }
        if (ad.getStarRating()!=null) { RatingBar bar=new RatingBar(activity,null,android.R.attr.ratingBarStyleSmall); bar.setNumStars(5); bar.setRating(ad.getStarRating().floatValue()); bar.setIsIndicator(true); p.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)); view.setStarRatingView(bar); }
        if (ad.getPrice()!=null) { TextView t=text(ad.getPrice(), 12, Color.DKGRAY); p.addView(t); view.setPriceView(t); }
        if (ad.getStore()!=null) { TextView t=text(ad.getStore(), 12, Color.DKGRAY); p.addView(t); view.setStoreView(t); }
        if (ad.getCallToAction()!=null) { Button b=new Button(activity); b.setText(ad.getCallToAction()); p.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)); view.setCallToActionView(b); }
        view.addView(p, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        // Placed top end to match the ADCHOICES_TOP_RIGHT option set on the loader.
        AdChoicesView choices=new AdChoicesView(activity); view.addView(choices, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP|Gravity.END)); view.setAdChoicesView(choices);
        view.setNativeAd(ad); sv.addView(view); slot.addView(sv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)); }

    /**
     * dialog is set first so the ad hides while the menu is open. Reset clears consent and all
     * preferences, then recreates the activity so start() asks for the age again. After the Google
     * form closes, the ad is cleared so the next one loads under the new choices.
     */
    void privacyOptions() {
        dialog=true; update();
        new AlertDialog.Builder(activity).setTitle("Advertising privacy")
            .setItems(new String[]{"Stop online ads on this device", "Google privacy choices", "Reset age and privacy choices"}, (d,w) -> {
                dialog=false;
                if (w==0) disableAds();
                else if (w==2) { consent.reset(); preferences.edit().clear().apply(); destroy(); activity.recreate(); }
                else if (consent.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) { dialog=true; UserMessagingPlatform.showPrivacyOptionsForm(activity, e -> { dialog=false; privacyReady=e==null && consent.canRequestAds(); clearAd(); update(); }); update(); }
                else { new AlertDialog.Builder(activity).setTitle("Google privacy choices").setMessage("No Google privacy form is currently required for this device. Ads use non-personalized, child-directed settings. You can stop online ads here at any time.").setPositiveButton("OK", null).show(); update(); }
            }).setNegativeButton("Close", (d,w)->{dialog=false; update();}).setOnCancelListener(d->{dialog=false; update();}).show();
    }

    /**
     * The stored flag makes start() and gatherConsent() return early from then on.
     */
    private void disableAds() { preferences.edit().putBoolean("adsDisabled", true).apply(); dialog=false; clearAd(); update(); }
    /**
     * Nulling both fields lets update() load a new ad later.
     */
    private void clearAd() { if (current != null) { current.destroy(); current=null; } if (currentView != null) { currentView.destroy(); currentView=null; } slot.removeAllViews(); }
    /**
     * destroyed is never reset, so every later update() and callback returns early.
     */
    void destroy() { destroyed=true; clearAd(); slot.setVisibility(View.GONE); }
}
