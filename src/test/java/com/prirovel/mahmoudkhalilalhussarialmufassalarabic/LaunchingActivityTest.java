/*
 * Robolectric tests of LaunchingActivity, the start screen launched through TestApp.launch. They
 * cover its layout and six-item menu, consent requests, theme switching, the three images that
 * open ListenActivity, MainActivity and Adhan, the link and share intents, and the double-back
 * exit. Network state changes behaviour: Robolectric's active network starts without the internet
 * capability, and goOnline adds it, which moves the screen onto its online paths. Consent progress
 * is read only from the "ump_consent" preference, and started screens only from the shadow's queue
 * of started intents.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LaunchingActivityTest {

    private final Context context = TestApp.context();

    /** Gives the active network the internet capability (Robolectric's default has none). */
    private void goOnline() {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    /** What the consent stand-in has recorded, or -1 when nothing. */
    private int consentStatus() {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE).getInt("status", -1);
    }

    /** The class name of the screen the activity started next, or null when none. */
    private static String nextStartedScreen(LaunchingActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call right after gives
        // null unless another screen was started; the online image test relies on this.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensOnThemeChoiceContentImagesOurAppsAndMenu() {
        LaunchingActivity activity = TestApp.launch();

        assertTrue(activity.findViewById(R.id.radioDayMode) instanceof RadioButton);
        assertTrue(activity.findViewById(R.id.radioDarkMode) instanceof RadioButton);
        for (int id : new int[]{R.id.listen, R.id.listenAndRead, R.id.athan}) {
            View image = activity.findViewById(id);
            assertTrue(image instanceof ImageView && image.isShown() && image.hasOnClickListeners());
        }
        Button ourApps = activity.findViewById(R.id.ourApps);
        assertEquals("Our apps", ourApps.getText().toString());
        // The six items are the four links, share and the consent change, all clicked in the tests
        // below.
        assertEquals(6, shadowOf(activity).getOptionsMenu().size());
    }

    @Test
    public void asksForConsentOnlyOnline() {
        // Offline the preference stays unset at -1; only after goOnline does a fresh launch record
        // 1.
        TestApp.launch();
        assertEquals(-1, consentStatus());

        goOnline();
        TestApp.launch();
        assertEquals(1, consentStatus());
    }

    @Test
    public void themeChoiceSetsNightModeAndRecordsIt() {
        LaunchingActivity activity = TestApp.launch();

        ((RadioButton) activity.findViewById(R.id.radioDarkMode)).performClick();
        // isDarkModeOn is a static field and the default night mode is process-wide, so both
        // values outlive this activity; the test finishes with day mode selected.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(LaunchingActivity.isDarkModeOn);

        ((RadioButton) activity.findViewById(R.id.radioDayMode)).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(LaunchingActivity.isDarkModeOn);
    }

    @Test
    public void offlineImagesOpenTheirScreensAtOnce() {
        LaunchingActivity activity = TestApp.launch();

        // Offline, each tap starts its screen at once, so one read of the started-intent queue
        // finds it.
        activity.findViewById(R.id.listen).performClick();
        assertEquals(ListenActivity.class.getName(), nextStartedScreen(activity));
        activity.findViewById(R.id.listenAndRead).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedScreen(activity));
        activity.findViewById(R.id.athan).performClick();
        assertEquals(Adhan.class.getName(), nextStartedScreen(activity));
    }

    @Test
    public void onlineImagesOpenTheirScreensOnceAfterTheInterstitialLoadAndIgnoreTapsWhilePending() {
        goOnline();
        LaunchingActivity activity = TestApp.launch();
        int[] images = {R.id.listen, R.id.listenAndRead, R.id.athan};
        Class<?>[] screens = {ListenActivity.class, MainActivity.class, Adhan.class};

        // For each image, the first tap starts nothing while the ad loads, and both a repeated tap
        // and a tap on the next image (athan wraps round to listen) are ignored. After the looper
        // runs, exactly one start is queued, for the first image's screen.
        for (int i = 0; i < images.length; i++) {
            activity.findViewById(images[i]).performClick();
            assertNull(nextStartedScreen(activity));
            activity.findViewById(images[i]).performClick();
            activity.findViewById(images[(i + 1) % images.length]).performClick();

            ShadowLooper.idleMainLooper();
            assertEquals(screens[i].getName(), nextStartedScreen(activity));
            assertNull(nextStartedScreen(activity));
        }
    }

    @Test
    public void ourAppsAndMenuLinksOpenTheirUrlsAndShareSendsText() {
        LaunchingActivity activity = TestApp.launch();

        activity.findViewById(R.id.ourApps).performClick();
        Intent ourApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ourApps.getAction());
        assertTrue(ourApps.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // links and urls are parallel arrays: entry i of one goes with entry i of the other.
        int[] links = {R.id.privacy_policy, R.id.rate_the_app, R.id.download_first_part, R.id.download_third_part};
        String[] urls = {"https://privacy.example/privacypolicy.html",
                "https://play.google.com/store/apps/details?id=com.example.recitationapp",
                "https://play.google.com/store/apps/details?id=com.example.recitationapp.partone",
                "https://play.google.com/store/apps/details?id=com.example.recitationapp.partthree"};
        for (int i = 0; i < links.length; i++) {
            shadowOf(activity).clickMenuItem(links[i]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(context.getString(R.string.share_budy_massage), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changeConsentOfflineOrNotInEeaShowsTheToast() {
        String toast = context.getString(R.string.you_are_of_line_or_not_in_EEA);

        shadowOf(TestApp.launch()).clickMenuItem(R.id.change_consent_for_personalized_ads);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // The reset matters: without it, getTextOfLatestToast would still return the first toast,
        // and the online check could pass even if no new toast were shown.
        ShadowToast.reset();
        goOnline();
        shadowOf(TestApp.launch()).clickMenuItem(R.id.change_consent_for_personalized_ads);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeConsentWithConsentObtainedResetsAndAsksAgain() {
        SharedPreferences consent = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        // commit writes the status before the launch, so the screen reads it on start. After the
        // menu click and a looper run, the status is back to 1, the same value a first online
        // launch records, and no toast appears.
        consent.edit().putInt("status", 3).commit();
        goOnline();
        LaunchingActivity activity = TestApp.launch();
        assertEquals(3, consentStatus());

        shadowOf(activity).clickMenuItem(R.id.change_consent_for_personalized_ads);
        ShadowLooper.idleMainLooper();
        assertEquals(1, consentStatus());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aConsentFormThatFailsToLoadIsTriedOnceMoreOnly() {
        LaunchingActivity activity = TestApp.launch();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // Running one task performs the failing load, which queues one retry; running that retry
        // leaves the looper idle, so no third attempt is queued.
        activity.loadForm();
        looper.runOneTask(); // the first failure asks again
        assertFalse(looper.isIdle());
        looper.runOneTask();
        assertTrue(looper.isIdle());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws InterruptedException {
        LaunchingActivity activity = TestApp.launch();

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press comes more than two seconds after the first, so it only toasts again;
        // the third press, right after the second, finishes the activity.
        Thread.sleep(2100); // the screen reads the wall clock, which Robolectric leaves running
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
