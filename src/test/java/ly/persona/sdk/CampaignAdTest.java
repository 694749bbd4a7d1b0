/*
 * Robolectric tests for CampaignAd and the CampaignPlayableActivity it opens, with campaigns
 * served by a shared stub server and registered by placement name. Each test loads an ad, idles
 * the main looper until the ad is ready, and calls show(). It then builds the started activity
 * from the recorded intent and drives time with the shadow looper. The tests check countdown
 * length, close timing, back presses, click targets, server reports, and failures for unloaded or
 * disposed ads.
 */
package ly.persona.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fenbevel.appmoney.TestUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.persona.sdk.model.PersonaError;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubserver.PersonaStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignAdTest {

    /**
     * Taken once for the class and shared by every test; its reports list is what the assertions
     * read to see what the SDK sent.
     */
    private static PersonaStub server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get().persona;
    }

    @Before
    public void init() {
        // Runs before each test, so the SDK is initialised with app id app1 and a set-up activity
        // before any CampaignAd is built.
        Personaly.init(Robolectric.buildActivity(Activity.class).setup().get(), "app1");
    }

    private static CampaignPlayableActivity loadAndShow(CampaignAd ad) {
        return loadAndPlay(ad).get();
    }

    /**
     * Fails the test if the ad never becomes ready while the main looper is idled, then shows it.
     */
    private static ActivityController<CampaignPlayableActivity> loadAndPlay(CampaignAd ad) {
        ad.load();
        assertTrue(TestUtil.idleUntil(ad::isReady));
        return play(ad);
    }

    /**
     * Robolectric only records the intent that show() starts, so the activity is built from that
     * intent and set up here. The controller is returned so a test can pause and resume it.
     */
    private static ActivityController<CampaignPlayableActivity> play(CampaignAd ad) {
        ad.show();
        return Robolectric.buildActivity(CampaignPlayableActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /**
     * Moves the main looper clock forward, running tasks posted for that span.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rewardedCampaignCountsDownFrom30ThenLetsBackLeaveAndReportsTheClick() {
        String html = "<button onclick=\"personaly.reportClick()\">Play</button>";
        server.addCampaign("level_end", "imp1", html, "https://track.persona.example/c/imp1", null, true, false);
        CampaignPlayableActivity activity = loadAndShow(new CampaignAd("level_end"));

        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(html, web.getLastLoadDataWithBaseURL().data);
        assertSame(activity, web.getJavascriptInterface("personaly"));
        assertEquals("30", activity.countdownText.getText().toString());
        assertEquals(30, activity.progressRing.getMaxProgress());

        // The campaign has no store package, so the click opens its tracking URL; the reports
        // arrive asynchronously, hence the polling.
        activity.reportClick();
        assertEquals("https://track.persona.example/c/imp1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(TestUtil.idleUntil(() -> server.reports.contains("impressionStarted imp1")
                && server.reports.contains("click imp1")));

        // At 29 of 30 seconds the countdown reads 1, the close button is still hidden and back is
        // ignored.
        wait(29);
        assertEquals("1", activity.countdownText.getText().toString());
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // At 30 seconds the close button appears and back now finishes the activity.
        wait(1);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonRewardedCountsFromFiveAndOpensItsStoreARewardedVideoRunsNoCountdownAndCanClose() {
        server.addCampaign("splash", "imp2", "<p>ad</p>", "https://track.persona.example/c/imp2", "app.x", false, false);
        server.addCampaign("intro", "imp3", "<video></video>", "https://track.persona.example/c/imp3", null, true, true);

        ActivityController<CampaignPlayableActivity> screen = loadAndPlay(new CampaignAd("splash"));
        CampaignPlayableActivity skippable = screen.get();
        assertEquals(5, skippable.progressRing.getMaxProgress());
        // each number the countdown shows, read every 100 ms, with a pause in the middle of a second
        List<String> shown = new ArrayList<>();
        // 60 ticks of 100 ms span 6 seconds; the pause and resume at tick 25 (2.5 s) must not
        // restart the five-second countdown, so 5 to 1 each appear once, then a hidden countdown,
        // recorded as "".
        for (int tenth = 0; tenth < 60; tenth++) {
            if (tenth == 25) screen.pause().resume();
            String text = skippable.countdownText.getVisibility() == View.VISIBLE ? skippable.countdownText.getText().toString() : "";
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) shown.add(text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList("5", "4", "3", "2", "1", ""), shown);
        assertEquals(View.VISIBLE, skippable.closeButton.getVisibility());
        skippable.reportClick();
        // This campaign names store package app.x, so the click opens its market page rather than
        // the tracking URL.
        assertEquals("market://details?id=app.x", shadowOf(skippable).getNextStartedActivity().getDataString());

        CampaignPlayableActivity video = loadAndShow(new CampaignAd("intro"));
        // The intro campaign, with both flags true, shows no countdown, and after 30 seconds back
        // closes it.
        wait(30);
        assertEquals(View.GONE, video.countdownText.getVisibility());
        assertEquals(View.VISIBLE, video.closeButton.getVisibility());
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void showingAnUnloadedAdFailsWithCode1AndClosesADisposedAdHearsNoLateFailure() throws Exception {
        Throwable[] failure = new Throwable[1];
        // Shown without load(): the listener gets a PersonaError with code 1 and the opened
        // activity finishes at once.
        CampaignPlayableActivity activity = play(new CampaignAd("level_end").setListener(e -> failure[0] = e)).get();
        assertEquals(1, ((PersonaError) failure[0]).getCode());
        assertTrue(activity.isFinishing());

        failure[0] = null;
        CampaignAd none = new CampaignAd("no_campaign").setListener(e -> failure[0] = e);
        none.load(); // the server has no campaign for it: the failure is posted to the main looper
        while (none.isLoading()) Thread.sleep(10);
        none.dispose();
        // Running the queued failure now must not reach the disposed ad's listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
    }
}
