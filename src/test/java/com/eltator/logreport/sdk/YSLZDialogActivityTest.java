/*
 * Robolectric tests for YSLZDialogActivity: the signed login URL it loads, when its title bar and
 * back button show, the keyboard padding, and the two JavaScript bridges it adds to its web view.
 * Shared SDK state lives in static fields, so setUp resets the app id, session, channel flag and
 * role data before each test, and tests that change them rely on that reset. Views are found by
 * resource name through TwUtils.addRInfo.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.mrljdx.security.SecurityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class YSLZDialogActivityTest {

    @Before
    public void setUp() {
        // The session's second and third values are the ones the asserts below expect as userid
        // and phpsessid.
        TwBaseInfo.gAppId = "2001";
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session("player", "1001", "sess-1");
        TwConnectSDK.setEltator(false);
        TwConnectSDK.getInstance().setUserExtraDataString(null);
    }

    /**
     * The page address goes in the "url" extra. setup() drives the activity through create, start
     * and resume, so its web view has already been given a URL.
     */
    private static YSLZDialogActivity open(String url) {
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(YSLZDialogActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(Activity act, String id) {
        return act.findViewById(TwUtils.addRInfo(act, "id", id));
    }

    @Test
    public void loadsTheSignedLoginUrlAndCloses() {
        YSLZDialogActivity act = open("http://guide.example/strategy");
        String loaded = shadowOf((WebView) view(act, "yslz_dialog_webview")).getLastLoadedUrl();
        Matcher m = Pattern.compile("https://www\\.gameportal\\.example/api/hdlogin/sdk_android\\.php"
                + "\\?phpsessid=sess-1&userid=1001&time=(\\d+)&sign=(\\w+)&url=http://guide\\.example/strategy").matcher(loaded);
        assertTrue(loaded, m.matches());
        // The sign must be the MD5 of phpsessid + time + userid + the salt string, joined in that
        // order. The time is read back from the URL, so the test needs no fixed clock.
        assertEquals(MD5.getMD5String("sess-1" + m.group(1) + "1001" + "YOUR_SIGN_SALT"), m.group(2));

        view(act, "yslz_ic_close").performClick();
        assertTrue(act.isFinishing());
    }

    /** Loads a page and runs the page-load callbacks that a real web view makes. */
    private static void load(WebView webView, String url) {
        // The shadow must be told to run the client's page-load callbacks before loadUrl, and
        // idling the main looper then runs any work they post.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleBarShowsOnlyOnTheOfficialChannelAndBackOnlyOnGoBackPagesWithHistory() {
        assertEquals(View.GONE, view(open("http://guide.example/a"), "yslz_title_bar").getVisibility());

        TwConnectSDK.setEltator(true);
        YSLZDialogActivity act = open("http://guide.example/a");
        assertEquals(View.VISIBLE, view(act, "yslz_title_bar").getVisibility());
        WebView webView = view(act, "yslz_dialog_webview");
        // A navBar=goback page with no history keeps back hidden. The same page shows it once two
        // history entries exist, so both the query flag and a page to go back to are needed.
        load(webView, "http://guide.example/b?navBar=goback");
        assertEquals(View.GONE, view(act, "yslz_ic_back").getVisibility());
        shadowOf(webView).pushEntryToHistory("http://guide.example/a");
        shadowOf(webView).pushEntryToHistory("http://guide.example/b?navBar=goback");
        load(webView, "http://guide.example/b?navBar=goback");
        assertEquals(View.VISIBLE, view(act, "yslz_ic_back").getVisibility());
    }

    @Test
    public void keyboardTakesTheBottomPadding() {
        YSLZDialogActivity act = open("http://guide.example/a");
        View root = view(act, "root");
        int dp40 = (int) act.getResources().getDimension(TwUtils.addRInfo(act, "dimen", "tw_dp_40"));
        // With the second argument fixed at 2000, a first value of 900 is expected to drop the
        // bottom padding to 0. A value of 0 restores tw_dp_40 on both bottom and top.
        act.adjustPaddingForKeyboard(900, 2000);
        assertEquals(0, root.getPaddingBottom());
        act.adjustPaddingForKeyboard(0, 2000);
        assertEquals(dp40, root.getPaddingBottom());
        assertEquals(dp40, root.getPaddingTop());
    }

    @Test
    public void bridgeGivesRoleInfoClosesAndOpensBrowsersWithTheSessionOnlyForThePagesHost() throws Exception {
        YSLZDialogActivity act = open("http://guide.example/a");
        WebView webView = view(act, "yslz_dialog_webview");
        YSLZDialogActivity.JavascriptInterfaces2 center = (YSLZDialogActivity.JavascriptInterfaces2) shadowOf(webView).getJavascriptInterface("centerTwSDK");
        // With no role data set, the result is an empty string, not null.
        assertEquals("", center.getRoleInfo());

        TwConnectSDK.getInstance().setUserExtraDataString("{\"serverID\":\"s1\",\"roleID\":\"r9\",\"roleLevel\":\"30\"}");
        String role = "{\"appid\":2001,\"role_server_id\":\"s1\",\"role_id\":\"r9\",\"role_level\":\"30\",\"username\":\"player\",\"uid\":1001}";
        String key = "abcdefghijklmnop";
        // The expected layout is the 16-character key, then the MD5 of the role JSON, then that
        // JSON AES-encrypted with the key. In the JSON, appid and uid are numbers, username comes
        // from the session, and the three role fields come from the extra data.
        assertEquals(key + MD5.getMD5String(role) + SecurityUtils.nativeAes(role, key, 0), center.getRoleInfo());

        center.openExternalBrowser("http://guide.example/a?id=1");
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // A link on the page's host (guide.example) gets appid, sessionid and phpsessid appended
        // with & after its existing query. A link to another host passes through unchanged.
        assertEquals("http://guide.example/a?id=1&appid=2001&sessionid=sess-1&phpsessid=sess-1", browser.getDataString());
        center.openExternalBrowser("http://news.example/a?id=1");
        assertEquals("http://news.example/a?id=1", shadowOf(act).getNextStartedActivity().getDataString());

        center.openInnerBrowser("http://guide.example/b");
        Intent inner = shadowOf(act).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), inner.getComponent().getClassName());
        // The inner browser is TwCommonWebActivity with the URL in its "url" extra; the parameters
        // are joined with ? when the link has no query.
        assertEquals("http://guide.example/b?appid=2001&sessionid=sess-1&phpsessid=sess-1", inner.getStringExtra("url"));
        center.openInnerBrowser("http://news.example/b");
        assertEquals("http://news.example/b", shadowOf(act).getNextStartedActivity().getStringExtra("url"));

        ((YSLZDialogActivity.JavascriptInterfaces) shadowOf(webView).getJavascriptInterface("twAndMixedSDK")).closeActivity();
        assertTrue(act.isFinishing());
    }

    @Test
    public void fileInputGetsTheChosenFileOrNull() {
        YSLZDialogActivity act = open("http://guide.example/a");
        WebView webView = view(act, "yslz_dialog_webview");
        // A one-slot array lets the lambda store the result, since a lambda can only capture
        // effectively final locals.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        };
        Uri file = Uri.parse("content://media/external/images/media/3");

        // true means the activity kept the callback; it then starts params.createIntent() for a
        // result.
        assertTrue(webView.getWebChromeClient().onShowFileChooser(webView, callback, params));
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(pick, chooser.intent);
        shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received[0]);

        // received[0] still holds the first array here, so assertNull proves that a cancelled pick
        // passes null explicitly rather than skipping the callback.
        webView.getWebChromeClient().onShowFileChooser(webView, callback, params);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
