/*
 * Builds the home screen in code, with a privacy button above a slot, and hands that slot to
 * NativeAdsController. The activity's resume, pause and destroy calls are passed on to the
 * controller, and the button opens the controller's privacy options.
 */
package com.fenrero.matrix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The home screen: the "Advertising privacy" button above the ad slot. */
public final class MainActivity extends Activity {
    private NativeAdsController ads;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout home=new LinearLayout(this); home.setOrientation(LinearLayout.VERTICAL);
        Button privacy=new Button(this); privacy.setText("Advertising privacy"); home.addView(privacy);
        // A height of 0 with weight 1 makes the slot fill whatever height the button leaves.
        FrameLayout slot=new FrameLayout(this); home.addView(slot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(home);
        ads=new NativeAdsController(this, slot); privacy.setOnClickListener(v -> ads.privacyOptions());
        ads.start(); ads.screen(true);
    }
    @Override protected void onResume() { super.onResume(); ads.resumed(true); }
    @Override protected void onPause() { ads.resumed(false); super.onPause(); }
    @Override protected void onDestroy() { ads.destroy(); super.onDestroy(); }
}
