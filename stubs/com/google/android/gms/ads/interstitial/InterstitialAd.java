/*
 * Stand-in for Google's Mobile Ads SDK, which is not served here (play-services-ads is refused).
 * It holds only the members this app calls, and no ad ever loads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Always fails at once; the real load requests an ad asynchronously.
        callback.onAdFailedToLoad(new LoadAdError("No ad loads here: the ad SDK is a stand-in."));
    }

    public void show(Activity activity) {
    }
}
