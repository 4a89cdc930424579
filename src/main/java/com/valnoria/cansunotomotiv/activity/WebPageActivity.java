/*
 * Shows the page whose URL comes in the "message" intent extra in a JavaScript-enabled WebView.
 * Links open in the same view, and load progress shows in the window title and progress bar.
 */
package com.valnoria.cansunotomotiv.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.valnoria.cansunotomotiv.R;

public class WebPageActivity extends AppCompatActivity {

    final AppCompatActivity activity = this;
    WebView webView;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initViews();
    }

    private void initViews() {
        webView = findViewById(R.id.webview);

        webView.setWebChromeClient(new WebChromeClient() {
            // The title reads "loading" on each update and switches to the app name at 100. The
            // percent is scaled ×100 to the window progress range of 0–10000, so 45 becomes 4500.
            public void onProgressChanged(WebView view, int progress) {
                activity.setTitle(getResources().getString(R.string.loading));
                activity.setProgress(progress * 100);
                if (progress == 100)
                    activity.setTitle(getResources().getString(R.string.app_name));
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same WebView. Returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("message"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
