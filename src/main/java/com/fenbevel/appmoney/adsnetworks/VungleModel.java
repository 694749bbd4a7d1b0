/*
 * Connects one Activity to the shared VunglePub instance and credits one point for each
 * successfully viewed ad. initVungle initialises the SDK with the app id and registers the
 * listener. onResume and onPause forward lifecycle calls, and onDestroy or removeListener
 * unregister the listener. When an ad ends with a successful view, the listener records the point
 * through App and PointsManager and refreshes the VideoActivity hosting it.
 */
package com.fenbevel.appmoney.adsnetworks;

import android.app.Activity;
import android.util.Log;

import com.fenbevel.appmoney.Config;
import com.fenbevel.appmoney.app.App;
import com.fenbevel.appmoney.main.VideoActivity;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import net.adxmi.android.os.PointsManager;

public class VungleModel {

    Activity activity;
    /**
     * Singleton from VunglePub, shared by every VungleModel instance.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    public VungleModel(Activity activity) {
        this.activity = activity;
    }

    public void initVungle() {
        // Must run before PlayAd so that the SDK is initialised and the listener is registered to
        // receive the ad's end event.
        vunglePub.init(activity, Config.VungleAppId);
        vunglePub.setEventListeners(vungleDefaultListener);
    }

    public void onResume() {
        vunglePub.onResume();
    }

    public void onPause() {
        vunglePub.onPause();
    }

    public void onDestroy() {
        // Stop listening for Vungle callbacks
        vunglePub.removeEventListeners(vungleDefaultListener);
    }

    public void PlayAd() {
        vunglePub.playAd();
    }

    public void removeListener() {
        vunglePub.removeEventListeners(vungleDefaultListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener exists by the time
     * initVungle registers it.
     */
    private final EventListener vungleDefaultListener = new EventListener() {
        @Override
        public void onAdEnd(boolean wasSuccesfulView, boolean wasCallToActionClicked) {
            Log.d("msg", "wasSuccessfulView : " + wasSuccesfulView + " wasCallToActionClicked : " + wasCallToActionClicked);
            // Only a successful view earns the point; the call-to-action flag is logged but does
            // not change the reward, and the activity must be a VideoActivity for the cast below.
            if (wasSuccesfulView) {
                App.getInstance().updateRewardsPoints(1, Config.TYPE_VIDEO_VUNGLE);
                PointsManager.getInstance(activity).awardPoints(1);
                ((VideoActivity) activity).updatePointsData();
            }
        }

        @Override
        public void onAdStart() {
            Log.d("msg", "onAdStart");
        }

        @Override
        public void onAdUnavailable(String reason) {
            Log.d("msg", "onAdUnavailable : " + reason);
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Log.d("msg", "This is a default eventlistener.");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        @Deprecated
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            Log.d("msg", "isCompletedView : " + isCompletedView + " watchedMillis : " + watchedMillis + " videoDurationMillis : " + videoDurationMillis);
        }
    };
}
