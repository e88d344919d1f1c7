/*
 * Shows a web page in an activity, loading the intent's "url" extra behind a signed login prefix
 * so the page opens with the player's session. The WebViewClient keeps every navigation in this
 * WebView and toggles the back icon per URL. The WebChromeClient routes file-chooser requests
 * through startActivityForResult back into onActivityResult. Two script bridges let the page close
 * the activity, open links externally or in another web activity, and fetch encoded role data;
 * links on the host of the opened page get session parameters added. A global layout listener
 * changes the root padding as the soft keyboard opens and closes.
 */
package com.eltator.logreport.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mrljdx.security.SecurityUtils;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class YSLZDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Links the chooser launched in onShowFileChooser to its result in onActivityResult; results
     * with other request codes are ignored there.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1001;
    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeLayoutTitleBar;
    private ImageView mImageViewBack;//返回
    private ImageView mImageViewClose;//关闭
    private WebView mWebView;
    /**
     * Pending WebView file-chooser callback. It is set in onShowFileChooser and cleared after one
     * result is delivered or after the launch fails, so it is answered at most once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Full URL loaded into the WebView, mUrlHead followed by the intent's url extra; isPageHost
     * strips the prefix again to find the page's own host.
     */
    private String mUrl;

    /**
     * 默认不显示返回按钮
     * @param url
     */
    private void hideOrShowBack(String url) {
        //如果url后带参数则显示返回按钮
        if (url.contains("navBar=goback") && mWebView.canGoBack()) {
            // Both conditions must hold: a page marked navBar=goback with no history gets no icon,
            // because goBack would do nothing.
            mImageViewBack.setVisibility(View.VISIBLE);
        } else {
            mImageViewBack.setVisibility(View.GONE);
        }
    }
    /**
     * 拼接链接
     *
     * @param url
     * @return
     */
    private String joinUrl(String url) {

        //如果url中带有#则需要对其中带#的参数进行拼接
        int firstQuestionMarkIndex = url.indexOf("?");
        // Both indexes are taken from the URL as passed in, and the later branches still compare
        // against them after url is reassigned. TwBaseInfo.gSessionObj is dereferenced on every
        // path, so it must be set.
        int fragmentIndex = url.indexOf("#");
        // With a fragment, the session parameters go before '#', joined with '&' if a '?' comes
        // before the fragment and with '?' otherwise.
        if (url.contains("#")) {
            if (firstQuestionMarkIndex != -1 && firstQuestionMarkIndex < fragmentIndex) {
                url = url.split("#")[0] + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#")[1];
            } else {
                url = url.split("#")[0] + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#")[1];
            }
        }

        //如果url中没有?,则可以直接拼接sessionid参数
        if (firstQuestionMarkIndex == -1) {
            url += "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
        } else {// 如果url中有?则需要判断url中?在#之前还是之后，如果在之前直接拼接，如果在#之后需要在?前面拼接
            int questionMarkIndex = url.lastIndexOf("?");
            if (questionMarkIndex != -1 && questionMarkIndex > fragmentIndex) {
                url += "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
            } else {
                url += "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid=" + TwBaseInfo.gSessionObj.getSessionid();
            }
        }

        return url;
    }

    /**
     * 会话参数只拼给打开的页面所在的主机
     */
    private boolean isPageHost(String link) {
        // Links with no host, such as relative or malformed ones, return false and get no session
        // parameters. mUrl must already be set by onCreate.
        String host = Uri.parse(link).getHost();
        return host != null && host.equals(Uri.parse(mUrl.substring(mUrlHead.length())).getHost());
    }

    /**
     * Built once when the activity object is constructed, so time and sign reflect that moment
     * rather than the page load. The sign is the MD5 of session id, seconds, uid and a fixed
     * suffix. The target page follows "&url=" as-is. With no session the prefix is empty and the
     * url extra is loaded unchanged.
     */
    private final String mUrlHead = (TwBaseInfo.gSessionObj == null) ? "" : "https://www.gameportal.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time=" + (System.currentTimeMillis() / 1000) + "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + (System.currentTimeMillis() / 1000) + TwBaseInfo.gSessionObj.getUid() + "YOUR_SIGN_SALT") + "&url=";

    /**
     * 文件选择回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser request is answered here; other codes get only the super call.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (mFilePathCallback == null) {
                return;
            }

            // results stays null on cancel, on a missing intent or on an intent with no data URI,
            // which tells the WebView nothing was picked. Only the single data URI is passed on.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            //将选择结果回传给WebView
            mFilePathCallback.onReceiveValue(results);
            // Cleared so the same callback is never called twice; the WebView expects one
            // onReceiveValue per chooser.
            mFilePathCallback = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon is visible only when canGoBack was true at the last page event, so goBack
        // normally has an entry to return to.
        if (view == mImageViewBack) {//返回
            if (mWebView != null) {
                mWebView.goBack();
            }
        } else if (view == mImageViewClose) {//关闭
            finish();
        }
    }

    public class JavascriptInterfaces2 {
        public JavascriptInterfaces2(Context context) {
        }

        @JavascriptInterface
        public void openExternalBrowser(final String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            LogUtil.e("gameportal", "openExternalBrowser = " + url);
            String link = url;
            // Only http(s) links on the opened page's host pass through joinUrl; links to other
            // hosts and other schemes reach the browser unchanged.
            if ((url.startsWith("http") || url.startsWith("https")) && isPageHost(url)) {
                link = YSLZDialogActivity.this.joinUrl(url);
            }
            LogUtil.e("gameportal", "打开外部浏览器 = " + url);
            intent.setData(Uri.parse(link));
            // If no app handles the URI, startActivity throws ActivityNotFoundException to the
            // bridge call, since nothing here catches it.
            YSLZDialogActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public String getRoleInfo() {
            // Returns "" when there is no extra-data string, when it does not parse, or when any
            // step throws.
            try {
                String extraData = TwConnectSDK.getInstance().getUserExtraDataString();
                if (!TextUtils.isEmpty(extraData)) {
                    TWUserExtraData userExtraData = JsonUtils.fromJson(extraData, TWUserExtraData.class);
                    if (userExtraData == null) return "";
                    String aesKey = "abcdefghijklmnop";
                    JSONObject jUserRole = new JSONObject();
                    // Integer.parseInt throws on a non-numeric appid or uid; the catch below then
                    // turns that into "".
                    jUserRole.put("appid", Integer.parseInt(TwBaseInfo.gAppId)); // 端口数字appid
                    jUserRole.put("role_server_id", userExtraData.getServerID()); // 服务器ID
                    jUserRole.put("role_id", userExtraData.getRoleID());  // 角色ID
                    jUserRole.put("role_level", userExtraData.getRoleLevel());// 角色的等级
                    jUserRole.put("username", TwBaseInfo.gSessionObj.getUname()); // 账号username
                    jUserRole.put("uid", Integer.parseInt(TwBaseInfo.gSessionObj.getUid())); // 用户数字id
                    String jsonInString = jUserRole.toString();
                    // The result joins three parts with no separator: the key text, the MD5 hex of
                    // the JSON, and SecurityUtils.nativeAes of the same JSON with that key and
                    // mode 0.
                    jsonInString = aesKey + MD5.getMD5String(jsonInString) + SecurityUtils.nativeAes(jUserRole.toString(), aesKey, 0);
                    Log.e("douluo", "getRoleInfo = " + jsonInString);
                    return jsonInString;
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @JavascriptInterface
        public void openInnerBrowser(String url) {
            LogUtil.e("gameportal", "openInnerBrowser = " + url);
            // Unlike openExternalBrowser there is no scheme check here. Same-host links get
            // session parameters, and every link goes to TwCommonWebActivity in the "url" extra.
            String link = isPageHost(url) ? YSLZDialogActivity.this.joinUrl(url) : url;
            LogUtil.e("gameportal", "打开内部webview = " + url);
            Intent intent = new Intent(YSLZDialogActivity.this, TwCommonWebActivity.class);
            intent.putExtra("url", link);
            YSLZDialogActivity.this.startActivity(intent);
        }
    }

    /**
     * 和H5交互
     */
    class JavascriptInterfaces {
        public JavascriptInterfaces() {
        }

        /**
         * Lets page script dismiss this activity, the same as the close icon.
         */
        @JavascriptInterface
        public void closeActivity() {
            YSLZDialogActivity.this.finish();
        }


    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name through TwUtils.addRInfo, so the resources must
        // exist under exactly these names.
        setContentView(TwUtils.addRInfo(this, "layout", "yslz_layout_dialog_activity"));

        mLinearLayoutRoot = findViewById(TwUtils.addRInfo(this, "id", "root"));
        mRelativeLayoutTitleBar = findViewById(TwUtils.addRInfo(this, "id", "yslz_title_bar"));
        mImageViewBack = findViewById(TwUtils.addRInfo(this, "id", "yslz_ic_back"));
        mImageViewClose = findViewById(TwUtils.addRInfo(this, "id", "yslz_ic_close"));
        mImageViewBack.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        //仅官方渠道显示标题栏，其他渠道不显示
        if (!TwConnectSDK.isEltator()) {
            mRelativeLayoutTitleBar.setVisibility(View.GONE);
        }

        mWebView = findViewById(TwUtils.addRInfo(this, "id", "yslz_dialog_webview"));
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // This last call wins, so the effective layout algorithm is NARROW_COLUMNS, not the
        // SINGLE_COLUMN set twice above.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Every load skips the cache and fetches from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setFocusable(true);
        mWebView.requestFocus();

        // These names are the globals that page script calls. Both are registered before the first
        // loadUrl, so they already exist on the first page.
        mWebView.addJavascriptInterface(new JavascriptInterfaces(), "twAndMixedSDK");
        mWebView.addJavascriptInterface(new JavascriptInterfaces2(this), "centerTwSDK");


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before launching so onActivityResult can answer it. If the launch throws,
                // it is cleared and false is returned, telling the WebView the chooser was not
                // shown.
                mFilePathCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });

        //创建WebViewClient并复写其中的方法
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs again at finish so the icon reflects history once the page has loaded, not
                // only at start.
                hideOrShowBack(url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                hideOrShowBack(url);
            }

            /**
             * 拦截H5页面跳转
             * @param view
             * @param request
             * @return
             */
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //增加拦截，操作返回键
                String url = request.getUrl().toString();
                hideOrShowBack(url);
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView and passes each target through hideOrShowBack first.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

        };

        //将WebViewClient绑定到WebView
        mWebView.setWebViewClient(webViewClient);
        mUrl = getIntent().getStringExtra("url");
        // A missing extra is appended as the text "null", because string concatenation turns null
        // into "null".
        mUrl = mUrlHead + mUrl;
        // 不输出带会话参数的前缀
        Log.e("gameportal", "yslz = " + mUrl.substring(mUrlHead.length()));
        mWebView.loadUrl(mUrl);

        final View decorView = getWindow().getDecorView();
        // Fires on every layout pass. The gap between the root view height and the visible frame
        // height is taken as the keyboard height.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // 获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();

                // 计算键盘的高度
                int heightDifference = screenHeight - r.height();
                Log.e("keb Size", "screenHeight: " + screenHeight);
                Log.e("keb Size", "r.bottom: " + r.height());
                Log.e("keb Size", "Size: " + heightDifference);
                adjustPaddingForKeyboard(heightDifference, screenHeight);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Teardown errors are printed and ignored. Setting mWebView to null makes a later onClick
        // skip goBack.
        super.onDestroy();
        try {
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.removeAllViewsInLayout();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void adjustPaddingForKeyboard(int heightDifference, int screenHeight) {
        int dp40 = (int) getResources().getDimension(TwUtils.addRInfo(this, "dimen", "tw_dp_40"));
        int dp20 = (int) getResources().getDimension(TwUtils.addRInfo(this, "dimen", "tw_dp_20"));
        // Example: screenHeight 2000 and visible height 1100 give 900 > 500, so the bottom padding
        // drops to 0. A visible height of 1900 gives 100, so the bottom padding stays at tw_dp_40
        // pixels. The 25% threshold keeps smaller gaps, such as system bars, from counting as a
        // keyboard.
        if (heightDifference > screenHeight * 0.25) {
            // 软键盘弹出，设置底部间距为0
            mLinearLayoutRoot.setPadding(dp20, dp40, dp20, 0);
        } else {
            // 软键盘收起，设置底部间距为40dp
            mLinearLayoutRoot.setPadding(dp20, dp40, dp20, dp40);
        }
    }
}
