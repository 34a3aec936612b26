/*
 * Stand-in for Google's Mobile Ads SDK, which is not served here (play-services-ads is refused).
 * It holds only the members this app calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
