/*
 * Plays an MP3 bundled in the app's assets on one screen, with play/pause, five-second skips, a
 * loop toggle and a seek bar, and shows an adaptive banner ad below. onCreate wires it all: it
 * prepares the MediaPlayer, then starts a 500 ms poll on adHandler that sends the current position
 * to handler, which moves the seek bar and rewrites the elapsed and remaining labels. Audio focus
 * loss, an ad click and the play button all pause the same player and switch to the play icon. The
 * banner loads once after the first layout and again 60 seconds after each successful load;
 * onDestroy clears adHandler and releases the player and the ad view.
 */
package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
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
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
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

import java.io.IOException;

public class Adhan extends AppCompatActivity {
    /**
     * Main-thread handler shared by the 500 ms seek bar poll and the delayed banner reload, so the
     * single removeCallbacksAndMessages(null) in onDestroy stops both.
     */
    private final Handler adHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the next banner reload: 60000 ms is 60 seconds.
     */
    private final int AD_REFRESH_INTERVAL = 60000;
    private FrameLayout adContainerView;
    private AdView adView;
    private MediaPlayer mp;
    private SeekBar seekBar = null;
    private TextView elapsedTimeLabel, remainingTimeLabel;
    private Button btnPlay, btnFF, btnFB, btnRep;
    private Runnable aRunnable;
    /**
     * The focus request made in onCreate, given up again in onDestroy.
     */
    private AudioFocusRequest focusRequest;
    /**
     * Set to true by a pause, audio focus loss and an ad click; blink only starts the label
     * animation while this is true.
     */
    private Boolean paused = false;

    /**
     * Decides what the play button does next: true means the next press pauses, false means it
     * starts playback.
     */
    private boolean isPlaying = false;
    /**
     * Stays false until the first global layout pass, so that loadBanner runs from the layout
     * listener exactly once.
     */
    private boolean initialLayoutComplete = false;

    // Blinking TextView
    private static final Animation anim = new AlphaAnimation(0.0f, 1.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhan);

