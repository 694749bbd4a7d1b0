/*
 * Shows the user's offer transaction history in a list and, for an open offer, a support form for
 * reporting missing credits, switching between two containers inside one inflated layout.
 * onCreateView finds the views and starts loadTransactionHistory, whose callback installs a
 * TransactionsAdapter. The adapter builds completed-offer and open-offer rows, and an open offer's
 * missing-points button either fills and opens the support form through
 * bindIncompleteOfferDataToSupport or shows a wait alert. That bind stores the chosen transaction
 * in inCompleteTransaction, which sendMailToSupport later reads, so a send depends on a prior
 * bind. The send button runs validateInputFields and, if every check passes, posts a ticket whose
 * outcome is reported through showAlert.
 */
package com.privinex.sdk.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendAPI;
import com.privinex.sdk.rest.model.Transaction;
import com.privinex.sdk.rest.request.ADSupportRequest;
import com.privinex.sdk.rest.video.ADRequestListener;
import com.privinex.sdk.ui.OpenOfferView;
import com.privinex.sdk.ui.TransactionView;
import com.privinex.sdk.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener; in onCreateView the support send button is the only view given
 * this listener.
 */
public class OfferHistoryFragment extends Fragment implements View.OnClickListener{

    private final String TAG = Util.tag(getClass().getSimpleName());
    private ListView mListView;
    private ProgressBar mProgressBar;
    private RelativeLayout supportContainer;
    private RelativeLayout offerHistoryContainer;
    /**
     * Rebuilt on every support bind and used only for the payout text.
     */
    private DecimalFormat numberFormatter;
    /**
     * Set at the end of each support bind and read by sendMailToSupport; it stays null until the
     * first open offer is bound.
     */
    private Transaction inCompleteTransaction;
    /**
     * The watchers currently attached to the three support fields, kept so the next bind can
     * detach them; all are null before the first bind.
     */
    private MyTextWatcher nameWatcher, emailWatcher, commentsWatcher;

    public OfferHistoryFragment() {}

    public static OfferHistoryFragment newInstance() {
        OfferHistoryFragment fragment = new OfferHistoryFragment();
        return fragment;
    }

    /**
     * Only swaps container visibility back to the history view; no request is made and the list is
     * left as it is.
     */
    public void reloadData() {
        offerHistoryContainer.setVisibility(View.VISIBLE);
        supportContainer.setVisibility(View.GONE);
    }

