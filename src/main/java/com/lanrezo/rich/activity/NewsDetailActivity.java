/*
 * Shows one news page in a WebView that is built in code rather than inflated from the layout.
 * onCreate reads the URL extra and finds the container, then setupWebView configures the view,
 * loads the URL and adds the view to the container. Followed links and the back key both use the
 * WebView's own history. onDestroy blanks, clears and detaches the view before destroying it.
 */
package com.lanrezo.rich.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanrezo.baselibrary.commom.act.BaseActivity;
import com.lanrezo.ppread.R;

public class NewsDetailActivity extends BaseActivity {


    /**
     * Set from the "newsDetail" extra, the key that SearchListActivity.openNewsDetail uses for the
     * URL.
     */
    private String newsUrl;

    private RelativeLayout container;
    private WebView webView;


    /**
     * Reads newsUrl and container, so onCreate calls it only after setting both.
     */
    private void setupWebView() {
        webView = new WebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this lays the page out at its full width and scales it
        // down to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });


        webView.loadUrl(newsUrl);
        container.addView(webView);

    }


    @Override
    public void onBackPressed() {

        // Walks back through pages reached by links first. Example: after the article and two link
        // taps, the first two presses go back to the link page and then the article, and the third
        // press closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        this.newsUrl = getIntent().getStringExtra("newsDetail");

        container = findViewById(R.id.activity_news_detail);

        setupWebView();

    }



    @Override
    protected void onDestroy() {
        if (webView != null)
        {
            // Blanking the page first stops the current page before its history and cache are
            // cleared.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
