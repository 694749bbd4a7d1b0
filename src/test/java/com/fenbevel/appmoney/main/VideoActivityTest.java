/*
 * Tests the video screen's reward list under Robolectric against StubServer. Each test sets the
 * device id, seeds that user with 900 points, builds VideoActivity and checks that tapping list
 * rows credits one point on both the server and App. Static switches on AdColony, UnityAds and
 * VunglePub decide how each ad behaves, and they are put back after every test. Other tests cover
 * the toolbar points title after a resume, the Redeem screen opened from it, and the interstitial
 * shown by the screen's timer thread.
 */
package com.fenbevel.appmoney.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.fenbevel.appmoney.R;
import com.fenbevel.appmoney.RedeemActivity;
import com.fenbevel.appmoney.TestUtil;
import com.fenbevel.appmoney.app.App;
import com.trialpay.android.Trialpay;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the device's id is set before the app starts
public class VideoActivityTest {

    /**
     * The whole server is kept, because these tests reach both its app-money and Adscend parts.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get();
    }

    /**
     * Static fields outlive a single test, so a test that turns an ad off would change every later
     * test unless the switches are restored here.
     */
    @After
    public void resetStandIns() {
        AdColony.fill = true;
        AdColony.rewardSuccess = true;
        UnityAds.finishState = UnityAds.FinishState.COMPLETED;
        VunglePub.viewSuccess = true;
    }

    /** Starts the app and opens the screen as user {@code id}, who has 900 points on the server. */
    private ActivityController<VideoActivity> start(String id) {
        // The device id decides which server record the app reads, so it is set before the app
        // starts in setup.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, id);
        server.appMoney.setUser(id, 900, 0);
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class).setup();
        // One idle runs the work that setup posted. Replies that arrive later from the network are
        // waited for by credited or idleUntil instead.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private VideoActivity open(String id) {
        return start(id).get();
    }

    /** Waits until the server and the app both hold the total (replies may come in any order). */
    private static void credited(String id, int total) {
        // Both totals are checked because the server update and the app's own update can land in
        // either order.
        assertTrue(TestUtil.idleUntil(() -> server.appMoney.points(id) == total && App.getInstance().getPoints() == total));
    }

    private static String menuTitle(VideoActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar_video)).getMenu().findItem(R.id.points);
        return item.getTitle().toString();
    }

    private static void tap(VideoActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listView);
        // The row's position doubles as its id, and no row view is passed.
        list.performItemClick(null, row, row);
    }

    @Test
    public void eachVideoAndOfferRewardIsCreditedAndPointsOpensRedeem() {
        server.adscend.addTransaction("video-user", "Quiz", "o1", null, "Answer a quiz", "100", 30);
        server.adscend.addTransaction("video-user", "Game", "o2", null, "Reach level 3", "200", 30);
        Trialpay.queueReward("coins", 5);
        // Opening the screen also syncs the two seeded Adscend transactions and the queued
        // Trialpay reward, so the total is 907 before any tap.
        VideoActivity activity = open("video-user");
        // two completed Privinex offers (1 point each) and the queued Trialpay reward (5)
        credited("video-user", 907);

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
        // One point per tap: row 0 brings 908 and row 4 brings 912.
        for (int row = 0; row < 5; row++) {
            tap(activity, row);
            credited("video-user", 908 + row);
        }
        assertTrue(TestUtil.idleUntil(() -> "Points :912".equals(menuTitle(activity))));

        MenuItem points = ((Toolbar) activity.findViewById(R.id.toolbar_video)).getMenu().findItem(R.id.points);
        // Selecting the points item starts RedeemActivity. The test builds it from the captured
        // intent to check that it shows the same 912.
        activity.onOptionsItemSelected(points);
        Intent redeem = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), redeem.getComponent().getClassName());
        RedeemActivity screen = Robolectric.buildActivity(RedeemActivity.class, redeem).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals("Points :912", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void aFailedAdColonyRewardAndSkippedUnityAndVungleViewsCreditNothing() {
        // All three switches are set to fail before the screen opens, so each tapped row runs its
        // ad but earns nothing and the total must stay at 900.
        AdColony.rewardSuccess = false;
        UnityAds.finishState = UnityAds.FinishState.SKIPPED;
        VunglePub.viewSuccess = false;
        VideoActivity activity = open("video-skip");
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 4);
        credited("video-skip", 900);
        assertEquals("Points :900", menuTitle(activity));
    }

    @Test
    public void theTitleShowsTheTotalThatASyncOnResumeBrings() {
        ActivityController<VideoActivity> screen = start("video-sync");
        assertTrue(TestUtil.idleUntil(() -> "Points :900".equals(menuTitle(screen.get()))));
        // The server total changes while the screen is open, and only the pause-resume cycle on
        // the next line brings 1500 into the title.
        server.appMoney.setUser("video-sync", 1500, 0); // earned elsewhere
        screen.pause().resume();
        assertTrue(TestUtil.idleUntil(() -> "Points :1500".equals(menuTitle(screen.get()))));
    }

    @Test
    public void theInterstitialShowsOnlyOnAScreenInFrontAndTheTimerEndsAtDestroy() throws Exception {
        VideoActivity front = open("video-ad");
        // Ten seconds of looper time lets the screen's timer fire; a screen in front starts the
        // interstitial intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("com.fyber.ads.SHOW_INTERSTITIAL", shadowOf(front).getNextStartedActivity().getAction());

        ActivityController<VideoActivity> left = start("video-left");
        // Paused before any time passes, so when the timer fires this screen must not start the
        // interstitial.
        left.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        left.stop().destroy();
        // Destroy must end the timer thread; join waits up to five seconds for it to stop.
        left.get().thread.join(5000);
        assertFalse(left.get().thread.isAlive());
    }

    @Test
    public void adColonyWithNoFilledAdRequestsOneInsteadOfShowing() {
        // With no filled ad, a tap asks AdColony for one instead of showing anything.
        AdColony.fill = false;
        VideoActivity activity = open("video-fill");
        tap(activity, 1);
        AdColony.fill = true;
        tap(activity, 1); // requests again: now filled, nothing shown yet
        // Neither request shows an ad, so nothing is credited yet.
        credited("video-fill", 900);
        tap(activity, 1); // shows the filled ad
        // Only the third tap shows the now-filled ad, which brings 900 to 901.
        credited("video-fill", 901);
    }
}
