/*
 * Robolectric tests of the secondary screens: the mosquito and water tones, the info page,
 * settings, Go Premium and exit. Each screen is built with the intent MainActivity actually sends,
 * captured by fromMain, so the extras match the app. Every controller is recorded in opened and
 * torn down after the test, together with the config server and store ownership.
 */
package com.soldevel.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ht.commons.rate.RateGuideActivity;
import com.sun.net.httpserver.HttpServer;

import helpers.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each screen opened with the intent that the app sends for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Holds every controller started in a test, including the main screens from fromMain, so close
     * can destroy all of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private HttpServer server;
    /**
     * Set by each tone test; tapCentre reads its wave view.
     */
    private MosActivity mos;

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy run in the same order the framework uses.
            controller.pause().stop().destroy();
        }
        TestSupport.stopConfig(server);
        BillingClient.setOwned(BuildConfig.SKU_PRO_INAPP, false);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * The intent that the main screen sends when the view with this id is clicked.
     */
    private Intent fromMain(int id) {
        // A fresh main screen is made for each call, and it is recorded in opened like any other.
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(id).performClick();
        // The click only records the intent and launches nothing, so the test starts the target
        // itself with start.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void idle(long millis) {
        // Advances the main looper's virtual clock and runs any delayed posts that fall due, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    private void tapCentre() {
        View wave = mos.findViewById(R.id.waveView);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same central point form one tap, and idle(0) then runs anything
        // the tap posted.
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wave.getWidth() / 2f, wave.getHeight() / 2f, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wave.getWidth() / 2f, wave.getHeight() / 2f, 0));
        idle(0);
    }

    @Test
    public void mosquitoPlaysAtOnceCountsUpTogglesFromTheCentreAndBackReturns1000() throws Exception {
        final Intent intent = fromMain(R.id.mosButton);
        // The tone must already be written during start, before any tap. It is 40000 bytes at
        // period 2, which is 20000 whole periods of alternating high and low samples.
        byte[] tone = TestSupport.firstTone(() -> mos = start(MosActivity.class, intent).get());
        TestSupport.assertTone(tone, 40000, 2);
        assertEquals("20000", text(mos, R.id.frequencyText));
        // The text colour is compared as a raw ARGB int.
        assertEquals(0xFFF16609, ((TextView) mos.findViewById(R.id.frequencyText)).getCurrentTextColor());
        // Three seconds of virtual time bring the timer to three seconds. The expected text starts
        // with a space.
        idle(3000);
        assertEquals(" 00h 00m 03s", text(mos, R.id.timerText));

        // A tap at the centre toggles the tone: the first tap stops it and drops the track, and
        // the second starts it again.
        tapCentre();
        assertFalse(mos.playing);
        assertNull(mos.atrack);
        tapCentre();
        assertTrue(mos.playing);

        // Back stops the tone and finishes with result code 1000, the value MainActivityTest
        // passes back to the main screen.
        mos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(mos.playing);
        assertEquals(1000, shadowOf(mos).getResultCode());
        assertTrue(mos.isFinishing());
    }

    @Test
    public void mosStopOffersTheFlashlightOnceAndNoOnlyCloses() throws Exception {
        // FlashlightP is 100, so the first stop shows the flashlight offer.
        server = TestSupport.serveConfig("{\"Data\": {\"FlashlightP\": 100}}");
        mos = start(MosActivity.class, fromMain(R.id.mosButton)).get();
        tapCentre();
        AlertDialog flashlight = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing no only closes the dialog; nothing is started.
        press(flashlight, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(flashlight.isShowing());
        assertNull(shadowOf(mos).getNextStartedActivity());

        // After another start and stop, the same dialog is still the latest, so the offer is not
        // repeated and the rate guide opens instead.
        tapCentre();
        tapCentre();
        assertSame(flashlight, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(RateGuideActivity.class.getName(), shadowOf(mos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waterPlays165HzInBlue() {
        // The water button's intent gives 165 in the other colour, and the tone plays from the
        // start.
        mos = start(MosActivity.class, fromMain(R.id.waterButton)).get();
        assertEquals("165", text(mos, R.id.frequencyText));
        assertEquals(0xFF0992F1, ((TextView) mos.findViewById(R.id.unitText)).getCurrentTextColor());
        assertTrue(mos.playing);
    }

    @Test
    public void infoShowsItsPageAndUpOrBackReturn1000() throws Exception {
        Intent intent = fromMain(R.id.infoButton);
        InfoActivity info = start(InfoActivity.class, intent).get();
        // The web view loads the bundled info page. Opening the asset proves it is packaged,
        // because open throws if it is missing.
        assertEquals("file:///android_asset/info.html", shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
        info.getAssets().open("info.html").close();
        assertTrue((info.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The up button in the action bar is handled and finishes the screen with 1000.
        assertTrue(info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(1000, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());

        // A second instance built with the same intent checks the back-key path on its own.
        InfoActivity again = start(InfoActivity.class, intent).get();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1000, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsRateBuyRestorePrivacyAndBack() {
        ActivityController<SettingActivity> controller = start(SettingActivity.class, fromMain(R.id.settingsButton));
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.rateButton).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(RateGuideActivity.class.getName(), rate.getComponent().getClassName());
        // The rate guide receives the feedback address and the subject from the string resource.
        assertEquals("feedback@toneworks.example", rate.getStringExtra("EXTRA_EMAIL"));
        assertEquals(settings.getString(R.string.feedbackSubject), rate.getStringExtra("EXTRA_SUBJECT"));

        settings.findViewById(R.id.premiumButton).performClick();
        // The pause and resume cycle runs before the status text is read. With nothing owned,
        // buying leaves the text at Get Premium.
        controller.pause().resume();
        assertFalse(AppUtils.isPremium());
        assertEquals("Get Premium", text(settings, R.id.premiumStatusText));

        BillingClient.setOwned(BuildConfig.SKU_PRO_INAPP, true);
        // Restore reads ownership from the store and switches the status text.
        settings.findViewById(R.id.restoreButton).performClick();
        controller.pause().resume();
        assertEquals("Premium Version", text(settings, R.id.premiumStatusText));

        settings.findViewById(R.id.privacyButton).performClick();
        // The privacy button opens an external page, and the back area finishes the screen.
        assertEquals("http://toneworks.example/#portfolio", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.backArea).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void goPremiumBuyPurchasesAndLaterCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoPremiumActivity.class);
        GoPremiumActivity premium = start(GoPremiumActivity.class, intent).get();
        // Buying without ownership leaves the flag off. Once the store reports the item owned, the
        // same button sets it, as BaseApplication.purchase requires.
        premium.findViewById(R.id.buyButton).performClick();
        assertFalse(AppUtils.isPremium());
        BillingClient.setOwned(BuildConfig.SKU_PRO_INAPP, true);
        premium.findViewById(R.id.buyButton).performClick();
        assertTrue(AppUtils.isPremium());

        premium.findViewById(R.id.laterButton).performClick();
        assertTrue(premium.isFinishing());
        // Later finishes the screen with the exit animation as the pending transition.
        assertEquals(R.anim.exit_anim, shadowOf(premium).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void exitShowsTheOnExitAdThenPlaysTheWaveAndFinishes() {
        ExitActivity exit = start(ExitActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExitActivity.class)).get();
        // The OnExit interstitial appears as soon as the screen starts.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Interstitial ad: OnExit", shadowOf(ad).getMessage().toString());
        // Three seconds with the ad still open do not finish the screen; the two-second wait ends
        // it only after the ad closes.
        idle(3000);
        assertFalse(exit.isFinishing());
        press(ad, DialogInterface.BUTTON_POSITIVE);
        idle(2000);
        assertTrue(exit.isFinishing());
    }
}
