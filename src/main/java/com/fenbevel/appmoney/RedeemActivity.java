/*
 * Shows the user's points total in one large, padded TextView built in code, with no layout
 * resource.
 */
package com.fenbevel.appmoney;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fenbevel.appmoney.app.App;

// the screen the Points menu opens: the user's points total
public class RedeemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView points = new TextView(this);
        points.setTextSize(24);
        points.setPadding(32, 32, 32, 32);
        // Reads App's in-memory total, which is only as fresh as the last server reply or local
        // add; the text does not change while this screen stays open.
        points.setText("Points :" + App.getInstance().getPoints());
        setContentView(points);
    }
}
