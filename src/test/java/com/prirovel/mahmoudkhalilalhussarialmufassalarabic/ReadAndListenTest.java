/*
 * Robolectric tests of the read-and-listen path: MainActivity's sorah list, opened from the start
 * screen, and ShowMoreActivity, which shows one sorah, loads its HTML page into a WebView and
 * plays its audio while scrolling the page. tapYusuf taps the list's third row and returns the
 * intent that tap queued. openYusuf sets the media length and starts ShowMoreActivity with that
 * intent, so the sorah 12 page and track are used throughout. Scrolling is measured as the
 * WebView's change in scroll position over one second of looper time.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.background;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.lastPlayer;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.press;
import static com.prirovel.mahmoudkhalilalhussarialmufassalarabic.TestApp.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReadAndListenTest {

    private ShowMoreActivity activity;

    /** Opens the sorah list from the start screen and taps its third row, Yusuf. */
    private Intent tapYusuf() {
        MainActivity list = TestApp.open(R.id.listenAndRead, MainActivity.class);
        RecyclerView rows = list.findViewById(R.id.main_rv);
        // The list starts at sorah 10, so the row at index 2 is sorah 12, Yusuf.
        rows.getChildAt(2).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private ShowMoreActivity openYusuf(int durationMs) {
        TestApp.giveMedia(durationMs);
        // The screen gets the intent the list produced, so its extras are the ones
        // tappingARowOpensItsSorah checks.
        activity = TestApp.start(ShowMoreActivity.class, tapYusuf());
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How far the page scrolls in the next second. */
    private int scrolledInASecond() {
        WebView page = activity.findViewById(R.id.readQuranWebView);
        int before = page.getScrollY();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return page.getScrollY() - before;
    }

    @Test
    public void listShowsSorahsTenToTwentyNine() {
        MainActivity list = TestApp.open(R.id.listenAndRead, MainActivity.class);
        RecyclerView rows = list.findViewById(R.id.main_rv);

        assertEquals(20, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        ImageView image = first.findViewById(R.id.arabicImageView);
        assertEquals(R.drawable.s10, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("10", ((TextView) first.findViewById(R.id.indexTextView)).getText().toString());
        assertEquals("Yunus", ((TextView) first.findViewById(R.id.englishTextView)).getText().toString());
    }

    @Test
    public void tappingARowOpensItsSorah() {
        Intent intent = tapYusuf();

        assertEquals(ShowMoreActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the image resource, the number, the English name, the raw track name
        // and the asset URL; sorah_12 names the raw resource the player later plays.
        assertEquals(R.drawable.s12, intent.getIntExtra("id_one", 0));
        assertEquals("12", intent.getStringExtra("id_two"));
        assertEquals("Yusuf", intent.getStringExtra("id_three"));
        assertEquals("sorah_12", intent.getStringExtra("CLICKED_POSITION"));
        assertEquals("file:///android_asset/12.html", intent.getStringExtra("html"));
    }

    @Test
    public void showsTheSorahAndLoadsItsPage() {
        openYusuf(60_000);

        assertEquals("12", text(R.id.numTextView));
        assertEquals("Yusuf", text(R.id.englishTextView));
        ImageView image = activity.findViewById(R.id.myImage);
        assertEquals(R.drawable.s12, shadowOf(image.getDrawable()).getCreatedFromResId());
        WebView page = activity.findViewById(R.id.readQuranWebView);
        assertEquals("file:///android_asset/12.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withNoExtrasShowsNotNormal() {
        // Built directly, without the list's intent, the screen has none of those extras.
        Robolectric.buildActivity(ShowMoreActivity.class).setup();

        assertEquals("Not Normal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playScrollsPausesResumesAndStartsAgainAfterTheEnd() {
        openYusuf(10_000);
        // The repeat button stays hidden until play is first pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.btnRepShowMore).getVisibility());

        press(activity, R.id.btnPlay);
        MediaPlayer player = lastPlayer();
        assertTrue(player.isPlaying());
        assertEquals(R.raw.sorah_12, track(player));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRepShowMore).getVisibility());
        assertEquals(R.drawable.ic_pause_black_24dp, background(activity.findViewById(R.id.btnPlay)));
        // speed is the baseline scroll per second; the same amount is expected after resuming and
        // after restarting, and zero while paused or stopped.
        int speed = scrolledInASecond();
        assertTrue(speed > 0);

        press(activity, R.id.btnPlay);
        assertFalse(player.isPlaying());
        assertNotNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());
        assertEquals(0, scrolledInASecond());

        press(activity, R.id.btnPlay);
        assertSame(player, lastPlayer());
        assertTrue(player.isPlaying());
        assertNull(activity.findViewById(R.id.elapsedTimeLabel).getAnimation());
        assertEquals(speed, scrolledInASecond());

        // Running past the 10 s length ends playback; the play button then shows the
        // outline-circle icon, not the arrow used when paused, and scrolling stops.
        ShadowLooper.idleMainLooper(10_000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_circle_outline, background(activity.findViewById(R.id.btnPlay)));
        assertEquals(0, scrolledInASecond());

        // A press after the end makes a new player that starts near zero, under 1,000 ms, rather
        // than resuming the old one.
        press(activity, R.id.btnPlay);
        assertNotSame(player, lastPlayer());
        assertTrue(lastPlayer().isPlaying());
        assertTrue(lastPlayer().getCurrentPosition() < 1000);
        assertEquals(speed, scrolledInASecond());
    }

    @Test
    public void skipsSeekLabelsRepeatAndFocus() {
        openYusuf(3_725_000);
        press(activity, R.id.btnPlay);
        MediaPlayer player = lastPlayer();
        TestApp.assertSkipsSeekAndLabels(activity, player);

        // This screen's repeat button has the id btnRepShowMore instead of btnRep.
        TestApp.assertRepeatToggles(activity, player, R.id.btnRepShowMore);

        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // A focus loss sent to the screen's last focus listener pauses playback, as on the listen
        // screen.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, background(activity.findViewById(R.id.btnPlay)));
    }
}
