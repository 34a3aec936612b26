/*
 * Stand-in for Google's Mobile Ads SDK, which is not served here (play-services-ads is refused).
 * It holds only the members this app calls, and no ad ever loads.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
