/*
 * Reports whether the store's billing counts PLUS_SKU as purchased; PlusActivity both buys and
 * checks this same id.
 */
package com.raldalix.tockle.plus;

import android.content.Context;

import com.android.vending.billing.InAppBilling;

/**
 * The Plus purchase check, asked of the store's billing.
 */
public class PlusUtils {

    public static final String PLUS_SKU = "tockle_plus";

    public static boolean isPlusActive(Context context) {
        return InAppBilling.isPurchased(context, PLUS_SKU);
    }
}
