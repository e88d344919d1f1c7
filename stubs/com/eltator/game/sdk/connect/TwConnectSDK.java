// Stand-in for the host game SDK's TwConnectSDK: the role data string that the game gave, and
// whether this is the official channel.
package com.eltator.game.sdk.connect;

public class TwConnectSDK {
    private static final TwConnectSDK INSTANCE = new TwConnectSDK();
    private static boolean eltator;
    private String userExtraDataString;

    public static TwConnectSDK getInstance() {
        return INSTANCE;
    }

    /** The official channel setting. */
    public static boolean isEltator() {
        return eltator;
    }

    public static void setEltator(boolean official) {
        eltator = official;
    }

    public String getUserExtraDataString() {
        return userExtraDataString;
    }

    /** The game gives its role data as JSON. */
    public void setUserExtraDataString(String json) {
        userExtraDataString = json;
    }
}
