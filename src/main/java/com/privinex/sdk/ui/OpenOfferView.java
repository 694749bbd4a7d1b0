/*
 * Binds an open offer's Transaction to its list row: once inflation finishes the row looks up its
 * child views, and setModel then writes the offer name; the missing-points button is left public
 * for callers to reach.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Transaction;

/**
 * An open offer's row (root of adscend_list_item_open_offer) with its "missing points" button.
 */
public class OpenOfferView extends LinearLayout {

    public View missingPoints;
    private TextView offerName;

    public OpenOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation ends, so setModel must not run before this point
        // or offerName is still null.
        offerName = (TextView) findViewById(R.id.adscend_open_offer_name);
        missingPoints = findViewById(R.id.adscend_missing_points);
    }

    public void setModel(Transaction transaction) {
        offerName.setText(transaction.getOfferName());
    }
}
