// Stand-in for the host game SDK's ExtraChangedCallBackAdapter: the extra-function callback, which
// ignores what a plug-in does not override.
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

public class ExtraChangedCallBackAdapter {
    public void onExtraChanged(int channelId, String data, Bundle extraData) {
    }
}
