package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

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
        LaunchingActivity activity = Robolectric.buildActivity(LaunchingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps one of the start screen's images (offline) and opens the screen it starts. */
    static <T extends Activity> T open(int image, Class<T> screen) {
        LaunchingActivity start = launch();
        start.findViewById(image).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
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

    /** The drawable resource a view's background was loaded from. */
    static int background(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }
}
