/*
 * Tests StarWebApi.jumpWeb and the StarWebViewAct it starts. jumpWeb starts the activity from the
 * application context, and the test builds that activity from the recorded intent to check its
 * title, page and web settings.
 */
package com.star.sdk.starwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.star.sdk.starwebview.act.StarWebViewAct;
import com.star.sdk.starwebview.view.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarWebApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StarWebViewAct open(String url, String title) {
        StarWebApi.jumpWeb(app, url, title);
        return Robolectric.buildActivity(StarWebViewAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void jumpWebShowsTheTitleAndLoadsTheUrl() {
        StarWebViewAct act = open("http://help.example/faq", "帮助");
        assertEquals("帮助", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        MyWebView webView = act.findViewById(R.id.webView);
        assertEquals("http://help.example/faq", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(12, webView.getSettings().getMinimumFontSize());
    }

    @Test
    public void jumpWebWithoutContextOrUrlStartsNothing() {
        StarWebApi.jumpWeb(null, "http://help.example/faq", "帮助");
        // A null context or an empty url makes jumpWeb return without starting anything.
        StarWebApi.jumpWeb(app, "", "帮助");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        StarWebViewAct act = open("http://help.example/faq", "帮助");
        MyWebView webView = act.findViewById(R.id.webView);
        shadowOf(webView).pushEntryToHistory("http://help.example/faq");
        shadowOf(webView).pushEntryToHistory("http://help.example/faq/2");
        // With two history entries, the back image steps back one page and keeps the screen open.
        // The system back key then has no page left to return to, so it finishes the activity.
        act.findViewById(R.id.img_back).performClick();
        assertEquals("http://help.example/faq", webView.getUrl());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
