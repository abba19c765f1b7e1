package com.android.billingclient.api;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing, which can't be had here. It always answers unpaid: a purchase
 * flow ends with the item not owned and a restore finds nothing, unless a test's own call to
 * setOwned has marked the item owned.
 */
public final class BillingClient {
    private static final Set<String> owned = new HashSet<String>();

    /**
     * Runs the purchase flow and returns whether the item is owned at its end.
     */
    public static boolean launchPurchaseFlow(Activity activity, String sku) {
        if (!isOwned(sku)) {
            Toast.makeText(activity, "Purchase not completed: the store is not available", Toast.LENGTH_SHORT).show();
        }
        // Play Billing's launchBillingFlow instead returns a BillingResult and reports the
        // purchase later to a listener.
        return isOwned(sku);
    }

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /**
     * For tests only.
     */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
