/*
 * Plays a continuous 8-bit mono tone through an AudioTrack while animating a WaveView and counting
 * elapsed seconds. The IS_MOS intent extra picks one of two modes, which sets the frequency (20000
 * or 165) and the colors. startPlaying creates the track, starts a writer thread that loops on
 * writeAudioChunk, starts the wave animation and schedules the one-second timer. stopPlaying
 * undoes all three, and clearing the shared atrack field is what ends the writer thread. Tapping
 * the wave center toggles between the two, and each stop may lead to a one-off dialog, a rate
 * screen or an interstitial, each chosen from remote-config percentages. Back presses and onStop
 * both stop playback.
 */
package com.soldevel.sound;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ht.commons.rate.RateGuideActivity;
import com.ht.commons.v2.BSV2IronSourceActivity;

import java.util.Random;

import core.AudioUtils;
import helpers.AdManager;
import helpers.AppUtils;
import helpers.EventLogger;
import helpers.PrefsManager;
import helpers.RemoteConfig;

public class MosActivity extends BSV2IronSourceActivity {
    /**
     * Static, so every instance returns the same code 1000 through setResult in onBackPressed;
     * inside onActivityResult the parameter of the same name shadows it.
     */
    public static int resultCode = 1000;
    WaveView waveView;
    ImageView backButton;
    /**
     * Reused PCM buffer, allocated on the first chunk write with sampleRate bytes (one second at
     * 44100 Hz) and afterwards replaced by whatever AudioUtils.fillSamples returns.
     */
    byte[] audioBuffer;
    /**
     * Current track. The writer thread keeps running only while this still refers to the track it
     * captured, so stopPlaying sets it to null before stopping and releasing the old one.
     */
    AudioTrack atrack;
    boolean bw = false;
    /**
     * True from startPlaying until stopPlaying; onWaveClick reads it to decide whether a tap
     * starts or stops the tone.
     */
    boolean playing = false;
    /**
     * Set from the IS_MOS extra in onCreate; it picks the frequency, the colors and the prefix of
     * the logged event names.
     */
    private boolean isMos = true;
    int sampleRate = 44100;

    TextView frequencyText;
    TextView unitText;
    TextView timerText;
    /**
     * Not reset by stopPlaying, so a restart keeps counting from the previous total.
     */
    long elapsedSeconds = 0;
    Handler handler = new Handler();
    /**
     * Reposts itself every second while playing; startPlaying posts the first run and stopPlaying
     * removes the pending one, which ends the chain.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            handler.postDelayed(this, 1000);
            updateTimerText();
        }
    };

    /**
     * Splits the total into hours, minutes and seconds and zero-pads each part to two digits. For
     * example, 3725 seconds gives 1 hour, 62 minutes reduced to 2, and 5 seconds, shown as " 01h
     * 02m 05s". Ten or more hours get only the leading space.
     */
    private void updateTimerText() {
        long seconds = elapsedSeconds % 60;
        long minutes = elapsedSeconds / 60;
        long hours = minutes / 60;
        minutes %= 60;

        String timerString = "";
        if (hours < 10) timerString = timerString + " " + "0";
        else timerString += " ";
        timerString = timerString + hours + "h ";
        if (minutes < 10) timerString += "0";
        timerString = timerString + minutes + "m ";
        if (seconds < 10) timerString += "0";
        timerString = timerString + seconds + "s";
        timerText.setText(timerString);
    }

    /**
     * These bounds are used only to compute the first frequency shown in onCreate.
     */
    private int minValue = 100;
    private int maxValue = 24000;
    /**
     * Tone frequency in hertz. It also sets the chunk length in writeAudioChunk, and a value of
     * zero or less makes writeAudioChunk write nothing.
     */
    private int frequency = 0;