    /**
     * Returns a View visibility constant, VISIBLE or GONE when set by this class, so a caller can
     * tell whether the support form is the one showing.
     */
    public int getSupportContainerVisibility()
    {
        return supportContainer.getVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adscend_fragment_offer_history, container, false);
        mListView = (ListView) view.findViewById(R.id.fragment_offer_history_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.fragment_offer_history_progressbar);
        supportContainer = (RelativeLayout) view.findViewById(R.id.support_container);
        offerHistoryContainer = (RelativeLayout) view.findViewById(R.id.offer_history_container);
        Button sendSupport = (Button) view.findViewById(R.id.support_send_btn);
        sendSupport.setOnClickListener(this);
        Log.d(TAG, "onCreateView");
        // Started last so that mListView and mProgressBar are assigned before the request and its
        // callbacks use them; every new view creation fetches again.
        loadTransactionHistory();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.support_send_btn)
        {
            // Nothing is sent when a check fails, because validateInputFields has already marked
            // and focused the failing field.
            if (validateInputFields()) {
                sendMailToSupport();
            }
        }
    }

    public void loadTransactionHistory()
    {
        // The spinner stays visible until one of the two callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // Uses the publisher, wall and sub ids held as static fields on the API class; the support
        // ticket request sends the same three.
        AdscendAPI.getAdscendAPI().getHistory(AdscendAPI.pubId, AdscendAPI.adwallId, AdscendAPI.subId1, new ADRequestListener() {
            @Override
            public void onSuccess(int responseCode, Object responseObject) {
                // Unchecked cast, since the listener delivers a plain Object that is taken to be
                // the transaction list.
                List<Transaction> transactions = (List<Transaction>) responseObject;
                // A null or empty result, or a reply that comes after the user left the screen (no
                // activity to build the rows with), leaves any earlier adapter in place. The
                // progress bar is hidden in every case.
                if(transactions != null && transactions.size() > 0 && isAdded()) {
                    mListView.setAdapter(new TransactionsAdapter(getActivity(), 0, transactions));
                }
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int responseCode, Object message) {
                // A failure keeps whatever list is already shown and only hides the spinner.
                Log.d(TAG, "loadTransactionHistory onFailure()");
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void sendMailToSupport()
    {
        // Fields are looked up from the current view on each call, so getView() must be non-null
        // when the button is pressed.
        EditText textName = (EditText) getView().findViewById(R.id.support_name_input);
        EditText textEmail = (EditText) getView().findViewById(R.id.support_email_input);
        EditText textMessage = (EditText) getView().findViewById(R.id.support_message_input);
        TextView textOfferName = (TextView) getView().findViewById(R.id.incomplete_offer_name);
        String comments;
        // An empty comment is sent as the two-character string of two single quotes rather than as
        // an empty string.
        if (textMessage.getText().toString().isEmpty()) {
            comments = "''";
        } else {
            comments = textMessage.getText().toString();
        }
        ADSupportRequest adSupportRequest = new ADSupportRequest();
        adSupportRequest.name = textName.getText().toString();
        adSupportRequest.email = textEmail.getText().toString();
        // The subject is fixed; the offer name, ids and completion time come from the transaction
        // stored by the last bindIncompleteOfferDataToSupport.
        adSupportRequest.subject = "missingcredits";
        adSupportRequest.message = comments;
        adSupportRequest.offerName = inCompleteTransaction.offerName;
        adSupportRequest.offer_id = inCompleteTransaction.offerId;
        adSupportRequest.click_id = inCompleteTransaction.clickId;
        adSupportRequest.completedAt = inCompleteTransaction.timestamp;
        Log.d(TAG, "SENT: "+adSupportRequest.toString());
        AdscendAPI.getAdscendAPI().createSupportTicket(adSupportRequest, AdscendAPI.pubId, AdscendAPI.adwallId, AdscendAPI.subId1, new ADRequestListener() {
            @Override
            public void onSuccess(int responseCode, Object responseObject) {
                // Only a 201 response shows the success dialog; any other success code, or a
                // reply that comes after the user left the screen, shows nothing.
                if(responseCode == 201 && isAdded())
                    OfferHistoryFragment.this.showAlert(getString(R.string.success));
            }

            @Override
            public void onFailure(int responseCode, Object message) {
                // The failure dialog is skipped once the fragment is detached, but the log line
                // runs in both cases.
                if(isAdded())
                    OfferHistoryFragment.this.showAlert(getString(R.string.failure));
                Log.d(TAG, "Message sending failed: onFailure()");
            }
        });
    }

    /**
     * Fills the support form for one open offer by showing its name, description, payout and date,
     * resetting the three inputs and their errors, and remembering the transaction for sending.
     */
    private void bindIncompleteOfferDataToSupport(Transaction transaction)
    {
        TextView textViewOfferDescription = (TextView) getView().findViewById(R.id.incomplete_offer_description);
        TextView textViewPayOut = (TextView) getView().findViewById(R.id.incomplete_offer_transaction_payout);
        TextView textViewDate = (TextView) getView().findViewById(R.id.open_offer_incomplete_transaction_date);
        TextView textViewOfferName = (TextView) getView().findViewById(R.id.incomplete_offer_name);
        EditText textComments = (EditText) getView().findViewById(R.id.support_message_input);
        EditText textEmail = (EditText) getView().findViewById(R.id.support_email_input);
        EditText textName = (EditText) getView().findViewById(R.id.support_name_input);
        textViewOfferDescription.setText(transaction.getDescription());
        textViewOfferName.setText(transaction.getOfferName());
        // The previous bind's watchers are removed and the fields cleared before this bind's
        // watchers are attached, so clearing them triggers no watcher and each field keeps one.
        textComments.removeTextChangedListener(commentsWatcher);
        textEmail.removeTextChangedListener(emailWatcher);
        textName.removeTextChangedListener(nameWatcher);
        textComments.setText("");
        textEmail.setText("");
        textName.setText("");
        textEmail.clearFocus();
        textComments.clearFocus();
        textName.clearFocus();
        textName.addTextChangedListener(nameWatcher = new MyTextWatcher(textName));
        textEmail.addTextChangedListener(emailWatcher = new MyTextWatcher(textEmail));
        textComments.addTextChangedListener(commentsWatcher = new MyTextWatcher(textComments));
        // Clears the name and email error states; the message layout is not touched here.
        disableError();
        // US locale with ',' grouping, so a currencyAdjustment of "1234.5" shows as "+1,234.5" and
        // "1500" as "+1,500"; a null or non-numeric value makes parseDouble throw.
        numberFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = numberFormatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        numberFormatter.setDecimalFormatSymbols(symbols);
        textViewPayOut.setText("+" + numberFormatter.format(Double.parseDouble(transaction.currencyAdjustment)));
        // Reformats the timestamp from the yyyy-MM-dd'T'HH:mm:ssZ form to MM/dd/yyyy HH:mm:ss (24
        // hours) for display.
        String newDateFormat = Util.dateString(transaction.timestamp,"yyyy-MM-dd'T'HH:mm:ssZ","MM/dd/yyyy HH:mm:ss");
        textViewDate.setText(newDateFormat);
        // Stored last, so if parsing or formatting above throws, the previously stored transaction
        // is kept.
        inCompleteTransaction = transaction;
    }

    /**
     * Chooses the dialog by comparing the text with three string resources; the callers here pass
     * only those strings, and any other text would build a dialog with no message, title or
     * button.
     */
    private void showAlert(String response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(response.contentEquals(getString(R.string.failure))) {
            builder.setMessage(R.string.requesting_support_ticket_has_failed)
                    .setTitle(R.string.failure);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }else if(response.contentEquals(getString(R.string.success))) {
            builder.setMessage(R.string.your_inquiry)
                    .setTitle(R.string.msg_sent);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Only the success dialog's OK returns to the history view; the failure and
                    // incomplete-offer buttons just dismiss.
                    setSupportScreenVisibility(false);
                }
            });
        }else if(response.contentEquals(getString(R.string.incomplete_offer))) {
            builder.setMessage(R.string.some_offers_take_longer);
            builder.setPositiveButton(R.string.return_to_history, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
        AlertDialog dialog = builder.create();
        // The dialog is skipped while the activity is finishing; getActivity() must still be
        // non-null here, which is why the network callbacks check isAdded first.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * true shows the form and hides the history; false does the reverse, matching reloadData.
     */
    private void setSupportScreenVisibility(boolean showSupport) {
        if(showSupport) {
            supportContainer.setVisibility(View.VISIBLE);
            offerHistoryContainer.setVisibility(View.GONE);
        }else {
            supportContainer.setVisibility(View.GONE);
            offerHistoryContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, 23 hours gives the wait alert from the row button, while 24 or more opens the
     * support form.
     */
    private boolean isEligibleForSupport(int hours) {
        return hours >= 24;
    }

    /**
     * Checks, in order, that the name is non-empty, the email is non-empty, the email matches the
     * platform pattern and the message is at most 200 characters. It stops at the first failure,
     * showing that field's error and focusing it, and clears each passed field's error along the
     * way.
     */
    private boolean validateInputFields() {
        TextInputLayout nameTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_name_layout);
        EditText textName = (EditText) getView().findViewById(R.id.support_name_input);
        EditText textEmail = (EditText) getView().findViewById(R.id.support_email_input);
        EditText textMessage = (EditText) getView().findViewById(R.id.support_message_input);
        try {
            if (TextUtils.isEmpty(textName.getText().toString())) {
                nameTextInputLayout.setErrorEnabled(true);
                nameTextInputLayout.setError(getResources().getString(R.string.name_required));
                giveInputFocus(textName);
                return false;
            } else {
                nameTextInputLayout.setErrorEnabled(false);
            }
            TextInputLayout emailTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_email_layout);
            if (TextUtils.isEmpty(textEmail.getText().toString())) {
                emailTextInputLayout.setErrorEnabled(true);
                emailTextInputLayout.setError(getResources().getString(R.string.email_required));
                giveInputFocus(textEmail);
                return false;
            } else {
                emailTextInputLayout.setErrorEnabled(false);
            }

            // Runs after the emptiness check, so an empty email only ever shows the required
            // message, never the invalid one.
            if (Patterns.EMAIL_ADDRESS.matcher(textEmail.getText().toString()).matches()) {
                emailTextInputLayout.setErrorEnabled(false);
            } else {
                emailTextInputLayout.setErrorEnabled(true);
                emailTextInputLayout.setError(getResources().getString(R.string.valid_email_required));
                giveInputFocus(textEmail);
                return false;
            }
            TextInputLayout messageTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_message_layout);
            // 200 characters pass and 201 fail; an empty message is allowed.
            if(textMessage.getText().toString().length() > 200) {
                messageTextInputLayout.setErrorEnabled(true);
                messageTextInputLayout.setError(getResources().getString(R.string.comments_should_not_be_greater));
                giveInputFocus(textMessage);
                return false;
            } else {
                messageTextInputLayout.setErrorEnabled(false);
            }
        } catch (Exception ex) {
            Log.d(TAG,""+ex);
        }
        return true;
    }

    private void disableError() {
        TextInputLayout emailTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_email_layout);
        TextInputLayout nameTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_name_layout);
        emailTextInputLayout.setErrorEnabled(false);
        nameTextInputLayout.setErrorEnabled(false);
    }

    /**
     * Makes the field focusable by touch, focuses it and asks the input method to show the
     * keyboard implicitly.
     */
    private void giveInputFocus(EditText inputField) {
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
   }

    /**
     * Called on every name edit; it clears the name error without running the full validation.
     */
    private void resetNameError() {
        TextInputLayout nameTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_name_layout);
        EditText textName = (EditText) getView().findViewById(R.id.support_name_input);
        nameTextInputLayout.setErrorEnabled(false);
        requestFocus(textName);
    }

    /**
     * Runs the whole validation on every message edit, so typing here can raise and focus a name
     * or email error first; the message error is cleared only when all checks pass.
     */
    private void resetCommentsError() {
        TextInputLayout commentsTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_message_layout);
        EditText textComments = (EditText) getView().findViewById(R.id.support_message_input);
        if(validateInputFields()) {
            commentsTextInputLayout.setErrorEnabled(false);
            requestFocus(textComments);
        }
    }

    /**
     * Like resetCommentsError, the email error is cleared and focus kept here only after the full
     * validation passes.
     */
    private void resetEmailError() {
        TextInputLayout emailTextInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_email_layout);
        EditText textEmail = (EditText) getView().findViewById(R.id.support_email_input);
        if(validateInputFields()) {
            emailTextInputLayout.setErrorEnabled(false);
            requestFocus(textEmail);
        }
    }

    /**
     * When focus is granted, the activity window is switched to keep the soft keyboard always
     * visible.
     */
    private void requestFocus(View view) {
            if (view.requestFocus()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
    }

    /**
     * Routes a field's afterTextChanged to that field's reset method, chosen by the view id it was
     * built with; the other two callbacks only log.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {Log.d("","");}

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {Log.d("","");}

        public void afterTextChanged(Editable editable) {
            if(view.getId() == R.id.support_name_input) {
                resetNameError();
            }else if(view.getId() == R.id.support_message_input) {
                resetCommentsError();
            }else if(view.getId() == R.id.support_email_input) {
                resetEmailError();
            }
        }
    }

    private class TransactionsAdapter extends ArrayAdapter<Transaction> {
        /**
         * These two values are the only item view types, matching the count returned below so the
         * list recycles each row kind separately.
         */
        private static final int ITEM_TYPE_COMPLETED_OFFER = 0;
        private static final int ITEM_TYPE_IN_COMPLETED_OFFER = 1;
        List<Transaction> transactions;

        public TransactionsAdapter(Context context, int textViewResourceId, List<Transaction> objects) {
            super(context, textViewResourceId, objects);
            this.transactions = objects;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A null or empty clickId gives a completed row; any non-empty clickId, such as one
            // with a single character, gives an open-offer row.
            return transactions.get(position).clickId != null && !transactions.get(position).clickId.isEmpty() ? ITEM_TYPE_IN_COMPLETED_OFFER : ITEM_TYPE_COMPLETED_OFFER;
        }

        /**
         * Each returned row is tagged "completed_offer" or "open_offer" so that a recycled view of
         * the other kind can be told apart.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            try {
                if (type == ITEM_TYPE_COMPLETED_OFFER) {
                    TransactionView transactionView = (TransactionView) convertView;
                    if (convertView != null && convertView.getTag().equals("open_offer")) {
                        convertView = null;
                    }
                    if (transactionView == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        transactionView = (TransactionView) inflater.inflate(R.layout.adscend_list_item_transaction, parent, false);
                    }
                    Transaction transaction = getItem(position);
                    transactionView.setModel(transaction);
                    convertView = transactionView;
                    convertView.setTag("completed_offer");
                } else if (type == ITEM_TYPE_IN_COMPLETED_OFFER) {
                    OpenOfferView openOfferView = (OpenOfferView) convertView;
                    if (convertView != null && convertView.getTag().equals("completed_offer")) {
                        convertView = null;
                    }
                    Transaction transaction = getItem(position);
                    if (openOfferView == null) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        openOfferView = (OpenOfferView) inflater.inflate(R.layout.adscend_list_item_open_offer, parent, false);
                    }
                    openOfferView.setModel(transaction);
                    // The listener is replaced on every bind and reads the item at the captured
                    // position when clicked.
                    openOfferView.missingPoints.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Transaction transaction = TransactionsAdapter.this.getItem(position);
                            // Opens the form the same way setSupportScreenVisibility(true) does,
                            // then fills it for this transaction.
                            if (isEligibleForSupport(transaction.hours)) {
                                supportContainer.setVisibility(View.VISIBLE);
                                offerHistoryContainer.setVisibility(View.GONE);
                                bindIncompleteOfferDataToSupport(transaction);
                            } else {
                                showAlert(getString(R.string.incomplete_offer));
                            }
                        }
                    });
                    convertView = openOfferView;
                    convertView.setTag("open_offer");
                }
            }catch (ClassCastException ex) {
                Log.d("HistotyFragment","Class cast exception"+ex);
            }
            return convertView;
        }
    }
}
