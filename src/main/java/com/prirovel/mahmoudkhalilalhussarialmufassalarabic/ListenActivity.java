/*
 * Plays the app's bundled raw audio tracks one at a time and shows an adaptive banner ad under the
 * player. Track names come from the fields of R.raw, and the same index picks both a raw resource
 * and the list row whose text becomes the title. One MediaPlayer field is replaced on each track
 * change, while the flags paused, shuffle and isAuto and the index newPosition steer what Play,
 * Next and the completion listener do next. A self-reposting poll on mHandler sends the playback
 * position every 500 ms to handler, which moves the seek bar and both time labels. The banner
 * first loads after the container's first layout pass, and each successful load schedules one more
 * load 60 s later.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps one MediaPlayer in a field and swaps it on each track change; the handlers for a list tap,
 * Next and Previous reset and release the old player before building the next, and the Play
 * restart branches stop, reset and release it first. Every handler body is wrapped in try/catch
 * that prints the stack trace, so a failing call ends that handler quietly instead of crashing the
 * screen.
 */
public class ListenActivity extends AppCompatActivity
{
    //  Player controls and Handler

    private TrackListAdapter trackListAdapter;
    /**
     * Null before onCreate builds the first player and after releaseMediaPlayer. A list tap, Next
     * and Previous set it to null before creating a replacement, and most handlers check for null
     * before touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * One entry per R.raw field name, in the order getFields returns them. Its size is the modulus
     * Next wraps with and the value Previous wraps to.
     */
    public ArrayList<String> trackNames;
    /**
     * Kept so the shuffle picks can bound their random index by fields.length, which equals
     * trackNames.size() once the loop in onCreate has added every name.
     */
    private Field[] fields;
    /**
     * Written from handler with polled positions. elapsedTimeLabel also carries the blink that
     * marks a paused track, and each play path clears it.
     */
    private TextView elapsedTimeLabel, remainingTimeLabel, titleTextView;
    /**
     * Its max is set to the current track's duration in ms whenever a track starts, so seek bar
     * progress and seekTo values share one unit.
     */
    private SeekBar seekBar = null;
    /**
     * paused marks a player halted by a pause, so Play resumes it instead of starting over;
     * shuffle makes Next and a fresh Play pick a random index; isAuto makes the completion
     * listener advance through Next. These are boxed Booleans read by auto-unboxing.
     */
    private Boolean paused = false, shuffle = false, isAuto = true;
    private ListView lv;
    /**
     * newPosition is the index of the current track and the one Play restarts or resumes. Next and
     * Previous copy it into position before moving, and onCreate uses position, still 0 there, to
     * build the first player.
     */
    private int position, newPosition;
    /**
     * Scratch value shared by all handlers. getIdentifier returns 0 when no raw resource has that
     * name, and each caller checks for 0 before creating a player.
     */
    private int resId;
    /**
     * Used by the shuffle branch of the Play handler; the Next handler has its own Random.
     */
    private Random rand = new Random();
    /**
     * Static, so one AlphaAnimation is shared by every instance of this activity; blink sets its
     * timing again before each start.
     */
    private static final Animation anim = new AlphaAnimation(0.0f, 1.0f);
    /**
     * The button backgrounds mirror the state flags: each handler that changes playing, looping,
     * shuffle or auto also swaps the matching icon.
     */
    private Button btnPlay, btnNxt, btnPv, btnFF, btnFB, btnRep, btnShuf, btnAuto;
    /**
     * The focus request made in onCreate, given up again in onDestroy.
     */
    private AudioFocusRequest mAudioFocusRequest;

    //  Ad banner stuff

    private AdView adView;
    /**
     * Its laid-out width is what getAdSize reads to size the banner.
     */
    private FrameLayout adContainerView;
    /**
     * Set by the first global layout callback, so loadBanner runs once even though the listener
     * stays registered and fires on later layout passes too.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Main-looper handler for the delayed banner reload; onDestroy empties its queue.
     */
    private final Handler adHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in ms between a successful ad load and the next loadAd call.
     */
    private final int AD_REFRESH_INTERVAL = 60000; // 1 minute


