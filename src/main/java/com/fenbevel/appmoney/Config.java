/*
 * Constants shared across the app: the reward type strings that go to the server with each points
 * update, the ad network ids and keys, and three parallel arrays that describe the video rows.
 */
package com.fenbevel.appmoney;

public class Config {

    // reward types sent with App.updateRewardsPoints
    public static final String TYPE_SPIN_WHEEL = "spin_wheel";
    public static final String TYPE_VIDEO_CHARTBOOST = "video_chartboost";
    public static final String TYPE_VIDEO_REVMOB = "video_revmob";
    public static final String TYPE_VIDEO_VUNGLE = "video_vungle";
    public static final String TYPE_VIDEO_ADCOLONY = "video_adcolony";
    public static final String TYPE_VIDEO_UNITY = "video_unity";
    public static final String TYPE_OFFERWALL_TRIALPAY = "offerwall_trialpay";

    // ad network keys
    public static final String CBAppId = "YOUR_CHARTBOOST_APP_ID";
    public static final String CBAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
    public static final String RevMobAppId = "YOUR_REVMOB_APP_ID";
    public static final String VungleAppId = "YOUR_VUNGLE_APP_ID";
    public static final String TapJoySDKKey = "YOUR_TAPJOY_SDK_KEY";
    public static final String Persona_APP_ID = "YOUR_PERSONA_APP_ID";

    // video rows, in the order of VideoActivity's click switch
    public static final String[] titles1 = {"ChartBoost", "AdColony", "Vungle", "RevMob", "Unity"};
    /**
     * images1 and description1 are indexed in step with titles1, so all three must keep the same
     * length and order; index 1 is AdColony in each.
     */
    public static final int[] images1 = {R.drawable.ic_chartboost, R.drawable.ic_adcolony, R.drawable.ic_vungle,
            R.drawable.ic_revmob, R.drawable.ic_unity};
    public static final String[] description1 = {"Watch a ChartBoost video to earn points",
            "Watch an AdColony video to earn points", "Watch a Vungle video to earn points",
            "Watch a RevMob video to earn points", "Watch a Unity video to earn points"};
}
