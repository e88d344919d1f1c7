/*
 * Shows a web page inside a near-fullscreen dialog, first routing it through a login endpoint that
 * carries the current session id, user id, a timestamp and an MD5 signature. The target URL comes
 * from the fragment arguments. initView prepends the login prefix, sets up the WebView and loads
 * it, and from then on the url field holds the combined string. Page scripts reach the host
 * through two bridge objects: one closes the dialog, the other returns signed role data and opens
 * links in an external browser or a separate web activity. Session parameters are added to such
 * links only when they are on the target page's host. File inputs go through the system picker via
 * startActivityForResult and onActivityResult.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mrljdx.security.SecurityUtils;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

/**
 * Dialog fragment that both hosts the WebView and receives clicks on its own back and close icons.
 */
public class YSLZDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult pick out the picker result started by
     * onShowFileChooser.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1001;

    /**
     * Holds the raw target URL after onCreate, and the login prefix plus that URL once initView
     * has run; isPageHost depends on the second form.
     */
    private String url;

    private RelativeLayout mRelativeLayoutTitleBar;
    private ImageView mImageViewBack;
    private ImageView mImageViewClose;

    private WebView yslzWebview;
    /**
     * At most one pending picker callback; set when the picker is launched and cleared after it
     * receives a value.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private int mWebViewHeight;

    /**
     * Evaluated once, when the fragment is constructed, so time and sign reflect construction
     * time. With no session object the prefix is empty and the target URL loads as is. The sign is
     * the MD5 of session id, time in seconds and user id followed by a fixed literal, and the
     * prefix ends with url= so the target is appended unencoded.
     */
    private final String mUrlHead = TwBaseInfo.gSessionObj == null ? "" : "https://www.gamehub.example/api/hdlogin/sdk_android.php?" +
            "phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&" +
            "userid=" + TwBaseInfo.gSessionObj.getUid() + "&" +
            "time=" + System.currentTimeMillis() / 1000 + "&" +
            "sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + System.currentTimeMillis() / 1000 + TwBaseInfo.gSessionObj.getUid() + "YOUR_SIGN_SALT") + "&" +
            "url=";

    public YSLZDialog() {
    }

    /**
     * Puts the URL into the argument bundle rather than a field so it is restored when the system
     * recreates the fragment; onCreate reads it back.
     */
    public YSLZDialog(String url, String navTitle) {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "yslz_webview_dialog";
    }

    @Override
    public void initView(View rootView) {
        mRelativeLayoutTitleBar = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "yslz_title_bar"));
        mImageViewBack = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "yslz_ic_back"));
        mImageViewClose = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "yslz_ic_close"));
        mImageViewBack.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        // The title bar with the back and close icons is shown only when TwConnectSDK.isEltator()
        // returns true.
        if (!TwConnectSDK.isEltator()) {
            mRelativeLayoutTitleBar.setVisibility(View.GONE);
        }
        yslzWebview = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "yslz_dialog_webview"));
        yslzWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        yslzWebview.getSettings().setJavaScriptEnabled(true);
        yslzWebview.getSettings().setSupportZoom(true);
        yslzWebview.getSettings().setBuiltInZoomControls(true);
        yslzWebview.getSettings().setUseWideViewPort(true);
        yslzWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        yslzWebview.getSettings().setLoadWithOverviewMode(true);
        yslzWebview.getSettings().setJavaScriptEnabled(true);
        yslzWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Of the layout algorithm calls above, this last one takes effect, so NARROW_COLUMNS is in
        // use.
        yslzWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        yslzWebview.getSettings().setDomStorageEnabled(true);
        yslzWebview.setFocusable(true);
        yslzWebview.requestFocus();
        // Page scripts see this object as window.twAndMixedSDK, which exposes only closeActivity;
        // the next one, centerTwSDK, exposes role data and link opening.
        yslzWebview.addJavascriptInterface(new JavascriptInterfaces(), "twAndMixedSDK");
        yslzWebview.addJavascriptInterface(new JavascriptInterfaces2(getActivity()), "centerTwSDK");
        yslzWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before launching so onActivityResult can answer it; if no activity can
                // handle the intent, the callback is dropped and false tells the WebView the
                // request was not taken.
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
        yslzWebview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideOrShowBack(url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                hideOrShowBack(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                hideOrShowBack(webResourceRequest.getUrl().toString());
                webView.loadUrl(webResourceRequest.getUrl().toString());
                return true;
            }
        });

        // Must run after onCreate has read the argument; the combined string is also what
        // isPageHost strips to recover the target host.
        url = mUrlHead + url;
        Log.e("eltator", "yslz = " + url);

        yslzWebview.loadUrl(url);


        // Measures how much of the screen lies below the visible window frame, for example under a
        // soft keyboard: a 2400-pixel root view with a frame bottom of 1600 gives 800. The value
        // is only logged.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Log.e("eltator", "页面变动了 ~~~~~~~~");
                                Rect r = new Rect();
                                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                                int heightDifference = screenHeight - r.bottom;

                                Log.e("keb Size", "screenHeight: " + screenHeight);
                                Log.e("keb Size", "r.bottom: " + r.bottom);
                                Log.e("keb Size", "Size: " + heightDifference);

                            }
                        });

    }

    private void handleEdit(int space) {
        yslzWebview.getLayoutParams();
    }

    /**
     * The back arrow appears only when the URL carries navBar=goback and the WebView has history,
     * so on the first page it stays hidden even with that parameter.
     */
    private void hideOrShowBack(String url) {
        if (url.contains("navBar=goback") && yslzWebview.canGoBack()) {
            mImageViewBack.setVisibility(View.VISIBLE);
        } else {
            mImageViewBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == mFilePathCallback) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                if (null != dataString) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mImageViewBack) {
            if (yslzWebview != null) {
                yslzWebview.goBack();
            }
        } else if (view == mImageViewClose) {
            dismiss();
        }
    }

    /**
     * Bridge published as centerTwSDK; its methods are called on a WebView background thread, not
     * the UI thread.
     */
    public class JavascriptInterfaces2 {
        public JavascriptInterfaces2(Context c) {
        }

        @JavascriptInterface
        public String getRoleInfo() {
            try {
                String extraData = TwConnectSDK.getInstance().getUserExtraDataString();
                if (!TextUtils.isEmpty(extraData)) {
                    TWUserExtraData userExtraData = JsonUtils.fromJson(extraData, TWUserExtraData.class);
                    if (userExtraData == null) {
                        return "";
                    }
                    JSONObject jUserRole = new JSONObject();
                    jUserRole.put("appid", Integer.parseInt(TwBaseInfo.gAppId));
                    jUserRole.put("role_server_id", userExtraData.getServerID());
                    jUserRole.put("role_id", userExtraData.getRoleID());
                    jUserRole.put("role_level", userExtraData.getRoleLevel());
                    jUserRole.put("username", TwBaseInfo.gSessionObj.getUname());
                    jUserRole.put("uid", Integer.parseInt(TwBaseInfo.gSessionObj.getUid()));
                    String result = "abcdefghijklmnop" + MD5.getMD5String(jUserRole.toString()) + SecurityUtils.nativeAes(jUserRole.toString(), "abcdefghijklmnop", 0);
                    Log.e("douluo", "getRoleInfo");
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return "";
        }

        /**
         * 调起外部浏览器
         */
        @JavascriptInterface
        public void openExternalBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            LogUtil.e("eltator", "openExternalBrowser = " + url);
            // Session parameters are added only for http or https links on the target page's host;
            // any other link, including other schemes, goes to ACTION_VIEW unchanged.
            if ((url.startsWith("http") || url.startsWith("https")) && isPageHost(url)) {
                url = joinUrl(url);
            }
            LogUtil.e("eltator", "打开外部浏览器");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        /**
         * 调起内部webview
         */
        @JavascriptInterface
        public void openInnerBrowser(String url) {
            LogUtil.e("eltator", "openInnerBrowser = " + url);
            if (isPageHost(url)) {
                url = joinUrl(url);
            }
            LogUtil.e("eltator", "打开内部webview");
            Intent innerWebView = new Intent(getActivity(), TwCommonWebActivity.class);
            innerWebView.putExtra("url", url);
            getActivity().startActivity(innerWebView);
        }

    }

    /**
     * Bridge published as twAndMixedSDK; closeActivity lets the page dismiss the dialog.
     */
    class JavascriptInterfaces {

        public JavascriptInterfaces() {

        }

        @JavascriptInterface
        public void closeActivity() {
            YSLZDialog.this.dismiss();
        }
    }

    /**
     * 会话参数只拼给打开的页面所在的主机
     */
    private boolean isPageHost(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && host.equals(Uri.parse(url.substring(mUrlHead.length())).getHost());
    }

    /**
     * 给url拼接appid与session参数
     */
    private String joinUrl(String url) {
        StringBuffer sb = new StringBuffer();
        int questionMarkIndex = url.indexOf("?");
        int fragmentIndex = url.indexOf("#");
        // With a fragment, the parameters go before the #, using & when a ? comes earlier and ?
        // otherwise.
        if (url.contains("#")) {
            if (questionMarkIndex != -1 && questionMarkIndex < fragmentIndex) {
                url = url.split("#")[0] + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid="+ TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#")[1];
            } else {
                url = url.split("#")[0] + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "&phpsessid="+ TwBaseInfo.gSessionObj.getSessionid()+ "#" + url.split("#")[1];
            }
        }
        if(questionMarkIndex==-1){ //若不包含
            sb.append(url).append("?").append("appid=").append(TwBaseInfo.gAppId).append("&").append("sessionid=").append(TwBaseInfo.gSessionObj.getSessionid()).append("&").append("phpsessid=").append(TwBaseInfo.gSessionObj.getSessionid());
        }else{ //若包含
            // With no # the fragment index is -1, so a URL containing ? takes the & branch.
            questionMarkIndex = url.lastIndexOf("?");
            if (questionMarkIndex == -1 || questionMarkIndex <= fragmentIndex) {
                sb.append(url).append("?").append("appid=").append(TwBaseInfo.gAppId).append("&").append("sessionid=").append(TwBaseInfo.gSessionObj.getSessionid()).append("&").append("phpsessid=").append(TwBaseInfo.gSessionObj.getSessionid());
            } else {
                sb.append(url).append("&").append("appid=").append(TwBaseInfo.gAppId).append("&").append("sessionid=").append(TwBaseInfo.gSessionObj.getSessionid()).append("&").append("phpsessid=").append(TwBaseInfo.gSessionObj.getSessionid());
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have been created with arguments holding url, as the two-argument
        // constructor does.
        url = getArguments().getString("url");
    }

    @Override
    public void onDestroy() {
        // Releases the WebView in stop, detach, destroy order; the try block absorbs the exception
        // when initView never ran, and nulling the field lets onClick detect the released view.
        super.onDestroy();
        try {
            yslzWebview.stopLoading();
            yslzWebview.removeAllViewsInLayout();
            yslzWebview.removeAllViews();
            //销毁Webview
            yslzWebview.destroy();
            yslzWebview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the WebView's current height, which is 0 if it has not been laid out yet; the
        // value is only logged.
        mWebViewHeight = yslzWebview.getHeight();
        Log.e("eltator", "onResume mWebViewHeight = " + mWebViewHeight);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // ADJUST_RESIZE shrinks the dialog window when a soft keyboard opens, and that layout
            // change fires the global layout listener set up in initView.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Both orientations get 95 percent of each screen dimension, truncated: 1080 by 2400
            // pixels gives a 1026 by 2280 window.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                getDialog()
                        .getWindow()
                        .setLayout(
                                (int) (displayMetrics.widthPixels * 0.95),
                                (int) (displayMetrics.heightPixels * 0.95));
            } else {
                getDialog()
                        .getWindow()
                        .setLayout(
                                (int) (displayMetrics.widthPixels * 0.95),
                                (int) (displayMetrics.heightPixels * 0.95));
            }
            // Hides the status and navigation bars in sticky immersive mode, with the layout kept
            // stable and extended under where the bars would be.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
