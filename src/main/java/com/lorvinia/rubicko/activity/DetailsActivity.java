/*
 * Shows one offer taken from the launching intent, scales and prints its payout, and wires the
 * action buttons. init runs the steps in a fixed order: views, preferences, the offer, payout and
 * currency, the shared detail text, the tracking URL, then the setup for either an ArOffers or a
 * plain offer. For an ArOffers offer a button click stores the offer's package, name and id in
 * preferences and calls requestClickId. requestClickId posts those values with device data to
 * Constants.API_URL and, when the reply carries an id, opens either the installed app or the offer
 * link. A plain offer instead loads its tracking URL in the embedded WebView, whose client passes
 * store links and non-http(s) URLs to other apps.
 */
package com.lorvinia.rubicko.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvinia.kalpsutils.Logger;
import com.lorvinia.kalpsutils.MyPreferences;
import com.lorvinia.kalpsutils.UsefullUtils;
import com.lorvinia.rubicko.Constants;
import com.lorvinia.rubicko.R;
import com.lorvinia.rubicko.Utils;
import com.lorvinia.rubicko.VolleyWrappers;
import com.lorvinia.rubicko.ar.ArOffers;
import com.lorvinia.rubicko.model.Offers;
import com.klinker.android.sliding.MultiShrinkScroller;
import com.klinker.android.sliding.SlidingActivity;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer detail screen built on SlidingActivity; the offer arrives as a serializable extra under
 * OFFER_DETAIl, and an optional "offerDescColor" extra tints the header and button.
 */
public class DetailsActivity extends SlidingActivity {
    public final static String OFFER_DETAIl = "offer_details";
    MyPreferences preferences = null;
    /**
     * firstLoad, redirectPending and redirected are shared by the WebView client callbacks in
     * loadWebPage to track a chain of in-page navigations.
     */
    boolean firstLoad = true;
    boolean redirectPending = false;
    /**
     * One map kept for the activity's lifetime; requestClickId overwrites the same keys on each
     * call, and getParams hands this map to Volley when the request is sent.
     */
    Map<String, String> params = new HashMap<String, String>();
    private ImageView iconView;
    private TextView sizeText, appNameText, appDescriptionText, notesText, installDescriptionText, rewardText;
    private Button getButton, cprButton;
    private WebView webView;
    private String offerType;
    private Offers offer = null;
    private Float payout = 0f;
    private VolleyWrappers volleyWrappers;
    private String trackingUrl = null;
    private ArOffers arOffer = null;
    private LinearLayout topLayout;
    private String currency;
    private boolean redirected = false;
    private String offerColor = null;
    private ProgressBar progressBar;

    @Override
    protected void configureScroller(MultiShrinkScroller scroller) {
        super.configureScroller(scroller);
        scroller.setIntermediateHeaderHeightRatio(.7f);
    }

    @Override
    public void init(Bundle bundle) {
        // setContent must come first so that initViews can find the views it looks up.
        setContent(R.layout.activity_details);
        initViews();
        volleyWrappers = new VolleyWrappers(getApplicationContext());
        preferences = MyPreferences.getInstance(this.getApplicationContext());
        // The intent must carry the offer under OFFER_DETAIl, because the next lines call methods
        // on it with no null check.
        offer = (Offers) getIntent().getSerializableExtra(OFFER_DETAIl);
        if (offer.getOffersType() != null) {
            offerType = offer.getOffersType().getValue();
        }
        payout = offer.getPayout();
        // ArOffers payouts are multiplied by the number stored under "tag_cr_key", which defaults
        // to "1". For example, a payout of 10 with "1.5" stored gives 15.0. A stored value that is
        // not a number makes Float.valueOf throw.
        if (offer instanceof ArOffers) {
            payout = payout * Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1"));
        }
        payout = Utils.round(payout, 2);
        // "inr" in any letter case is shown as the rupee string resource; any other stored value
        // is printed as it is.
        currency = MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cv_key", "inr");
        if (currency.equalsIgnoreCase("inr")) {
            currency = getResources().getString(R.string.rupee);
        }
        // This has to run after payout and currency are set, since it writes both into rewardText;
        // the setup methods that follow may overwrite its notes text.
        bindOfferDetails();
        buildTrackingUrl();
        if (offer instanceof ArOffers) {
            arOffer = (ArOffers) offer;
            setupArOffer();
        } else {
            setupNormalOffer();
        }
        disableHeader();
        // The offer name becomes the title of the sliding screen.
        setTitle(offer.getOfferName());
    }

