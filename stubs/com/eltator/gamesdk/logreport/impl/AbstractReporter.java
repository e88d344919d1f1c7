// Stand-in for the host game SDK's AbstractReporter: the reporter lifecycle that the host calls and
// a plug-in overrides; the base does nothing.
package com.eltator.gamesdk.logreport.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class AbstractReporter {
    public void initLogReport(Context context) {
    }

    public void onCreateReport(Context context, Bundle bundle) {
    }

    public void onLauncherCreateReport(Activity activity) {
    }

    public void onLoginResult(String uname, String userid) {
    }
}
