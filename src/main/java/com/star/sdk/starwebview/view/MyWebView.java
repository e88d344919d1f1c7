/*
 * WebView subclass that applies one fixed settings profile from both constructors. It turns on
 * JavaScript, DOM and database storage and geolocation, turns off zoom and scrollbars, blocks
 * cross access from file URLs, and then clears the cache. The context field is set before
 * initWebView is called because that method uses it for the geolocation database path.
 */
package com.star.sdk.starwebview.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyWebView extends WebView {

    Context context;

    public MyWebView(Context context) {
        super(context);
        this.context = context;
        initWebView(this);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(this);
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //WebView加载js
        webSettings.setDatabaseEnabled(true);
        // Uses the app-private "database" directory from the application context, and getDir
        // creates that directory if it is missing.
        webSettings.setGeolocationDatabasePath(context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        //WebView网页自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        // Text renders at 14 by default and never smaller than 12.
        webSettings.setMinimumFontSize(12);
        webSettings.setDefaultFontSize(14);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowContentAccess(true); //是否可访问Content Provider的资源
        // With the wide viewport off, layout width follows the view's own width rather than the
        // page's viewport meta tag.
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportMultipleWindows(false);

        //混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the mixed content mode to the value it already has, so the platform default
            // stays in effect.
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }

        webSettings.setDomStorageEnabled(true); //是否开启DOM存储API权限，开启后，能让WebView支持使用HTML5提供的DOM存储API,如localStorage
        webSettings.setGeolocationEnabled(true);

        webSettings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowUniversalAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSettings.setAllowFileAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取其他的本地文件

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条在WebView内侧显示

        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片

        //清除WebView缓存数据的
        webView.clearCache(true);
    }
}
