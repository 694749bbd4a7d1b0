/*
 * Shows a list of five video-ad choices and pays the user points when an ad library reports a
 * finished or rewarded view. onCreate calls findViews, which fills the list and sets up each ad
 * library with its reward listener. It then starts a background loop that asks Fyber for an
 * interstitial every three minutes. Each reward callback adds points through App and
 * PointsManager, then calls updatePointsData, which rebuilds the toolbar menu so its "Points"
 * title shows the new total. The statusThread flag, set in onResume and cleared in onPause and
 * onDestroy, keeps timed interstitials from opening while the screen is not in front.
 */
package com.fenbevel.appmoney.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.privinex.sdk.ui.PriviNexWrapper;
import com.privinex.sdk.util.CompletedOfferRequestListener;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fenbevel.appmoney.Config;
import com.fenbevel.appmoney.R;
import com.fenbevel.appmoney.RedeemActivity;
import com.fenbevel.appmoney.adsnetworks.ChartBoostModel;
import com.fenbevel.appmoney.adsnetworks.RevMobModel;
import com.fenbevel.appmoney.adsnetworks.VungleModel;
import com.fenbevel.appmoney.app.App;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.trialpay.android.Trialpay;
import com.trialpay.android.TrialpayEvent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.misc.Utilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import ly.persona.sdk.Personaly;

import net.adxmi.android.os.PointsManager;

public class VideoActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "MyApp_Settings";
    Activity activity;
    /**
     * Created in findViews, which onCreate calls before onStart, so the lifecycle methods below
     * can use it without a null check.
     */
    ChartBoostModel chartBoostModel;
    VungleModel vungleModel;
    RevMobModel revMobModel;
    private Toolbar toolbar;
    ListView listView;
    Menu mainMenu;
    private static int ordinal=1;
    ///////////// fyber variables
    Intent interstitialIntent;
    /**
     * Last filled AdColony ad, written by the listener in requestAdColony and shown when the user
     * taps list row 1.
     */
    AdColonyInterstitial adColonyInterstitial;
    /**
     * Background loop started by showafterSomeInterval and interrupted in onDestroy so it ends
     * with the activity.
     */
    Thread thread;
    /**
     * Built during construction on the main thread, so Runnables posted to it from the loop thread
     * run on the main thread.
     */
    Handler mHandler = new Handler();
    ///////////
    ///////// fyber key
    String appId = "YOUR_FYBER_APP_ID";
    String userId = "YOUR_FYBER_USER_ID";
    String securityToken = "YOUR_FYBER_SECURITY_TOKEN";
    ////////////
    private TJPlacementListener tjListener;
    /**
     * Stays null until Tapjoy reports a successful connect, so tapjoyRequestContent and
     * tapjoyShowContent return early before then.
     */
    private TJPlacement tjPlacement;

