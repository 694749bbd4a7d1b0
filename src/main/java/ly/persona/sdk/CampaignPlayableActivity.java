/*
 * Shows a campaign ad on top of AdActivity, with a close button, a countdown number and a progress
 * ring stacked in the top right corner. For a campaign that is not a video, the close button stays
 * hidden during a countdown of 30 seconds when the campaign is rewarded and 5 seconds otherwise,
 * and it appears when the timer finishes or is reset. The campaign is looked up by the
 * "CampaignAd" intent extra and told when an impression starts, is clicked and finishes. The
 * countdown pauses and resumes with the activity.
 */
package ly.persona.sdk;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.ActivityUtils;
import ly.persona.sdk.util.TimerCallback;
import ly.persona.sdk.util.UrlUtils;
import ly.persona.sdk.view.ProgressRing;

public class CampaignPlayableActivity extends AdActivity {

    @VisibleForTesting
    protected ImageView closeButton;
    protected TextView countdownText;
    protected ProgressRing progressRing;
    /**
     * Pixel size of the progress ring, set in updateSizes.
     */
    protected int progressWidth;
    protected int progressHeight;
    protected float density;
    /**
     * Countdown lengths in seconds: rewardDuration for rewarded campaigns, skipDuration for the
     * rest.
     */
    protected final int rewardDuration = 30;
    protected final int skipDuration = 5;
    protected final int minOffset = 0;
    protected final int unsetValue = -1;
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onCloseClicked();
        }
    };
    /**
     * resetTimer also calls onFinish directly, so a countdown that ends and one that is reset both
     * hide the ring and number and show the close button.
     */
    private TimerCallback timer = new TimerCallback() {
        @Override
        public void onTick(final long millisUntilFinished) {
            // TimerCallback passes the time left rounded up to whole seconds, so 4001 ms shows 5.
            // The ring uses the same seconds scale as its max set in startCountdown.
            final int second = (int) (millisUntilFinished / 1000);
            countdownText.setText(String.valueOf(second));
            progressRing.setProgress(second);
        }

        @Override
        public void onFinish() {
            progressRing.setVisibility(View.GONE);
            setCloseVisible(true);
            countdownText.setVisibility(View.GONE);
        }
    };

    @Override
    @JavascriptInterface
    @Deprecated
    public void click() {
        super.click();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(final String action, final String data) {
        super.doAction(action, data);
    }

    @NonNull
    @Override
    protected BaseAd getAd() {
        return getCampaign();
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }

    @Override
    protected void setupLayout(RelativeLayout rootView, Bundle savedInstanceState) {
        super.setupLayout(rootView, savedInstanceState);
        updateSizes();
        addProgressViews(rootView);
        // A video runs no countdown, so its close button shows from the start.
        setCloseVisible(getCampaign().isVideo());
        applyOrientation();
        startCampaign();
        getCampaign().onActivityStarted();
    }

    protected void applyOrientation() {
        String ort = getIntent().getStringExtra("ort");
        // With no "ort" extra the orientation is left as it is. An unknown value falls back to the
        // "currentOrt" extra, defaulting to the sensor as "all" does.
        if (ort != null) {

            switch (ort) {
                case "all":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case "portrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    int currentOrt = getIntent().getIntExtra("currentOrt", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    setRequestedOrientation(currentOrt);
            }
        }
    }

    /**
     * The diagonal in inches is the pixel size divided by density times 160. At 1080x1920 and
     * density 3 that is 2.25 by 4 inches, about 4.6 diagonal, so density stays 3 and the ring is
     * 81 px. At 1600x2560 and density 2 it is 5 by 8, about 9.4, so density becomes 4 and the ring
     * is 108 px.
     */
    protected void updateSizes() {
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        final double dpi = dm.density * DisplayMetrics.DENSITY_DEFAULT;
        final double x = Math.pow(dm.widthPixels / dpi, 2);
        final double y = Math.pow(dm.heightPixels / dpi, 2);
        final double screenInches = Math.sqrt(x + y);
        density = getResources().getDisplayMetrics().density;
        // larger screens (tablets) get a doubled scale
        if (screenInches > 6) {
            density *= 2;
        }
        // 54 / 2 is integer division giving 27, so the ring is 27 times the scaled density on each
        // side.
        progressWidth = (int) (density * (54 / 2));
        progressHeight = (int) (density * (54 / 2));
    }

    /**
     * The close button, countdown text and ring are all centered in one small layout, pinned top
     * right with 15 px margins. The ring is added last so it draws on top. Its thickness is 1.7
     * times the scaled density, kept at 1 px or more: density 0.5 gives 0.85, which casts to 0 and
     * is raised to 1.
     */
    protected void addProgressViews(RelativeLayout rootView) {
        RelativeLayout progressLayout = new RelativeLayout(this.getApplicationContext());
        RelativeLayout.LayoutParams pLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pLayoutLP.setMargins(0, 15, 15, 0);

        final RelativeLayout.LayoutParams timeLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeButton = new ImageView(getApplicationContext());
        closeButton.setImageResource(R.drawable.close);
        closeButton.setBackgroundResource(R.drawable.close);
        closeButton.setOnClickListener(closeListener);
        closeButton.setVisibility(View.VISIBLE);

        progressLayout.addView(closeButton, timeLeftParams);

        countdownText = new TextView(getApplicationContext());
        countdownText.setBackgroundColor(Color.TRANSPARENT);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        // Shows skipDuration until the first tick replaces it with the time left.
        countdownText.setText(String.valueOf(skipDuration));
        countdownText.setVisibility(View.GONE);

        progressLayout.addView(countdownText, timeLeftParams);

        progressRing = new ProgressRing(getApplicationContext());
        RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
        progressLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(progressRing, progressLP);
        progressRing.setIndeterminate(false);
        progressRing.setColor(Color.WHITE);
        int thick = (int) (1.7 * density);
        if (thick < 1) {
            thick = 1;
        }
        progressRing.setThickness(thick);

        rootView.addView(progressLayout, pLayoutLP);
    }

    @VisibleForTesting
    protected void setCloseVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visibility);
        closeButton.setEnabled(visible);
    }

    protected void onCloseClicked() {
        closeAd();
    }

    @Override
    protected void validateAd() {
        if (!getCampaign().isReady()) {
            if (getListener() != null) {
                getListener().onAdFailed(PersonaError.create(1, "Use load() first before show()"));
            }

            PersonaLog.error("Use load() first before show()");
            finish();
        }
    }

    @NonNull
    protected CampaignAd getCampaign() {
        // The campaign is looked up by id and cached in ad. If the lookup returns null, ad stays
        // null and the next call looks it up again.
        if (ad == null) {
            final String id = getIntent().getStringExtra("CampaignAd");
            ad = CampaignAd.get(id);
        }
        return (CampaignAd) ad;
    }

    protected void startCampaign() {
        getCampaign().reportImpressionStarted(getCampaign().getImpressionId());
        startCountdown();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        // The click is reported, then the tracking URL is opened, and the app store is opened as
        // well when the campaign has an Android app id.
        getCampaign().reportAdClicked(getCampaign().getImpressionId());
        openUrl(getCampaign().getTrackingUrl());
        if (hasAndroidAppId()) {
            openAppStore(getCampaign().getAndroidAppId());
        }
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        getCampaign().reportImpressionFinished(getCampaign().getImpressionId());
        // Resetting here ends the countdown early, so finishing the ad shows the close button.
        resetTimer();
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                PersonaLog.debug("RedirectUrl: " + url);
                boolean shouldOverride;

                // Redirect URLs are always consumed. They are handled only when the campaign has
                // no app id, in which case reportClick did not open the store, and the activity is
                // not finishing.
                if (UrlUtils.isRedirect(url)) {
                    if (hasAndroidAppId()) {
                        PersonaLog.debug("Redirecting finished");
                    } else if (ActivityUtils.isFinishing(CampaignPlayableActivity.this)) {
                        PersonaLog.debug("Activity is Finishing, Redirecting finished");
                    } else {
                        handleRedirect(url);
                    }
                    shouldOverride = true;
                } else {
                    shouldOverride = super.shouldOverrideUrlLoading(view, url);
                }

                return shouldOverride;
            }
        };
    }

    private boolean hasAndroidAppId() {
        String androidAppId = getCampaign().getAndroidAppId();
        return !TextUtils.isEmpty(androidAppId);
    }

    @Override
    protected void closeActivity() {
        finish();
    }

    @Override
    protected void clearViews() {
        container.removeAllViews();
        super.clearViews();
        resetTimer();
    }

    @Override
    public void onBackPressed() {
        // && binds before ||, so a campaign that is not rewarded always closes. A rewarded one
        // closes only while its close button is visible; otherwise back does nothing.
        if (!getCampaign().isRewarded() || closeButton.getVisibility() == View.VISIBLE && getCampaign().isRewarded()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimer();
    }

    @Override
    protected void onDestroy() {
        // The campaign is told the activity is gone after the parent's teardown.
        super.onDestroy();
        getCampaign().onActivityFinished();
    }


    /**
     * Video campaigns run no timer, so pause and resume skip them. Resume acts only on a timer
     * that is paused.
     */
    protected void pauseTimer() {
        if (!getCampaign().isVideo()) {
            timer.pause();
        }
    }

    protected void resumeTimer() {
        if (!getCampaign().isVideo() && timer.isPaused()) {
            timer.resume();
        }
    }

    protected void startCountdown() {
        if (!getCampaign().isVideo()) {
            // Any running countdown is cleared first. When this runs on the UI thread the reset
            // happens at once, so its onFinish does not undo the view changes that follow.
            resetTimer();
            closeButton.setVisibility(View.GONE);
            progressRing.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            // A rewarded campaign gets 30 seconds: the ring's max and progress become 30, and the
            // timer is started with 30000 ms.
            final int duration = (getCampaign().isRewarded()) ? rewardDuration : skipDuration;
            progressRing.setMaxProgress(duration);
            progressRing.setProgress(progressRing.getMaxProgress());
            long millis = TimeUnit.SECONDS.toMillis(duration);
            timer.start(millis);

            timer.begin();
        }
    }

    private void resetTimer() {
        if (!getCampaign().isVideo()) {
            // The reset goes through runOnUiThread because onFinish changes views. On the UI
            // thread it runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    timer.onFinish();
                }
            });
        }
    }

}
