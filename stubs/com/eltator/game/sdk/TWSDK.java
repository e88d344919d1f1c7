// Stand-in for the host game SDK's TWSDK: keeps the extra-function callback that a plug-in sets,
// so that the host can fire extra functions through it.
package com.eltator.game.sdk;

import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;

public class TWSDK {
    private static final TWSDK INSTANCE = new TWSDK();
    private ExtraChangedCallBackAdapter extraChangedCallBack;

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter callBack) {
        extraChangedCallBack = callBack;
    }

    public ExtraChangedCallBackAdapter getExtraChangedCallBack() {
        return extraChangedCallBack;
    }
}
