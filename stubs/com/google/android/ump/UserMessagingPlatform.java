// Stand-in for the consent SDK's UserMessagingPlatform, written from this app's calls. No consent
// server is reached: the status is kept in the app's "ump_consent" preferences, an update finds
// no form to show, and a user with no recorded choice counts as outside the EEA (NOT_REQUIRED).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final String STATUS = "status";

    public static ConsentInformation getConsentInformation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                if (getConsentStatus() == ConsentStatus.UNKNOWN) {
                    preferences.edit().putInt(STATUS, ConsentStatus.NOT_REQUIRED).apply();
                }
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }

            @Override
            public int getConsentStatus() {
                return preferences.getInt(STATUS, ConsentStatus.UNKNOWN);
            }

            @Override
            public void reset() {
                preferences.edit().remove(STATUS).apply();
            }
        };
    }

    /** There is no form to load without a consent server. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(
                () -> onFailure.onConsentFormLoadFailure(new FormError("No consent form is available")));
    }
}
