/*
 * Plays a continuous tone whose pitch the user sets by dragging up or down on a touch area. The
 * other buttons open further screens. Pressing play builds a streaming 8-bit mono AudioTrack in
 * startAudioTrack and starts a thread that calls writeAudioChunk in a loop. stopAudioTrack clears
 * the shared audioTrack field, and that ends the thread. The frequency field is shared by the
 * touch handler and the playback thread, and changing it while playing restarts the track.
 * Stopping playback, and coming back from screens opened for a result, are the points where a
 * dialog, rate prompt, ad or premium screen may appear.
 */
package com.soldevel.sound;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alex.siriwaveview.SiriWaveView;
import com.ht.commons.rate.RateGuideActivity;
import com.ht.commons.v2.BSV2IronSourceActivity;

import core.AudioUtils;

import java.util.Random;

import helpers.AdManager;
import helpers.AppUtils;
import helpers.EventLogger;
import helpers.PrefsManager;
import helpers.RemoteConfig;

public class MainActivity extends BSV2IronSourceActivity implements View.OnTouchListener {
    ImageButton mosButton;
    ImageButton waterButton;
    boolean playing = false;
    private int minFrequency = 100;
    /**
     * maxFrequency is the upper bound for dragging. minFrequency is used only to work out the
     * starting midpoint, because dragging down clamps to 1 instead.
     */
    private int maxFrequency = 24000;
    /**
     * Written by onTouch on the UI thread and read by the playback thread on every loop pass.
     * onCreate sets it before playback can start, and onTouch keeps it at 1 or more, so the
     * divisions by it never see zero.
     */
    private int frequency = 0;
    private int unusedCounter = 0;
    private Handler handler = new Handler();
    boolean touching;
    /**
     * This holds the Y of the last touch event, not the first one. That makes each move change the
     * frequency by the distance moved since the previous event.
     */
    float touchStartY;
    boolean premiumShown = false;


    /**
     * Besides setting the track's rate, this also fixes audioBuffer's length in bytes.
     */
    int sampleRate = 44100;
    AudioTrack audioTrack;
    byte[] audioBuffer;


    TextView playButton;
    TextView frequencyLabel;
    TextView playStateLabel;
    SiriWaveView siriWaveView;

    public synchronized void startAudioTrack() {
        // An existing track is kept as it is. To change the frequency, call stopAudioTrack first,
        // as onTouch does.
        if (audioTrack != null) {
            return;
        }
        int playFrequency = frequency;
        // The buffer is a whole number of periods. For example, at 11950 Hz, samples is 44100 /
        // 11950 = 3 and bufferSize is 3 * 11950 = 35850. Because of integer division, bufferSize
        // never goes above sampleRate.
        int samples = sampleRate / playFrequency;
        int bufferSize = samples * playFrequency;
        System.out.println("preparetest " + samples + " " + bufferSize + " " + playFrequency + " " + AudioTrack.getMinBufferSize(playFrequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT));
        // With 8-bit mono, the buffer size in bytes is also the number of samples.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STREAM);
    }


