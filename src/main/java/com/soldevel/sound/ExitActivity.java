/*
 * Shows an exit screen that starts loading an interstitial ad on create and, on the first resume
 * when a remote config flag is on, shows it. Closing the ad plays the wave animation, and the end
 * of that animation finishes the activity. The exitTriggered flag limits the ad to one showing,
 * and the finished flag limits finish to one run.
 */
package com.soldevel.sound;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import helpers.AdManager;
import helpers.AppUtils;
import helpers.RemoteConfig;

public class ExitActivity extends Activity
{
    /**
     * Set once the ad has been requested, so later resumes skip it.
     */
    boolean exitTriggered;
    LottieAnimationView waveLottieView;
    /**
     * Lets back press and the animation's end both call finish while only the first call takes
     * effect.
     */
    boolean finished;

    @Override public void finish()
    {
        if (finished) return;
        finished = true;
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back press finishes the activity before the wave stops, and the finished flag absorbs
        // any later finish from the end callback.
        super.onBackPressed();
        this.waveLottieView.cancelAnimation();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        ((TextView)findViewById(R.id.good_day)).setTypeface(AppUtils.getTypeface("fonts/TradeGothic_new.ttf", this));

        waveLottieView = (LottieAnimationView) findViewById(R.id.wave_lottie_view);
        waveLottieView.addAnimatorListener(new Animator.AnimatorListener()
        {
            @Override public void onAnimationStart(Animator animation)
            {

            }

            @Override public void onAnimationEnd(Animator animation)
            {
                // The end of the wave is the only path in this code that closes the screen without
                // a back press; the listener then removes itself.
                finish();
                waveLottieView.removeAnimatorListener(this);
            }

            @Override public void onAnimationCancel(Animator animation)
            {

            }

            @Override public void onAnimationRepeat(Animator animation)
            {

            }
        });
        // Loading starts here, before onResume asks to show the ad.
        AdManager.getInstance().loadInterstitial();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        this.waveLottieView.cancelAnimation();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // Show the exit ad once if enabled; the wave animation plays after it
        if (RemoteConfig.getInstance().getBoolean(true, new String[]{"Data", "ExitEnable"}) && !exitTriggered)
        {
            AdManager.getInstance().showInterstitial("OnExit", this, new AdManager.AdCallback()
            {
                @Override
                public void onAdClosed()
                {
                    waveLottieView.playAnimation();
                }
            }, false);
            exitTriggered = true;
        }
    }
}
