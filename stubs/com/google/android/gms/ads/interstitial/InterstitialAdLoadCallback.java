/*
 * Stand-in for Google's Mobile Ads SDK, which is not served here (play-services-ads is refused).
 * It holds only the members this app calls, and no ad ever loads.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
