/*
 * One screen whose buy button starts an in-app purchase of PLUS_SKU, then reveals a text line
 * saying whether Plus is active at that moment.
 */
package com.raldalix.tockle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.raldalix.tockle.plus.PlusUtils;

/**
 * The Plus page: what Plus adds, and its purchase.
 */
public class PlusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus);

        findViewById(R.id.plusBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check on the next lines runs as soon as purchase returns, so the text shows
                // the state known at that point.
                InAppBilling.purchase(PlusActivity.this, PlusUtils.PLUS_SKU);
                TextView result = (TextView) findViewById(R.id.plusResult);
                result.setText(PlusUtils.isPlusActive(PlusActivity.this) ? R.string.plus_bought : R.string.plus_not_bought);
                // The result line only becomes visible after the first press.
                result.setVisibility(View.VISIBLE);
            }
        });
    }
}
