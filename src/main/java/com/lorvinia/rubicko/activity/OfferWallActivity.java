/*
 * Shows the offer wall fragment inside R.id.frameLayout, after asking for READ_PHONE_STATE on API
 * 23 and up. On older versions, or when the permission is already granted, the views and the
 * fragment are set up at once. Otherwise onRequestPermissionsResult sets them up whether the user
 * grants, denies or dismisses the request. initViews wires the back button and gives the bottom
 * bar a bubble background.
 */
package com.lorvinia.rubicko.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvinia.kalpsutils.BubbleDrawable;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.fragment.OfferWallFragment;

import java.util.ArrayList;
import java.util.List;

public class OfferWallActivity extends FragmentActivity implements View.OnClickListener {
    LinearLayout bottomLayout;
    ImageView backButton;
    /**
     * Declared final and set from a literal, so it is a compile-time constant and can be used as a
     * case label in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerwall_activity);
        checkPermissionsAndSetup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Adds a new OfferWallFragment on each call; the setup paths call it once the permission
     * question is settled.
     */
    private void addOfferWallFragment() {
        Fragment offerWallFragment = new OfferWallFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frameLayout, offerWallFragment);
        ft.commit();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.linear_down);

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(this);
        setupBubbleBackground();
    }


    /**
     * View.setBackground needs API 16, hence the annotation. The bubble's pointer sits on the top
     * edge, centered.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupBubbleBackground() {
        BubbleDrawable bubbleDrawable =
                new BubbleDrawable(BubbleDrawable.TOP);

        bubbleDrawable.setCornerRadius(20f);
        bubbleDrawable.setPointerAlignment(BubbleDrawable.CENTER);
        bottomLayout.setBackground(bubbleDrawable);

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }

    }

    private void checkPermissionsAndSetup() {
        // Runtime permissions exist only from API 23; on older versions the permission was granted
        // at install time, so setup runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhoneStatePermission();
        } else {
            initViews();
            addOfferWallFragment();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPhoneStatePermission() {
        // Only READ_PHONE_STATE is requested, so the result arrives with a single entry.
        int hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        List<String> permissions = new ArrayList<>();
        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
        } else {
            initViews();
            addOfferWallFragment();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                for (int i = 0; i < permissions.length; i++) {
                    // A grant sets the screen up only on the last index, after the permission is
                    // checked again.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                                PackageManager.PERMISSION_GRANTED && i == permissions.length - 1) {
                            initViews();
                            addOfferWallFragment();
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // The wall works without the phone state; the IMEI then goes empty.
                        initViews();
                        addOfferWallFragment();
                    }
                }
                // A dismissed request gives no results; the wall then shows as on a denial.
                if (grantResults.length == 0) {
                    initViews();
                    addOfferWallFragment();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
