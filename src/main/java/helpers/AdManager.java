/*
 * Wraps the ad network's interstitials in one shared instance. A screen calls loadInterstitial
 * ahead of time and later calls showInterstitial, which checks the premium flag in AppUtils and
 * hands control back through AdCallback.
 */
package helpers;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * Interstitials through the ad network, which BaseApplication.onCreate sets up.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onAdClosed();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * Shows the loaded interstitial for placement and calls back when it closes. Premium users get
     * none, and with no ad ready the callback runs at once, so the caller always goes on.
     * reloadAfter loads the next ad once this one has closed.
     */
    public void showInterstitial(String placement, Activity activity, final AdCallback callback, final boolean reloadAfter) {
        // The premium check comes first, so a premium user never sees an ad even when one is
        // loaded. On this path the callback runs before the method returns, and no reload is
        // requested.
        if (AppUtils.isPremium() || !IronSource.isInterstitialReady()) {
            callback.onAdClosed();
            return;
        }
        IronSource.showInterstitial(activity, placement, new IronSource.InterstitialListener() {
            @Override
            public void onInterstitialAdClosed() {
                // The caller's callback runs before the next load is requested.
                callback.onAdClosed();
                if (reloadAfter) {
                    loadInterstitial();
                }
            }
        });
    }
}
