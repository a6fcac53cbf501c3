// Stand-in for the ad SDK's LoadAdError, written from this app's calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** No ad network is reached from the stand-ins, so every load ends in this error. */
    public static final LoadAdError NO_NETWORK = new LoadAdError("No ad network is reached");

    public LoadAdError(String message) {
        super(message);
    }
}
