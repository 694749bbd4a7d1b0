/*
 * Wraps a RevMob session for one Activity and offers three ad types: a fullscreen interstitial, a
 * plain video and a rewarded video. initRevMob must be called first, since every create and show
 * method uses the revmob session it stores. A started session immediately loads a rewarded video.
 * Each completed rewarded view reloads the next one, credits one point through App and
 * PointsManager, and refreshes the hosting VideoActivity. The fullscreen path tracks readiness in
 * its own flag, while the video paths ask the session whether an ad is loaded.
 */
package com.fenbevel.appmoney.adsnetworks;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.fenbevel.appmoney.Config;
import com.fenbevel.appmoney.app.App;
import com.fenbevel.appmoney.main.VideoActivity;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

import net.adxmi.android.os.PointsManager;

public class RevMobModel {

    Activity activity;
    RevMob revmob;
    /**
     * Ad objects created by the load methods; each stays null until its load method has run.
     */
    RevMobFullscreen revMobFullscreen, revMobFullscreenVideo, revMobFullscreenRewardedVideo;
    /**
     * Set only by the fullscreen listener when an ad arrives and read by showLoadedFullscreen;
     * nothing here sets it back to false.
     */
    boolean fullscreenLoaded = false;

    public RevMobModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * The result of startWithListener is kept in revmob, while the session callbacks arrive later,
     * so revmob can exist before the session is ready.
     */
    public void initRevMob() {
        // Start a RevMob session with a listener
        revmob = RevMob.startWithListener(activity, new RevMobAdsListener() {
            @Override
            public void onRevMobSessionStarted() {
                Log.d("msg", "RevMob session is started, showing fullscreen...");
                // Preloads a rewarded video as soon as the session is up, so showRewardedVideo can
                // find one ready.
                loadRewardedVideo();
            }

            @Override
            public void onRevMobSessionNotStarted(String message) {
                Log.d("msg", "RevMob session failed to start : " + message);
                // A failed start begins another session attempt by calling this method again.
                initRevMob();
            }
        }, Config.RevMobAppId);
    }

    public void loadFullscreen() {
        revMobFullscreen = revmob.createFullscreen(activity, new RevMobAdsListener() {

            @Override
            public void onRevMobAdReceived() {
                fullscreenLoaded = true;
                Log.d("msg", "Fullscreen loaded.");
            }

            @Override
            public void onRevMobAdNotReceived(String message) {
                Log.d("msg", "Fullscreen not received.");
                printEnvironmentInformation();
            }

            @Override
            public void onRevMobAdDismissed() {
                Log.d("msg", "Fullscreen dismissed.");
            }

            @Override
            public void onRevMobAdClicked() {
                Log.d("msg", "Fullscreen clicked.");
            }

            @Override
            public void onRevMobAdDisplayed() {
                Log.d("msg", "Fullscreen displayed.");
            }
        });
    }

    /**
     * Shows only the ad preloaded by loadFullscreen; until that ad has been received it logs
     * instead.
     */
    public void showLoadedFullscreen() {
        if (fullscreenLoaded) {
            revMobFullscreen.show();
        } else {
            Log.d("msg", "Ad not loaded yet.");
        }
    }

    public void showRevMob() {
        // Asks the session to fetch and show a fullscreen ad in one step, without the preloaded
        // object or its flag.
        revmob.showFullscreen(activity);// Shows a Fullscreen ad (interstitial)
    }

    public void loadVideo() {
        revMobFullscreenVideo = revmob.createVideo(activity, new RevMobAdsListener() {
            @Override
            public void onRevMobAdNotReceived(String message) {
                Log.d("msg", "Video not received. : " + message);
                printEnvironmentInformation();
            }

            @Override
            public void onRevMobAdDismissed() {
                Log.d("msg", "Video dismissed.");
            }

            @Override
            public void onRevMobAdClicked() {
                Log.d("msg", "Video clicked.");
            }

            @Override
            public void onRevMobVideoLoaded() {
                Log.d("msg", "Video loaded.");
            }

            @Override
            public void onRevMobVideoNotCompletelyLoaded() {
                Log.d("msg", "Video has not been completely loaded.");
            }

            @Override
            public void onRevMobVideoStarted() {
                Log.d("msg", "Video started.");
            }

            @Override
            public void onRevMobVideoFinished() {
                Log.d("msg", "Video finished playing");
            }
        });
    }

    public void showVideo() {
        // Requires loadVideo to have run, since the loaded check goes to the session but the show
        // call goes to revMobFullscreenVideo.
        if (revmob.isVideoLoaded()) {
            revMobFullscreenVideo.showVideo();
        } else {
            Log.d("msg", "revMob not loaded");
        }
    }

    public void loadRewardedVideo() {
        // Creates the rewarded video ad; a full view is reported through onRevMobRewardedVideoCompleted
        revMobFullscreenRewardedVideo = revmob.createRewardedVideo(activity, new RevMobAdsListener() {
            @Override
            public void onRevMobAdNotReceived(String message) {
                Log.d("msg", "RevMob ad not received. : " + message);
                // Retries loading on the same rewarded-video object.
                revMobFullscreenRewardedVideo.loadRewardedVideo(Config.RevMobAppId);
            }

            @Override
            public void onRevMobRewardedVideoLoaded() {
                Log.d("msg", "RevMob Rewarded Video loaded.");
            }

            @Override
            public void onRevMobRewardedVideoNotCompletelyLoaded() {
                Log.d("msg", "RevMob Rewarded Video not completely loaded.");
            }

            @Override
            public void onRevMobRewardedVideoStarted() {
                Log.d("msg", "RevMob Rewarded Video started playing.");
            }

            @Override
            public void onRevMobRewardedVideoFinished() {
                Log.d("msg", "RevMob Rewarded Video finished playing.");

            }

            @Override
            public void onRevMobRewardedVideoCompleted() {
                // Loading new ad right after the current one is consumed
                revMobFullscreenRewardedVideo.loadRewardedVideo(Config.RevMobAppId);
                Log.d("msg", "RevMob Rewarded Video completed. You earned a coin!");
                // Each completed view is worth exactly one point, recorded in App under the RevMob
                // video type and in PointsManager; the activity must be a VideoActivity for the
                // refresh cast below to succeed.
                App.getInstance().updateRewardsPoints(1, Config.TYPE_VIDEO_REVMOB);
                PointsManager.getInstance(activity).awardPoints(1);
                ((VideoActivity) activity).updatePointsData();
            }
        });
    }

    public void showRewardedVideo() {
        // Three cases: with no rewarded object yet, a wait message is shown and loading starts;
        // with an object whose video is not loaded, the same message is shown; otherwise the ad
        // plays.
        if (revMobFullscreenRewardedVideo != null) {
            if (revmob.isRewardedVideoLoaded()) {
                revMobFullscreenRewardedVideo.showRewardedVideo();
            } else {
                // The toast goes through runOnUiThread so that this method can be called from any
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Wait a second and try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Wait a second and try again.", Toast.LENGTH_LONG).show();
                }
            });
            loadRewardedVideo();
        }
    }

    // Prints RevMob environment details for debugging
    public void printEnvironmentInformation() {
        // Skips the call when no session has been started.
        if (revmob != null) {
            revmob.printEnvironmentInformation(activity);
        }
    }
}
