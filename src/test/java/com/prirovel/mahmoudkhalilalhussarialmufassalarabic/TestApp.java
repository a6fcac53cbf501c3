package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android does and gives Robolectric's MediaPlayer its media (the host's part). */
final class TestApp {

    /** Every MediaPlayer the app has made, oldest first. */
    static final List<MediaPlayer> players = new ArrayList<>();

    private TestApp() {
    }

    /** The application of the running test. */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity the way Android starts the app. */
    static LaunchingActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(LaunchingActivity.class.getName(), intent.getComponent().getClassName());
        return start(LaunchingActivity.class, intent);
    }

    /** The screen started last, for a test that closes it. */
    static ActivityController<? extends Activity> lastScreen;

    /** Starts a screen with the intent that opens it and lets what it posts run. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        lastScreen = controller;
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Taps one of the start screen's images (offline) and opens the screen it starts. */
    static <T extends Activity> T open(int image, Class<T> screen) {
        LaunchingActivity start = launch();
        start.findViewById(image).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Every track the app plays from now on lasts durationMs. */
    static void giveMedia(int durationMs) {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    /** The resource the player was made from. */
    static int track(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    /** Taps a view of the screen and lets what it posts run. */
    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * For a screen playing a 3,725,000 ms track from its start: while it plays, the seek bar and
     * the labels follow the player (m:ss, and h:mm:ss from an hour on); +5 s and -5 s move the
     * player by 5000 ms; a drag of the seek bar seeks.
     */
    static void assertSkipsSeekAndLabels(Activity activity, MediaPlayer player) {
        TextView elapsed = activity.findViewById(R.id.elapsedTimeLabel);
        TextView remaining = activity.findViewById(R.id.remainingTimeLabel);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        ShadowLooper.idleMainLooper(10_500, TimeUnit.MILLISECONDS);
        assertEquals(3_725_000, seekBar.getMax());
        assertEquals("0:10", elapsed.getText().toString());
        assertEquals("1:01:54", remaining.getText().toString());

        int position = player.getCurrentPosition();
        press(activity, R.id.btnFF);
        assertEquals(position + 5_000, player.getCurrentPosition());
        press(activity, R.id.btnFB);
        press(activity, R.id.btnFB);
        assertEquals(position - 5_000, player.getCurrentPosition());

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3_605_000, true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("1:00:05", elapsed.getText().toString());
        assertEquals("1:59", remaining.getText().toString());
    }

    /** The repeat button turns the player's looping on (yellow) and off (black), with a toast each. */
    static void assertRepeatToggles(Activity activity, MediaPlayer player, int repeat) {
        press(activity, repeat);
        assertTrue(player.isLooping());
        assertEquals(activity.getString(R.string.looping_is_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_repeat_yellow, background(activity.findViewById(repeat)));
        press(activity, repeat);
        assertFalse(player.isLooping());
        assertEquals(activity.getString(R.string.looping_is_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_repeat_black, background(activity.findViewById(repeat)));
    }

    /** The drawable resource a view's background was loaded from. */
    static int background(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }
}
