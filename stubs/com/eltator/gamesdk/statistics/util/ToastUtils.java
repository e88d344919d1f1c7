// Stand-in for the host game SDK's ToastUtils: a short Toast.
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
