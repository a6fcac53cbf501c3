/*
 * Plays one raw audio track, named by an intent extra, while showing its text page in a WebView
 * that scrolls down one pixel every 50 ms during playback. The screen also has a seek bar with
 * time labels, 5-second skip buttons, a loop toggle and an adaptive banner ad that reloads a
 * minute after each load. onCreate wires everything: a 500 ms poll sends the playback position as
 * a Message to handler, which moves the seek bar and rewrites both labels. Playback state is
 * shared through player, paused and the static MainActivity.restartOnPlay, which together choose
 * what a play tap does. The three pause paths (button, audio focus loss, ad click) all set paused
 * true and restartOnPlay false, show the play icon, blink the elapsed label and stop scrolling.
 * onDestroy clears handlerShowMore, abandons audio focus, releases the player and destroys the ad.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class ShowMoreActivity extends AppCompatActivity {

    /**
     * Its max is set to the track duration in milliseconds whenever playback starts, so progress
     * values are positions in milliseconds that go straight into player.seekTo.
     */
    private SeekBar mySeekBar;
    private Button repBtnShowMore, playBtn, FFBtn, FBBtn;
    private TextView elapsedTimeLabelShowMore, numberTextView, sorahNameTextView;
    private TextView remainingTimeLabelShowMore;

    /**
     * Name of the raw audio resource from the CLICKED_POSITION extra; each fresh start looks it up
     * again with getIdentifier.
     */
    private String clicked;
    /**
     * Resource id of that audio, or 0 when getIdentifier finds no raw resource by that name.
     */
    private int myResId;

    /**
     * Main-thread handler that receives the position messages and also runs the scroll steps;
     * being final, it is assigned in the instance initializer below.
     */
    private final Handler handler;
    /**
     * Runs the 500 ms position poll and the ad refresh; onDestroy drops everything queued on it.
     */
    final private Handler handlerShowMore = new Handler(Looper.getMainLooper());
    private Runnable runnableShowMore;

    /**
     * Scrolls the WebView down one pixel and reposts itself on handler every 50 ms, about 20
     * pixels a second, until stopScrollingRunnable removes it.
     */
    private final Runnable mScrollDownRunnable;

    /**
     * True only after a pause by the user, by loss of audio focus or by an ad click. The play
     * button reads it with MainActivity.restartOnPlay to choose between resuming and starting
     * over.
     */
    private Boolean paused = false;

    private WebView myWebView;
    private ImageView sorahImage;

    /**
     * Static, so one fade animation object is shared by every instance of this activity; blink
     * sets its timing before each start.
     */
    private static final Animation anim = new AlphaAnimation(0.0f, 1.0f);

    private AdView adView;
    private AdView mAdView;
    private FrameLayout adContainerView;

    private final Handler adHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between a loaded ad and the next load request, one minute.
     */
    private final int AD_REFRESH_INTERVAL = 60000;

    private MediaPlayer player;
    /**
     * The focus request made in onCreate, given up again in onDestroy.
     */
    private AudioFocusRequest focusRequest;

    /**
     * One listener shared by every player the play button creates; each new MediaPlayer has to be
     * given it again.
     */
    private final MediaPlayer.OnCompletionListener onCompletion;

    /**
     * Guards the global layout listener so the banner is set up only once, on the first layout
     * pass, when the container width can be measured.
     */
    private boolean initialLayoutComplete = false;

    {
        // Initialize MediaPlayer
        player = new MediaPlayer();

        // The instance initializer runs before any constructor body, which lets the final fields
        // handler, mScrollDownRunnable and onCompletion be assigned here. The player starts
        // without a data source, so the first play tap takes the start-from-beginning path that
        // replaces it.
        mySeekBar = null;

        // Create Handler associated with the main looper
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // what carries the playback position in milliseconds, sent by the 500 ms poll
                    // in onCreate.
                    int mediaPos = msg.what;
                    mySeekBar.setProgress(mediaPos);

                    // Add code to update labels
                    String elapsedTimeLabel = createTimeLabel(mediaPos);
                    elapsedTimeLabelShowMore.setText(elapsedTimeLabel);

                    // Remaining time is duration minus position, e.g. 300000 - 65000 = 235000 ms,
                    // shown as 3:55.
                    String remainingTimeLabel = createTimeLabel(player.getDuration() - mediaPos);
                    remainingTimeLabelShowMore.setText(remainingTimeLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Helper method to format time labels
            private String createTimeLabel(int time) {
                String timeLabel = "";
                // Example: 3725000 ms gives min 62, hrs 62 / 60 % 60 = 1, then min 62 % 60 = 2 and
                // sec 3725 % 60 = 5, so the label reads 1:02:05; 65000 ms has no hour part and
                // reads 1:05.
                int min = time / 1000 / 60;
                int hrs = min / 60 % 60;
                min %= 60;
                int sec = time / 1000 % 60;

                if (hrs > 0) {
                    try {
                        // Minutes are padded to two digits only when an hour part is shown;
                        // seconds are always padded.
                        timeLabel = hrs + ":" + (min < 10 ? "0" : "") + min + ":";
                        if (sec < 10) {
                            timeLabel += "0";
                        }
                        timeLabel += sec;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        timeLabel = min + ":";
                        if (sec < 10) {
                            timeLabel += "0";
                        }
                        timeLabel += sec;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return timeLabel;
            }
        };

        mScrollDownRunnable = new Runnable() {
            @Override
            public void run() {
                myWebView.scrollBy(0, 1);
                // Because this runs on handler, releaseMediaPlayer's removeCallbacksAndMessages
                // also ends the scrolling.
                handler.postDelayed(this, 50);
            }
        };

        // On natural end the icon returns to play and the page stops scrolling. paused stays
        // false, so the next tap recreates the player and starts from the beginning.
        onCompletion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    playBtn.setBackgroundResource(R.drawable.ic_baseline_play_circle_outline);
                    stopRunnable();
                    stopScrollingRunnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more);

        try {
            mySeekBar = findViewById(R.id.seekBar);
            playBtn = findViewById(R.id.btnPlay);
            FFBtn = findViewById(R.id.btnFF);
            FBBtn = findViewById(R.id.btnFB);
            repBtnShowMore = findViewById(R.id.btnRepShowMore);
            myWebView = findViewById(R.id.readQuranWebView);
            elapsedTimeLabelShowMore = findViewById(R.id.elapsedTimeLabel);
            remainingTimeLabelShowMore = findViewById(R.id.remainingTimeLabel);

            numberTextView = findViewById(R.id.numTextView);
            sorahImage = findViewById(R.id.myImage);
            sorahNameTextView = findViewById(R.id.englishTextView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            myWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            WebSettings webSettings = myWebView.getSettings();
            // Lets the loaded page use DOM storage such as localStorage.
            webSettings.setDomStorageEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            myWebView.setWebViewClient(new WebViewClient());

            //to display the zooming Controls
            webSettings.setBuiltInZoomControls(true);
            // Built-in zoom turns on pinch zoom; hiding the display controls removes the on-screen
            // zoom buttons while pinch still works.
            myWebView.getSettings().setDisplayZoomControls(false);

            // The default encoding applies to pages that don't declare their own.
            myWebView.getSettings().setDefaultTextEncodingName("utf-8");//for Arabic
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The AdView is added to the container now, but its unit id, size and first request
            // wait for the first global layout, when the container has a measured width for
            // getAdSize.
            adContainerView = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adContainerView.addView(adView);
            adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    if (!initialLayoutComplete) {
                        try {
                            // The flag is set before loadBanner so a later layout pass, including
                            // one caused by the ad itself, doesn't set up the banner again.
                            initialLayoutComplete = true;
                            loadBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        } catch (Exception e) {
                e.printStackTrace();
        }

        //If the night mode is not activated
        if (!LaunchingActivity.isDarkModeOn) {

                //check if the algorithmic darkening Feature is supported
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    // Algorithmic darkening is allowed whenever the WebView supports it, in either
                    // mode.
                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(myWebView.getSettings(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        } else {

                //check if the algorithmic darkening Feature is supported
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {

                    try {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(myWebView.getSettings(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    //check if the setForceDark Feature is supported
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        // Fallback, only in dark mode, for WebViews without algorithmic darkening:
                        // API 29 and above use the platform setForceDark, older ones the androidx
                        // compat call.
                        try {
                            // Check for Android Q devices and use the special force dark for them
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                myWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);//Android version 10
                            } else {
                                WebSettingsCompat.setForceDark(myWebView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);//all versions
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

        // onCreate runs on the main thread, so runOnUiThread runs this poll at once; it then
        // reposts itself on handlerShowMore every 500 ms for the life of the activity. It sends a
        // position only while audio plays, so while paused the seek bar and labels keep their last
        // values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //Update the SeekBar & elapsedtextViewLabel
                if(player != null) {
                    // A fresh Message is built each tick, since a sent message belongs to the
                    // queue until it is handled.
                    Message msg = new Message();
                    if (player != null && player.isPlaying()) {
                        try {
                            msg.what = player.getCurrentPosition();
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                handlerShowMore.postDelayed(this, 500);
            }
        });

        mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls from handleMessage also reach
                // this listener, with fromUser false, and must not seek the player back.
                if (fromUser) {
                    try {
                        player.seekTo(progress);
                        seekBar.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Extras: id_one is an image resource id, id_two and id_three are the texts for the number
        // and name views, CLICKED_POSITION is the raw audio name and html is the URL loaded into
        // the WebView.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            try {
                //int idOne is the name of the key and R.drawable.xx is the value
                int imageId = extras.getInt("id_one");
                String numberId = extras.getString("id_two");
                String sorahId = extras.getString("id_three");
                clicked = extras.getString("CLICKED_POSITION");
                String sourceHtml = extras.getString("html");
                myWebView.loadUrl(sourceHtml);

                // Each view setter has its own catch, so one failing view doesn't keep the next
                // one from being filled.
                try {
                    if (numberTextView != null)
                        numberTextView.setText(numberId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (sorahImage != null)
                        sorahImage.setImageResource(imageId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (sorahNameTextView != null)
                        sorahNameTextView.setText(sorahId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // getIdentifier returns 0 when no raw resource has that name; the play button
                // repeats this lookup before every fresh start and logs an error instead of
                // playing when it gets 0.
                myResId = getResources().getIdentifier(clicked, "raw", getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            try {
                // Reached only when the intent carries no extras; clicked then stays null and the
                // activity stays open.
                Toast.makeText(this, "Not Normal", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //To set Audio Manager to Pause the Sound instead of Differing
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus is requested once, on API 26 and above, as media speech that accepts a delayed
        // gain; the request is kept in focusRequest so onDestroy can abandon it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                audioManager.requestAudioFocus(focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChange -> {
                                    try {
                                        // Transient and permanent loss both pause the same way as
                                        // the pause button; any other focus change, including a
                                        // regained focus, leaves playback as it is and doesn't
                                        // resume it.
                                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                            if (player != null && player.isPlaying()) {
                                                try {
                                                    player.pause();
                                                    // restartOnPlay false makes the next play tap resume
                                                    // from this position.
                                                    paused = true;
                                                    MainActivity.restartOnPlay = false;
                                                    playBtn.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                                    blink();
                                                    stopRunnable();
                                                    stopScrollingRunnable();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                                            if (player != null && player.isPlaying()) {
                                                try {
                                                    player.pause();
                                                    paused = true;
                                                    MainActivity.restartOnPlay = false;
                                                    playBtn.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                                    blink();
                                                    stopRunnable();
                                                    stopScrollingRunnable();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                        ).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Event Listener on the Play Button
        try {
            // Four exclusive cases, each ending in return: playing means pause; stopped and never
            // paused means start from the beginning; paused with restartOnPlay false means resume;
            // paused with restartOnPlay true means start from the beginning.
            playBtn.setOnClickListener(view -> {
                if (player != null && player.isPlaying()) {
                    try {
                        player.pause();
                        paused = true;
                        MainActivity.restartOnPlay = false;
                        playBtn.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                        blink();
                        stopRunnable();
                        stopScrollingRunnable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // paused is false while not playing on the first tap and after a track ends,
                // because onCompletion leaves paused false, so both start from zero.
                if (player != null && !player.isPlaying() && !paused) {
                    // some other sound was played and in that case we should
                    // play the sound from start when play button is pressed, as paused will be false.
                    try {
                        // Release the current player, which on the first tap is the empty one
                        // built in the initializer, then create a new one from the raw resource so
                        // playback starts at zero.
                        player.reset();
                        player.release();
                        player = null;
                        paused = false;
                        MainActivity.restartOnPlay = true;
                        int res = getResources().getIdentifier(clicked, "raw", getPackageName());
                        myResId = res;
                        if (res != 0) {
                            try {
                                // MediaPlayer.create returns an already prepared player, so start
                                // and getDuration can be called right away.
                                player = MediaPlayer.create(ShowMoreActivity.this, res);
                                player.setVolume(1.0f, 1.0f);
                                player.start();
                                startScrollingRunnable();
                                // The repeat button is made visible here, on a fresh start from
                                // the beginning.
                                repBtnShowMore.setVisibility(View.VISIBLE);
                                // The seek bar range becomes the track length in ms, e.g. 0 to
                                // 240000 for a four-minute track.
                                mySeekBar.setMax(player.getDuration());
                                playBtn.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                // Stops the blink started when playback was paused.
                                elapsedTimeLabelShowMore.clearAnimation();
                                // The listener is held by the player object, so every newly
                                // created player has to be given it.
                                player.setOnCompletionListener(onCompletion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("Resource Error", "Resource not found: " + clicked);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // Resume keeps the position where the pause left it, along with the player's
                // looping setting.
                if (player != null && !player.isPlaying() && paused && !MainActivity.restartOnPlay) {
                    // if you pause the Quran and then click on the play button, then ...
                    // if you click on the play button before resuming some other sound
                    try {
                        paused = false;
                        player.start();
                        startScrollingRunnable();
                        mySeekBar.setMax(player.getDuration());
                        playBtn.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                        elapsedTimeLabelShowMore.clearAnimation();
                        player.setOnCompletionListener(onCompletion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Reached when restartOnPlay became true while this player sat paused; the paused
                // player is discarded and the track starts again from zero.
                if (player != null && !player.isPlaying() && paused && MainActivity.restartOnPlay) {
                    try {
                        MainActivity.restartOnPlay = true;
                        paused = false;
                        if (player != null) {
                            player.reset();
                            player.release();
                        }

                        int res = getResources().getIdentifier(clicked, "raw", getPackageName());
                        myResId = res;
                        if (res != 0) {
                            try {
                                player = MediaPlayer.create(ShowMoreActivity.this, res);
                                player.start();
                                startScrollingRunnable();
                                mySeekBar.setMax(player.getDuration());
                                playBtn.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                                elapsedTimeLabelShowMore.clearAnimation();
                                player.setOnCompletionListener(onCompletion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("Resource Error", "Resource not found: " + clicked);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FFBtn.setOnClickListener(view -> {
                try {
                    // Skips 5000 ms forward from the current position.
                    player.seekTo(player.getCurrentPosition() + 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FBBtn.setOnClickListener(view -> {
                try {
                    // Skips 5000 ms back from the current position.
                    player.seekTo(player.getCurrentPosition() - 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Event Listener on the Repeat Button
        try {
            repBtnShowMore.setOnClickListener(view -> {
                // Toggles looping on the current player, with the yellow icon marking looping on;
                // while looping, the track starts over at its end instead of reaching
                // onCompletion.
                if (!player.isLooping()) {
                    try {
                        player.setLooping(true);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_on), Toast.LENGTH_SHORT).show();
                        repBtnShowMore.setBackgroundResource(R.drawable.ic_baseline_repeat_yellow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (player.isLooping()) {
                    try {
                        player.setLooping(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_off), Toast.LENGTH_SHORT).show();
                        repBtnShowMore.setBackgroundResource(R.drawable.ic_baseline_repeat_black);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    super.onAdClicked();
                    try {
                        // An ad click pauses playback the same way the pause button does, so the
                        // next play tap resumes from this position.
                        if (player != null && player.isPlaying()) {
                            try {
                                player.pause();
                                paused = true;
                                MainActivity.restartOnPlay = false;
                                playBtn.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                blink();
                                stopRunnable();
                                stopScrollingRunnable();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return to the app after tapping on an ad.
                    super.onAdClosed();
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                }
                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded for an ad.
                    super.onAdImpression();
                }
                @Override
                public void onAdLoaded() {
                    // Each loaded ad schedules one reload a minute later, so reloads chain for as
                    // long as loads succeed; a failed load schedules nothing further.
                    Log.d("AdMob", "Ad loaded. Scheduling next ad refresh.");
                    startAdRefreshTimer();
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that covers the screen.
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAdRefreshTimer() {
        // Posted on handlerShowMore, so onDestroy's removeCallbacksAndMessages also cancels a
        // pending refresh.
        handlerShowMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ad unit id and size can be set only once on an AdView, so a refresh only
                // loads a new ad into the banner.
                adView.loadAd(new AdRequest.Builder().build());
            }
        }, AD_REFRESH_INTERVAL);
    }

    public void stopRunnable() {
        handler.removeCallbacks(runnableShowMore);
    }

    private void startScrollingRunnable() {
        // Runs the first step right away on the calling thread; each step then reposts itself on
        // handler every 50 ms.
        mScrollDownRunnable.run();
    }

    private void stopScrollingRunnable() {
        // removeCallbacks drops every pending post of this runnable, which ends the chain.
        handler.removeCallbacks(mScrollDownRunnable);
    }

    private void loadBanner() {
        try {
            // The unit id and the size have to be set before the first loadAd; this method runs
            // only once, from the first layout pass.
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Stays 0 if no width can be found, for example below API 30 while the container width is
        // still 0.
        int adWidth = 0;
        try {
            WindowMetrics windowMetrics = null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    windowMetrics = getWindowManager().getCurrentWindowMetrics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Rect bounds = null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    bounds = windowMetrics.getBounds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Container width in pixels, which is 0 until the container has been laid out.
            float adWidthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0) {
                if(bounds != null) {
                    try {
                        adWidthPixels = bounds.width();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                float density = getResources().getDisplayMetrics().density;
                // Pixels to dp: a 1080 px wide container at density 2.625 gives 411 dp after the
                // int cast.
                adWidth = (int) (adWidthPixels / density);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Anchored adaptive banner for the current orientation; the ads library picks the height
        // for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Animation to make the Text in Elapsed Text View Blink
     */
    public void blink() {
        try {
            // With REVERSE and INFINITE, the label fades in over 400 ms, fades out again and keeps
            // repeating until a play start calls clearAnimation.
            anim.setDuration(400); //You can manage the time of the blink with this parameter
            anim.setStartOffset(40);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            // Each of the three pause paths calls this right after setting paused true.
            if (paused) {
                try {
                    elapsedTimeLabelShowMore.startAnimation(anim);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing the mediaPlayer to free the memory
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            // A player that isn't playing is released directly; a playing one is first stopped and
            // reset.
            if (!player.isPlaying()) {
                player.release();
                player = null;
            } else {
                try {
                    player.stop();
                    player.reset();
                    player.release();
                    player = null;
                    // Also drops queued position messages and pending scroll steps on handler.
                    handler.removeCallbacksAndMessages(null);
                    stopRunnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the ad.
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Resume the ad.
        try {
            super.onResume();
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (handlerShowMore != null) {
            // Drops the 500 ms poll, which would otherwise keep reposting after the activity is
            // gone, and any pending ad refresh.
            handlerShowMore.removeCallbacksAndMessages(null);//to stop the SeekBar update and ad refresh Runnables
        }

        super.onDestroy();
        // Gives up the focus request from onCreate; focusRequest is null below API 26 or when
        // building the request threw before it was assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocusRequest(focusRequest);
        }

        try {
            releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