        try {
            seekBar = findViewById(R.id.seekBar);
            btnPlay = findViewById(R.id.btnPlay);
            btnFF = findViewById(R.id.btnFF);
            btnFB = findViewById(R.id.btnFB);
            btnRep = findViewById(R.id.btnRep); // repeat button
            elapsedTimeLabel = findViewById(R.id.elapsedTimeLabel);
            remainingTimeLabel = findViewById(R.id.remainingTimeLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Load banner ad's
        try {
            adContainerView = findViewById(R.id.ad_view_container);
            // Create an ad view.
            adView = new AdView(this);
            //add ad view to the container view
            adContainerView.addView(adView);

            // Since we're loading the banner based on the adContainerView size,
            // We need to wait until this view is laid out before we can get the width.
            adContainerView
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            () -> {
                                // The global layout listener fires on every layout pass; the flag
                                // is set before loadBanner, so even a throwing load is not retried
                                // from here.
                                if (!initialLayoutComplete) {
                                    try {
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

        try {
            // The descriptor gives the offset and length of the asset inside the APK, and all
            // three values must reach setDataSource together. The player keeps its own copy of
            // the file descriptor, so this one is closed after.
            AssetFileDescriptor descriptor = getAssets().openFd("athan_mahmood_alnjar.mp3");
            mp = new MediaPlayer();
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }

        //Play music as soon as app is launched
        try {
            playAudioFromAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Update seekbar
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs every 500 ms whether or not audio is playing; a position is only sent while
                // the player is playing, so the labels hold their values during a pause.
                if (mp != null) {
                    Message msg = new Message();
                    if (mp != null && mp.isPlaying()) {
                        try {
                            // The position in milliseconds travels in msg.what, which
                            // handleMessage reads back as both the seek bar progress and the
                            // elapsed time.
                            msg.what = mp.getCurrentPosition();
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reschedules this same Runnable, so the poll keeps going until onDestroy clears
                // adHandler.
                adHandler.postDelayed(this, 500);
            }
        });

        //Move playhead and get current playback position
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. The progress set by handler arrives with
                // fromUser false, so the poll cannot set off a seek of its own.
                if (fromUser) {
                    try {
                        mp.seekTo(progress);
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

        //Audio focus request
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Android API 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusChange -> {
                            try {
                                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                                    if (mp != null && mp.isPlaying()) {
                                        try {
                                            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                            mp.pause();
                                            paused = true;
                                            isPlaying = false;
                                            blink();
                                            stopRunnable();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                                    if (mp != null && mp.isPlaying()) {
                                        try {
                                            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                                            mp.pause();
                                            paused = true;
                                            isPlaying = false;
                                            blink();
                                            stopRunnable();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        })
                        .build();
                // The request is built and sent only on API 26 and above; older devices make no
                // focus request here.
                audioManager.requestAudioFocus(focusRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Click to play button
        btnPlay.setOnClickListener(view -> {
            if (mp != null) {
                // isPlaying, not mp.isPlaying(), chooses between pausing and starting, so the flag
                // must be updated every time the player is started or stopped from here.
                if (isPlaying) {
                    // Stop Media Player
                    mp.pause();
                    paused = true;
                    btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                    blink();
                    isPlaying = false;
                } else {
                    // Play Media Player
                    mp.start();
                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
                    elapsedTimeLabel.clearAnimation();
                    // A MediaPlayer keeps only one completion listener, so this replaces the one
                    // set further down in onCreate with onCompletion, which also stops the
                    // runnable.
                    mp.setOnCompletionListener(onCompletion);
                    // The seek bar's maximum is set to the duration in milliseconds here, so
                    // progress values and seekTo positions use the same unit.
                    seekBar.setMax(mp.getDuration());
                    isPlaying = true;
                }
            }
        });


        // Runs in place of onCompletion until the first press of the play button replaces it;
        // like onCompletion, it puts back the play icon and clears isPlaying.
        mp.setOnCompletionListener(mp -> {
            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
            isPlaying = false;

        });

        //Fast forward button
        btnFF.setOnClickListener(view -> {
            //get current song position
            try {
                // Skips forward 5000 ms: from 12000 ms the target is 17000 ms. The sum is passed
                // to seekTo without being checked against the duration.
                mp.seekTo(mp.getCurrentPosition() + 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        //Go back button
        btnFB.setOnClickListener(view -> {
            //get current song position
            try {
                // Skips back 5000 ms: from 12000 ms the target is 7000 ms, and the result is
                // passed to seekTo as it is.
                mp.seekTo(mp.getCurrentPosition() - 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        //Looping button
        try {
            btnRep.setOnClickListener(v -> {
                //check if the looping is on and change the background colors of reply button
                if (!mp.isLooping()) {
                    try {
                        mp.setLooping(true);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_on), Toast.LENGTH_SHORT).show();
                        btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_yellow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mp.isLooping()) {
                    try {
                        mp.setLooping(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.looping_is_off), Toast.LENGTH_SHORT).show();
                        btnRep.setBackgroundResource(R.drawable.ic_baseline_repeat_black);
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
                        // An ad click pauses only when audio is actually playing. It sets paused
                        // so that blink starts the label animation, and clears isPlaying so that
                        // the next press plays.
                        if (mp != null && mp.isPlaying()) {
                            mp.pause();
                            paused = true;
                            isPlaying = false;
                            btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                            blink();
                            stopRunnable();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(adError);
                }

                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded
                    // for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    startAdRefreshTimer();

                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Load the audio file from the assets into the media player and start playback
    private void playAudioFromAssets() {
        try {
            // Resets the player prepared in onCreate, so that it takes this data source, and starts
            // it at once, leaving the screen as the play button does; any IOException is only
            // printed.
            AssetFileDescriptor descriptor = getAssets().openFd("athan_16kbps.mp3");
            mp.reset();
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.start();
            btnPlay.setBackgroundResource(R.drawable.ic_pause_black_24dp);
            seekBar.setMax(mp.getDuration());
            isPlaying = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startAdRefreshTimer() {
        try {
            // A new Runnable is posted for each successful load, so there is at most one pending
            // reload per completed load.
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad unit id and size can be set only once on an AdView, so a refresh
                    // only loads a new ad into the banner.
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }, AD_REFRESH_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Stop runnable
    public void stopRunnable() {
        // Removes aRunnable from handler; the poll itself runs on adHandler, so this call does not
        // stop it.
        handler.removeCallbacks(aRunnable);
    }

    //Audio session notification set completion listener
    private final MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                // Resets the play icon at end of track and clears isPlaying, so the next press plays.
                btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_24dp);
                isPlaying = false;
                stopRunnable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void loadBanner() {
        // Requests a banner
        try {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Replace this adaptive ad size with the ad size you want.
            AdSize adSize = getAdSize();
            // Set the adSize for the adView which displays the ad.
            adView.setAdSize(adSize);

            // Start loading the ad into the ad view.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Determine the screen width to use for the ad width.
    // This method is called by loadBanner() to determine the width of the AdView.
    private AdSize getAdSize() {
        int adWidth = 0;
        try {
            WindowMetrics windowMetrics = null;
            // getCurrentWindowMetrics exists only from API 30, so on older devices bounds stays
            // null and no window fallback width is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowMetrics = getWindowManager().getCurrentWindowMetrics();
            }
            Rect bounds = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bounds = windowMetrics.getBounds();
            }

            // Uses the container's measured width first, in pixels, and the window width only when
            // the container still reports zero.
            float widthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width.
            if (widthPixels == 0 && bounds != null) {
                widthPixels = bounds.width();
            }

            float density = getResources().getDisplayMetrics().density;
            // Converts pixels to dp for the adaptive size: a 1080 px container at density 2.75
            // gives 392 dp. With no width found, adWidth remains 0.
            adWidth = (int) (widthPixels / density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void blink() {
        try {
            // Initialize Animation
            anim.setDuration(400); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            // The animation starts only after paused has been set by a pause, focus loss or an ad
            // click.
            if (paused) {
                elapsedTimeLabel.startAnimation(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseMediaPlayer() {
        if (mp != null) {
            // A player that is not playing is released at once. One that is playing is first
            // stopped and reset, and then its queued handler messages are dropped.
            if (!mp.isPlaying()) {
                mp.release();
                mp = null;
            } else {
                try {
                    mp.stop();
                    mp.reset();
                    mp.release();
                    mp = null;
                    // Drops any position message still queued, so handleMessage does not read from
                    // the player after it has been released.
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
        // Cleared before the player is released, so neither the 500 ms poll nor a pending banner
        // reload can run against a released player or a destroyed ad view.
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocusRequest(focusRequest);
        }
        try {
            releaseMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Covers the case where releaseMediaPlayer threw before it set mp to null.
            if (mp != null) {
                mp.release();
                mp = null;
            }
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

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            try {
                // message.what holds the playback position in milliseconds, as sent by the poll in
                // onCreate.
                int current = message.what;
                // Update positionBar
                seekBar.setProgress(current);
                // Update Labels
                String elapsedTime = createTimeLabel(current);
                elapsedTimeLabel.setText(elapsedTime);
                // Remaining time is the duration minus the position: with a 90000 ms track at
                // 30000 ms, the label gets createTimeLabel(60000), which is "1:00".
                String remainingTime = createTimeLabel(mp.getDuration() - current);
                remainingTimeLabel.setText(remainingTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String createTimeLabel(int time) {
            String timeLabel = "";
            // Whole minutes from milliseconds: 75000 ms gives 75 s and 1 min, and sec is 75 % 60 =
            // 15, so the label is "1:15".
            int min = time / 1000 / 60;
            int hr = min / 60 % 60;
            min = min % 60;
            int sec = time / 1000 % 60;
            try {
                if (hr > 0) {
                    timeLabel += hr + ":" + (min < 10 ? "0" : "") + min + ":";
                } else {
                    timeLabel += min + ":";
                }
                // Pads the seconds to two digits: 5000 ms gives "0:05" rather than "0:5".
                if (sec < 10) timeLabel += "0";
                timeLabel += sec;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return timeLabel;
        }
    };
}
