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
import org.robolectric.shadows.ShadowToast;

import rubikstudio.library.LuckyWheelView;
import stubserver.AppMoneyStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelActivityTest {

    private static AppMoneyStub server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get().appMoney;
    }

    /** Opens the wheel as user {@code id} whose spin points on the server are {@code spin}. */
    private SpinWheelActivity open(String id, int spin) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        server.setUser(id, 0, spin);
        SpinWheelActivity activity = Robolectric.buildActivity(SpinWheelActivity.class).setup().get();
        assertTrue(TestUtil.idleUntil(() -> activity.points == spin));
        return activity;
    }

    /** Presses Play, aims the turning wheel at {@code item} (0-based) and lets it land. */
    private void playAndLand(SpinWheelActivity activity, int item) {
        activity.findViewById(R.id.play).performClick();
        ((LuckyWheelView) activity.findViewById(R.id.luckyWheel)).startLuckyWheelWithTargetIndex(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void aWonPrizeIsCreditedOnTheServerAndInTheMenu() {
        SpinWheelActivity activity = open("wheel-win", 1300);
        playAndLand(activity, 2); // "200"

        assertTrue(TestUtil.idleUntil(() -> server.points("wheel-win") == 200));
        assertEquals(0, server.spinPoints("wheel-win"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(TestUtil.idleUntil(() -> "Points :200".equals(toolbar.getMenu().findItem(R.id.points).getTitle().toString())));
        assertEquals(200, App.getInstance().getPoints());
    }

    @Test
    public void aZeroPrizeResetsTheSpinPointsAndClosesTheScreen() {
        SpinWheelActivity activity = open("wheel-zero", 1300);
        playAndLand(activity, 1); // "0"

        assertEquals("Oops, you got 0 points.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestUtil.idleUntil(activity::isFinishing));
        assertEquals(0, server.spinPoints("wheel-zero"));
        assertEquals(0, server.points("wheel-zero"));
    }

    @Test
    public void tooFewSpinPointsDoNotTurnTheWheel() {
        SpinWheelActivity activity = open("wheel-few", 200);
        activity.findViewById(R.id.play).performClick();

        assertEquals("Required more 1000 points to spin wheel.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0f, activity.findViewById(R.id.luckyWheel).getRotation(), 0f);
        assertEquals(200, server.spinPoints("wheel-few"));
    }

    @Test
    public void offlineAWonPrizeIsNotCredited() {
        SpinWheelActivity activity = open("wheel-offline", 1300);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        playAndLand(activity, 6); // "350"

        assertEquals("Oops, no internet connectivity.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.getInstance().getPoints());
        assertFalse(activity.isFinishing());
        assertEquals(1300, server.spinPoints("wheel-offline"));
    }
}
