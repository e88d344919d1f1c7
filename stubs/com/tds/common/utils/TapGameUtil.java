// Stand-in for the TapTap SDK's TapGameUtil, whose real work is the TapTap app on the device: opens
// the game's review page in that app when it is installed, else answers false.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class TapGameUtil {
    public static boolean openReviewInTapTap(Activity activity, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/" + appId + "/review"));
        intent.setPackage("com.taptap");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
