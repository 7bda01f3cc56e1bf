// Stand-in of the ad library's MobileAds (ads are not rebuilt): it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
