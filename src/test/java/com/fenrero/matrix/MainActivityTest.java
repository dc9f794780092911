/*
 * Launches MainActivity under Robolectric on a wide screen, answers its dialogs through
 * ShadowAlertDialog, and checks the ad slot and the stored answers. The ad and consent stubs post
 * their callbacks to the main looper, so steps that trigger them are followed by idling it. Losing
 * the network is simulated by clearing the active network info, which both stubs read.
 */
package com.fenrero.matrix;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, then one test a job of NativeAdsController, driven through MainActivity as a user and the host do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp")
public class MainActivityTest {
    /**
     * The DE country places the device in the consent stub's region, and the size repeats the
     * class default so that only the locale changes.
     */
    private static final String GERMAN = "de-rDE-w800dp-h360dp";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The app's stored age answer; tests read its restricted flag and clear it to start a first
     * run again.
     */
    private final SharedPreferences answers = app.getSharedPreferences("matrix.privacy.v1", Context.MODE_PRIVATE);
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * setup() runs create, start and resume, so the view is built and the first dialog is already
     * showing.
     */
    private static ActivityController<MainActivity> launch() { return Robolectric.buildActivity(MainActivity.class).setup(); }
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
    private static String title() { return shadowOf(dialog()).getTitle().toString(); }
    private static void click(int button) { dialog().getButton(button).performClick(); shadowOf(getMainLooper()).idle(); }
    /** Runs the main looper, waits for the ads' init thread to post back, and runs it again. */
    private static void idle() throws InterruptedException { shadowOf(getMainLooper()).idle(); for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("matrix-ads-init")) t.join(); shadowOf(getMainLooper()).idle(); }
    /**
     * Accepts the first dialog, then picks entry which from the age list; entry 1 stores
     * restricted true and entry 2 stores false.
     */
    private static ActivityController<MainActivity> chooseAge(int which) throws InterruptedException { var c = launch(); click(BUTTON_POSITIVE); shadowOf(dialog()).clickOnItem(which); idle(); return c; }
    /**
     * This is the LinearLayout built in onCreate: child 0 is the privacy button and child 1 is the
     * slot.
     */
    private static ViewGroup home(ActivityController<MainActivity> c) { return (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0); }
    private static FrameLayout slot(ActivityController<MainActivity> c) { return (FrameLayout) home(c).getChildAt(1); }
    /**
     * Null when the slot is hidden or empty; otherwise the ad view sits inside the slot's first
     * child.
     */
    private static NativeAdView ad(ActivityController<MainActivity> c) { var s = slot(c); return s.getVisibility() == View.VISIBLE && s.getChildCount() > 0 ? (NativeAdView) ((ViewGroup) s.getChildAt(0)).getChildAt(0) : null; }
    private void network(NetworkInfo n) { shadowOf(connectivity).setActiveNetworkInfo(n); }
    private static void hidden(ActivityController<MainActivity> c) { assertEquals(View.GONE, slot(c).getVisibility()); assertEquals(0, slot(c).getChildCount()); }
    /**
     * Opens the privacy menu with the button and picks an entry: in these tests, 0 stops ads, 1
     * opens the privacy choices and 2 resets the answers.
     */
    private static void menu(ActivityController<MainActivity> c, int which) throws InterruptedException { home(c).getChildAt(0).performClick(); shadowOf(dialog()).clickOnItem(which); idle(); }
    /** The age is chosen online, then the ad load finds no network; the network is back afterwards. */
    private ActivityController<MainActivity> noFill() throws InterruptedException {
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        var c = launch(); click(BUTTON_POSITIVE); shadowOf(dialog()).clickOnItem(3);
        // Cutting the network before idling makes the ad load that this idle runs find no
        // connection, so the stub loader posts a failure.
        network(null); idle(); network(online); return c;
    }
    /**
     * Advances the clock, then pauses and resumes the activity and idles so that any request made
     * on resume completes.
     */
    private static void later(int seconds, ActivityController<MainActivity> c) throws InterruptedException { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds)); c.pause().resume(); idle(); }

    @Test public void startShowsTheAgeScreen() {
        var c = launch(); var age = dialog();
        System.out.println("MainActivity shows: " + title() + ": " + shadowOf(age).getMessage() + " [" + age.getButton(BUTTON_POSITIVE).getText() + "] [" + age.getButton(BUTTON_NEGATIVE).getText() + "]");
        assertEquals("Your age range", title()); assertEquals(View.GONE, slot(c).getVisibility());
    }

    @Test public void firstRunStoresTheAgeAndShowsTheTestAd() throws Exception {
        var ad = ad(chooseAge(2));
        assertFalse(answers.getBoolean("restricted", true));
        // The headline text is the second child of the ad view's first child, filled from the
        // stub's fixed headline.
        assertEquals("Test Ad: Native", ((TextView) ((ViewGroup) ad.getChildAt(0)).getChildAt(1)).getText().toString());
        // Clearing the answers makes the next launch a first run again.
        answers.edit().clear().commit(); chooseAge(1);
        assertTrue(answers.getBoolean("restricted", false));
    }

    @Test public void playingWithoutOnlineAdsRequestsNone() throws Exception {
        var c = launch(); click(BUTTON_NEGATIVE); idle(); hidden(c);
        // A second launch adds no new dialog, so the refusal was remembered.
        var shown = dialog(); launch(); assertSame(shown, dialog());
    }

    /**
     * At 320dp wide the home screen is too small for an ad, so choosing an age still leaves the
     * slot empty.
     */
    @Config(qualifiers = "w320dp-h360dp")
    @Test public void narrowHomeScreenRequestsNoAd() throws Exception { hidden(chooseAge(3)); }

    @Config(qualifiers = GERMAN)
    @Test public void consentRegionAsksBeforeTheAdAndInThePrivacyMenu() throws Exception {
        var c = chooseAge(3);
        assertEquals("Your privacy choices", title()); assertNull(ad(c));
        click(BUTTON_POSITIVE); idle(); assertNotNull(ad(c));
        // In the consent region, menu entry 1 reopens the consent form, and the ad is taken down
        // while the form shows.
        menu(c, 1); assertEquals("Your privacy choices", title()); assertNull(ad(c));
    }

    @Config(qualifiers = GERMAN)
    @Test public void refusedConsentShowsNoAd() throws Exception {
        var c = chooseAge(3); click(BUTTON_NEGATIVE); idle(); hidden(c);
    }

    @Config(qualifiers = GERMAN)
    @Test public void failedConsentUpdateShowsNoFormAndNoAd() throws Exception {
        network(null); var c = chooseAge(3);
        // The latest dialog is still the age list, so no consent form followed the failed update.
        assertEquals("Select your age range", title()); hidden(c);
    }

    @Test public void noFillHidesTheSlotForAMinute() throws Exception {
        var c = noFill(); hidden(c);
        // Thirty seconds after the failure the slot stays hidden; at sixty seconds a resume loads
        // the ad.
        later(30, c); hidden(c);
        later(30, c); assertNotNull(ad(c));
    }

    @Test public void pauseHidesTheAdAndResumeShowsTheSameOne() throws Exception {
        var c = chooseAge(3); var ad = ad(c);
        c.pause(); assertEquals(View.GONE, slot(c).getVisibility());
        c.resume(); idle(); assertSame(ad, ad(c));
    }

    @Test public void privacyMenuShowsTheNoteStopsAdsAndResets() throws Exception {
        var c = chooseAge(3); menu(c, 1);
        assertEquals("Google privacy choices", title()); click(BUTTON_POSITIVE);
        // Entry 0 stops ads, so the slot stays empty even after a pause and resume.
        menu(c, 0); later(0, c); hidden(c);
        menu(c, 2);
        assertFalse(answers.contains("restricted")); assertEquals("Your age range", title());
    }

    @Test public void destroyEmptiesTheSlot() throws Exception {
        var c = chooseAge(3); c.pause().stop().destroy(); hidden(c);
    }

    @Test public void anAdArrivingAfterDestroyIsDropped() throws Exception {
        var c = noFill(); shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Resume starts a request whose result is posted, and destroy comes before the idle, so
        // the result arrives after destroy and the slot stays empty.
        c.pause().resume().pause().stop().destroy(); idle(); hidden(c);
    }

    @Test public void eachConditionAloneStopsARequest() {
        // This is the one combination that allows a request; each pass of the loop flips a single
        // entry and expects a refusal.
        boolean[] ok = {true, false, true, true, true, false};
        assertTrue(AdPolicy.mayRequest(ok[0], ok[1], ok[2], ok[3], ok[4], ok[5]));
        for (int i = 0; i < ok.length; i++) { boolean[] v = ok.clone(); v[i] = !v[i]; assertFalse(AdPolicy.mayRequest(v[0], v[1], v[2], v[3], v[4], v[5])); }
    }
}