//----------------trialpay--------------------------
    private TrialpayEvent tpOfferWallEvent;
    //-------------unity--------------------------
    private final String defaultGameId = "YOUR_UNITY_GAME_ID";
    /**
     * Filled by onUnityAdsReady with the zone name Unity reports, sorted into the plain or
     * rewarded group.
     */
    private String interstitialPlacementId;
    private String incentivizedPlacementId;
    //----------------------

    boolean statusThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_video);
        // findViews must run first, because it creates the ad models that onStart and onResume use
        // right after.
        findViews();
        Personaly.init(activity, Config.Persona_APP_ID);
        // Fyber is started before the first showInterstitial call, which makes a Fyber request.
        Fyber.with(appId, activity).withSecurityToken(securityToken).start();
        // With the loop below, the first interstitial can open about 10 s after creation, then
        // about every 190 s: 180 s of sleep plus the 10 s delay inside showInterstitial, so at
        // roughly 10 s, 190 s, 370 s and so on.
        showInterstitial();
        statusThread = true;
        // statusThread is already true here, so the first timed show is not skipped.
        showafterSomeInterval();
    }

    /**
     * The loop thread only sleeps and posts. All ad work happens in the posted Runnable on the
     * main thread, because showInterstitial creates a Handler and calls startActivity.
     */
    public void showafterSomeInterval() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // 3 * 60 * 1000 = 180000 ms, so an interstitial is attempted every three
                        // minutes. An interrupt (onDestroy) ends the loop; any other exception is
                        // swallowed and the loop keeps going.
                        Thread.sleep(3 * 60 * 1000);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read when the block runs, not when it was posted, so
                                // a pause in that window still stops the ad.
                                if (statusThread)
                                    showInterstitial();
                            }
                        });
                    } catch (InterruptedException e) {
                        // Returning ends run(), so the thread stops after onDestroy interrupts it
                        // during a sleep.
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy and Chartboost are told about each start and stop so their sessions match the
        // visible lifetime of this screen.
        Tapjoy.onActivityStart(activity);
        chartBoostModel.onStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusThread = true;
        chartBoostModel.onResume(activity);
        vungleModel.onResume();
        // Points are synced first so the menu rebuilt by updatePointsData shows the latest total
        // after the user comes back from an ad or another screen.
        App.getInstance().syncPoints();
        updatePointsData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        chartBoostModel.onPause(activity);
        vungleModel.onPause();
        // Cleared after the libraries are paused, so a 10 s delayed show or a loop tick that fires
        // while paused does nothing.
        statusThread = false;
    }

    /**
     * Fires a Fyber interstitial request, then after 10000 ms starts whatever intent
     * requestCallback has stored by then, if the screen is still between onResume and onPause.
     * If the answer has not arrived within 10 s, an intent from an earlier request is used, or
     * nothing happens. requestCallback is a field initializer, so it already exists when
     * onCreate calls this.
     */
    public void showInterstitial() {
        InterstitialRequester.create(requestCallback)
                .request(activity);
        // Both callers run on the main thread, so this Handler posts the delayed show back to the
        // main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialIntent != null && statusThread) {
                    startActivity(interstitialIntent);
                }
            }
        }, 10000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(activity);
        chartBoostModel.onStop(activity);
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared and the thread interrupted before super.onDestroy, so no pending
        // block opens an ad for a destroyed activity.
        vungleModel.onDestroy();
        // Stops the timed block from showing ads after destruction, and ends the thread.
        statusThread = false;
        // Never null here, because onCreate always starts the thread.
        thread.interrupt();
        vungleModel.removeListener();
        chartBoostModel.onDestroy(activity);
        super.onDestroy();
    }

    public void updatePointsData() {
        // Invalidating the menu makes the system call onPrepareOptionsMenu again, which reads
        // App's point total into the toolbar title.
        supportInvalidateOptionsMenu();
    }

    /**
     * Beyond finding views, this sets up the list and every ad library: RevMob, Vungle,
     * Chartboost, Tapjoy, Trialpay, AdColony and Unity. It also asks PriviNex for completed
     * offers.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_video);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        listView=(ListView)findViewById(R.id.listView);
        // getView reads the three Config arrays and the five-entry color array at the same
        // position, so each must have at least as many entries as titles1.
        CustomAdapter adapter = new CustomAdapter(this, Config.titles1, Config.images1, Config.description1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position picks the network: 0 Chartboost, 1 AdColony, 2 Vungle, 3
                // RevMob, 4 Unity. Other positions do nothing.
                switch (position) {
                    case 0:
                        chartBoostModel.showRewardedVideo();
                        break;
                    case 1:
                        // With no filled ad yet, a tap only starts a request, and the user must
                        // tap again once onRequestFilled has stored the ad.
                        if (adColonyInterstitial != null)
                            adColonyInterstitial.show();
                        else
                            requestAdColony();
                        break;
                    case 2:
                        vungleModel.PlayAd();
                        break;
                    case 3:
                        revMobModel.showRewardedVideo();
                        break;
                    case 4:
                        // When Unity is not ready, the user only sees a toast. Its ready callback
                        // does not show the ad later.
                        if (UnityAds.isReady()) {
                            UnityAds.show(VideoActivity.this);
                        } else
                            Toast.makeText(VideoActivity.this, "Unity ad is not ready. Please try after second.", Toast.LENGTH_SHORT).show();
                        break;

                }
            }

            public void onClick(View view) {

            }

        });

        revMobModel = new RevMobModel(activity);
        revMobModel.initRevMob();

        vungleModel = new VungleModel(activity);
        vungleModel.initVungle();

        chartBoostModel = new ChartBoostModel(activity);
        chartBoostModel.onCreate(activity);

        Hashtable<String, Object> connectFlags = new Hashtable<>();
        // Tapjoy's connect flags take string values, so the boolean is passed as "true".
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", String.valueOf(true));
        Tapjoy.setDebugEnabled(true);
        Tapjoy.connect(this, Config.TapJoySDKKey,
                connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        VideoActivity.this.onConnectSuccess();
                    }

                    @Override
                    public void onConnectFailure() {
                        VideoActivity.this.onConnectFail();
                    }
                });
        //---------------------------------trialPay initiated---------------------------------
        Trialpay.initApp(this, "YOUR_TRIALPAY_APP_KEY", "" + App.getInstance().getId());
        // The event object is kept in a field. The reward listener below handles payouts on its
        // own.
        tpOfferWallEvent = Trialpay.createEvent("RewardEvent");
        Trialpay.setRewardsListener(new Trialpay.RewardsListener() {
            @Override
            public void onRewardAvailable() {
                // Showing rewards as soon as they are available leads to onReward, which is where
                // points are credited.
                Trialpay.showRewards();
            }

            @Override
            public void onReward(String currencyName, int quantity) {
                // The reward quantity is passed through as is, so a reward of 5 adds 5 points to
                // both App and PointsManager.
                App.getInstance().updateRewardsPoints(quantity, Config.TYPE_OFFERWALL_TRIALPAY);
                PointsManager.getInstance(VideoActivity.this).awardPoints(quantity);
                updatePointsData();
            }
        });
        //-----------------------------------adcolony--------------------------------
        AdColony.configure(this, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // A failed reward returns before any points are added. A successful one always
                // adds exactly 1 point, whatever the reward says.
                if (!reward.success())
                    return;
                App.getInstance().updateRewardsPoints(1, Config.TYPE_VIDEO_ADCOLONY);
                PointsManager.getInstance(activity).awardPoints(1);
                updatePointsData();
            }
        });
        // An ad is requested at startup so it can already be filled by the time the user first
        // taps row 1.
        requestAdColony();

		/*
             * Set up the IUnityAdsListener to receive callbacks for this project
			 */
        UnityAdsListener unityAdsListener = new UnityAdsListener();
        UnityAds.initialize(this, defaultGameId, unityAdsListener);

        // Completed offers are fetched once for each onCreate, so any offers finished elsewhere
        // are credited when this screen opens.
        getPrivinexCompletedTransactions();
    }

    /**
     * Only onRequestFilled is overridden, so a request that fails or gets no fill leaves
     * adColonyInterstitial as it was.
     */
    private void requestAdColony() {
        AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

            // Keep the filled ad so it can be shown on click
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                adColonyInterstitial = ad;
            }
        };
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adColonyInterstitialListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.points:
                // The Points item opens RedeemActivity. The home arrow just closes this screen.
                Intent intent1 = new Intent(activity, RedeemActivity.class);
                startActivity(intent1);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu_main must contain the points item, or item is null and setTitle throws.
        MenuItem item = menu.findItem(R.id.points);
        item.setTitle("Points :" + App.getInstance().getPoints());
        styleMenuButton();
        return super.onPrepareOptionsMenu(menu);
    }

    private void styleMenuButton() {
        // Only a TextView found under the points id is recolored white. A null or other view is
        // skipped.
        View view = findViewById(R.id.points);
        if (view != null && (view instanceof TextView)) {
            TextView points = (TextView) view;
            points.setTextColor(Color.WHITE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mainMenu = menu;

        return true;
    }

    ////////////////////////////////////////////////fyber//////////////////////////
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onAdAvailable(Intent intent) {
            interstitialIntent = intent;
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            interstitialIntent = null;
        }

        @Override
        public void onRequestError(RequestError requestError) {
            interstitialIntent = null;
        }
    };

    //////////////////////unity///////////////////////
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String zoneId) {
            DeviceLog.debug("onUnityAdsReady: " + zoneId);

            // The placement fields are written on the UI thread, the same thread the rest of the
            // activity uses.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zone names not listed here are ignored and leave both placement fields
                    // unchanged.
                    switch (zoneId) {
                        case "video":
                        case "defaultZone":
                        case "defaultVideoAndPictureZone":
                            interstitialPlacementId =  zoneId;
                            break;
                        case "rewardedVideo":
                        case "rewardedVideoZone":
                        case "incentivizedZone":
                            incentivizedPlacementId = zoneId;
                            break;
                    }
                }
            });

        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            DeviceLog.debug("onUnityAdsStart: " + zoneId);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {

            DeviceLog.debug("onUnityAdsFinish: " + zoneId + " - " + result);
            // Only a finish state of COMPLETED pays out, adding 1 point. Skipped or failed views
            // log and return.
            if (result != UnityAds.FinishState.COMPLETED)
                return;
            App.getInstance().updateRewardsPoints(1, Config.TYPE_VIDEO_UNITY);
            PointsManager.getInstance(activity).awardPoints(1);
            updatePointsData();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }

        private void toast(String callback, String msg) {
            Toast.makeText(getApplicationContext(), callback + ": " + msg, Toast.LENGTH_SHORT).show();
        }
    }

    //=====================Tapjoy=================================================================
    public void onConnectSuccess() {

        Log.d("msg", "Tapjoy SDK connected");
        //user Id
        Tapjoy.setUserID("" + App.getInstance().getId());

        //assign Tajpoy content listener
        tjListener = new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {

                Log.d("msg", "onRequestSuccess for placement "
                        + tjPlacement.getName());
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement,
                                         TJError tjError) {

                Log.d("msg", "Offerwall error: " + tjError.message);
                // A failed request asks again at once, so requests repeat for as long as failures
                // keep arriving.
                tapjoyRequestContent();
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {

                TapjoyLog.i("TJ", "onContentReady for placement " + tjPlacement.getName());
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {

                TapjoyLog.i("TJ", "onContentShow for placement " + tjPlacement.getName());
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {

                TapjoyLog.i("TJ", "onContentDismiss for placement " + tjPlacement.getName());
                // After content is closed, the next one is requested so the placement is loaded
                // again.
                tapjoyRequestContent();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {}

            @Override
            public void onRewardRequest(TJPlacement tjPlacement,
                                        TJActionRequest request,
                                        String itemId, int quantity) {

                // Reward requests are only logged. Tapjoy rewards add no points in this class.
                TapjoyLog.i("msg", "onRewardRequest for placement "
                        + tjPlacement.getName());
            }
        };

        //init placement
        tjPlacement = new TJPlacement(this, "RewardPlacement", tjListener);

        tapjoyRequestContent();
    }

    public void onConnectFail() {

        // After a failed connect tjPlacement stays null, so both Tapjoy helpers below return
        // without doing anything.
        Log.e("TAPJOY", "Tapjoy connect call failed");
    }

    private void tapjoyRequestContent() {

        // Guards against calls made before a successful connect has created the placement.
        if (!Tapjoy.isConnected() || tjPlacement == null)
            return;
        tjPlacement.requestContent();
    }

    private void tapjoyShowContent() {

        if (!Tapjoy.isConnected() || tjPlacement == null)
            return;

        // If content is not ready yet, a new load starts and the user is asked to wait. A later
        // call shows it once it is ready.
        if (tjPlacement.isContentReady()) {
            tjPlacement.showContent();
        } else {
            tjPlacement.requestContent();
            Toast.makeText(activity,
                    "Please wait for a while it will take some moments",
                    Toast.LENGTH_LONG).show();
        }
    }

    //----------------------------adscend-----------------------------------
    public void getPrivinexCompletedTransactions() {
        // Each completed offer in the list is worth 1 point, so a list of three offers adds 3
        // points and refreshes the menu three times.
        CompletedOfferRequestListener listener = new CompletedOfferRequestListener() {

            // Called with the list of completed offers, which may be null.
            @Override
            public void onSuccess(ArrayList<Map<String, String>> completedOffers) {
                // Iterate through returned array
                if (completedOffers != null) {
                    for (Map<String, String> offerDetail : completedOffers) {
                        StringBuilder result = new StringBuilder();
                        Iterator<Map.Entry<String, String>> it = offerDetail.entrySet().iterator();
                        while (it.hasNext()) {
                            // Each map is emptied as it is read, so the offer maps hold no entries
                            // after this loop.
                            Map.Entry<String, String> pair = it.next();
                            // Make string containing the values returned
                            result.append(pair.getValue()).append(" ");
                            // Remove pair
                            it.remove();

                        }
                        // The point is recorded under Config.TYPE_VIDEO_REVMOB, whatever values
                        // the offer holds.
                        App.getInstance().updateRewardsPoints(1, Config.TYPE_VIDEO_REVMOB);
                        PointsManager.getInstance(activity).awardPoints(1);
                        updatePointsData();

                    }

                }
            }

            // This method will be called by getCompletedTransactions when unsuccessful
            @Override
            public void onFailure(Object o) {}
        };
        // Send the request for completed transactions.
        PriviNexWrapper.getCompletedTransactions(getApplicationContext(), "YOUR_ADSCEND_PUBLISHER_ID", "YOUR_ADSCEND_ADWALL_ID", "" + App.getInstance().getId(), listener);

    }

    /**
     * Binds one row per title, with an icon, title, description and a colored side strip picked by
     * position.
     */
    class CustomAdapter extends ArrayAdapter<String> {

        Context context;
        int image[];
        String title[];
        String description[];

        /**
         * One strip color per row, in list order, so only the first five positions have a color.
         */
        Integer[] viewColorArray = {R.color.colorAccent, R.color.green, R.color.red, R.color.yellow_color, R.color.answer_text};

        public CustomAdapter(Context context, String[] titles, int img[], String description[]) {
            super(context, R.layout.single_row, titles);
            this.context = context;
            this.image = img;
            this.title = titles;
            this.description = description;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = layoutInflater.inflate(R.layout.single_row, parent, false);

            View viewColor = row.findViewById(R.id.viewcolor);
            // The array holds color resource ids, which getColor turns into actual color values.
            viewColor.setBackgroundColor(getResources().getColor(viewColorArray[position]));

            ImageView myimage = (ImageView) row.findViewById(R.id.imageView);
            TextView mytitle = (TextView) row.findViewById(R.id.textView);
            TextView mydesc = (TextView) row.findViewById(R.id.textView2);
            myimage.setImageResource(image[position]);
            mytitle.setText(title[position]);
            mydesc.setText(description[position]);
            return row;
        }


    }
}
