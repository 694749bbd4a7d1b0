/*
 * Binds a completed offer's Transaction to its list row: once inflation finishes the row looks up
 * the name and payout views, and setModel fills both from the model.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Transaction;

/**
 * A completed offer's row (root of adscend_list_item_transaction).
 */
public class TransactionView extends LinearLayout {

    private TextView offerName;
    private TextView payout;

    public TransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen here rather than in the constructor because the children are not attached
        // until inflation completes.
        offerName = (TextView) findViewById(R.id.adscend_transaction_name);
        payout = (TextView) findViewById(R.id.adscend_transaction_payout);
    }

    public void setModel(Transaction transaction) {
        offerName.setText(transaction.getOfferName());
        // Puts a plus sign before the raw string, so "25" shows as "+25", and a missing key, which
        // optString parses as "", shows as just "+".
        payout.setText("+" + transaction.currencyAdjustment);
    }
}