    /**
     * Toggles playback when the wave center is tapped. An interstitial is loaded before any
     * decision is made, so one may be ready when the ad path runs.
     */
    private void onWaveClick() {
        if (isMos)
            AppUtils.logEvent("Mos_Wave_Button_Clicked");
        else
            AppUtils.logEvent("Water_Wave_Button_Clicked");
        AppUtils.increaseUseCount();
        AdManager.getInstance().loadInterstitial();
        // On a stop, at most one follow-up appears: the flashlight dialog, otherwise the rate
        // screen once the use count reaches the remote threshold, otherwise possibly an
        // interstitial. The else below belongs to the inner if, so the ad path runs only when
        // neither of the first two was shown.
        if (playing) {
            stopPlaying();
            if (!showFlashlightPrompt())
                if (!AppUtils.isRatePromptShown() && AppUtils.getUseCount() >= RemoteConfig.getInstance().getInt(-1, "Data", "RateUseCount")) {
                    AppUtils.logEvent("Rate_Dialog_Show_On_Use_Time_Satisfy");
                    // Marked before the activity starts, so the rate screen is offered only once.
                    AppUtils.setRatePromptShown();

                    Intent intent = new Intent(this, RateGuideActivity.class);
                    intent.putExtra("EXTRA_EMAIL", "feedback@toneworks.example");
                    intent.putExtra("EXTRA_BODY", "Feedback to Toneworks");
                    intent.putExtra("EXTRA_SUBJECT", "Water Reminder Feedback");
                    startActivity(intent);
                } else {
                    if (shouldShowInterstitial("StopP")) {
                        AdManager.getInstance().showInterstitial("StopP", this, new AdManager.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                showPremiumIfNeeded();
                            }
                        }, true);
                        // Records the show time so shouldShowInterstitial can enforce the minimum
                        // gap before the next ad.
                        lastAdTime = System.currentTimeMillis();
                    }
                }
        } else {
            startPlaying();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and styled before startPlaying at the end, because startPlaying starts
        // the wave animation and the timer writes to timerText.
        super.onCreate(savedInstanceState);
        RemoteConfig.getInstance().fetch();
        setContentView(R.layout.activity_mos);
        isMos = getIntent().getBooleanExtra("IS_MOS", true);

        findViewById(R.id.menuButton).setOnClickListener(this);
        findViewById(R.id.rateButton).setOnClickListener(this);

        frequencyText = findViewById(R.id.frequencyText);
        {
            Typeface tf = AppUtils.getTypeface("fonts/TradeGothic_new.ttf", this);
            frequencyText.setTypeface(tf);
        }
        unitText = findViewById(R.id.unitText);
        {
            Typeface tf = AppUtils.getTypeface("fonts/TradeGothic_new.ttf", this);
            unitText.setTypeface(tf);
        }
        timerText = findViewById(R.id.timerText);
        {
            Typeface tf = AppUtils.getTypeface("fonts/TradeGothicLTStd-Bold.otf", this);
            timerText.setTypeface(tf);
        }
        updateTimerText();

        // (24000 - 100) / 2 = 11950 is displayed first; the IS_MOS branch below then sets the
        // frequency that is actually played.
        frequency = (maxValue - minValue) / 2;
        frequencyText.setText("" + frequency);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.waveView);
        waveView.setOnClickListener(this);
        // Only releases inside the center circle reach onWaveClick; WaveView checks the distance
        // on ACTION_UP.
        waveView.setOnCenterWaveClickListener(new WaveView.OnCenterWaveClickListener() {
            @Override
            public void onCenterWaveClick() {
                onWaveClick();
            }
        });
        if (isMos) {
            frequency = 20000;
            frequencyText.setText("" + frequency);
            frequencyText.setTextColor(0xFFF16609);
            unitText.setTextColor(0xFFF16609);
        } else {
            frequency = 165;
            frequencyText.setText("" + frequency);
            frequencyText.setTextColor(0xFF0992F1);
            unitText.setTextColor(0xFF0992F1);
            waveView.setWaveColor(0xFF0992F1);
            // Icons are swapped here, before the first layout, because WaveView reads the icon
            // size only in onSizeChanged.
            waveView.setWaveCenterIcon(R.drawable.water_wave_icon);
            waveView.setWaveCenterIconOnTouch(R.drawable.water_wave_icon_pressed);
        }
        AdManager.getInstance().loadInterstitial();
        startPlaying();
    }

    /**
     * Shows a non-cancelable dialog at most once, because user_not_f is stored when it appears,
     * and only with the remote-config percentage chance. Returns true when shown so that
     * onWaveClick skips the rate screen and the ad.
     */
    boolean showFlashlightPrompt() {
        if (!PrefsManager.getInstance().getBoolean("user_not_f", false) && AppUtils.randomChance(RemoteConfig.getInstance().getInt(0, "Data", "FlashlightP"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(RemoteConfig.getInstance().getString("Strongly Recommended", "Data", "FlashlightD"));
            builder.setTitle(RemoteConfig.getInstance().getString("Strongly Recommended", "Data", "FlashlightT"));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.log("YES", "YES");
                    AppUtils.logEvent("Flashlight_YES");
                    // The Yes button opens the store page for the remotely configured package.
                    String pack = RemoteConfig.getInstance().getString("", "Data", "Package");
                    Uri uri = Uri.parse("market://details?id=" + pack);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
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
            // The flag is stored as soon as the dialog is shown, whichever button is later
            // pressed.
            PrefsManager.getInstance().putBoolean("user_not_f", true);
            builder.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the tone, thread, animation and timer once the activity is no longer visible, so
        // the sound does not continue in the background.
        stopPlaying();
    }

    /**
     * Opens the premium screen after an ad closes, only for non-premium users and with the remote
     * percentage chance. It runs at most once, because PREF_PREMIUM_SHOWN is set afterwards.
     */
    void showPremiumIfNeeded() {
        if (!AppUtils.isPremium() && !PrefsManager.getInstance().getBoolean("PREF_PREMIUM_SHOWN", false)
                && AppUtils.randomChance(RemoteConfig.getInstance().getInt(0, "Data", "GoPremiumP"))) {
            Intent inte = new Intent(this, GoPremiumActivity.class);
            startActivity(inte);
            overridePendingTransition(R.anim.enter_anim, 0);
            AppUtils.logEvent("Go_Premium_Shown_On_Ad_Closed");
            PrefsManager.getInstance().putBoolean("PREF_PREMIUM_SHOWN", true);
        }
    }

    /**
     * Creates a streaming track only when none exists, so repeated calls reuse it. The buffer is
     * the largest whole multiple of the frequency not above the sample rate: 44100 / 20000 = 2,
     * times 20000 gives 40000, and for 165 Hz it is 267 * 165 = 44055. It shares the activity lock
     * with writeAudioChunk, so a track is never built while a chunk is being written.
     */
    public synchronized void prepareAudioTrack() {
        if (atrack == null) {
            int track_len = sampleRate / frequency * frequency;
            int ms = AudioTrack.getMinBufferSize(frequency,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_8BIT);
            System.out.println("preparetest " + (sampleRate / frequency) + " " + track_len + " " + frequency + " " + ms);

            atrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_8BIT, track_len,
                    AudioTrack.MODE_STREAM);
        }
    }

    public synchronized void startPlaybackThread() {
        // Writes chunks until stopPlaying clears atrack or a later startPlaying replaces it.
        // Every startPlaying starts a new thread.
        final AudioTrack track = atrack;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The do-while writes at least once even if atrack is already null; in that case
                // writeAudioChunk returns at once and the loop ends.
                do {
                    writeAudioChunk(frequency);
                } while (track != null && atrack == track);
            }
        });
        thread.start();
    }

    void startPlaying() {
        playing = true;
        // The track must exist before startPlaybackThread captures atrack; otherwise the thread
        // sees null and ends after one empty pass.
        prepareAudioTrack();
        startPlaybackThread();

        waveView.startAnimation();
        // The first tick comes one second after playback starts.
        handler.postDelayed(timerRunnable, 1000);
    }

    void stopPlaying() {
        playing = false;
        if (atrack != null) {
            AudioTrack tmp = atrack;
            // Clearing the field first breaks the writer loop, whose condition compares atrack
            // with its captured track, and makes later writeAudioChunk calls return early. stop is
            // called only in the playing state, and the track is then released.
            atrack = null;
            if (tmp.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                tmp.stop();
            }
            tmp.release();
        }
        waveView.stopAnimation();
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * Fills the buffer through AudioUtils.fillSamples with the period length sampleRate /
     * frequency and the total length, then starts the track and writes one chunk. At 165 Hz the
     * period is 267 samples and the total is 44055 bytes, which is 165 whole periods or about one
     * second of audio. play is called before every chunk.
     */
    public synchronized void writeAudioChunk(int frequency) {
        if (frequency <= 0 || atrack == null) {
            return;
        }
        int track_f_len = sampleRate / frequency;
        // Whole periods only, so the length never exceeds sampleRate, the size the buffer is first
        // allocated with.
        int track_len = sampleRate / frequency * frequency;
        if (audioBuffer == null)
            audioBuffer = new byte[sampleRate];

        audioBuffer = AudioUtils.fillSamples(audioBuffer, track_f_len, track_len);
        try {
            // atrack is checked again before each call because stopPlaying, which is not
            // synchronized, can clear it between these steps.
            if (atrack != null) {
                atrack.play();
            }
            if (atrack != null)
                atrack.write(audioBuffer, 0, track_len);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }

    }

    /**
     * Static, so the gap between ads is measured across every instance of this activity in the
     * process. Starting at 0 lets the first check pass the interval test.
     */
    static long lastAdTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returned from an activity started here may trigger an interstitial under the
        // SettingsExitP placement.
        if (shouldShowInterstitial("SettingsExitP")) {
            AdManager.getInstance().showInterstitial("SettingsExitP", this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    showPremiumIfNeeded();
                }
            }, true);
            lastAdTime = System.currentTimeMillis();
        }
    }

    /**
     * Always false for premium users. Otherwise two things must hold. A random draw from 0 to 99
     * must fall below the placement's remote percentage, so 30 passes for 30 of 100 draws. More
     * whole seconds than InterstitialShowInterval must also have passed since lastAdTime.
     */
    boolean shouldShowInterstitial(String placement) {
        if (AppUtils.isPremium())
            return false;
        Random r = new Random();
        EventLogger.debug("InterstitialShowProbability", "" + RemoteConfig.getInstance().getInt(0, "Data", placement));
        return r.nextInt(100) % 100 < RemoteConfig.getInstance().getInt(0, "Data", placement) &&
                ((System.currentTimeMillis() - lastAdTime) / 1000 > RemoteConfig.getInstance().getInt(30,
                        "Data", "InterstitialShowInterval"));
    }

    public void onBackPressed() {
        // Playback stops before the activity finishes, and the caller receives the static
        // resultCode.
        stopPlaying();
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back button runs onBackPressed and then logs. Other views that use this listener,
        // such as the menu and rate buttons, go to the superclass handler.
        if (v.getId() == R.id.backButton) {
            onBackPressed();
            if (isMos) {
                AppUtils.logEvent("Mos_Back_Button_Clicked");
            } else {
                AppUtils.logEvent("Water_Back_Button_Clicked");
            }
        } else {
            super.onClick(v);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // checking for the "back" key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMos) {
                AppUtils.logEvent("Mos_Exit_Press");
            } else {
                AppUtils.logEvent("Water_Exit_Press");
            }
            // Consumes the back key so that onBackPressed runs here, after a mode-specific event
            // is logged.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
