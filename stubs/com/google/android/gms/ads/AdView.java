/*
 * Stand-in for Google's Mobile Ads SDK, which is not served here (play-services-ads is refused).
 * It holds only the members this app calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that stays empty: loadAd finds no ad, so the view is hidden.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Only hides the view; the real loadAd requests an ad.
        setVisibility(GONE);
    }

    public void pause() {
    }

    public void resume() {
    }
}
