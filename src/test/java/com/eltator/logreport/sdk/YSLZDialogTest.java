/*
 * Robolectric tests for YSLZDialog, the dialog-fragment form of the same page, shown over a plain
 * activity through the platform FragmentManager. Every show, dismiss or recreate is followed by
 * idling the main looper, so the fragment transaction and its posted work have run before anything
 * is asserted.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YSLZDialogTest {

    @Test
    public void dialogLoadsItsUrlAtNinetyFivePercentAndCloses() {
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session("player", "1001", "sess-1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YSLZDialog dialog = new YSLZDialog("http://guide.example/event", "活动");
        // show() only commits a transaction; the idle below is what creates the view and its web
        // view.
        dialog.show(game.getFragmentManager(), "yslz");
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = dialog.getView().findViewById(TwUtils.addRInfo(game, "id", "yslz_dialog_webview"));
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Only the fixed ends are checked, since the time and sign in the middle change on every
        // run.
        assertTrue(loaded, loaded.startsWith("https://www.gamehub.example/api/hdlogin/sdk_android.php?phpsessid=sess-1&userid=1001&"));
        assertTrue(loaded, loaded.endsWith("&url=http://guide.example/event"));
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        // The window is 95% of the screen each way, truncated by the int cast.
        assertEquals((int) (screen.widthPixels * 0.95), window.width);
        assertEquals((int) (screen.heightPixels * 0.95), window.height);

        ((YSLZDialog.JavascriptInterfaces) shadowOf(webView).getJavascriptInterface("twAndMixedSDK")).closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // closeActivity on the page's bridge must remove the fragment once the looper has run the
        // dismissal.
        assertFalse(dialog.isAdded());

        // A second dialog can reuse the tag once the first is gone, and its close button removes
        // it the same way.
        YSLZDialog second = new YSLZDialog("http://guide.example/event", "活动");
        second.show(game.getFragmentManager(), "yslz");
        shadowOf(Looper.getMainLooper()).idle();
        second.getView().findViewById(TwUtils.addRInfo(game, "id", "yslz_ic_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isAdded());
    }

    @Test
    public void dialogComesBackAfterRecreationAndJoinsTheSessionOnlyForThePagesHost() {
        TwBaseInfo.gAppId = "2001";
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session("player", "1001", "sess-1");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new YSLZDialog("http://guide.example/event", "活动").show(controller.get().getFragmentManager(), "yslz");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the fragment through the platform rather than this constructor. The
        // url must therefore survive recreation for the dialog found by tag below to load the same
        // page.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Activity game = controller.get();
        YSLZDialog dialog = (YSLZDialog) game.getFragmentManager().findFragmentByTag("yslz");
        WebView webView = dialog.getView().findViewById(TwUtils.addRInfo(game, "id", "yslz_dialog_webview"));
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("&url=http://guide.example/event"));

        YSLZDialog.JavascriptInterfaces2 center = (YSLZDialog.JavascriptInterfaces2) shadowOf(webView).getJavascriptInterface("centerTwSDK");
        center.openExternalBrowser("http://guide.example/more");
        // The restored dialog's bridges still add the session only for the page's host, and they
        // start activities from the new activity instance.
        assertEquals("http://guide.example/more?appid=2001&sessionid=sess-1&phpsessid=sess-1", shadowOf(game).getNextStartedActivity().getDataString());
        center.openExternalBrowser("http://news.example/a");
        assertEquals("http://news.example/a", shadowOf(game).getNextStartedActivity().getDataString());
        center.openInnerBrowser("http://news.example/b");
        assertEquals("http://news.example/b", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }
}
