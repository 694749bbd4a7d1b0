/*
 * Shows an offer wall page in a WebView that fills the screen, with a spinner centered over it
 * until loading passes halfway. The page URL is built from the values the IxtarelSdk singleton
 * holds when the activity is created, plus an optional category from the "category" intent extra.
 * Links whose URL starts with "market" go to another app through an ACTION_VIEW intent, while all
 * other links load inside the WebView. The back key steps back through the WebView history before
 * it leaves the activity.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Offers wall activity.
 * This activity shows 100% width and height web view with the offer wall loaded.
 */
public class IxtarelOffersActivity extends Activity {

	WebView offersWebView;
	ProgressBar progress;
	private boolean isActivityRunning = true;
	
	/**
	 * The flag is set because the context may be a non-Activity one, such as the application
	 * context, and Android only starts an activity from one of those in a new task. A null
	 * category adds no extra, so onCreate reads null and the URL gets no category parameter.
	 */
	static void startActivity(Context context, String category) {
		Intent startOffersActivity = new Intent(context, IxtarelOffersActivity.class);
		startOffersActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(category != null){
			startOffersActivity.putExtra("category", category);
		}
		context.startActivity(startOffersActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String category = null;
		//retrieve category from the intent extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			category = extras.getString("category");
		}

		//configure the activity and setup the web view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The content view is set only after requestWindowFeature, because Android requires the
		// feature request to come before any content is added.
		RelativeLayout mainLayout = new RelativeLayout(this);
		setContentView(mainLayout);			
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		
		offersWebView = new WebView(this);
		offersWebView.setLayoutParams(rllp);
		mainLayout.addView(offersWebView);

		
		// A new params object is made because the first one is still attached to the WebView,
		// which is added first so the spinner draws above it.
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		progress = new ProgressBar(this);
		progress.setLayoutParams(rllp);
		mainLayout.addView(progress);
		
		offersWebView.getSettings().setJavaScriptEnabled(true);
		offersWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true stops the WebView from loading the link itself. Other URLs fall
				// through to the default, which lets the WebView load them.
				if (url.startsWith("market")) {

					//open google market application
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app on the device opens the link: the wall stays as it is
					}

					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

		});
		offersWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// Any progress above 50, such as 60, hides the spinner, and later calls just hide
				// it again. The running check skips view changes once onDestroy has run.
				if( newProgress > 50 && IxtarelOffersActivity.this.isActivityRunning() ) {
					IxtarelOffersActivity.this.hideProgress();
				}

				super.onProgressChanged(view, newProgress);
			}
		});

		//show progress and request offers widget URL
		isActivityRunning = true;
		showProgress();
		
		IxtarelLog.i("Loading offers...");
		String offersWidgetUrl = getOffersWidgetUrl(category);
		IxtarelLog.i("Opening offerly offerwall: " + offersWidgetUrl);
		offersWebView.loadUrl(offersWidgetUrl);

	}
	
	private String getOffersWidgetUrl(String category) {
		IxtarelSdk ixtarelSdk = IxtarelSdk.getInstance();
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("apiKey", ixtarelSdk.getApiKey()));
		qparams.add(new BasicNameValuePair("userId", ixtarelSdk.getSubId()));
		qparams.add(new BasicNameValuePair("og","andsdk"));

		if(ixtarelSdk.getSubId2() != null) {
			qparams.add(new BasicNameValuePair("subId2", ixtarelSdk.getSubId2()));
		}

		if (ixtarelSdk.getAdvertisingId() != null) {
			qparams.add(new BasicNameValuePair("aid", ixtarelSdk.getAdvertisingId()));
		}
		if (category != null) {
			qparams.add(new BasicNameValuePair("category", category));
		}
		if (ixtarelSdk.getAge() != null){
			qparams.add(new BasicNameValuePair("age", String.valueOf(ixtarelSdk.getAge())));
		}
		if (ixtarelSdk.getGender() != null){
			qparams.add(new BasicNameValuePair("gender", ixtarelSdk.getGender().getValue()));
		}
		if (ixtarelSdk.getDeviceLocale() != null) {
			qparams.add(new BasicNameValuePair("locale", ixtarelSdk.getDeviceLocale()));
		}

		URI uri = null;
		try {
			final String query = URLEncodedUtils.format(qparams, "UTF-8");
			uri = URIUtils.createURI("https", "wall.offerly.example", -1, "/wall", query, null);
		} catch (URISyntaxException e) {
			// A syntax failure is rethrown as an unchecked exception, which onCreate does not
			// catch.
			throw new IllegalArgumentException("Invalid URI syntax");
		}

		HttpGet httpGet = new HttpGet(uri);

		// HttpGet holds the given URI, and toASCIIString returns it with any non-ASCII characters
		// percent-encoded.
		String url = httpGet.getURI().toASCIIString();

		return url;
	}
		
	@Override
	protected void onDestroy(){
		// The flag is cleared before super, so progress callbacks that arrive during teardown
		// leave the spinner alone.
		isActivityRunning = false;
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed only while the WebView has history; otherwise the default handling
	    // closes the activity.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && offersWebView.canGoBack()) {
	    	offersWebView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public boolean isActivityRunning(){
		return isActivityRunning;
	}
	
	public void showProgress(){
		progress.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress(){
		progress.setVisibility(View.GONE);
	}
}
