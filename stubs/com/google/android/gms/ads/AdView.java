// Stand-in for the Google Mobile Ads banner: there is no ad service here, so it never fills an ad
// and stays empty (no height), and nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
