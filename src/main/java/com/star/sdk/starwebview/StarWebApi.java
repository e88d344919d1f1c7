/*
 * Thin entry point that forwards a URL and title to StarWebViewAct.start to open the web page
 * screen.
 */
package com.star.sdk.starwebview;

import android.content.Context;

import com.star.sdk.starwebview.act.StarWebViewAct;

public class StarWebApi {
    public static void jumpWeb(Context context, String url, String title){
        StarWebViewAct.start(context, url, title);
    }
}