    /**
     * Sets things up in a fixed order: ad container, the layout hook that loads the banner, views
     * and track list, a first unstarted player, the position poll, every control listener and
     * finally the ad listener. Each block has its own try, so a failure in one, such as a missing
     * view, is printed and the later blocks still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listen);

        //  Set up the ad view

        try
        {
            // Locate the ad container layout

            adContainerView = findViewById(R.id.ad_view_container);

            // Create a new ad view

            adView = new AdView(this);

            // Add the ad view to the container layout

            adContainerView.addView(adView);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        //  Ensure that the container layout has completed layout before requesting ad banner loading

        try
        {
            // The container has no width until it is laid out, and getAdSize needs that width, so
            // loading waits for the first global layout callback.
            adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(() ->
            {
                try
                {
                    if (!initialLayoutComplete)
                    {
                        // Set before loading, so every later layout pass skips this branch.
                        initialLayoutComplete = true;

                        // Load ad banner

                        loadBanner();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        //  Player Controls and Handler

        try
        {
            lv = findViewById(R.id.carsListView);
            // These three arrays are handed to the adapter that fills the list, while trackNames
            // comes from R.raw. Row i and trackNames.get(i) name the same track only if both
            // follow the same order, because every handler uses one index for both.
            String[] mainTitles = getResources().getStringArray(R.array.indexText);
            String[] subTitles = getResources().getStringArray(R.array.englishText);
            String[] subTitlesAr = getResources().getStringArray(R.array.arabicText);
            seekBar = findViewById(R.id.seekBar);
            btnPlay = findViewById(R.id.btnPlay);
            btnNxt = findViewById(R.id.btnNxt);
            btnPv = findViewById(R.id.btnPv);
            btnFF = findViewById(R.id.btnFF);
            btnFB = findViewById(R.id.btnFB);
            btnRep = findViewById(R.id.btnRep);
            btnShuf = findViewById(R.id.btnShuf);
            btnAuto = findViewById(R.id.btnAuto);
            // isAuto starts true, and this gives the auto button its starting look.
            btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_white_24dp);
            elapsedTimeLabel = findViewById(R.id.elapsedTimeLabel);
            remainingTimeLabel = findViewById(R.id.remainingTimeLabel);
            titleTextView = findViewById(R.id.titleTextView);
            // The adapter also receives the highlighted index from the tap, Next and Previous
            // handlers through setHighlightedSong.
            trackListAdapter = new TrackListAdapter(this,mainTitles,subTitles,subTitlesAr);
            lv.setAdapter(trackListAdapter);
            trackNames = new ArrayList<>();
            // Reflection over the generated R.raw class yields one public static field per raw
            // file. Only the names are kept, as they are what getIdentifier looks up later.
            fields = R.raw.class.getFields();

            for (Field field : fields)
            {
                trackNames.add(field.getName());
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        //  Press play button and the ListView items onClickListener

        {
            try
            {
                // Builds, but does not start, a player for index position, which is 0 here. It
                // exists so Play, Next and Previous find a non-null player on first use; the first
                // Play press takes the restart branch, which releases this player and starts a new
                // one for newPosition.
                if (this.mediaPlayer == null)
                {
                    // getIdentifier turns the field name back into a resource id. If trackNames is
                    // empty, get(0) throws and the outer catch leaves mediaPlayer null.
                    resId = getResources().getIdentifier(this.trackNames.get(position), "raw", getPackageName());

                    if (resId != 0)
                    {
                        try
                        {
                            mediaPlayer = MediaPlayer.create(this, resId);

                            // Full volume on both channels, on MediaPlayer's 0.0 to 1.0 scale.
                            mediaPlayer.setVolume(1, 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Log.e("Resource Error", "Resource not found: " + trackNames.get(position));
                    }
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            //  Poll the playback position every 500 ms to update the seek bar and labels
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs at once, since onCreate is already on the UI thread, then reposts
                    // itself on mHandler every 500 ms for the life of the activity, whether or not
                    // a player exists. While paused or stopped no message goes out, so the seek
                    // bar and labels keep their last values.
                    if (mediaPlayer != null)
                    {
                        Message msg = new Message();

                        // Only send the position while the player is playing

                        if (mediaPlayer != null)
                        {
                            if (mediaPlayer.isPlaying())
                            {
                                try
                                {
                                    // The position in ms travels in msg.what; handler reads it
                                    // back as both seek bar progress and elapsed time.
                                    msg.what = mediaPlayer.getCurrentPosition();
                                    handler.sendMessage(msg);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The repost sits outside the null check, so the loop survives track changes
                    // and reads the new player on its next tick.
                    mHandler.postDelayed(this, 500);
                }
            });

            //  SeekBar listener

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    if (fromUser)  // if change occurs in the progress of the seek bar and NOT by the thread handler method, then fromUser is true so the media player progress is changed when the seek bar progress
                    {     //  is changed NOT when the thread is changing it
                        try
                        {
                            // progress is in ms because setMax took the duration. If mediaPlayer
                            // is null the call throws and the catch below swallows it.
                            mediaPlayer.seekTo(progress);
                            seekBar.setProgress(progress);
                        }

                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            //  Listview item clicker with builtin click listener

            lv.setOnItemClickListener((parent, view, selectedItemPosition, id) ->
            {
                try
                {
                    // The current player, playing, paused or stopped, is released before the clicked
                    // track replaces it.
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    // The tapped row index is used directly as the trackNames index.
                    resId = getResources().getIdentifier(trackNames.get(selectedItemPosition), "raw", getPackageName());

                    if (resId != 0)
                    {
                        try
                        {
                            mediaPlayer = MediaPlayer.create(this, resId);
                            mediaPlayer.seekTo(0);  // reset to the start
                            // The max is the new track's duration in ms, matching the positions
                            // the poll reports.
                            seekBar.setMax(mediaPlayer.getDuration());
                            mediaPlayer.start();
                            // The tapped row becomes the current index that Play, Next and
                            // Previous work from.
                            newPosition = selectedItemPosition;
                            view.setSelected(true);
                            lv.getCheckedItemPosition();
                            lv.smoothScrollToPosition(newPosition);
                            // The list item's toString becomes the title shown above the controls.
                            String selectedFromListView = lv.getItemAtPosition(selectedItemPosition).toString();
                            titleTextView.setText(selectedFromListView);
                            btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                            // The repeat icon goes to its off look, as a freshly created player
                            // does not loop.
                            btnRep.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                            // Stops any pause blink left over from the previous player.
                            elapsedTimeLabel.clearAnimation();
                            trackListAdapter.setHighlightedSong(selectedItemPosition);
                            // Each new player gets the shared completion listener, which is what
                            // drives auto-advance at the end of a track.
                            mediaPlayer.setOnCompletionListener(onCompletion);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Log.e("Resource Error", "Resource not found: " + trackNames.get(selectedItemPosition));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });

            //  Request audio focus and pause playback when it is lost

            try
            {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                // Focus is requested only on API 26 and above, where AudioFocusRequest exists;
                // below that, playback runs without any focus request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // Asks for lasting focus for speech content. Delayed gain is accepted, so the
                    // system may grant the request later through the listener rather than at once.
                    mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(focusChange ->
                            {
                                try
                                {
                                    // Transient and permanent loss are handled alike: a playing
                                    // track is paused, marked paused and set blinking, so the next
                                    // Play press resumes it. No branch reacts to a focus gain, so
                                    // playback stays paused until Play is pressed.
                                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                                    {
                                        if (mediaPlayer != null)
                                        {
                                            if (mediaPlayer.isPlaying())
                                            {
                                                btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                                mediaPlayer.pause();
                                                paused = true;
                                                blink();
                                                stopRunnable();
                                            }
                                        }
                                    }

                                    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
                                    {
                                        if (mediaPlayer != null)
                                        {
                                            if (mediaPlayer.isPlaying())
                                            {
                                                btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                                mediaPlayer.pause();
                                                paused = true;
                                                blink();
                                                stopRunnable();
                                            }
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            })
                            .build();

                    mAudioManager.requestAudioFocus(mAudioFocusRequest);
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            //  this is the actual full play button

            btnPlay.setOnClickListener(v ->
            {
                try
                {
                    // With no player, the toast shows and every branch below is skipped, since
                    // each one checks for null first.
                    if (mediaPlayer == null) Toast.makeText(this, getResources().getString(R.string.track_title), Toast.LENGTH_SHORT).show();

                    // The branches split on three states. While playing, pause. If stopped and not
                    // paused, start fresh: from `newPosition` without shuffle, or from a random index
                    // with shuffle. If paused, resume the same player at newPosition's title.
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        try
                        {
                            // Pausing keeps the player and its position. paused = true sends the
                            // next press to a resume branch, and blink flashes the elapsed label
                            // while halted.
                            mediaPlayer.pause();
                            paused = true;
                            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                            blink();
                            stopRunnable();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !shuffle && !paused)
                    {
                        try
                        {
                            // Reached on the first press after onCreate, and when a track has
                            // ended with auto off while paused is false, as neither case sets
                            // paused. The old player is released and a new one made, so the track
                            // at newPosition starts again from 0.
                            if (mediaPlayer != null)
                            {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                            }

                            // `newPosition` is 0 at start and then the row that a tap, Next or
                            // Previous played last, so this starts that track again.
                            resId = getResources().getIdentifier(trackNames.get(newPosition), "raw", getPackageName());

                            if (resId != 0)
                            {
                                try
                                {
                                    mediaPlayer = MediaPlayer.create(this, resId);
                                    mediaPlayer.start();
                                    // The max is set after start, from the new player's duration
                                    // in ms.
                                    seekBar.setMax(mediaPlayer.getDuration());
                                    String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                                    titleTextView.setText(selectedFromListView);
                                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                    elapsedTimeLabel.clearAnimation();
                                    mediaPlayer.setOnCompletionListener(onCompletion);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Log.e("Resource Error", "Resource not found: " + trackNames.get(newPosition));
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !shuffle && paused)
                    {
                        try
                        {
                            // Resumes the same player from where the pause left it. The title is
                            // read again from newPosition, which a pause does not change.
                            paused = false;
                            mediaPlayer.start();
                            seekBar.setMax(mediaPlayer.getDuration());
                            String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                            titleTextView.setText(selectedFromListView);
                            btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                            elapsedTimeLabel.clearAnimation();
                            mediaPlayer.setOnCompletionListener(onCompletion);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    else if (mediaPlayer != null && !mediaPlayer.isPlaying() && shuffle && paused)
                    {
                        try
                        {
                            // Same resume as the branch above; shuffle matters only when a new
                            // track has to be chosen.
                            paused = false;
                            mediaPlayer.start();
                            seekBar.setMax(mediaPlayer.getDuration());
                            String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                            titleTextView.setText(selectedFromListView);
                            btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                            elapsedTimeLabel.clearAnimation();
                            mediaPlayer.setOnCompletionListener(onCompletion);
                        }

                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !paused && shuffle)
                    {
                        try
                        {
                            // Stopped, not paused, with shuffle on: the old player is dropped and
                            // a random track replaces it, where the non-shuffle branch would
                            // replay newPosition.
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            // The pick is in 0..fields.length-1. With 10 raw tracks, nextInt(10)
                            // returns 0..9.
                            newPosition = rand.nextInt(fields.length);
                            resId = getResources().getIdentifier(trackNames.get(newPosition), "raw", getPackageName());

                            if (resId != 0)
                            {
                                try
                                {
                                    mediaPlayer = MediaPlayer.create(this, resId);
                                    mediaPlayer.start();
                                    mediaPlayer.seekTo(0);
                                    seekBar.setMax(mediaPlayer.getDuration());
                                    String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                                    titleTextView.setText(selectedFromListView);
                                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                    elapsedTimeLabel.clearAnimation();
                                    mediaPlayer.setOnCompletionListener(onCompletion);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Log.e("Resource Error", "Resource not found: " + trackNames.get(position));
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  forward skip button

            btnFF.setOnClickListener(v ->
            {
                try
                {
                    // Jumps 5,000 ms past the current position, so 12,000 becomes 17,000. The seek
                    // bar follows on the next poll tick if the track is playing.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  backward skip button

            btnFB.setOnClickListener(v ->
            {
                try
                {
                    // Jumps 5,000 ms back, so 12,000 becomes 7,000; the difference is passed on as
                    // computed, with no lower bound applied here.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  Next button onClickListener

            btnNxt.setOnClickListener(new View.OnClickListener()
            {
                // A Random owned by this listener, used only for Next's shuffle pick.
                final Random rand = new Random();

                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // With no player, Next does nothing. The completion listener reaches this
                        // code through performClick, so auto-advance also needs a player.
                        if (mediaPlayer == null) return;

                        // If reset or release throws, Next returns before any new player is built.
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        return;
                    }

                    if (!shuffle) // without shuffle
                    {
                        try
                        {
                            // position keeps the index being left and newPosition takes the next
                            // one.
                            position = newPosition;
                            // Wraps past the end: with 10 tracks, index 9 becomes (9 + 1) % 10 = 0
                            // and index 4 becomes 5.
                            newPosition = ((newPosition + 1) % trackNames.size());
                            resId = getResources().getIdentifier(trackNames.get(newPosition), "raw", getPackageName());

                            if (resId != 0)
                            {
                                try
                                {
                                    mediaPlayer = MediaPlayer.create(ListenActivity.this, resId);
                                    mediaPlayer.seekTo(0); // reset to the start
                                    seekBar.setMax(mediaPlayer.getDuration());

                                    lv.getCheckedItemPosition();
                                    lv.smoothScrollToPosition(newPosition);
                                    // Every track change turns looping off and shows the repeat
                                    // icon as off, so repeat lasts only for the track it was set
                                    // on.
                                    mediaPlayer.setLooping(false);
                                    btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_black);
                                    mediaPlayer.start();
                                    // The highlight moves to the new row, and
                                    // smoothScrollToPosition above brings that row into view.
                                    trackListAdapter.setHighlightedSong(newPosition);
                                    String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                                    titleTextView.setText(selectedFromListView);
                                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                    elapsedTimeLabel.clearAnimation();
                                    mediaPlayer.setOnCompletionListener(onCompletion);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Log.e("Resource Error", "Resource not found: " + trackNames.get(position));
                            }

                        }
                        catch (Exception ex)
                        {
                            try
                            {
                                ex.printStackTrace();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (shuffle) // with shuffle
                    {
                        try
                        {
                            // nextInt(n) gives 0..n-1, and the shift on the next line turns that
                            // into 1..n-1 and 0, so every track can be picked. With no tracks
                            // nextInt throws IllegalArgumentException, which ex2 below catches,
                            // so no new player is created.
                            newPosition = rand.nextInt(fields.length); // random index, shifted by one below
                            // With 10 tracks, a draw of 3 becomes 4 and a draw of 9 becomes 0.
                            newPosition = ((newPosition + 1) % trackNames.size());
                            resId = getResources().getIdentifier(trackNames.get(newPosition), "raw", getPackageName());

                            if (resId != 0)
                            {
                                try
                                {
                                    mediaPlayer = MediaPlayer.create(ListenActivity.this, resId);
                                    mediaPlayer.seekTo(0); // reset to the start
                                    seekBar.setMax(mediaPlayer.getDuration());

                                    lv.getCheckedItemPosition();
                                    lv.smoothScrollToPosition(newPosition);
                                    mediaPlayer.setLooping(false);
                                    // Same setup as the non-shuffle branch once the index is
                                    // picked: looping off, repeat icon off, highlight, title and
                                    // pause icon updated.
                                    btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_black);
                                    mediaPlayer.start();
                                    trackListAdapter.setHighlightedSong(newPosition);
                                    String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                                    titleTextView.setText(selectedFromListView);
                                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                    elapsedTimeLabel.clearAnimation();
                                    mediaPlayer.setOnCompletionListener(onCompletion);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Log.e("Resource Error", "Resource not found: " + trackNames.get(position));
                            }
                        }
                        catch (Exception ex2)
                        {
                            try
                            {
                                ex2.printStackTrace();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            //  previous (previous track) button

            btnPv.setOnClickListener(v ->
            {
                try
                {
                    // Previous does nothing when there is no player.
                    if (mediaPlayer != null)
                    {
                        {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        try
                        {
                            // position keeps the index being left.
                            position = newPosition;

                            // Wraps below 0 to the last index: at 0 with 10 tracks, newPosition is
                            // set to 10 and the decrement below gives 9. From 4 it simply becomes
                            // 3.
                            if (newPosition - 1 < 0)
                            {
                                newPosition = trackNames.size();
                            }

                            newPosition--;
                            // Previous steps back by one whether or not shuffle is on.
                            resId = getResources().getIdentifier(trackNames.get(newPosition), "raw", getPackageName());

                            if (resId != 0)
                            {
                                try
                                {
                                    mediaPlayer = MediaPlayer.create(ListenActivity.this, resId);
                                    mediaPlayer.seekTo(0); // reset to the start
                                    seekBar.setMax(mediaPlayer.getDuration());

                                    lv.getCheckedItemPosition();
                                    lv.smoothScrollToPosition(newPosition);
                                    mediaPlayer.setLooping(false);
                                    btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_black);
                                    mediaPlayer.start();
                                    trackListAdapter.setHighlightedSong(newPosition);
                                    String selectedFromListView = lv.getItemAtPosition(newPosition).toString();
                                    titleTextView.setText(selectedFromListView);
                                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                    elapsedTimeLabel.clearAnimation();
                                    mediaPlayer.setOnCompletionListener(onCompletion);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else Log.e("Resource Error", "Resource not found: " + trackNames.get(position));

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  Shuffle button (choose a random track to roll)

            btnShuf.setOnClickListener(v ->
            {
                try
                {
                    // Shuffle can be changed only while a track plays. With no player, isPlaying
                    // throws and the outer catch ends the click with no toast.
                    if (!mediaPlayer.isPlaying())
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.track_title), Toast.LENGTH_SHORT).show();

                        return;

                    }
                    // Three cases: shuffle off and not looping turns it on; shuffle off and
                    // looping turns it on and drops looping; shuffle on and not looping turns it
                    // off. With the Repeat handler, this keeps shuffle and looping from being on
                    // together.
                    if (!mediaPlayer.isLooping() && !shuffle)
                    {
                        try
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_is_on), Toast.LENGTH_SHORT).show();
                            btnShuf.setBackgroundResource(R.drawable.ic_shuffle_yellow_24dp);
                            shuffle = true;
                            // Auto is forced on because the move to a random track at the end of a
                            // track goes through the completion listener, which calls Next only
                            // when isAuto is true.
                            isAuto = true;
                            btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_black);

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (mediaPlayer.isLooping() && !shuffle)
                    {
                        try
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_is_on), Toast.LENGTH_SHORT).show();
                            btnShuf.setBackgroundResource(R.drawable.ic_shuffle_yellow_24dp);
                            shuffle = true;
                            // Looping is cleared on the current player so it can end and let Next
                            // pick a shuffled track.
                            mediaPlayer.setLooping(false);
                            btnRep.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                            isAuto = true;
                            btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_black);

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (!mediaPlayer.isLooping() && shuffle)
                    {
                        try
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.shuffle_is_off), Toast.LENGTH_SHORT).show();
                            btnShuf.setBackgroundResource(R.drawable.ic_shuffle_black_24dp);
                            shuffle = false;
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  Repeat button (keep repeating the same track)

            btnRep.setOnClickListener(v ->
            {
                try
                {
                    // Like shuffle, repeat can be changed only while a track plays; a null player
                    // ends the click in the outer catch.
                    if (!mediaPlayer.isPlaying())
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.track_title), Toast.LENGTH_SHORT).show();

                        return;

                    }
                    if (!mediaPlayer.isLooping() && !shuffle)
                    {
                        try
                        {
                            // Looping is set on the current player only; each new player starts
                            // with looping off.
                            mediaPlayer.setLooping(true);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_on), Toast.LENGTH_SHORT).show();
                            btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_white);
                            shuffle = false;
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (!mediaPlayer.isLooping() && shuffle)
                    {
                        try
                        {
                            // Turning repeat on also turns shuffle off and resets its icon, as a
                            // looping track never ends to reach a shuffled next one.
                            mediaPlayer.setLooping(true);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_on), Toast.LENGTH_SHORT).show();
                            btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_white);
                            shuffle = false;
                            btnShuf.setBackgroundResource(R.drawable.ic_shuffle_black_24dp);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else if (mediaPlayer.isLooping() && !shuffle)
                    {
                        try
                        {
                            // Looping off lets the track end and fire the completion listener
                            // again.
                            mediaPlayer.setLooping(false);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_off), Toast.LENGTH_SHORT).show();
                            btnRep.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                            shuffle = false;
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

            //  Auto button for automatically playing next track

            btnAuto.setOnClickListener(v ->
            {
                try
                {
                    if (isAuto)
                    {
                        try
                        {
                            // Turning auto off also turns shuffle off, so a finished track simply
                            // stops and the Play button shows play again.
                            isAuto = false;
                            btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_white);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.auto_off), Toast.LENGTH_SHORT).show();
                            shuffle = false;
                            btnShuf.setBackgroundResource(R.drawable.ic_shuffle_black_24dp);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            isAuto = true;
                            btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_black);
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.auto_on), Toast.LENGTH_SHORT).show();
                            // Turning auto on drops looping so the current track can end and fire
                            // the completion listener. If there is no player, setLooping throws
                            // after the toast, but isAuto is already true.
                            mediaPlayer.setLooping(false);
                            btnRep.setBackgroundResource(R.drawable.ic_repeat_black_24dp);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });
        }

        //  Set Ad listener

        try
        {
            // Attached during onCreate, before the layout callback can run loadBanner, so the
            // first load's callbacks reach this listener.
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdClicked()
                {
                    super.onAdClicked();

                    //  Pause the media player when the ad is clicked

                    try
                    {
                        // Clicking the ad pauses playback the same way the Play button's pause
                        // does, so Play resumes it afterwards.
                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                        {
                            mediaPlayer.pause();
                            paused = true;
                            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                            blink();
                            stopRunnable();
                        }
                    }

                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e)
                {
                    super.onAdFailedToLoad(e);
                }

                @Override
                public void onAdImpression()
                {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded()
                {
                    try
                    {
                        // Each successful load schedules one reload AD_REFRESH_INTERVAL ms later,
                        // and that reload's success schedules the next. onAdFailedToLoad schedules
                        // nothing, so a failed load ends the chain.
                        startAdRefreshTimer();
                    }

                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }
            });
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //  Start ad refresh timer method

    private void startAdRefreshTimer()
    {
        try
        {
            // Posts a single delayed load, which does not repeat by itself.
            adHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The ad unit id and size can be set only once on an AdView, so a refresh
                    // only loads a new ad into the banner.
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }, AD_REFRESH_INTERVAL);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //  Ad unit id and request

    private void loadBanner()
    {
        // Called once, from the first layout callback. The unit id and size go on the AdView
        // before its first loadAd, and the size depends on the container width that exists only
        // after layout.
        try
        {
            // Set the ad unit ID for your ad view

            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // The size is read once, from the container's width after the first layout.
            AdSize adSize = getAdSize();

            // Set the adSize of your ad view

            adView.setAdSize(adSize);

            // Create an ad request to load the ad into the AdView

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad into the ad view

            adView.loadAd(adRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //  This method is used to calculate the ad width

    private AdSize getAdSize()
    {
        // Get the current window metrics

        WindowMetrics windowMetrics = null;
        Rect bounds = null;

        // Window bounds are read only on API 30 and above, so below that bounds stays null and
        // only the container width is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            try
            {
                windowMetrics = getWindowManager().getCurrentWindowMetrics();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && windowMetrics != null)
        {
            try
            {
                bounds = windowMetrics.getBounds();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Calculate the ad width in DP

        int adWidthPixels = 0;
        float density = 0;
        int adWidth = 0;

        try
        {
            // The container's laid-out width is preferred; the window width is used only when the
            // container reports 0.
            adWidthPixels = adContainerView.getWidth();

            if (adWidthPixels == 0 && bounds != null)
            {
                adWidthPixels = bounds.width();
            }

            density = getResources().getDisplayMetrics().density;
            // Pixels divided by density give dp, truncated: 1080 px at density 2.75 is 392.7, so
            // 392 dp. If both widths are 0, adWidth stays 0 and that is what the adaptive size
            // call receives.
            adWidth = (int) (adWidthPixels / density);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Return the adaptive ad size object with the specified width

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //  This handles the seek Bar and tracking labels

    private final Handler mHandler = new Handler();

    //  Make sure you update Seekbar on UI thread

    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        // Runs on the main looper, so views can be changed here. msg.what is the position in ms
        // sent by the poll.
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            try
            {
                int progress = msg.what;
                seekBar.setProgress(progress);
                String elapsedTime = createTimeLabel(progress);
                elapsedTimeLabel.setText(elapsedTime);
                // Remaining time is duration minus position: at 65,000 of 200,000 ms the label
                // reads 2:15.
                String remainingTime = createTimeLabel(mediaPlayer.getDuration() - progress);
                remainingTimeLabel.setText(remainingTime);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Seconds always get two digits, and minutes get a leading zero only when hours are shown.
        // 9,000 ms gives "0:09" and 600,000 ms gives "10:00".
        private String createTimeLabel(int time)
        {
            String timeLabel = "";
            // Milliseconds are split into h:mm:ss, or m:ss under an hour. 65,000 gives "1:05".
            // 3,725,000 gives 62 min, so hours 1, min 2, sec 5, shown as "1:02:05".
            int min = time / 1000 / 60;
            int hours = min / 60 % 60;
            min = min % 60;
            int sec = time / 1000 % 60;

            // Hours appear only from 3,600,000 ms, where min reaches 60.
            if (hours > 0)
            {
                try
                {
                    timeLabel = hours + ":" + (min < 10 ? "0" : "") + min + ":";
                    if (sec < 10) timeLabel += "0";
                    timeLabel += sec;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else
            {
                try
                {
                    timeLabel = min + ":";
                    if (sec < 10) timeLabel += "0";
                    timeLabel += sec;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return timeLabel;
        }
    };

    /**
     * Fires when a non-looping player reaches its end. With auto on it clicks Next in code, so
     * Next's choice of track applies, shuffle included. With auto off it only resets the icons and
     * leaves the finished player for Play's restart branch to replace.
     */
    private final MediaPlayer.OnCompletionListener onCompletion = mp ->
    {
        if (isAuto)
        {
            try
            {
                btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_black);
                btnNxt.performClick();
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        else
        {
            try
            {
                btnAuto.setBackgroundResource(R.drawable.ic_playlist_play_white);
                btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                stopRunnable();
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    //  Blink method (optional)

    public void blink()
    {
        try
        {
            // The label fades in over 400 ms after a 20 ms offset, then reverses, forever, until a
            // play path calls clearAnimation.
            anim.setDuration(400); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            // Starts only if paused is already true, so every caller sets paused before calling
            // blink.
            if (paused)
            {
                try
                {
                    elapsedTimeLabel.startAnimation(anim);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //  MediaPlayer cleaner

    public void releaseMediaPlayer()
    {
        // Called from onDestroy. A playing player is stopped and reset before release and
        // handler's queue is emptied, while an idle one is only released. When those calls succeed
        // the field ends null, so later null checks skip it.
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                try
                {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    handler.removeCallbacksAndMessages(null);
                    stopRunnable();
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else
            {
                mediaPlayer.release();  // if player is not playing, just release it
                mediaPlayer = null;
            }
        }
    }

    /**
     * Removes queued posts of mRunnable from handler. The 500 ms poll is posted on mHandler and is
     * not touched here; it sends nothing while no track is playing.
     */
    public void stopRunnable()
    {
        handler.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable;

    //  Ad view ui follow up

    @Override
    public void onPause()
    {
        // Pauses only the banner; the MediaPlayer is not touched, so audio keeps playing while the
        // activity is in the background.
        super.onPause();

        try
        {
            if (adView != null)
            {
                adView.pause();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        try
        {
            // Resumes the banner that onPause paused.
            super.onResume();

            if (adView != null)
            {
                adView.resume();
            }
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (adHandler != null)
        {
            // Queued refreshes are dropped first, so no load can run against the ad view
            // destroyed further down.
            adHandler.removeCallbacksAndMessages(null);
        }
        // Stops the 500 ms position poll, which reposts itself on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        // Guarded the same way as the request: only on API 26 and above, and only if the builder
        // in onCreate ran.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAudioFocusRequest != null)
        {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocusRequest(mAudioFocusRequest);
        }

        // The player and banner are released after super.onDestroy, with the poll and reload
        // queues already emptied above.
        super.onDestroy();

        try
        {
            releaseMediaPlayer();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if (adView != null)
        {
            try
            {
                // The banner is destroyed last, after its reload queue was cleared at the top of
                // this method.
                adView.destroy();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
