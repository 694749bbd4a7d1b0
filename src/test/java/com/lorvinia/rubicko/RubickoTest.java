/*
 * Tests the Rubicko offer wall against StubServer's Rubicko service. Before every test, seed fixes
 * the device id, resets the service with a rate and a currency, and adds plain offers, AR offers
 * and surveys. wall builds OfferWallActivity with user and key extras, either granting the
 * phone-state permission first or leaving it to be requested. Tests then tap rows to get the
 * intent for DetailsActivity or WebViewActivity, build that screen, and check its texts, loaded
 * links, started intents and saved preferences. The last tests deliver a package-installed
 * broadcast by hand and run UpdateCreditsService to check that an install credits the tracked
 * offer.
 */
package com.lorvinia.rubicko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenbevel.appmoney.TestUtil;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.rubicko.activity.DetailsActivity;
import com.lorvinia.rubicko.activity.OfferWallActivity;
import com.lorvinia.rubicko.activity.WebViewActivity;
import com.lorvinia.rubicko.adapter.OfferWallHolder;
import com.lorvinia.rubicko.service.UpdateCreditsService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RubickoStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RubickoTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same preferences the SDK writes, so tests can check the rate, click id and tracked
     * offer it saved.
     */
    private final MyPreferences prefs = MyPreferences.getInstance(app);
    private RubickoStub server;

    @BeforeClass
    public static void startServer() {
        StubServer.get();
    }

    @Before
    public void seed() {
        // The device id is set through the application's content resolver before any screen reads
        // it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        server = StubServer.get().rubicko;
        // Reset clears earlier offers and sets rate 0.5 and currency inr. At that rate, an AR
        // price of 2 reads as ₹ 1.0 and a price of 3 as ₹ 1.5.
        server.reset("0.5", "inr");
        server.addOffer("Quiz", null, 4f, "http://x.example/q?");
        server.addArOffer(false, "o7", "Game", "cpr", 10f, "http://x.example/g", "com.game", "1", "2", "3", null);
        // The only AR offer already credited, at a date, which the wall shows in its reopen row.
        server.addArOffer(true, "o8", "Chat", "cpi", 3f, "http://x.example/c", "com.chat", "3", "0", "0", "2026-01-01 10:00:00");
        server.addSurvey("Poll", "", "http://x.example/poll");
        // A survey with a price but no link: tapping it only toasts.
        server.addSurvey("Gone", "₹ 9", null);
    }

    /**
     * Depth-first search for a TextView whose text is exactly the given string. A view that is not
     * VISIBLE is skipped along with all its children, so hidden rows never match.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        // A short idle first lets pending layout and adapter posts run, so newly loaded rows can
        // be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return find(root, text) != null;
    }

    private OfferWallActivity wall(boolean granted, String waitFor) {
        // Granting before launch means the activity loads offers at once instead of asking for the
        // permission.
        if (granted) shadowOf(app).grantPermissions(PHONE);
        Intent intent = new Intent(app, OfferWallActivity.class).putExtra("userid", "u1").putExtra("appkey", "ak1").putExtra("pubkey", "pk1");
        OfferWallActivity activity = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        // Only the granted path waits for a text; an ungranted wall is returned at once so the
        // test can answer the permission request itself.
        if (granted) assertTrue(TestUtil.idleUntil(() -> shows(activity.getWindow().getDecorView(), waitFor)));
        return activity;
    }

    /** Taps the row showing the text; returns the activity it starts. */
    private Intent tap(OfferWallActivity wall, String text) {
        ((View) find(wall.getWindow().getDecorView(), text).getParent()).performClick();
        // Returns null when the tap starts no activity, as with a survey that has no link.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        // Polls until an activity has started, failing after idleUntil's ten seconds.
        assertTrue(TestUtil.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    /** Delivers PACKAGE_ADDED to the receiver the manifest names for it (Robolectric's own broadcast ignores data schemes). */
    private void install(String pkg) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Takes the first receiver the manifest registers for PACKAGE_ADDED with a package data
        // URI. It is created by reflection and its onReceive is called directly.
        String receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, added);
    }

    @Test
    public void offerWallShowsOffersReopenRowAndSurveysOncePhoneStateIsGranted() {
        // more than fit on one screen: the one outer view scrolls the grids laid out at full height
        for (int i = 1; i <= 10; i++) server.addOffer("Offer " + i, null, 1f, "http://x.example/o" + i + "?");
        server.addSurvey("Vote", "", "http://x.example/vote");
        OfferWallActivity activity = wall(false, null);
        View root = activity.getWindow().getDecorView();
        // Without the permission, the wall asks for phone state first and shows no offers until it
        // gets an answer.
        assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(shows(root, "Quiz"));
        shadowOf(app).grantPermissions(PHONE);
        // Request code 1 is the code the activity handles; it loads the wall once it sees the
        // grant.
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestUtil.idleUntil(() -> shows(root, "Get ₹ 6.0")));
        // plain payout as is; reopen row's price converted at the rate (cr), in the stored currency (cv)
        for (String text : new String[]{"Get ₹ 4.0", "Chat", "Earn ₹ 1.5", "Get ₹ 2.5-75.0", "Poll", "₹ 9", "Vote"}) {
            assertTrue(text, shows(root, text));
        }
        for (int i = 1; i <= 10; i++) assertTrue("Offer " + i, shows(root, "Offer " + i));
        // Loading the wall saves the server's rate in preferences under tag_cr_key.
        assertEquals("0.5", prefs.getString("tag_cr_key", null));
    }

    @Test
    public void deniedOrDismissedPhoneStateStillShowsTheWallAndItsBackButton() {
        // A denied request still loads the wall.
        OfferWallActivity wall = wall(false, null);
        wall.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(TestUtil.idleUntil(() -> shows(wall.getWindow().getDecorView(), "Game")));
        wall.findViewById(R.id.imageViewBack).performClick();
        assertTrue(wall.isFinishing());

        OfferWallActivity dismissed = wall(false, null);
        // Empty arrays are what an interrupted or dismissed request delivers; the wall must load
        // in that case too.
        dismissed.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(TestUtil.idleUntil(() -> shows(dismissed.getWindow().getDecorView(), "Game")));
    }

    @Test
    public void offlineWallRetriesAndAnEmptyWallShowsNoOffers() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Rate 1 and currency usd with no offers, so once online the wall is empty.
        server.reset("1", "usd");
        View root = wall(true, "Retry").getWindow().getDecorView();
        // While offline, only Retry shows, not the empty-wall text.
        assertFalse(shows(root, "No offers found"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry reloads now that the network is back; the empty result replaces Retry with "No
        // offers found".
        find(root, "Retry").performClick();
        assertTrue(TestUtil.idleUntil(() -> shows(root, "No offers found")));
        assertFalse(shows(root, "Retry"));
    }

    @Test
    public void detailsGetLoadsTheTrackingLinkAndHandsStoreLinksToTheSystem() {
        Intent intent = tap(wall(true, "Quiz"), "Quiz");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertTrue(shows(details.getWindow().getDecorView(), "Get ₹ 4.0"));
        details.findViewById(R.id.buttonGet).performClick();
        WebView web = details.findViewById(R.id.webView2);
        // The offer link ends in "?", so the added key, publisher, user and imei parameters begin
        // with "&".
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://x.example/q?&ak=ak1&pk=pk1&ui=u1&imei="));
        // With checkActivities(true), starting an activity that nothing resolves fails, which the
        // screen turns into a toast.
        shadowOf(app).checkActivities(true); // a scheme no app handles: a toast, and the screen stays
        shadowOf(web).getWebViewClient().onPageStarted(web, "unknown://offer", null);
        assertEquals(" Sorry !Not able to launch the app ", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        shadowOf(app).checkActivities(false);
        // A store link that does resolve is started with its URL as data, and the details screen
        // then finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "market://details?id=com.quiz", null);
        assertEquals("market://details?id=com.quiz", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(details.isFinishing());
    }

    @Test
    public void arOfferGetGetsAClickIdAndOpensItsLink() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap(wall(true, "Game"), "Game")).setup().get();
        View root = details.getWindow().getDecorView();
        assertTrue(shows(root, "Install and open to get ₹ 0.5"));
        assertTrue(shows(root, "Reopen after 3 days to get  ₹ 1.0"));
        details.findViewById(R.id.buttonGet).performClick();
        // Get starts an intent for the AR offer's own link.
        assertEquals("http://x.example/g", started().getDataString());
        // The click id the server returns and the offer's package are saved; the install receiver
        // later matches against them.
        assertTrue(prefs.getString(Constants.CLICK_ID, "").startsWith("click"));
        assertEquals("com.game", prefs.getString(Constants.TRACKING_OFFER_PACKAGE_NAME, null));
    }

    @Test
    public void arOfferWithoutATypeShowsOnTheWallAndInItsDetails() {
        server.addArOffer(false, "o10", "Plain", null, 2f, "http://x.example/p", "com.plain", "2", "0", "0", null);
        // The wall is loaded once Plain's converted price of ₹ 1.0 appears, before its row is
        // tapped.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap(wall(true, "Get ₹ 1.0"), "Plain")).setup().get();
        assertTrue(shows(details.getWindow().getDecorView(), "Install and open to get ₹ 1.0"));
    }

    @Test
    public void creditedArOfferPastItsDaysReopensTheApp() {
        // Credited at a date long past, so the details screen offers to reopen the app instead of
        // installing it.
        server.addArOffer(false, "o9", "Old", "cpr", 2f, "http://x.example/o", "com.old", "1", "4", "1", "2020-01-01 10:00:00");
        ComponentName main = new ComponentName("com.old", "com.old.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tap(wall(true, "Old"), "Old")).setup().get();
        assertTrue(shows(details.getWindow().getDecorView(), "Click top Open app Now To Earn : ₹ 2.0"));
        // The package is not installed yet, so launching it fails with the toast.
        details.findViewById(R.id.buttonGetCPR).performClick(); // the app is gone: a toast
        assertTrue(TestUtil.idleUntil(() -> " Sorry !Not able to launch the app ".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // Once the package has a launcher activity, the same button starts that activity's
        // component.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        details.findViewById(R.id.buttonGetCPR).performClick();
        assertEquals(main, started().getComponent());
    }

    @Test
    public void descriptionDialogButtonOpensTheTrackingLink() {
        RecyclerView grid = wall(true, "Quiz").findViewById(R.id.offersRecyclerView);
        OfferWallHolder holder = (OfferWallHolder) grid.findViewHolderForAdapterPosition(0);
        // Opens the description dialog for the first row, the Quiz offer.
        holder.showDescription(holder.itemView, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "₹ 4.0"));
        dialog.findViewById(R.id.buttonAction).performClick();
        // Unlike the details screen, the dialog appends its parameters straight after "?", with no
        // leading "&". Opening the link also dismisses the dialog.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://x.example/q?ak=ak1&pk=pk1&ui=u1&"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void surveyOpensItsPageAndBackMustBePressedTwice() {
        Intent intent = tap(wall(true, "Poll"), "Poll");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://x.example/poll", shadowOf((WebView) page.findViewById(R.id.webVIew)).getLastLoadedUrl());
        // The first Back only arms the exit, and a second Back finishes the page.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void surveyWithoutLinkOnlyToasts() {
        assertNull(tap(wall(true, "Gone"), "Gone"));
        assertEquals("Please try again later!Sorry for inconvenience", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installingTheTrackedPackageCreditsTheOffer() throws Exception {
        // Get on the Game offer saves the click id and package that the install receiver matches.
        Robolectric.buildActivity(DetailsActivity.class, tap(wall(true, "Game"), "Game")).setup().get()
                .findViewById(R.id.buttonGet).performClick();
        // Takes the offer link's intent off the queue, so the next started service is the
        // receiver's one.
        started();
        install("com.game");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateCreditsService.class.getName(), service.getComponent().getClassName());
        // The service is run by hand, because Robolectric records the start but does not run it.
        Robolectric.buildService(UpdateCreditsService.class, service).create().startCommand(0, 1);
        assertTrue(TestUtil.idleUntil(() -> {
            // Each poll idles half a second, since the credit reply and its toast follow network
            // work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Boom ! You got your credits".equals(ShadowToast.getTextOfLatestToast());
        }));
        // A credited offer clears the tracked offer id to an empty string.
        assertEquals("", prefs.getString(Constants.TRACKING_OFFER_ID, null));
        assertEquals("IN", server.completions.get(server.completions.size() - 1).optString("country"));
    }

    @Test
    public void installOfAnUntrackedPackageStartsNothing() throws Exception {
        // With no offer tracked, an install starts nothing.
        install("com.game");
        prefs.savePref(Constants.TRACKING_OFFER_ID, "o7");
        prefs.savePref(Constants.TRACKING_OFFER_PACKAGE_NAME, "com.game");
        // Tracked package com.game with an install of com.other: a package mismatch starts no
        // service either.
        install("com.other");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
