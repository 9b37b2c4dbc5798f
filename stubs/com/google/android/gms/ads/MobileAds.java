// Stand-in for Google Mobile Ads (play-services-ads is not served here): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in reaches no ad server. */
    public static void initialize(Context context, String applicationId) {
    }
}
