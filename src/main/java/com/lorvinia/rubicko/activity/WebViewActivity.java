/*
 * Shows the page given in the "url" extra in a WebView with JavaScript enabled, and keeps every
 * followed link inside it. The client hides the progress bar only when a page finishes loading
 * with no redirect in between. Leaving through the system back key needs two presses within 2
 * seconds; the on-screen back image closes the screen at once.
 */
package com.lorvinia.rubicko.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvinia.kalpsutils.BubbleDrawable;
import com.lorvinia.rubicko.R;

public class WebViewActivity extends AppCompatActivity {
    LinearLayout bottomLayout;
    ImageView backButton;
    /**
     * pageReady is true while no load is in progress; redirected marks a navigation that began
     * before the previous load finished.
     */
    boolean pageReady=true;
    boolean redirected=false;
    private String url = null;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // url stays null when the intent has no "url" extra.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initViews();
        setupBubbleBackground();
        setupWebView();
        // Every new instance starts without a pending exit, so the first back press always shows
        // the toast.
        exitPending = false;
    }


    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.linear_down);

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        webView = (WebView) findViewById(R.id.webVIew);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupBubbleBackground() {
        BubbleDrawable bubbleDrawable =
                new BubbleDrawable(BubbleDrawable.TOP);

        bubbleDrawable.setCornerRadius(20f);
        bubbleDrawable.setPointerAlignment(BubbleDrawable.CENTER);
        bottomLayout.setBackground(bubbleDrawable);

    }

    boolean exitPending=false;

    /**
     * The first press shows a toast and arms exitPending, and a Handler on the main thread clears
     * it after 2000 ms. A second press inside that window falls through to the default back
     * action.
     */
    @Override
    public void onBackPressed() {
        if(!exitPending){
            Toast.makeText(this," Press again to exit the screen ",Toast.LENGTH_LONG).show();
        exitPending=true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending=false;
            }
        },2000);
        }else{
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (!pageReady) {
                    redirected = true;
                }
                pageReady = false;
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageReady = false;

            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (!redirected) {
                    pageReady = true;
                }
                if (pageReady && !redirected) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    redirected = false;
                }
            }

        });


    }

}
