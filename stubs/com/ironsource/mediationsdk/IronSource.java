package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain stand-in for the IronSource ad network, which can't be had here: an interstitial is ready
 * as soon as it is loaded, showing it shows a plain dialog that names its placement, and closing
 * that dialog reports the ad closed.
 */
public final class IronSource {
    private static String appKey;
    private static boolean ready;

    public interface InterstitialListener {
        void onInterstitialAdClosed();
    }

    public static void init(Context context, String key) {
        appKey = key;
        ready = false;
    }

    public static void loadInterstitial() {
        // Ready at once with no request, whereas the SDK loads over the network and reports
        // onInterstitialAdReady.
        ready = appKey != null;
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial(Activity activity, String placement, final InterstitialListener listener) {
        ready = false;
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("Interstitial ad: " + placement)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onInterstitialAdClosed();
                    }
                })
                .show();
    }
}
