/*
 * Shows an ad's HTML in a JavaScript-enabled web view and lets the page drive the screen through
 * the annotated interface methods. onCreate sets an empty root, runs validateAd, and builds the
 * web view only if the activity is still alive. Subclasses supply the ad through getAd and may
 * override the validation, the web view client, redirect handling and the report hooks. replay and
 * closeAd post their work to the UI thread because page calls arrive on another thread.
 */
package ly.persona.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.util.ActivityUtils;

/**
 * The base ad screen: the ad's HTML in a web view whose JavaScript interface ("personaly") is
 * this activity. {@link #validateAd()} may finish the screen before the layout is set up.
 */
public abstract class AdActivity extends Activity {

    protected BaseAd ad;
    protected RelativeLayout container;
    protected WebView webView;

    @NonNull
    protected abstract BaseAd getAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout rootView = new RelativeLayout(this);
        // The root becomes the content view before validation, so even a screen that validateAd
        // finishes has already been given its empty layout.
        setContentView(rootView);
        validateAd();
        // Once validateAd has called finish, the web view is never built; ActivityUtils also
        // counts a null activity as finishing.
        if (!ActivityUtils.isFinishing(this)) {
            setupLayout(rootView, savedInstanceState);
        }
    }

    protected void setupLayout(RelativeLayout rootView, Bundle savedInstanceState) {
        container = new RelativeLayout(this);
        rootView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // personaly, for example personaly.closeAd().
        webView.addJavascriptInterface(this, "personaly");
        webView.setWebViewClient(createWebViewClient());
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadHtml();
    }

    private void loadHtml() {
        // The HTML is read from getAd() on every call, so replay reloads the current markup from
        // the start; the base and history URLs are null.
        webView.loadDataWithBaseURL(null, getAd().getHtml(), "text/html", "UTF-8", null);
    }

    /** Checks the ad can be shown; finishes the screen when it cannot. */
    protected void validateAd() {
    }

    AdListener getListener() {
        return getAd().getListener();
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    protected void closeActivity() {
        finish();
    }

    protected void clearViews() {
        webView.destroy();
    }

    protected void openUrl(String url) {
        try {
            // ACTION_VIEW leaves the choice of handler to the system; when no app can open the
            // URL, the error is logged and the screen stays open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            PersonaLog.error("No app opens " + url, e);
        }
    }

    protected void openAppStore(String androidAppId) {
        openUrl("market://details?id=" + androidAppId);
    }

    protected void handleRedirect(String url) {
        openUrl(url);
    }

    @JavascriptInterface
    public void click() {
        // Forwards to reportClick, which does nothing here unless a subclass overrides it.
        reportClick();
    }

    /** Called from the page's JavaScript thread too, so the views are cleared on the UI thread. */
    @JavascriptInterface
    public void closeAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearViews();
                closeActivity();
            }
        });
    }

    @JavascriptInterface
    public void doAction(final String action, final String data) {
        PersonaLog.debug("Action " + action + ": " + data);
    }

    @JavascriptInterface
    public void replay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadHtml();
            }
        });
    }

    @JavascriptInterface
    public void skipAd() {
        // Skipping ends the ad exactly as closeAd does, including the hop to the UI thread.
        closeAd();
    }

    @JavascriptInterface
    public void reportClick() {
    }

    @JavascriptInterface
    public void reportFinished() {
    }
}
