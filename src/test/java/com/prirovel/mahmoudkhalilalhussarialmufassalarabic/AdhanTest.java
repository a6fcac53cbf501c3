/*
 * Robolectric tests that open the adhan screen from the start screen's athan image and check its
 * player and play button. open passes a media length to TestApp before opening, and
 * openingPlaysTheAthan shows the seek bar's maximum then equals that length. The activity is kept
 * in a field so the two assertion helpers can read the play button and the elapsed-time label from
 * it. A paused screen is recognised by the play-arrow icon plus an animation on the elapsed label,
 * and a playing one by the pause icon with no animation. Time is moved on with ShadowLooper, not
 * by real waiting.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.background;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.lastPlayer;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdhanTest {

    private Adhan activity;

    /**
     * giveMedia is called before open because the screen starts playing as soon as it opens, as
     * openingPlaysTheAthan checks; lastPlayer then returns that player.
     */
    private MediaPlayer open(int durationMs) {
        TestApp.giveMedia(durationMs);
        activity = TestApp.open(R.id.athan, Adhan.class);
        return lastPlayer();
    }

    private void assertPlaying(MediaPlayer player) {
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        assertNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());
    }

    private void assertPausedBlinking(MediaPlayer player) {
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        assertNotNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());
    }

    @Test
    public void openingPlaysTheAthan() {
        MediaPlayer player = open(60_000);

        assertPlaying(player);
        assertEquals(60_000, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
    }

    @Test
    public void playPausesBlinkingAndPlaysAgain() {
        MediaPlayer player = open(60_000);

        press(activity, R.id.btnPlay);
        assertPausedBlinking(player);
        press(activity, R.id.btnPlay);
        assertPlaying(player);
    }

    @Test
    public void skipsSeekAndLabels() {
        // 3,725,000 ms is 1 h 2 min 5 s, so the shared skip, seek and label checks run on a track
        // longer than an hour.
        MediaPlayer player = open(3_725_000);
        TestApp.assertSkipsSeekAndLabels(activity, player);
    }

    @Test
    public void afterTheEndOnePressPlaysAgain() {
        MediaPlayer player = open(5_000);

        // Idling by the track's full 5,000 ms runs it to its end; playback stops and the play
        // arrow returns without any press.
        ShadowLooper.idleMainLooper(5_000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        press(activity, R.id.btnPlay);
        assertPlaying(player);

        // A second run to the end, followed by another press, shows that the restart after the end
        // works more than once.
        ShadowLooper.idleMainLooper(5_000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        press(activity, R.id.btnPlay);
        assertPlaying(player);
    }

    @Test
    public void repeatTogglesLooping() {
        MediaPlayer player = open(60_000);
        TestApp.assertRepeatToggles(activity, player, R.id.btnRep);
    }
}