    private void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.linearLayoutTop);
        cprButton = (Button) findViewById(R.id.buttonGetCPR);
        webView = (WebView) findViewById(R.id.webView2);
        iconView = (ImageView) findViewById(R.id.imageViewIcon);
        sizeText = (TextView) findViewById(R.id.textViewSize);
        appNameText = (TextView) findViewById(R.id.textViewAppName);
        appDescriptionText = (TextView) findViewById(R.id.textViewAppDescription);
        installDescriptionText = (TextView) findViewById(R.id.textViewInstallDescription);
        notesText = (TextView) findViewById(R.id.textViewNotes);
        rewardText = (TextView) findViewById(R.id.textViewReward);
        getButton = (Button) findViewById(R.id.buttonGet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The color is read as "#" plus six hex digits. The pressed state puts "80" after the "#"
        // as the alpha, so "#FF5722" becomes "#80FF5722", a half-transparent version of the same
        // color. A value in any other form can make Color.parseColor throw.
        offerColor = getIntent().getStringExtra("offerDescColor");
        if (offerColor != null) {
            topLayout.setBackgroundColor(Color.parseColor(offerColor));
            getButton.setBackgroundColor(Color.parseColor(offerColor));
            StateListDrawable drawState = new StateListDrawable();
            drawState.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                    Color.parseColor("#80" + offerColor.substring(1))));
            drawState.addState(new int[]{}, new ColorDrawable(Color.parseColor(offerColor)));
            // The state list replaces the plain background set just above, so the button is
            // lighter while pressed and shows the full color otherwise.
            getButton.setBackgroundDrawable(drawState);

        }
    }

    /**
     * Sets up an ArOffers offer in one of three states: not yet installed; installed but still
     * waiting; or installed and the wait is over, which enables the second reward button.
     */
    private void setupArOffer() {
        sizeText.setText(((ArOffers) offer).getSize() + " MB");
        // The second reward button is shown only when the offer type is "cpr", ignoring case; its
        // text and enabled state are set below in every branch.
        if ("cpr".equalsIgnoreCase(offerType)) {
            cprButton.setVisibility(View.VISIBLE);
        }
        if (arOffer.is_cpi_done()) {
            getButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black_overlay));
            // Now is formatted in the yyyy-MM-dd HH:mm:ss pattern and passed as a string, together
            // with the stored timestamp, to Utils.getDateDiffForFormat, which returns the gap in
            // hours.
            SimpleDateFormat datesdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String stringToTime = datesdFormat.format(new Date());
            long diff = Utils.getDateDiffForFormat(arOffer.getCpi_timestamp(), stringToTime,
                    TimeUnit.HOURS);
            // Hours still to wait are cpr_days times 24 minus the hours already elapsed. With "2"
            // days and 30 elapsed hours this gives 18; with 50 elapsed hours it gives -2, which
            // takes the enabled branch.
            long diffInHours = Long.valueOf(arOffer.getCpr_days()) * 24 - diff;
            if (diffInHours <= 0) {
                // Reward is the "tag_cr_key" multiplier times cpr_amount. For example, "1.5" × "4"
                // gives 6.0.
                Float reward = Utils.round(Float.valueOf(Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1")) * (Float.valueOf(arOffer.getCpr_amount()))), 2);
                cprButton.setText("Click top Open app Now To Earn : " + currency + " " + reward);
                cprButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                cprButton.setClickable(true);
                cprButton.setSelected(true);
                cprButton.setEnabled(true);
                cprButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Package and id are cleared before the new values are written.
                            // requestClickId reads the offer id back from preferences, so all of
                            // these saves have to run before it is called.
                            preferences.savePref(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                            Logger.logVerbose("DetailsActivity", "clicked package : " + arOffer.getPackagename());
                            preferences.savePref(Constants.TRACKING_OFFER_ID, "");
                            preferences.savePref(Constants.TRACKING_OFFER_PACKAGE_NAME, arOffer.getPackagename());
                            preferences.savePref(Constants.TRACKING_OFFER_NAME, arOffer.getOfferName());
                            preferences.savePref(Constants.TRACKING_OFFER_ID, arOffer.getOffer_id());
                            requestClickId();
                        } catch (Exception e) {
                            Toast.makeText(DetailsActivity.this, " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The install reward has already been paid, so the get button shows that amount
                // and is disabled. The second button stays disabled and shows how many hours
                // remain.
                Float r1 = Utils.round(Float.valueOf(Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1")) * (Float.valueOf(arOffer.getCpi_amount()))), 2);
                getButton.setText("Congrats! Already you have earned " + currency + r1 + " for installing this app.");
                getButton.setClickable(false);
                getButton.setSelected(false);
                getButton.setEnabled(false);
                Float reward = Utils.round(Float.valueOf(Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1")) * (Float.valueOf(arOffer.getCpr_amount()))), 2);
                cprButton.setText("Re-open app after " + diffInHours + " hours To Earn : " + currency + " " + reward);
                notesText.setText("Notes : To claim your remaining credtis re open the app after " + diffInHours + " hours");
                cprButton.setClickable(false);
                cprButton.setSelected(false);
                cprButton.setEnabled(false);
            }
        } else {
            // The offer has not been installed yet. Both amounts are shown, but only the get
            // button works; the second button stays disabled until a later visit reaches the
            // enabled branch above.
            Float amount = Utils.round(Float.valueOf(Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1")) * (Float.valueOf(arOffer.getCpi_amount()))), 2);
            getButton.setText("Install and open to get " + currency + " " + amount);
            Float a = Utils.round(Float.valueOf(Float.valueOf(MyPreferences.getInstance(this.getApplicationContext()).getString("tag_cr_key", "1")) * (Float.valueOf(arOffer.getCpr_amount()))), 2);
            cprButton.setText("Reopen after " + arOffer.getCpr_days() + " days to get  " + currency + " " + a);
            notesText.setText("Notes : After installing and opening the app once , reopen app credit button will be enabled");
            cprButton.setClickable(false);
            cprButton.setSelected(false);
            cprButton.setEnabled(false);
            getButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.savePref(Constants.TRACKING_OFFER_PACKAGE_NAME, "");
                    Logger.logVerbose("DetailsActivity", "clicked package : " + arOffer.getPackagename());
                    preferences.savePref(Constants.TRACKING_OFFER_ID, "");
                    preferences.savePref(Constants.TRACKING_OFFER_PACKAGE_NAME, arOffer.getPackagename());
                    preferences.savePref(Constants.TRACKING_OFFER_NAME, arOffer.getOfferName());
                    preferences.savePref(Constants.TRACKING_OFFER_ID, arOffer.getOffer_id());
                    requestClickId();
                }
            });

        }
    }

    /**
     * Fills in the text and icon shared by both offer kinds. Picasso loads the icon resized to
     * 100×100 and shows the placeholder both while loading and on an error.
     */
    private void bindOfferDetails() {
        Picasso.with(this)
                .load(offer.getIcon())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .resize(100, 100).into(iconView);
        appNameText.setText(offer.getOfferName());
        // Both descriptions are HTML, so Html.fromHtml turns their markup into styled text.
        appDescriptionText.setText(Html.fromHtml(offer.getOfferDescription()));
        installDescriptionText.setText(Html.fromHtml(offer.getInstallDescription()));
        notesText.setText("Please follow the instruction carefully");
        rewardText.setText("Get " + currency + " " + payout);
    }

    /**
     * A plain offer has no size, so that line is hidden; its button opens the tracking URL in the
     * embedded WebView.
     */
    private void setupNormalOffer() {
        sizeText.setVisibility(View.GONE);
        rewardText.setText("Get " + currency + " " + payout);
        getButton.setText("Get " + currency + " " + payout);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackingUrl != null) {
                    loadWebPage(trackingUrl);
                }
            }
        });
    }

    /**
     * Appends device and account values as query parameters to the offer's tl link. The link is
     * joined with "&", so it is expected to already contain a "?".
     */
    private void buildTrackingUrl() {
        String ui = preferences.getString("ui", null);
        String ak = preferences.getString("ak", null);
        String pk = preferences.getString("pk", null);
        String ip = UsefullUtils.getLocalIpAddress();
        String imei = UsefullUtils.getImeiNum(getApplicationContext());
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceId = Utils.getDeviceId(getApplicationContext());
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String gaid = preferences.getGaid();
        // Only ak, pk, ui, brand and model pass through Uri.encode; imei, gaid, the device id and
        // ip are appended as they are. The same device id is sent both as android_id and as
        // device_id.
        trackingUrl = offer.getTl() + "&ak=" + Uri.encode(ak) + "&pk=" + Uri.encode(pk) + "&ui=" + Uri.encode(ui) + "&imei=" + imei + "&gaid=" + gaid + "&android_id=" + deviceId + "&device_id=" + deviceId + "&ip=" + ip +
                "&os=" + os + "&brand=" + Uri.encode(brand) + "&model=" + Uri.encode(model);
    }

    /**
     * Only the ArOffers click handlers call this, which is why the response handler can use
     * arOffer. The progress bar stays visible until either the response or the error callback
     * hides it.
     */
    private void requestClickId() {
        progressBar.setVisibility(View.VISIBLE);
        params.put("my_key", preferences.getString("tag_my_key_key", ""));
        params.put("tag", "getClickId");
        // oid is the TRACKING_OFFER_ID value that the click handler saved just before calling this
        // method.
        params.put("oid", preferences.getString(Constants.TRACKING_OFFER_ID, ""));
        params.put("imei", UsefullUtils.getImeiNum(getApplicationContext()));
        params.put("gaid", preferences.getGaid());
        params.put("android_id", Utils.getDeviceId(getApplicationContext()));
        params.put("did", Utils.getDeviceId(getApplicationContext()));
        params.put("ip", UsefullUtils.getLocalIpAddress());
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("brand", Build.MANUFACTURER);
        params.put("gaid", preferences.getGaid());
        params.put("model", Build.MODEL);
        String ui = MyPreferences.getInstance(this.getApplicationContext()).getString("ui", null);
        String ak = MyPreferences.getInstance(this.getApplicationContext()).getString("ak", null);
        String pk = MyPreferences.getInstance(this.getApplicationContext()).getString("pk", null);
        params.put("ak", ak);
        params.put("pk", pk);
        params.put("ui", ui);

        // Volley sends a POST form body built from getParams, so the map below is read when the
        // request is sent, not when it is built.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.API_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        Logger.logDebug("devlog", " response :" + response);
                        if (response != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                if (jsonResponse != null) {
                                    // getString throws JSONException when "id" is missing, which
                                    // leads to the "try again" toast below rather than to this
                                    // else branch.
                                    if (jsonResponse.getString("id") != null &&
                                            !jsonResponse.getString("id").isEmpty()) {
                                        // The click id is saved before anything is launched, so it
                                        // is already stored when the user reaches the app or the
                                        // offer link.
                                        preferences.savePref(Constants.CLICK_ID, jsonResponse.getString("id"));
                                        // If the app is already installed, it is opened from its
                                        // package; otherwise the offer's tl link is opened in a
                                        // view intent for installation.
                                        if (arOffer.is_cpi_done()) {
                                            Intent LaunchIntent = getPackageManager()
                                                    .getLaunchIntentForPackage(arOffer.getPackagename());
                                            if (LaunchIntent != null) {
                                                startActivity(LaunchIntent);
                                            } else {
                                                Toast.makeText(DetailsActivity.this, " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arOffer.getTl())));
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Oops!Something bad has happened!.", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Oops!Something bad has happened!.", Toast.LENGTH_LONG).show();
                                }


                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Oops!Some issue try again little later.", Toast.LENGTH_LONG).show();

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Oops!Some issue try again little later.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // The request is added to the shared queue with the tag "surveyId".
        volleyWrappers.addToRequestQueue(request, "surveyId");
    }

    @SuppressWarnings("deprecation")
    private void loadWebPage(String url) {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (!redirected) {
                    if (!firstLoad) {
                        redirectPending = true;
                    }
                    firstLoad = false;
                    view.loadUrl(urlNewString);
                }
                return true;
            }

            // Same logic as the String overload; this form is the one called on API 24 and up.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest urlNewString) {
                if (!redirected) {
                    if (!firstLoad) {
                        redirectPending = true;
                    }
                    firstLoad = false;
                    view.loadUrl(urlNewString.getUrl().toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logDebug("devlog", "started url :  " + url);
                // Store links and non-web schemes are handed off outside the WebView
                if (url.contains("play.google.com") || url.contains("market://details")

                        || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                    // Setting redirected stops the override methods from loading any more URLs
                    // once a handoff has started.
                    progressBar.setVisibility(View.GONE);
                    redirected = true;
                    if (url.startsWith("intent://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                // Loading is stopped so that the WebView does not try to show the
                                // intent URL itself.
                                view.stopLoading();

                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info =
                                        packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                // If no activity matches, the page's "browser_fallback_url" extra
                                // is opened instead. If that is also missing, nothing is launched
                                // and this activity stays open.
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    if (fallbackUrl != null) {
                                        context.startActivity(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                                    }
                                }
                            }
                        } catch (URISyntaxException e) {
                            Logger.logDebug("DetailsActivity", "Can't resolve intent://" + e.getLocalizedMessage());
                        }
                    } else {
                        // Store links and other schemes are opened in a view intent and this
                        // activity finishes. If no app can handle the URL, a toast is shown and
                        // the activity stays.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                            finish();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DetailsActivity.this, " Sorry !Not able to launch the app ", Toast.LENGTH_LONG).show();
                        }
                    }

                }

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (!redirectPending) {
                    firstLoad = true;
                }
                if (!firstLoad || redirectPending) {
                    redirectPending = false;

                }
            }

        });


    }
}
