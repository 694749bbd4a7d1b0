/*
 * Checks IxtarelSdk's offer wall. After init with an API key and a user id, and optional setters,
 * showOffers starts IxtarelOffersActivity from the application context, and the activity loads a
 * wall URL built from those values. The tests also check how the wall's WebView hands store links
 * to the system and how it handles Back, that showOffers does nothing before init, and that init
 * refuses a null key. The SDK is a singleton, so it is destroyed after every test to start the
 * next one uninitialized.
 */
package com.ixtarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenbevel.appmoney.TestUtil;

import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IxtarelOffersTest {

    /**
     * The activity is started from this application rather than from an activity, which is why the
     * intent must carry FLAG_ACTIVITY_NEW_TASK.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.get(); // the app syncs its points with its server when it starts
    }

    @After
    public void tearDown() {
        // Without this, an init from one test would remain on the singleton and hide the
        // before-init case in another.
        IxtarelSdk.getInstance().destroy();
    }

    private Intent startedOffers() {
        ShadowApplication shadow = shadowOf(app);
        // A one-slot array lets the lambda store the intent, since lambdas can only capture
        // effectively final locals. The slot stays null if nothing starts within idleUntil's ten
        // seconds.
        Intent[] started = new Intent[1];
        TestUtil.idleUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void showOffersOpensTheWallWithTheUsersParameters() {
        IxtarelSdk sdk = IxtarelSdk.getInstance();
        sdk.init(app, "key", "user7");
        sdk.setSubId2("s2");
        sdk.setAge(30);
        sdk.setGender(WanGender.FEMALE);
        // The category passed here appears in the URL as category=games.
        sdk.showOffers("games");

        Intent intent = startedOffers();
        assertEquals(IxtarelOffersActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        IxtarelOffersActivity activity = Robolectric.buildActivity(IxtarelOffersActivity.class, intent).setup().get();
        // Each setter becomes one query parameter, and the device's default locale is appended at
        // the end.
        assertEquals("https://wall.offerly.example/wall?apiKey=key&userId=user7&og=andsdk&subId2=s2"
                        + "&category=games&age=30&gender=female&locale=" + Locale.getDefault(),
                shadowOf(activity.offersWebView).getLastLoadedUrl());

        // a store link goes to the system
        WebView web = activity.offersWebView;
        // Returning true means the WebView does not load the store link itself; the activity
        // starts an ACTION_VIEW intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=app.x"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=app.x", market.getDataString());
        // with no app that opens it, the wall stays
        shadowOf(app).checkActivities(true);
        // After checkActivities(true), starting an activity that no app resolves fails. The link
        // is still reported as handled, and the wall is not closed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=app.y"));
        assertFalse(activity.isFinishing());

        // Back walks the web history first
        shadowOf(web).pushEntryToHistory("https://wall.offerly.example/wall");
        // Two history entries make the WebView able to go back, so Back steps back one page (one
        // goBack call) instead of finishing the activity.
        shadowOf(web).pushEntryToHistory("https://wall.offerly.example/offer/1");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showOffersBeforeInitStartsNothing() throws Exception {
        IxtarelSdk.getInstance().showOffers("games");
        // The pause gives any background work that showOffers might start time to post to the main
        // looper; the idle then runs it.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initWithoutApiKeyIsRefused() {
        try {
            IxtarelSdk.getInstance().init(app, null, "user7");
            fail();
        } catch (IllegalArgumentException expected) {
            // The refused init must leave the SDK uninitialized, not half set up.
            assertFalse(IxtarelSdk.getInstance().isInited());
        }
    }
}
