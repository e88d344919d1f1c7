// Stand-in for the host game SDK's TwBaseInfo: the game's app id and the signed-in session, which
// stays empty until the host's login replaces it.
package com.eltator.gamesdk.status;

public class TwBaseInfo {
    public static String gAppId = "";
    public static Session gSessionObj = new Session("", "", "");

    public static class Session {
        private final String uname;
        private final String uid;
        private final String sessionid;

        public Session(String uname, String uid, String sessionid) {
            this.uname = uname;
            this.uid = uid;
            this.sessionid = sessionid;
        }

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        public String getSessionid() {
            return sessionid;
        }
    }
}
