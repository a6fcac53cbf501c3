/*
 * Robolectric tests of ListenActivity, opened from the start screen's listen image. They cover its
 * twenty-row playlist, row taps, the transport buttons, the rules linking repeat, shuffle and
 * auto, what happens at a track's end, the position poll and audio focus. TRACKS lists the raw
 * resources for sorahs 10 to 29 in row order, so TRACKS[row] is the track a row should play. Most
 * checks go through tapRow, which brings the row on screen before clicking its child view, and
 * assertPlaying, which checks the track, the title, the play icon and that only that row is
 * highlighted.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.background;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.lastPlayer;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.press;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.players;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {

    private static final int[] TRACKS = {R.raw.sorah_10, R.raw.sorah_11, R.raw.sorah_12, R.raw.sorah_13,
            R.raw.sorah_14, R.raw.sorah_15, R.raw.sorah_16, R.raw.sorah_17, R.raw.sorah_18, R.raw.sorah_19,
            R.raw.sorah_20, R.raw.sorah_21, R.raw.sorah_22, R.raw.sorah_23, R.raw.sorah_24, R.raw.sorah_25,
            R.raw.sorah_26, R.raw.sorah_27, R.raw.sorah_28, R.raw.sorah_29};

    private ListenActivity activity;

    private ListenActivity open(int durationMs) {
        TestApp.giveMedia(durationMs);
        activity = TestApp.open(R.id.listen, ListenActivity.class);
        return activity;
    }

    private ListView list() {
        return activity.findViewById(R.id.carsListView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapRow(int row) {
        list().setSelection(row);
        ShadowLooper.idleMainLooper();
        // setSelection only scrolls; idling the looper lets the list lay out the child views. A
        // row's child index is its position minus the first visible position: with first visible
        // 12, row 19 is child 7.
        list().performItemClick(list().getChildAt(row - list().getFirstVisiblePosition()), row, row);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Asserts that the row's track plays, the row alone is highlighted and the title names it. */
    private void assertPlaying(int row) {
        // A short idle lets work posted after the tap or press run before the player is inspected.
        idle(100);
        MediaPlayer player = lastPlayer();
        assertTrue(player.isPlaying());
        assertEquals(TRACKS[row], track(player));
        assertEquals(list().getItemAtPosition(row), text(R.id.titleTextView));
        assertEquals(R.drawable.ic_pause_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        for (int i = 0; i < list().getChildCount(); i++) {
            int position = list().getFirstVisiblePosition() + i;
            // TrackListAdapter.getView gives every row except the highlighted one
            // Color.TRANSPARENT, which is a ColorDrawable, and the highlighted row a drawable
            // resource, so any other background type counts as highlighted.
            boolean highlighted = !(list().getChildAt(i).getBackground() instanceof ColorDrawable);
            assertEquals("row " + position, position == row, highlighted);
        }
    }

    @Test
    public void playlistShowsSorahsTenToTwentyNine() {
        open(60_000);

        assertEquals(20, list().getCount());
        TextView index = list().getChildAt(0).findViewById(R.id.IndexTextView);
        TextView english = list().getChildAt(0).findViewById(R.id.englishTextView);
        TextView arabic = list().getChildAt(0).findViewById(R.id.arabicTextView);
        // The three views are joined here with single spaces, while getItemAtPosition below uses
        // TrackListAdapter.getItem's format of one space and then three.
        assertEquals("10 Yunus يونس", index.getText() + " " + english.getText() + " " + arabic.getText());
        assertEquals("29 Al-Ankabut   العنكبوت", list().getItemAtPosition(19));
    }

    @Test
    public void tappingARowPlaysItsTrackHighlightsItAndNamesIt() {
        open(60_000);

        tapRow(3);
        assertPlaying(3);
        assertEquals("13 Ar-Rad   الرعد", text(R.id.titleTextView));
        tapRow(1);
        assertPlaying(1);

        // Pause the current player and then tap another row: the paused player must reach END, the
        // shadow state of a released MediaPlayer.
        MediaPlayer paused = lastPlayer();
        press(activity, R.id.btnPlay);
        tapRow(2);
        assertPlaying(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void playStartsTheFirstTrackThenPausesBlinkingAndResumes() {
        open(60_000);

        press(activity, R.id.btnPlay);
        MediaPlayer player = lastPlayer();
        assertTrue(player.isPlaying());
        assertEquals(TRACKS[0], track(player));
        assertEquals("10 Yunus   يونس", text(R.id.titleTextView));
        assertEquals(R.drawable.ic_pause_black_24dp, background(activity.findViewById(R.id.btnPlay)));

        press(activity, R.id.btnPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        assertNotNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());

        press(activity, R.id.btnPlay);
        // Resuming reuses the paused player rather than creating a new one.
        assertSame(player, lastPlayer());
        assertTrue(player.isPlaying());
        assertNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());
    }

    @Test
    public void playWithNoPlayerShowsTheTrackToast() {
        // Unlike open, this skips TestApp.giveMedia; pressing play then gives the track_title
        // toast instead of playback.
        activity = TestApp.open(R.id.listen, ListenActivity.class);

        press(activity, R.id.btnPlay);
        assertEquals(activity.getString(R.string.track_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextAndPreviousWrapAroundBothEnds() {
        open(60_000);

        // From row 19, next wraps to 0 and then goes to 1; two presses of previous from 1 go to 0
        // and then wrap to 19.
        tapRow(19);
        press(activity, R.id.btnNxt);
        assertPlaying(0);
        press(activity, R.id.btnNxt);
        assertPlaying(1);
        press(activity, R.id.btnPv);
        press(activity, R.id.btnPv);
        assertPlaying(19);
    }

    @Test
    public void nextWithShufflePlaysARandomTrack() {
        open(60_000);
        tapRow(0);
        press(activity, R.id.btnShuf);

        press(activity, R.id.btnNxt);
        MediaPlayer player = lastPlayer();
        assertTrue(player.isPlaying());
        // Shuffle's pick is random, so the row is found by searching TRACKS for the playing
        // resource; if the track were none of the twenty, the loop would run past the end and
        // throw.
        int row = 0;
        while (TRACKS[row] != track(player)) {
            row++;
        }
        assertEquals(list().getItemAtPosition(row), text(R.id.titleTextView));
    }

    @Test
    public void skipsAndSeekMoveThePlayerAndTheLabelsFollowIt() {
        open(3_725_000);
        tapRow(0);
        TestApp.assertSkipsSeekAndLabels(activity, lastPlayer());
    }

    @Test
    public void repeatAndShuffleNeedAPlayingTrack() {
        open(60_000);

        // With nothing playing, both buttons show the track_title toast (two toasts in all) and
        // keep their idle icons.
        press(activity, R.id.btnRep);
        assertEquals(activity.getString(R.string.track_title), ShadowToast.getTextOfLatestToast());
        press(activity, R.id.btnShuf);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(R.drawable.ic_shuffle_black_24dp, background(activity.findViewById(R.id.btnShuf)));
        assertEquals(R.drawable.ic_repeat_black_24dp, background(activity.findViewById(R.id.btnRep)));
    }

    @Test
    public void repeatShuffleAndAutoToggleWithTheirRules() {
        open(60_000);
        tapRow(0);
        MediaPlayer player = lastPlayer();

        press(activity, R.id.btnRep);
        assertTrue(player.isLooping());
        assertEquals(activity.getString(R.string.looping_is_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_repeat_white, background(activity.findViewById(R.id.btnRep)));

        press(activity, R.id.btnAuto);
        assertEquals(activity.getString(R.string.auto_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_playlist_play_white, background(activity.findViewById(R.id.btnAuto)));

        press(activity, R.id.btnShuf); // shuffle clears looping and turns auto on
        assertFalse(player.isLooping());
        assertEquals(activity.getString(R.string.shuffle_is_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_yellow_24dp, background(activity.findViewById(R.id.btnShuf)));
        assertEquals(R.drawable.ic_repeat_black_24dp, background(activity.findViewById(R.id.btnRep)));
        assertEquals(R.drawable.ic_playlist_play_black, background(activity.findViewById(R.id.btnAuto)));

        press(activity, R.id.btnRep); // repeat clears shuffle
        assertTrue(player.isLooping());
        assertEquals(R.drawable.ic_shuffle_black_24dp, background(activity.findViewById(R.id.btnShuf)));
        press(activity, R.id.btnRep);
        assertFalse(player.isLooping());
        assertEquals(activity.getString(R.string.looping_is_off), ShadowToast.getTextOfLatestToast());

        // Shuffle is pressed twice to get the shuffle_is_off toast, then once more so it is on
        // when auto is turned off.
        press(activity, R.id.btnShuf);
        press(activity, R.id.btnShuf);
        assertEquals(activity.getString(R.string.shuffle_is_off), ShadowToast.getTextOfLatestToast());
        press(activity, R.id.btnShuf);
        press(activity, R.id.btnAuto); // auto off clears shuffle
        assertEquals(R.drawable.ic_shuffle_black_24dp, background(activity.findViewById(R.id.btnShuf)));
        press(activity, R.id.btnAuto);
        assertEquals(activity.getString(R.string.auto_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_playlist_play_black, background(activity.findViewById(R.id.btnAuto)));
    }

    @Test
    public void atATracksEndAutoPlaysTheNextTrack() {
        open(5_000);
        tapRow(4);

        // Idling the track's full 5,000 ms runs it to its end; auto is on unless it is pressed, so
        // row 5 starts next.
        idle(5_000);
        assertPlaying(5);
    }

    @Test
    public void atATracksEndWithAutoOffPlaybackStopsAndPlayStartsThatTrackAgain() {
        open(5_000);
        tapRow(4);
        press(activity, R.id.btnAuto);
        // made counts the players created so far; if the count is unchanged after the end, no next
        // track was loaded.
        int made = players.size();

        idle(5_000);
        assertEquals(made, players.size());
        assertFalse(lastPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));

        press(activity, R.id.btnPlay);
        assertPlaying(4);
    }

    @Test
    public void closingTheScreenStopsItsPositionPoll() {
        open(60_000);
        tapRow(0);

        TestApp.lastScreen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // getNextScheduledTaskTime returns Duration.ZERO when nothing is queued, which shows the
        // repeating position update is gone once the screen is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aLoopingTrackStartsAgainAtItsEnd() {
        open(5_000);
        tapRow(4);
        press(activity, R.id.btnRep);
        int made = players.size();

        // 6,000 ms runs past the 5,000 ms end; with looping on, the same track keeps playing and
        // no new player is made.
        idle(6_000);
        assertEquals(made, players.size());
        assertTrue(lastPlayer().isPlaying());
        assertEquals(TRACKS[4], track(lastPlayer()));
    }

    @Test
    public void losingAudioFocusPausesAndTheBannerIsInPlace() {
        open(60_000);
        ViewGroup banner = activity.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // The listener is taken from the screen's last focus request, so the test can deliver
        // focus changes directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        for (int loss : new int[]{AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT}) {
            // Row 2 is tapped again each round because the previous loss left playback paused.
            tapRow(2);
            focus.onAudioFocusChange(loss);
            assertFalse(lastPlayer().isPlaying());
            assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        }
    }
}
