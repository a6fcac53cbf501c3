// Stand-in for the ad SDK's AdSize, written from this app's calls. No banner is ever shown, so
// the size carries nothing the stand-in would read.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
