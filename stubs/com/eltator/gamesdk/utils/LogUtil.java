// Stand-in for the host game SDK's LogUtil: android.util.Log while DEBUG is on.
package com.eltator.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    public static boolean DEBUG = false;

    public static void e(String msg) {
        e("TwSDK", msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
