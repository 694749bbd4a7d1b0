/*
 * Drives the spin-wheel screen under Robolectric against StubServer's app-money service. Each test
 * sets the device id, seeds that user with 900 points and some spin points, opens
 * SpinWheelActivity, and then checks what pressing Play and landing the wheel does to the server
 * record, the toolbar title, App's points and the screen itself. Server replies arrive off the
 * main thread, so checks poll through TestUtil.idleUntil instead of asserting at once.
 */
package com.fenbevel.appmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;

import com.fenbevel.appmoney.app.App;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import rubikstudio.library.LuckyWheelView;
import stubserver.AppMoneyStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the device's id is set before the app starts
public class SpinWheelActivityTest {

    /**
     * Set once for the class; each test uses its own user id, so records seeded by one test do not
     * affect another.
     */
    private static AppMoneyStub server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get().appMoney;
    }

    /** Starts the app and opens the wheel as user {@code id}, who has 900 points and {@code spin} spin points on the server. */
    private SpinWheelActivity open(String id, int spin) {
        // The device id is the key the server record is stored under, so it must match the id
        // passed to setUser on the next line.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, id);
        server.setUser(id, 900, spin);
        SpinWheelActivity activity = Robolectric.buildActivity(SpinWheelActivity.class).setup().get();
        // Waits for the startup sync to finish: the activity's spin points must equal the seeded
        // value and the title must show the server's 900, or the later checks would race the sync.
        assertTrue(TestUtil.idleUntil(() -> activity.points == spin && "Points :900".equals(title(activity))));
        return activity;
    }

    private static String title(SpinWheelActivity activity) {
        // The points total is shown as the title of the toolbar's points menu item, not in a
        // separate view.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.points).getTitle().toString();
    }

    /** Presses Play, aims the turning wheel at {@code item} (0-based) and lets it land. */
    private void playAndLand(SpinWheelActivity activity, int item) {
        activity.findViewById(R.id.play).performClick();
        ((LuckyWheelView) activity.findViewById(R.id.luckyWheel)).startLuckyWheelWithTargetIndex(item);
        // Five seconds of looper time lets the wheel's turn finish and its landing callback run
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void aWonPrizeIsCreditedOnTheServerAndInTheMenu() {
        SpinWheelActivity activity = open("wheel-win", 1300);
        // Worked case: 900 + 180 = 1080, and the 1300 spin points are spent down to 0.
        playAndLand(activity, 4); // "180"

        assertTrue(TestUtil.idleUntil(() -> server.points("wheel-win") == 1080));
        assertEquals(0, server.spinPoints("wheel-win"));
        assertTrue(TestUtil.idleUntil(() -> "Points :1080".equals(title(activity))));
        // The prize must reach App's cached total too, not only the server and the title.
        assertEquals(1080, App.getInstance().getPoints());
    }

    @Test
    public void aZeroPrizeResetsTheSpinPointsAndClosesTheScreen() {
        SpinWheelActivity activity = open("wheel-zero", 1300);
        playAndLand(activity, 1); // "0"

        // The zero prize still resets the spin points on the server, but leaves the 900 points
        // unchanged.
        assertEquals("Oops, you got 0 points.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestUtil.idleUntil(activity::isFinishing));
        assertEquals(0, server.spinPoints("wheel-zero"));
        assertEquals(900, server.points("wheel-zero"));
    }

    @Test
    public void tooFewSpinPointsDoNotTurnTheWheel() {
        SpinWheelActivity activity = open("wheel-few", 200);
        // With only 200 spin points, Play is refused before the wheel is started.
        activity.findViewById(R.id.play).performClick();

        assertEquals("Required more 1000 points to spin wheel.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A rotation still at 0 after five idle seconds shows the wheel never turned, and the
        // server's 200 spin points are not spent.
        assertEquals(0f, activity.findViewById(R.id.luckyWheel).getRotation(), 0f);
        assertEquals(200, server.spinPoints("wheel-few"));
    }

    @Test
    public void offlineAWonPrizeIsNotCredited() {
        SpinWheelActivity activity = open("wheel-offline", 1300);
        // Clearing the active network makes the app see no connectivity, so the landing is not
        // sent. Points stay at 900, spin points stay at 1300, and the screen stays open.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        playAndLand(activity, 6); // "350"

        assertEquals("Oops, no internet connectivity.", ShadowToast.getTextOfLatestToast());
        assertEquals(900, App.getInstance().getPoints());
        assertFalse(activity.isFinishing());
        assertEquals(1300, server.spinPoints("wheel-offline"));
    }
}
