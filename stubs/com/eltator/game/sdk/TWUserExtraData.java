// Stand-in for the host game SDK's TWUserExtraData: the role data that the game gives, as parsed
// from its JSON ({"serverID": ..., "roleID": ..., "roleLevel": ...}).
package com.eltator.game.sdk;

public class TWUserExtraData {
    private String serverID;
    private String roleID;
    private String roleLevel;

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
