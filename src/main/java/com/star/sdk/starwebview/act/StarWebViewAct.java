/*
 * Activity that shows one web page. start packs the url and title into Intent extras. onCreate
 * inflates the layout, then initView binds the views and sets the title before initData reads the
 * url and loads it. initView must run before initData because initWebView uses the webView field
 * that initView assigns. Back steps through the page history first and closes the activity only
 * when there is none left.
 */
package com.star.sdk.starwebview.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.star.sdk.starwebview.R;

public class StarWebViewAct extends Activity {

    private TextView tvTitle;
    private WebView webView;
    private String webUrl;

    private void initData() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("url");
        initWebView();
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            onBackPressed();
        });
        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("title"));
    }

    private void initWebView() {
        Log.d("STAR_Log_D", "Star "+"webUrl:"+webUrl);
        // Covers a missing url extra when the activity is started without start.
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    public static void start(Context context, String url, String title) {
        // A null context or an empty url returns without starting anything and without reporting
        // it.
        if (context == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, StarWebViewAct.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // NEW_TASK lets a non-Activity context, such as an application context, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_act_web);
        initView();
        initData();
    }
}
