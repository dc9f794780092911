// Stand-in for the User Messaging Platform SDK (see README).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.Arrays;
import java.util.List;

/** Consent is required where the locale's country is in the EEA, the UK or Switzerland. */
public final class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }
    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(UserMessagingPlatform.FormError error); }
    private static final List<String> REGION = Arrays.asList("AT BE BG CY CZ DE DK EE ES FI FR GR HR HU IE IT LT LU LV MT NL PL PT RO SE SI SK IS LI NO GB CH".split(" "));
    final SharedPreferences state;
    ConsentInformation(Context context) { state = context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE); }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (!UserMessagingPlatform.online(activity)) { UserMessagingPlatform.post(() -> failure.onConsentInfoUpdateFailure(new UserMessagingPlatform.FormError("Network error"))); return; }
        // Requirement comes from the locale and the parameters are ignored, whereas in the real
        // SDK the answer comes from its server.
        state.edit().putBoolean("required", REGION.contains(activity.getResources().getConfiguration().getLocales().get(0).getCountry())).apply();
        UserMessagingPlatform.post(success::onConsentInfoUpdateSuccess);
    }
    public boolean canRequestAds() { return state.contains("required") && (!state.getBoolean("required", true) || state.getBoolean("consent", false)); }
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return !state.contains("required") ? PrivacyOptionsRequirementStatus.UNKNOWN : state.getBoolean("required", false) ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED; }
    public void reset() { state.edit().clear().apply(); }
}
