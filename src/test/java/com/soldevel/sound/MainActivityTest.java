/*
 * Robolectric tests of the main screen. Each test builds a fresh MainActivity, drives it with
 * clicks, touch drags and key events, and checks the audio track, the frequency label, dialogs and
 * started intents. The remote config is served from this machine through TestSupport. Teardown
 * clears the config URL and store ownership, so no server or premium state leaks into the next
 * test.
 */
package com.soldevel.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ht.commons.rate.RateGuideActivity;
import com.sun.net.httpserver.HttpServer;

import helpers.AppHolder;
import helpers.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HttpServer server;

    @Before
    public void open() {
        // setup runs create, start and resume, so the screen is live and its views are laid out
        // before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void close() {
        // This runs after every test, failed ones included.
        controller.pause().stop().destroy();
        TestSupport.stopConfig(server);
        BillingClient.setOwned(BuildConfig.SKU_PRO_INAPP, false);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // A click can post work to the main looper; idling runs that work so the test sees the
        // finished state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int action, float y) {
        View area = main.findViewById(R.id.touchArea);
        // downTime and metaState are 0, and x stays at 10; only y varies across the calls below.
        area.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    private String frequency() {
        return ((TextView) main.findViewById(R.id.frequencyLabel)).getText().toString();
    }

    @Test
    public void playWritesTheToneAndStopReleasesIt() throws Exception {
        // firstTone hooks track writes before the click, so the first chunk is caught. 35850 bytes
        // at period 3 is exactly 11950 whole periods.
        byte[] tone = TestSupport.firstTone(() -> click(R.id.playButton));
        TestSupport.assertTone(tone, 35850, 3);
        AudioTrack track = main.audioTrack;
        // A second click on the same button stops the tone: the field is cleared and the old track
        // is released, which leaves it uninitialized.
        click(R.id.playButton);
        assertNull(main.audioTrack);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void dragTunesOneHertzPerPixelWithinBoundsAndRebuildsThePlayingTone() throws Exception {
        // A down at y 500 followed by a move to 450 is 50 px upward. Starting from the 11950 that
        // StartAppTest expects, that gives 12000.
        drag(MotionEvent.ACTION_DOWN, 500);
        drag(MotionEvent.ACTION_MOVE, 450);
        assertEquals("12000", frequency());
        click(R.id.playButton);
        AudioTrack first = main.audioTrack;
        // Moving far upward clamps the frequency at 25000. Retuning while playing puts in a new
        // track rather than keeping the first.
        drag(MotionEvent.ACTION_MOVE, -20000);
        assertEquals("25000", frequency());
        assertNotNull(main.audioTrack);
        assertNotSame(first, main.audioTrack);
        drag(MotionEvent.ACTION_MOVE, -19990);
        // After another retune while playing, only one writer thread of the screen may remain.
        TestSupport.assertOneWriter(MainActivity.class);
        // Moving far downward clamps the frequency at the lower bound, 1.
        drag(MotionEvent.ACTION_MOVE, 40000);
        assertEquals("1", frequency());
    }

    @Test
    public void remoteConfigDecidesWhatEachStopShows() throws Exception {
        // Every percentage is set to 100 and the rate count to 0, so the outcome of each stop
        // below depends only on the order of the steps.
        server = TestSupport.serveConfig("{\"Data\": {\"FlashlightP\": 100, \"FlashlightT\": \"Flashlight\","
                + " \"Package\": \"com.example.light\", \"RateUseCount\": 0, \"StopP\": 100, \"GoPremiumP\": 100,"
                + " \"InterstitialShowInterval\": -1}}");
        // A play and stop pair; the stop is what decides which offer appears.
        click(R.id.playButton);
        click(R.id.playButton);
        AlertDialog flashlight = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flashlight", shadowOf(flashlight).getTitle().toString());
        // Pressing yes on the flashlight dialog opens the store page for the configured Package.
        flashlight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.light", shadowOf(main).getNextStartedActivity().getDataString());

        // The flashlight is offered once; the next stop opens the rate guide.
        click(R.id.playButton);
        click(R.id.playButton);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(RateGuideActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("feedback@samplestudio.example", rate.getStringExtra("EXTRA_EMAIL"));

        // Then the StopP interstitial, and Go Premium once it closes.
        click(R.id.playButton);
        click(R.id.playButton);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Interstitial ad: StopP", shadowOf(ad).getMessage().toString());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoPremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Premium users get no interstitial.
        BillingClient.setOwned(BuildConfig.SKU_PRO_INAPP, true);
        // Ownership alone changes nothing until restorePurchases writes it into the premium flag.
        AppHolder.getInstance().restorePurchases();
        click(R.id.playButton);
        click(R.id.playButton);
        // The latest dialog is still the earlier ad, so no new dialog was shown.
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A failed fetch keeps the last good copy.
        server.stop(0);
        // The server is stopped, so this fetch fails with IOException and the stored copy with
        // StopP 100 stays.
        RemoteConfig.getInstance().fetch().join();
        assertEquals(100, RemoteConfig.getInstance().getInt(0, "Data", "StopP"));
    }

    @Test
    public void returnFromMosMayShowTheSettingsExitAd() throws Exception {
        // The config is fetched and stored before the mos button is clicked.
        server = TestSupport.serveConfig("{\"Data\": {\"SettingsExitP\": 100, \"InterstitialShowInterval\": -1}}");
        click(R.id.mosButton);
        Intent toMos = shadowOf(main).getNextStartedActivity();
        assertTrue(toMos.getBooleanExtra("IS_MOS", false));
        // The mos screen is built from the exact intent that main sent.
        ActivityController<MosActivity> mos = Robolectric.buildActivity(MosActivity.class, toMos).setup();
        mos.get().onBackPressed();
        mos.pause().stop().destroy();
        // Hands the mos screen's result code back to main, as the framework would on return. That
        // return is the point where the SettingsExitP ad may appear.
        shadowOf(main).receiveResult(toMos, shadowOf(mos.get()).getResultCode(), null);
        assertEquals("Interstitial ad: SettingsExitP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backOpensTheExitScreen() {
        // onKeyDown is called directly rather than through the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
