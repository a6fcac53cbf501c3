/*
 * Serves as the launch screen: it checks connectivity, starts the Mobile Ads SDK and the consent
 * flow, and wires up the content buttons, the theme toggle, the options menu and back handling.
 * When online, each of the three content buttons loads a fresh interstitial, shows it, and opens
 * its target screen once the ad is dismissed, fails to show or fails to load. When offline, the
 * button opens the target screen directly. The static interstitialAd slot is shared by the preload
 * in onCreate and onResume and by the click loads. isAdLoading makes taps do nothing while a click
 * load is pending. Consent runs as requestConsentInfoUpdate, then loadForm, then show, and
 * resetConsent starts that chain again.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class LaunchingActivity extends AppCompatActivity {

    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    /**
     * Set by the theme radio listener in onCreate. It is static, so it outlives this activity
     * instance and any class can read it.
     */
    public static boolean isDarkModeOn = false;

    /**
     * Time in ms of the last back press. It starts at 0, so the first press always falls outside
     * the 2000 ms window and shows the toast.
     */
    private long backPressedTime;

    /**
     * Holds the toast from the press that opened the exit window, so the confirming press can
     * cancel it.
     */
    private Toast backToast;

    /**
     * Set by getConsentStatus. It stays null when onCreate found no internet, and the consent menu
     * item checks for that.
     */
    private ConsentInformation consentInformation;

    private RadioGroup themeRadioGroup;

    private RadioButton dayModeRadioButton;

    private RadioButton darkModeRadioButton;

    private ImageView listen;

    private ImageView listenAndRead;

    private Button ourApps;

    private ImageView athan;

    /**
     * One hour in ms: 1 * 1000 * 60 * 60 = 3,600,000. onResume drops and reloads the held ad once
     * it is older than this.
     */
    private static final long AD_MAX_HOLD_DURATION = 1 * 1000 * 60 * 60;

    /**
     * Set only when a click-triggered load succeeds, not by loadInterstitialAd. While it is 0,
     * every onResume counts the ad as expired and reloads.
     */
    private long adLoadedTime = 0;

    /**
     * Set in onPause, then read and cleared in onResume.
     */
    private boolean isAppInBackground = false;

    /**
     * True while the one load attempt that follows a failed consent form load is under way.
     */
    private boolean formLoadRetried = false;

    /**
     * Set before a click-triggered load and cleared in that load's onAdLoaded or onAdFailedToLoad.
     * Taps on any of the three buttons return early while it is true.
     */
    private boolean isAdLoading = false;

    Handler adHandler = new Handler(Looper.getMainLooper());

    /**
     * Static slot for the current interstitial. Both the preload and the click loads write it, and
     * the full-screen callbacks set it back to null after the ad is dismissed or fails to show.
     */
    public static InterstitialAd interstitialAd = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launching);

        // Ads and consent start only when the active network reports internet capability. Offline,
        // consentInformation stays null.
        if (isInternetAvailable()) {
            try {
                initializeAdMob();
                getConsentStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Preloads an ad into the static slot. Each button later stores its own freshly loaded
            // ad there, replacing this one before showing.
            loadInterstitialAd();
            adHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            themeRadioGroup = findViewById(R.id.radioGroup);
            dayModeRadioButton = findViewById(R.id.radioDayMode);
            darkModeRadioButton = findViewById(R.id.radioDarkMode);
            listen = findViewById(R.id.listen);
            listenAndRead = findViewById(R.id.listenAndRead);
            ourApps = findViewById(R.id.ourApps);
            athan = findViewById(R.id.athan);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any checked id other than the two radios sets isDarkModeOn to false and leaves the night
        // mode unchanged.
        themeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            isDarkModeOn = checkedId == R.id.radioDarkMode;
            if (checkedId == R.id.radioDayMode) {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            } else if (checkedId == R.id.radioDarkMode) {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }


        });

        try {
            // Online, a tap is ignored while a load is pending; otherwise it loads an ad, shows
            // it, and opens Adhan on every outcome. Offline, it opens Adhan at once.
            athan.setOnClickListener(view -> {
                if (isInternetAvailable()) {
                    if (isAdLoading) {
                        return;
                    }
                    isAdLoading = true;

                    InterstitialAd.load(LaunchingActivity.this, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    // The timestamp lets onResume keep this ad for up to
                                    // AD_MAX_HOLD_DURATION instead of dropping it on the next
                                    // resume.
                                    adLoadedTime = System.currentTimeMillis();
                                    isAdLoading = false;


                                    // The callback is attached before show so the target screen
                                    // opens when the ad closes or cannot be shown. Clearing the
                                    // slot there stops the same ad from being shown again.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            StartAthanActivity();
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            StartAthanActivity();
                                            interstitialAd = null;
                                        }
                                    });

                                    // Shows the ad just stored in interstitialAd. From here, the
                                    // callback above decides when Adhan opens.
                                    showAdIfAvailable();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // A failed load still opens the target screen. Clearing the
                                    // flag lets the next tap try a new load.
                                    StartAthanActivity();
                                    isAdLoading = false;
                                }
                            });


                } else {
                    StartAthanActivity();
                }

            });
        } catch (Exception e) {
            // Reached only if attaching the listener throws, not for errors raised later inside a
            // click.
            e.printStackTrace();
            isAdLoading = false;
        }

        try {
            // Same load, show and open flow as the athan button, ending in ListenActivity.
            listen.setOnClickListener(view -> {
                if (isInternetAvailable()) {
                    if (isAdLoading) {
                        return;
                    }
                    isAdLoading = true;


                    InterstitialAd.load(LaunchingActivity.this, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    adLoadedTime = System.currentTimeMillis();
                                    isAdLoading = false;

                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            StartListenActivity();
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            StartListenActivity();
                                            interstitialAd = null;
                                        }
                                    });

                                    showAdIfAvailable();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    StartListenActivity();
                                    isAdLoading = false;
                                }
                            });


                } else {
                    StartListenActivity();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            isAdLoading = false;
        }

        try {
            // Same flow again, ending in MainActivity.
            listenAndRead.setOnClickListener(view -> {
                if (isInternetAvailable()) {
                    if (isAdLoading) {
                        return;
                    }
                    isAdLoading = true;

                    InterstitialAd.load(LaunchingActivity.this, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    adLoadedTime = System.currentTimeMillis();
                                    isAdLoading = false;

                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            StartMainActivity();
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            StartMainActivity();
                                            interstitialAd = null;
                                        }
                                    });

                                    showAdIfAvailable();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    StartMainActivity();
                                    isAdLoading = false;
                                }
                            });


                } else {
                    StartMainActivity();
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            isAdLoading = false;
        }

        try {
            ourApps.setOnClickListener(view -> {
                try {
                    // Opens the store page in whatever app handles ACTION_VIEW. If no app can
                    // handle the intent, startActivity throws, and the catch logs it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exiting needs two presses within 2000 ms. For example, a first press at t=10,000 shows
        // the toast and stores 10,000. A second press at 11,500 passes the check, since 12,000 >
        // 11,500, and finishes the activity. A second press at 12,500 fails the check, shows the
        // toast again and opens a new window.
        getOnBackPressedDispatcher().addCallback(LaunchingActivity.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                try {
                    if (backPressedTime + 2000 > System.currentTimeMillis()) {
                        try {
                            // backToast was set by the earlier press that opened the window, so
                            // this hides that toast before the activity finishes.
                            backToast.cancel();
                            finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            backToast = Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT);
                            backToast.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every press except a successful exit, which returns first, reaches this line, so
                // each of those presses restarts the 2000 ms window.
                backPressedTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * This helper and the two below each open one target screen, with no extras, and only log a
     * failure.
     */
    private void StartAthanActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), Adhan.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartListenActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), ListenActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartMainActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the active network's capabilities include NET_CAPABILITY_INTERNET. A
     * null manager, missing capabilities or any exception gives false. The capability is declared
     * rather than validated, so a connected network without working access still counts.
     */
    private boolean isInternetAvailable() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                android.net.Network network = connectivityManager.getActiveNetwork();

                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

                return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initializeAdMob() {
        try {
            // Initialization runs asynchronously and its completion listener is empty, so the
            // loads in onCreate don't wait for it.
            MobileAds.initialize(this, initializationStatus -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preload path: it attaches no full-screen callback and records no load time. On success it
     * fills the static slot; on failure it sets the slot to null.
     */
    private void loadInterstitialAd() {
        try {
            InterstitialAd.load(LaunchingActivity.this, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows whatever ad the static slot holds. When the slot is null, it does nothing.
     */
    private void showAdIfAvailable() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(LaunchingActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        long now = System.currentTimeMillis();
        // Expiry check. For example, if an ad loaded at 1,000,000 ms and the activity resumes at
        // 4,700,000, the difference is 3,700,000, which is over 3,600,000, so the slot is cleared
        // and a new ad is loaded.
        if (now - adLoadedTime > AD_MAX_HOLD_DURATION) {
            try {
                interstitialAd = null;
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning after onPause also reloads, even when the expiry check above already started a
        // load, so two loads can be in flight and the last to finish fills the slot.
        if (isAppInBackground) {
            try {
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared only after the check above, so a return from the background reloads the ad.
        isAppInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also runs when one of this activity's buttons covers it with another screen, so coming
        // back from that screen reloads an ad.
        isAppInBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler's queued callbacks are cleared only when an ad is still held at destroy
        // time.
        if (interstitialAd != null) {
            try {
                interstitialAd = null;
                if (adHandler != null) {
                    adHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a consent info update with under-age tagging off. On success it loads the form only
     * when one is available, and update errors are ignored. Calling it again, as resetConsent
     * does, repeats the whole chain.
     */
    public void getConsentStatus() {
        try {
            consentInformation = UserMessagingPlatform.getConsentInformation(LaunchingActivity.this);

            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation.requestConsentInfoUpdate(
                    LaunchingActivity.this,
                    params,
                    () -> {
                        // This runs in the success callback, after consentInformation has been
                        // assigned above.
                        if (consentInformation.isConsentFormAvailable()) {
                            try {
                                loadForm();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    formError -> {
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the consent form and shows it only while the status is UNKNOWN or REQUIRED; any other
     * status leaves the loaded form unshown. An error while showing starts a new load, and a load
     * error gets one immediate retry.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                LaunchingActivity.this,
                consentForm -> {
                    // A successful load resets the retry flag, so a later load error gets its one
                    // retry again.
                    formLoadRetried = false;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN
                            || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        try {
                            consentForm.show(
                                    LaunchingActivity.this,
                                    formError -> {
                                        try {
                                            // After a show error, a fresh load runs and shows the
                                            // form again if the status still calls for it.
                                            loadForm();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                (FormError formError) -> {

                    // A load error triggers one more load attempt immediately; an error on that
                    // attempt too ends the attempts, so a form that can't load (offline, say)
                    // doesn't loop.
                    if (formLoadRetried) {
                        formLoadRetried = false;
                        return;
                    }
                    formLoadRetried = true;
                    try {
                        loadForm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    /**
     * Acts only when consent was OBTAINED. reset clears the stored consent, then getConsentStatus
     * runs the update, load and show chain again, which can show the form anew.
     */
    public void resetConsent() {
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            try {
                consentInformation.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getConsentStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        try {
            // Each menu id is tested in its own if statement and guarded by its own catch, so a
            // failure in one branch doesn't affect the others.
            if (item.getItemId() == R.id.share) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Shares plain text built from two string resources through whatever app the user
                // picks for ACTION_SEND.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_budy_massage));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_message));
                intent.setType("text/plain");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the privacy policy page through an ACTION_VIEW intent.
        if (item.getItemId() == R.id.privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse("https://privacy.example/privacypolicy.html")); // URL
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.change_consent_for_personalized_ads) {
            try {
                // If onCreate ran offline, consentInformation is null, and the toast below tells
                // the user so.
                if (consentInformation != null && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                    try {
                        resetConsent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Besides the offline case, this toast also shows for any consent status other
                    // than OBTAINED.
                    Toast.makeText(LaunchingActivity.this, R.string.you_are_of_line_or_not_in_EEA, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens this app's store listing. A failure to resolve an app is logged.
        if (item.getItemId() == R.id.rate_the_app) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.recitationapp")); // URL
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the store listing tied to this menu item, following the same pattern as the rate
        // item.
        if (item.getItemId() == R.id.download_first_part) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.recitationapp.partone")); // URL
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.getItemId() == R.id.download_third_part) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.recitationapp.partthree")); // URL
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns super's result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }


}
