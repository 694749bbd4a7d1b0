/*
 * Exercises the Privinex offer-history UI and the completed-offers handover against StubServer's
 * Adscend service. Tests seed transactions for a user and call
 * PriviNexWrapper.getCompletedTransactions. They then host OfferHistoryFragment in a bare
 * AppCompatActivity and work its list, the support form reached from an open offer's
 * missing-points button, and the dialogs the form raises. In these tests, a transaction added with
 * a click id shows as an open offer, and one added without a click id shows as a completed
 * TransactionView.
 */
package com.privinex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.appmoney.TestUtil;
import com.privinex.sdk.ui.OpenOfferView;
import com.privinex.sdk.ui.PriviNexWrapper;
import com.privinex.sdk.ui.TransactionView;
import com.privinex.sdk.ui.fragment.OfferHistoryFragment;
import com.privinex.sdk.util.CompletedOfferRequestListener;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AdscendStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivinexTest {

    private static AdscendStub server;
    /**
     * Root view of the hosting activity, set by showHistory; the text, type and error helpers read
     * fields through it, so they only work after showHistory.
     */
    private View view;

    @BeforeClass
    public static void startServer() {
        server = StubServer.get().adscend;
    }

    /** The completed offers the wrapper hands over (null until it answers). */
    private static List<ArrayList<Map<String, String>>> completed(String user) {
        List<ArrayList<Map<String, String>>> got = new ArrayList<>();
        PriviNexWrapper.getCompletedTransactions(RuntimeEnvironment.getApplication(), "pub", "wall", user,
                new CompletedOfferRequestListener() {
                    // Success and failure both add one entry, so the list is non-empty as soon as
                    // the wrapper answers. A failure is recorded as null.
                    public void onSuccess(ArrayList<Map<String, String>> offers) { got.add(offers); }
                    public void onFailure(Object o) { got.add(null); }
                });
        // The result is returned even if ten seconds pass with no answer, leaving the list empty.
        TestUtil.idleUntil(() -> !got.isEmpty());
        return got;
    }

    /** The app hands its ids over, then shows the fragment in its activity; returns the list. */
    private ListView showHistory(String user, int rows) {
        // The call also gives the wrapper the publisher, wall and user ids that the fragment then
        // uses for its own request.
        completed(user);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OfferHistoryFragment.newInstance()).commitNow();
        view = activity.findViewById(R.id.offer_history_container).getRootView();
        ListView list = view.findViewById(R.id.fragment_offer_history_list);
        // Waits for the adapter and for exactly the expected number of rows, since the history
        // arrives from the network.
        assertTrue(TestUtil.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows));
        return list;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) view.findViewById(id)).setText(value);
    }

    private CharSequence error(int id) {
        return ((TextInputLayout) view.findViewById(id)).getError();
    }

    private static void send(View view) {
        view.findViewById(R.id.support_send_btn).performClick();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void historyListsOffersAndSendsTheSupportForm() {
        server.addTransaction("u1", "Quiz", "o1", null, "Answer 5 questions", "250", 50);
        // The returned string is the completion time the server reports, used below to check both
        // the displayed date and the ticket.
        String at = server.addTransaction("u1", "Game", "o2", "c2", "Reach level 5", "1500", 30);
        ListView list = showHistory("u1", 2);
        assertEquals("Quiz", ((TextView) list.getChildAt(0).findViewById(R.id.adscend_transaction_name)).getText().toString());
        assertTrue(list.getChildAt(0) instanceof TransactionView);

        ((OpenOfferView) list.getChildAt(1)).missingPoints.performClick();
        // Missing points swaps the history list out for the support form, which is filled from the
        // open offer.
        assertEquals(View.VISIBLE, view.findViewById(R.id.support_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.offer_history_container).getVisibility());
        assertEquals("Game", text(R.id.incomplete_offer_name));
        assertEquals("Reach level 5", text(R.id.incomplete_offer_description));
        // The payout of 1500 is shown with a plus sign and a thousands separator.
        assertEquals("+1,500", text(R.id.incomplete_offer_transaction_payout));
        // The server time has an offset. It is shifted to the device's zone and formatted as
        // month/day/year with a 24-hour clock, the same way the screen formats it.
        assertEquals(OffsetDateTime.parse(at, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
                        .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")),
                text(R.id.open_offer_incomplete_transaction_date));

        type(R.id.support_name_input, "Ann");
        type(R.id.support_email_input, "ann@mail.example");
        type(R.id.support_message_input, "No points yet");
        send(view);
        assertTrue(TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Map<String, String> ticket = server.tickets().get(0);
        // The ticket carries the user as subId, the form fields, the fixed missingcredits subject,
        // and the offer's name, id, click id and completion time.
        assertEquals("u1 Ann ann@mail.example missingcredits No points yet Game o2 c2 " + at,
                String.join(" ", ticket.get("subId"), ticket.get("name"), ticket.get("email"), ticket.get("subject"),
                        ticket.get("message"), ticket.get("offer_name"), ticket.get("offer_id"), ticket.get("click_id"),
                        ticket.get("completed_at")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your inquiry has been sent. We will answer you by email.", dialogText(dialog));
        // Confirming the sent dialog returns the fragment to the history list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition just runs the main looper once, so the click's posted work
        // completes.
        TestUtil.idleUntil(() -> true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.offer_history_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.support_container).getVisibility());
    }

    @Test
    public void aHistoryReplyAfterTheUserLeftTheScreenIsDropped() {
        server.addTransaction("u5", "Quiz", "o1", null, "Answer 5 questions", "250", 50);
        completed("u5");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OfferHistoryFragment fragment = OfferHistoryFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View progress = fragment.getView().findViewById(R.id.fragment_offer_history_progressbar);
        // The fragment is removed before the history reply arrives. The reply must not crash, and
        // the progress view it held still ends up INVISIBLE.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(TestUtil.idleUntil(() -> progress.getVisibility() == View.INVISIBLE));
    }

    @Test
    public void completedOffersAreHandedOverOnce() {
        server.addTransaction("u2", "Quiz", "o1", null, "Answer 5 questions", "250", 3);
        server.addTransaction("u2", "Survey", "o3", null, "Fill in a survey", "80", 1);
        server.addTransaction("u2", "Game", "o2", "c2", "Reach level 5", "1500", 30);
        ArrayList<Map<String, String>> offers = completed("u2").get(0);
        // Only the two transactions added without a click id are handed over as completed; Game
        // (click id c2) is not.
        assertEquals(2, offers.size());
        assertEquals("Quiz 250", offers.get(0).get("offer_name") + " " + offers.get(0).get("currency_adjustment"));
        assertEquals("Survey", offers.get(1).get("offer_name"));
        // A second request returns an empty list, so each completed offer is handed over once.
        assertEquals(0, completed("u2").get(0).size());
    }

    @Test
    public void supportFormChecksEachFieldAndShowsAFailedSend() {
        server.addTransaction("u3", "Game", "o2", "c2", "Reach level 5", "1500", 30);
        ((OpenOfferView) showHistory("u3", 1).getChildAt(0)).missingPoints.performClick();
        // Validation stops at the first bad field, in order name, email, message, so each send
        // reports one error.
        send(view);
        assertEquals("Name is required", error(R.id.fragment_support_name_layout));
        type(R.id.support_name_input, "Ann");
        send(view);
        assertEquals("Email is required", error(R.id.fragment_support_email_layout));
        type(R.id.support_email_input, "ann@");
        send(view);
        assertEquals("A valid email is required", error(R.id.fragment_support_email_layout));
        type(R.id.support_email_input, "ann@mail.example");
        // 201 characters breaks the limit, while 200 below is accepted.
        type(R.id.support_message_input, "x".repeat(201));
        send(view);
        assertEquals("Comments should not be greater than 200 characters", error(R.id.fragment_support_message_layout));
        TestUtil.idleUntil(() -> true);
        // No failed check ever sends, so no dialog has appeared.
        assertNull(ShadowDialog.getLatestDialog());

        // a send the server does not take
        String api = System.getProperty("privinex.api");
        // Points the client at a path the server rejects. The finally block restores the address
        // so later tests reach the working service.
        System.setProperty("privinex.api", api + "/down");
        try {
            type(R.id.support_message_input, "x".repeat(200));
            send(view);
            assertTrue(TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        } finally {
            System.setProperty("privinex.api", api);
        }
        assertEquals("Requesting a support ticket has failed. Please try again later.", dialogText(ShadowDialog.getLatestDialog()));
        // After a failed send, the form stays open so it can be sent again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.support_container).getVisibility());
    }

    @Test
    public void youngOpenOfferAsksToWait() {
        // The smaller last argument (2, against 30 in the other tests) makes this offer too young
        // for support.
        server.addTransaction("u4", "Game", "o2", "c2", "Reach level 5", "1500", 2);
        ((OpenOfferView) showHistory("u4", 1).getChildAt(0)).missingPoints.performClick();
        TestUtil.idleUntil(() -> true);
        assertEquals("Some offers take longer to credit. Please wait 24 hours before asking for support.",
                dialogText(ShadowDialog.getLatestDialog()));
        // The wait dialog appears instead of the form, so the support container stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.support_container).getVisibility());
    }
}
