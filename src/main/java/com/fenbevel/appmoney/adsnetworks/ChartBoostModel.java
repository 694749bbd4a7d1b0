package com.fenbevel.appmoney.adsnetworks;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.fenbevel.appmoney.Config;
import com.fenbevel.appmoney.app.App;
import com.fenbevel.appmoney.main.VideoActivity;

import net.adxmi.android.os.PointsManager;

public class ChartBoostModel {

    Activity activity;
    Chartboost chartboost;

    public static boolean isCached  = false, isDismissed = false, isClosed = false, isCompleted = false;
    public ChartBoostModel(Activity activity) {
        this.activity = activity;
        Chartboost.startWithAppId(activity, Config.CBAppId, Config.CBAppSignature);
        Chartboost.onCreate(activity);
        Chartboost.setDelegate(chartboostDelegate);
    }

    public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        /**
         * Called before an interstitial is displayed; always allows it.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        /**
         * Called after an interstitial has been loaded from the Chartboost API
         * servers and cached locally.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didCacheInterstitial(String location) {
        }

        /**
         * Called after an interstitial has attempted to load from the Chartboost API
         * servers but failed.
         * @param location The location for the Chartboost impression type.
         * @param error The reason for the error defined via a {@link CBError.CBImpressionError}.
         */
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        }

        /**
         * Called after an interstitial has been dismissed.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didDismissInterstitial(String location) {
        }

        /**
         * Called after an interstitial has been closed.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didCloseInterstitial(String location) {

        }

        /**
         * Called after an interstitial has been clicked.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didClickInterstitial(String location) {
        }

        /**
         * Called after an interstitial has been displayed on the screen.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didDisplayInterstitial(String location) {
        }

        /** Rewarded Video **/

        /**
         * Called before a rewarded video is displayed; always allows it.
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            Log.d("msg", "Should display rewarded video at " + location + "?");
            return true;
        }

        /**
         * Called after a video has been loaded from the Chartboost API
         * servers and cached locally.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            Log.d("msg", "Did cache rewarded video " + location);
            isCached = true;
        }

        /**
         * Called after a video has attempted to load from the Chartboost API
         * servers but failed.
         * @param location The location for the Chartboost impression type.
         * @param error The reason for the error defined via a {@link CBError.CBImpressionError}.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.d("msg", "Rewarded Video failed to load at " + location + " with error: " + error.name());
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }

        /**
         * Called after a rewarded video has been dismissed.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            Log.d("msg", "Rewarded video dismissed at " + location);
            isDismissed = true;
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }

        /**
         * Called after a rewarded video has been closed.
         */
        @Override
        public void didCloseRewardedVideo(String location) {
            Log.d("msg", "Rewarded video closed at " + location);
            isClosed = true;
        }

        /**
         * Called after a rewarded video has been clicked.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didClickRewardedVideo(String location) {
            Log.d("msg", "Rewarded video clicked at " + location);
        }

        /**
         * Called after a rewarded video has been viewed completely and user is eligible for reward.
         * @param location The location for the Chartboost impression type.
         * @param reward Reward value for this rewarded video
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            Log.d("msg", "Rewarded video completed at " + location + "for reward: " + reward);
            isCompleted = true;
            App.getInstance().updateRewardsPoints(reward, Config.TYPE_VIDEO_CHARTBOOST);
            PointsManager.getInstance(activity).awardPoints(reward);
            ((VideoActivity) activity).updatePointsData();
            Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }

        /**
         * Called after a video has been displayed on the screen.
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.d("msg", "Rewarded video displayed at " + location);
        }

        /**
         * Called before a video is about to be shown to the user
         * @param location The location for the Chartboost impression type.
         */
        @Override
        public void willDisplayVideo(String location) {
            Log.d("msg", "Will display rewarded video at " + location);
        }

        @Override
        public void didInitialize() {
            Log.d("msg", "Chartboost SDK is initialized and ready!");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.setDelegate(chartboostDelegate);
                    Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
                    Log.d("msg", "Has CB : " + Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT));
                }
            });
        }
    };

    public boolean isCBVideoCached() {
        return isCached;
    }

    public boolean isIsDismissed() {
        return isDismissed;
    }

    public boolean isIsClosed() {
        return isClosed;
    }

    public boolean isIsCompleted() {
        return isCompleted;
    }

    public void showRewardedVideo() {
        Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    public void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }
    /**
     * Forwards the Activity's onResume() to Chartboost.
     */
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }
    /**
     * Forwards the Activity's onPause() to Chartboost.
     */
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }
    /**
     * Forwards the Activity's onDestroy() to Chartboost.
     */
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }
    public boolean onbackpressed(final Activity activity) {
        return Chartboost.onBackPressed();
    }

}
