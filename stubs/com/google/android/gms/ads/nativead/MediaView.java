// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    private NativeAd.MediaContent content;
    public MediaView(Context context) { super(context); }
    public void setMediaContent(NativeAd.MediaContent c) { content = c; }
}
