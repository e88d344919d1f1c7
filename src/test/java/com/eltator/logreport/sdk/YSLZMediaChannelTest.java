/*
 * Tests YSLZMediaChannel against a local HTTP server that serves the extra config. Login triggers
 * a background fetch, extra function 101 opens the fetched strategy URL in YSLZDialogActivity, and
 * 102 opens a review page. Extra functions are fired through the callback the channel registers on
 * TWSDK, so setUp must run initLogReport and onCreateReport before any test fires one.
 */
package com.eltator.logreport.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class YSLZMediaChannelTest {
    private Activity game;
    private YSLZMediaChannel channel;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session("", "", "");
        // Port 0 lets the OS pick a free port, which is read back through getAddress().
        server = ConfigServer.start(Paths.get(getClass().getResource("/extra_config.json").toURI()), 0);
        // This points the SDK's HTTP host at the local server; tearDown clears the property so it
        // does not carry over into other tests.
        System.setProperty(TwHttpUtils.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new YSLZMediaChannel();
        channel.initLogReport(game);
        channel.onCreateReport(game, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(TwHttpUtils.HOST_PROPERTY);
    }

    private static void fire(int function) {
        TWSDK.getInstance().getExtraChangedCallBack().onExtraChanged(function, "", null);
    }

    /** Lets the worker thread's answer reach the main thread. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // 200 tries 25 ms apart allow about 5 seconds. Each try idles the main looper, so a result
        // posted from the worker thread gets to run.
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    private void login() throws Exception {
        // The session is set before onLoginResult so that the config fetch it starts carries a
        // logged-in session.
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session("player", "1001", "sess-1");
        channel.onLoginResult("player", "1001");
    }

    @Test
    public void loginFetchesTheConfigAndMoreGamesOpensItsUrl() throws Exception {
        login();
        Intent[] started = new Intent[1];
        await(() -> {
            // 101 is fired again on every try until the started intent carries a url, which
            // happens once the fetched config has arrived.
            fire(101);
            started[0] = shadowOf(game).getNextStartedActivity();
            return started[0].getStringExtra("url") != null;
        });
        assertEquals(YSLZDialogActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("http://guide.example/strategy", started[0].getStringExtra("url"));
    }

    @Test
    public void configErrorIsLogged() throws Exception {
        // Stopping the server first makes the login fetch fail, which is expected to log a message
        // starting with yslz->-1,.
        server.stop(0);
        login();
        assertTrue(await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("yslz->-1,"))));
    }

    @Test
    public void moreGamesBeforeLoginAsksToLogIn() {
        // Without a logged-in session, 101 only shows a toast and starts nothing.
        fire(101);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void reviewOpensInTapTapElseInTheBrowser() {
        // With no app resolving the com.taptap intent, the review opens as a plain VIEW with no
        // package. Once com.taptap resolves that same intent, it is started in that package
        // instead.
        fire(102);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.taptap.cn/app/532667/review", browser.getDataString());
        assertNull(browser.getPackage());

        Intent review = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/532667/review")).setPackage("com.taptap");
        ResolveInfo tapTap = new ResolveInfo();
        tapTap.activityInfo = new android.content.pm.ActivityInfo();
        tapTap.activityInfo.packageName = "com.taptap";
        tapTap.activityInfo.name = "com.taptap.Review";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(review, tapTap);
        fire(102);
        assertEquals("com.taptap", shadowOf(game).getNextStartedActivity().getPackage());
    }
}