    void stopAudioTrack() {
        playing = false;
        mosButton.setImageResource(R.drawable.mos_btn_idle);
        AudioTrack track = audioTrack;
        // The field is cleared before the old track is stopped. This makes the playback thread's
        // loop check fail, and writeAudioChunk returns early on its next pass.
        audioTrack = null;
        if (track == null)
            return;
        // stop is called only while the track is playing, but release runs in every case.
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.stop();
        }
        track.release();
    }


    /**
     * Returns true only for non-premium users, when a random roll falls under the remote
     * percentage for the group and enough seconds have passed since the last ad. For example, with
     * a group value of 40 and the default 30-second interval, the roll passes 40 times in 100.
     */
    boolean shouldShowInterstitial(String group) {
        if (AppUtils.isPremium()) return false;
        Random rn = new Random();
        EventLogger.debug("InterstitialShowProbability", RemoteConfig.getInstance().getInt(0, "Data", group) + "");
        // nextInt(100) already gives 0 to 99, so the modulo changes nothing.
        int r = rn.nextInt(100) % 100;
        // lastAdShownTime starts at 0, so before the first ad the elapsed time is very large and
        // the interval check passes.
        long time = (System.currentTimeMillis() - lastAdShownTime) / 1000;
        if (r < RemoteConfig.getInstance().getInt(0, "Data", group) &&
                time > RemoteConfig.getInstance().getInt(30, "Data", "InterstitialShowInterval")) {
            return true;
        }
        return false;
    }


    /**
     * Returns true when it shows the dialog. The play-button handler then skips the rate prompt
     * and the interstitial.
     */
    boolean showFlashlightDialog() {
        if (PrefsManager.getInstance().getBoolean("user_not_f", false) ||
                !AppUtils.randomChance(RemoteConfig.getInstance().getInt(0, "Data", "FlashlightP"))) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        String m = RemoteConfig.getInstance().getString("Strongly Recommended", "Data", "FlashlightD");
        String t = RemoteConfig.getInstance().getString("Strongly Recommended", "Data", "FlashlightT");

        builder.setMessage(m);
        builder.setTitle(t);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.log("YES", "YES");
                AppUtils.logEvent("Flashlight_YES");
                final String appPackageName = RemoteConfig.getInstance().getString("", "Data", "Package");
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market link, the same package id is opened as a web page
                // instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.log("Cancel", "NO");
                AppUtils.logEvent("Flashlight_No");
            }
        });
        AppUtils.logEvent("Flashlight_Shown");
        // The flag is saved before the dialog is shown. The dialog therefore appears at most once,
        // whichever button is pressed.
        PrefsManager.getInstance().putBoolean("user_not_f", true);
        builder.show();
        return true;
    }


    /**
     * Static, so the ad interval is shared by all instances of this activity within the process.
     */
    static long lastAdShownTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs whenever an activity started for a result returns, whatever the result code:
        // info, mos or water. It is another point where an ad may be shown.
        if (shouldShowInterstitial("SettingsExitP")) {
            AdManager.getInstance().showInterstitial("SettingsExitP", this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    showGoPremium();
                }
            }, true);
            // The time is recorded as soon as the ad is requested, not when it closes.
            lastAdShownTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onBackPressed() {
        // The wave and tone are stopped before ExitActivity starts. super.onBackPressed then
        // finishes this activity.
        siriWaveView.stopAnimation();
        stopAudioTrack();
        startActivity(new Intent(this, ExitActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playButton) {
            AppUtils.logEvent("Main_Play_Stop_Button_Clicked");
            AppUtils.increaseUseCount();
            // An interstitial is loaded on every press so one may be ready when playback is next
            // stopped.
            AdManager.getInstance().loadInterstitial();
            if (playing) {
                stopAudioTrack();
                playStateLabel.setBackgroundResource(R.drawable.play_state_idle);
                // When stopping, at most one prompt is shown, in this order: the flashlight
                // dialog, then the rate prompt, then an interstitial.
                if (showFlashlightDialog()) {

                } else {
                    // With the default RateUseCount of -1, any use count passes, leaving isRatePromptShown()
                    // as the only gate.
                    if (!AppUtils.isRatePromptShown() && AppUtils.getUseCount() >= RemoteConfig.getInstance().getInt(-1, "Data", "RateUseCount")) {
                        AppUtils.logEvent("Rate_Dialog_Show_On_Use_Time_Satisfy");
                        AppUtils.setRatePromptShown();
                        final Intent intent = new Intent(this, RateGuideActivity.class);
                        intent.putExtra("EXTRA_EMAIL", "feedback@samplestudio.example");
                        intent.putExtra("EXTRA_BODY", "Feedback to Sample Studio");
                        intent.putExtra("EXTRA_SUBJECT", "Water Reminder Feedback");
                        startActivity(intent);
                    } else if (shouldShowInterstitial("StopP")) {
                        AdManager.getInstance().showInterstitial("StopP", this, new AdManager.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                showGoPremium();
                            }
                        }, true);
                        lastAdShownTime = System.currentTimeMillis();
                    }
                }
                siriWaveView.stopAnimation();
            } else {
                startPlayback();
                playStateLabel.setBackgroundResource(R.drawable.play_state_running);
                siriWaveView.startAnimation();
            }
        } else if (id == R.id.infoButton) {
            AppUtils.logEvent("Main_Info_Button_Clicked");
            startActivityForResult(new Intent(this, InfoActivity.class), 0);
            AppUtils.increaseUseCount();
        } else if (id == R.id.settingsButton) {
            AppUtils.logEvent("Main_Settings_Clicked");
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    void showGoPremium() {
        // Shown at most once per install. It needs a non-premium user, the PREF_PREMIUM_SHOWN flag
        // still unset and a random pass at the remote GoPremiumP value. It runs only from
        // ad-closed callbacks.
        if (!AppUtils.isPremium() && !PrefsManager.getInstance().getBoolean("PREF_PREMIUM_SHOWN", false)) {
            if (AppUtils.randomChance(RemoteConfig.getInstance().getInt(0, "Data", "GoPremiumP"))) {
                Intent intent = new Intent(this, GoPremiumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_anim, 0);
                AppUtils.logEvent("Go_Premium_Shown_On_Ad_Closed");
                PrefsManager.getInstance().putBoolean("PREF_PREMIUM_SHOWN", true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is started before any other RemoteConfig reads in this activity.
        RemoteConfig.getInstance().fetch();
        setContentView(R.layout.activity_main);
        findViewById(R.id.touchArea).setOnTouchListener(this);
        findViewById(R.id.infoButton).setOnClickListener(this);
        findViewById(R.id.settingsButton).setOnClickListener(this);

        frequencyLabel = (TextView) findViewById(R.id.frequencyLabel);
        frequencyLabel.setTypeface(AppUtils.getTypeface("fonts/TradeGothic_new.ttf", this));
        ((TextView) findViewById(R.id.unitLabel)).setTypeface(AppUtils.getTypeface("fonts/TradeGothic_new.ttf", this));
        ((TextView) findViewById(R.id.titleLabel)).setTypeface(AppUtils.getTypeface("fonts/TradeGothicLTStd-Italic.otf", this));

        siriWaveView = (SiriWaveView) findViewById(R.id.siriWaveView);
        siriWaveView.stopAnimation();
        siriWaveView.setStrokeWidth(AppUtils.dpToPx(this, 4.0f));

        playButton = (TextView) findViewById(R.id.playButton);
        playButton.setOnClickListener(this);

        // The starting frequency is (24000 - 100) / 2 = 11950.
        frequency = (maxFrequency - minFrequency) / 2;
        frequencyLabel.setText("" + frequency);


        playStateLabel = (TextView) findViewById(R.id.playButton);

        mosButton = (ImageButton) findViewById(R.id.mosButton);
        mosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MosActivity.class);
                // The mos and water buttons open the same activity and differ only in this extra.
                // Because they open it for a result, returning from it goes through
                // onActivityResult.
                intent.putExtra("IS_MOS", true);
                startActivityForResult(intent, 0);
                AppUtils.logEvent("Main_Mos_Button_Clicked");
            }
        });

        waterButton = (ImageButton) findViewById(R.id.waterButton);
        waterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MosActivity.class);
                intent.putExtra("IS_MOS", false);
                startActivityForResult(intent, 0);
                AppUtils.logEvent("Main_Water_Button_Clicked");
            }
        });
    }


    void startPlayback() {
        // playing is set first. The track must exist before the thread starts, because the thread
        // captures the current audioTrack.
        playing = true;
        startAudioTrack();
        startPlaybackThread();
    }

    // Keeps writing tone chunks until its track is released or replaced.
    public synchronized void startPlaybackThread() {
        // Each call starts a new thread, which ends once audioTrack is no longer the track it
        // started with. The loop reads the current frequency on every pass, and writeAudioChunk
        // returns at once if there is no track.
        final AudioTrack track = audioTrack;
        new Thread(new Runnable() {
            public void run() {
                do {
                    writeAudioChunk(frequency);
                } while (track != null && audioTrack == track);
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            AppUtils.logEvent("Main_Exit_Press");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the tone and resets the play state whenever the activity is no longer visible.
        stopAudioTrack();
        siriWaveView.stopAnimation();
        playStateLabel.setBackgroundResource(R.drawable.play_state_idle);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                EventLogger.log("Touch", "Down_MOVED");
                // The first event of a drag only records its Y and leaves the frequency unchanged.
                if (!touching) {
                    touching = true;
                    touchStartY = event.getY();
                } else {
                    // Moving up raises the pitch by the pixels moved. For example, going from Y
                    // 500 to Y 480 adds 20 Hz, so 11950 becomes 11970.
                    float dy = touchStartY - event.getY();
                    touchStartY = event.getY();
                    float newValue = frequency + dy;
                    // Results at or below 1 are clamped to 1. Results at or above maxFrequency are
                    // set to maxFrequency + 1000, which is 25000.
                    if (newValue <= 1) {
                        frequency = 1;
                    } else if (newValue >= maxFrequency) {
                        frequency = maxFrequency + 1000;
                    } else {
                        frequency = (int) newValue;
                    }
                    EventLogger.log("Frequency", "" + frequency);
                    frequencyLabel.setText("" + frequency);
                    // While playing, each change tears the track down and builds a new one at the
                    // new frequency. The old thread exits because audioTrack no longer holds its
                    // track.
                    if (playing) {
                        stopAudioTrack();
                        startPlayback();
                    }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                EventLogger.log("Touch", "Cancel");
                // Resetting touching means the next ACTION_DOWN or ACTION_MOVE starts a fresh drag
                // instead of jumping from the old Y.
                touching = false;
                return true;

            case MotionEvent.ACTION_UP:
                EventLogger.log("Touch", "UP");
                AppUtils.logEvent("Touch_Moved_On_Main_View");
                touching = false;
                return true;
        }
        // All touch events are consumed, including other action types.
        return true;
    }

    public synchronized void writeAudioChunk(int playFrequency) {
        // Returns at once when there is no track. This is how the playback thread finishes its
        // last pass after a stop.
        if (playFrequency <= 0 || audioTrack == null) return;
        int samples = sampleRate / playFrequency;
        int bufferSize = samples * playFrequency;

        // The buffer is allocated once, at sampleRate bytes. That is enough for any frequency,
        // since bufferSize is at most sampleRate.
        if (audioBuffer == null) {
            audioBuffer = new byte[sampleRate];
        }
        audioBuffer = AudioUtils.fillSamples(audioBuffer, samples, bufferSize);
        // The field is checked again before each call. IllegalStateException is caught because the
        // track may be stopped or released on the UI thread, so the thread prints the error and
        // goes on instead of dying.
        try {
            if (audioTrack != null)
                audioTrack.play();
            if (audioTrack != null)
                audioTrack.write(audioBuffer, 0, bufferSize);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
