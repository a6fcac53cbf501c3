// Stand-in for the ad SDK's initialization status, written from this app's calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
