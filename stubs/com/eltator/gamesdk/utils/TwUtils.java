// Stand-in for the host game SDK's TwUtils: a resource id by its type and name in the app's package.
package com.eltator.gamesdk.utils;

import android.content.Context;

public class TwUtils {
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
