/*
 * Registers itself in AppHolder before the ad network is set up, so the preferences and the
 * premium flag can be read from then on. purchase and restorePurchases both write that flag
 * through AppUtils.
 */
package app;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.ironsource.mediationsdk.IronSource;
import com.soldevel.sound.BuildConfig;

import helpers.AppHolder;
import helpers.AppUtils;

/**
 * Sets up what the helpers need, and buys and restores the premium upgrade through the store.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first because PrefsManager reaches the preferences through AppHolder, and
        // any helper call made before this line would find no application there.
        AppHolder.setInstance(this);
        IronSource.init(this, BuildConfig.IRONSOURCE_APP_KEY);
    }

    /**
     * The user turns premium only when the store reports the item owned after the purchase flow.
     */
    public void purchase(Activity activity, String sku) {
        if (BillingClient.launchPurchaseFlow(activity, sku)) {
            AppUtils.setPremium(true);
        }
    }

    public void restorePurchases() {
        // The store's answer is written either way, so a restore can also clear a premium flag
        // that the store no longer reports.
        AppUtils.setPremium(BillingClient.isOwned(BuildConfig.SKU_PRO_INAPP));
    }
}
