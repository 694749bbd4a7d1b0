/*
 * Shows a prize wheel of eight point slices and lets the user spin it only after the server
 * reports at least 1200 wheel points. Each onResume fetches that wheel-point balance into the
 * points field, which the Play button checks and resets to zero when a spin starts. When the wheel
 * stops, the landed slice's text is parsed as a number. A positive value is credited through App
 * and the Adxmi PointsManager and the menu is refreshed, while zero triggers a server call that
 * closes the screen. The toolbar menu title shows the balance held by App, not the wheel balance.
 */
package com.fenbevel.appmoney;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevel.appmoney.app.App;
import com.fenbevel.appmoney.constants.Constants;
import com.fenbevel.appmoney.helper.DialogsUtils;
import com.fenbevel.appmoney.util.AppUtils;
import com.fenbevel.appmoney.util.CustomRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.adxmi.android.os.PointsManager;

import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpinWheelActivity extends AppCompatActivity {

    private Toolbar toolbar;
    Menu mainMenu;
    Activity activity;
    /**
     * Wheel slices in display order, filled once by loadData before being handed to the wheel; the
     * selection listener looks slices up here by position, so this order must match the wheel's.
     */
    List<LuckyItem> list = new ArrayList<>();
    /**
     * Wheel-point balance from the last successful onResume fetch; it starts at 0, so the button
     * refuses to spin until a response sets it.
     */
    int points = 0;

    private Button btnPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_wheel);
        activity = SpinWheelActivity.this;
        setupToolbar();
        final LuckyWheelView luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);
        // loadData must run before setData, otherwise the wheel receives an empty list.
        loadData();
        luckyWheelView.setData(list);
        // Number of full turns before the wheel stops, drawn once per screen creation; see
        // getRandomRound.
        luckyWheelView.setRound(getRandomRound());
        btnPlay = (Button)findViewById(R.id.play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 900 wheel points the toast says 1200 - 900 = 300 more are
                // required; with 1200 or more a target slice is picked at random and the spin
                // starts.
                if (points >= 1200) {
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                    // Clearing the local balance stops further taps from spinning again before the
                    // next server fetch.
                    points = 0;
                } else {
                    Toast.makeText(activity, "Required more " + (1200 - points) + " points to spin wheel.", Toast.LENGTH_LONG).show();
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The listener's index is treated as one-based here, hence the subtraction before
                // reading the list.
                LuckyItem data = list.get(index - 1);
                // Slice text doubles as the prize amount, so every text set in loadData must be a
                // plain integer string or parseInt throws.
                int point = Integer.parseInt(data.text);
                // A zero slice clears the local balance and asks the server to refresh it;
                // refreshPoint then closes the activity.
                if (point <= 0) {
                    points = 0;
                    Toast.makeText(activity, "Oops, you got 0 points.", Toast.LENGTH_SHORT).show();
                    refreshPoint();
                } else {
                    // The prize is credited only while online; offline, only a toast is shown and
                    // no points are recorded.
                    if (AppUtils.isOnline(activity)) {
                        App.getInstance().updateRewardsPoints(point, Config.TYPE_SPIN_WHEEL);
                        PointsManager.getInstance(activity).awardPoints(point);
                        // Rebuilds the menu so onPrepareOptionsMenu writes the updated App balance
                        // into the title.
                        invalidateOptionsMenu();
                    } else {
                        AppUtils.showToast("Oops, no internet connectivity.", activity);
                    }
                }
            }
        });
    }

    @Override
    public void onResume () {
        super.onResume();
        // The dialog is removed in both the success and the error callback of this request.
        DialogsUtils.showProgressDialog(activity, "Please wait...");
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, Constants.METHOD_GET_SPIN_POINTS + "?userid=" + App.getInstance().getId(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DialogsUtils.removeProgressDialog();
                        // If the key is missing or its value cannot be read as an int, points
                        // keeps its previous value.
                        if (response.has("wheel_points")) {
                            try {
                                points = response.getInt("wheel_points");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogsUtils.removeProgressDialog();
                Log.d("msg", "Points : " + error.getStackTrace());
            }
        });
        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Asks the server to refresh the current user's spin points; the activity finishes on any
     * error and on a response containing result, but stays open if result is absent.
     */
    private void refreshPoint() {
        DialogsUtils.showProgressDialog(activity, "Please wait...");
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, Constants.METHOD_REFRESH_SPIN_POINT + "?userid=" + App.getInstance().getId(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DialogsUtils.removeProgressDialog();
                        if (response.has("result")) {
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogsUtils.removeProgressDialog();
                Log.d("msg", "Points : " + error.getStackTrace());
                finish();
            }
        });
        App.getInstance().addToRequestQueue(jsonReq);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setTitle("Lucky Wheel View");
        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds eight slices that alternate a non-zero prize (100, 200, 180, 350) with a zero slice,
     * each with its own icon and ARGB colour.
     */
    private void loadData() {

        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "100";
        luckyItem.icon = R.drawable.icon3;
        luckyItem.color = 0xFFC33366;
        list.add(luckyItem);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "0";
        luckyItem1.icon = R.drawable.icon6;
        luckyItem1.color = 0xFFF4C9C9;
        list.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "200";
        luckyItem2.icon = R.drawable.icon5;
        luckyItem2.color = 0xFFFF4DA2;
        list.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "0";
        luckyItem3.icon = R.drawable.icon1;
        luckyItem3.color = 0xFFC33366;
        list.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "180";
        luckyItem4.icon = R.drawable.icon2;
        luckyItem4.color = 0xFF9B2F6A;
        list.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "0";
        luckyItem5.icon = R.drawable.icon6;
        luckyItem5.color = 0xFFF4C9C9;
        list.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "350";
        luckyItem6.icon = R.drawable.icon4;
        luckyItem6.color = 0xFFFF4DA2;
        list.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "0";
        luckyItem7.icon = R.drawable.icon1;
        luckyItem7.color = 0xFF9B2F6A;
        list.add(luckyItem7);
    }

    private int getRandomIndex() {
        // Uniform index from 0 to list.size() - 1; with eight slices that is 0 to 7.
        return new Random().nextInt(list.size());
    }

    private int getRandomRound() {
        // nextInt(10) yields 0 to 9, so the result lies between 15 and 24 inclusive.
        return new Random().nextInt(10) + 15;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on first display and after each invalidateOptionsMenu, keeping the title in step
        // with App's balance.
        menu.findItem(R.id.points).setTitle("Points :" + App.getInstance().getPoints());
        styleMenuButton();
        return super.onPrepareOptionsMenu(menu);
    }

    private void styleMenuButton() {
        // Looks up the rendered view of the points item; when it is not present as a TextView,
        // nothing is restyled.
        View view = findViewById(R.id.points);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.mainMenu = menu;
        return true;
    }
}
