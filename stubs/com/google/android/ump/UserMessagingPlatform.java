// Stand-in for the User Messaging Platform SDK (see README).
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }
    public static final class FormError { private final String message; FormError(String message) { this.message = message; } }
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) { return new ConsentInformation(context); }
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        SharedPreferences s = getConsentInformation(activity).state;
        if (s.getBoolean("required", false) && !s.contains("consent")) showPrivacyOptionsForm(activity, listener);
        else post(() -> listener.onConsentFormDismissed(null));
    }
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        SharedPreferences s = getConsentInformation(activity).state;
        DialogInterface.OnClickListener answer = (d, w) -> { s.edit().putBoolean("consent", w == DialogInterface.BUTTON_POSITIVE).apply(); listener.onConsentFormDismissed(null); };
        // Shows a fixed two-button dialog that stores one consent boolean, whereas the SDK loads
        // its consent form from its server and shows that instead.
        post(() -> { if (!online(activity)) { listener.onConsentFormDismissed(new FormError("Network error")); return; }
            new AlertDialog.Builder(activity).setTitle("Your privacy choices").setMessage("This app and its ad partners ask for your consent to use data from this device for ads.")
                .setPositiveButton("Consent", answer).setNegativeButton("Do not consent", answer).setCancelable(false).show(); });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
    static boolean online(Context c) { NetworkInfo n = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(); return n != null && n.isConnected(); }
}
