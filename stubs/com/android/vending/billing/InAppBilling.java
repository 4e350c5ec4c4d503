/*
 * Stand-in for the app store's in-app billing (billing can't run here). It answers unpaid: a
 * purchase is never completed, and an item counts as bought only after a test's own call to
 * markBoughtForTest.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {

    public static final int RESULT_USER_CANCELED = 1;

    private static final Set<String> bought = new HashSet<String>();

    public static synchronized boolean isPurchased(Context context, String sku) {
        return bought.contains(sku);
    }

    /**
     * No payment can be made here, so every purchase ends unpaid.
     */
    public static int purchase(Activity activity, String sku) {
        return RESULT_USER_CANCELED;
    }

    public static synchronized void markBoughtForTest(String sku) {
        bought.add(sku);
    }

    public static synchronized void resetForTest() {
        bought.clear();
    }
}
