/*
 * Holds the path and key names for changing the user's avatar: avatar is the key sent, and
 * needCensorship is the response key.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadUpdateUserAvatarProtocol {
    /**
     * 头像更新
     */
    public final static String URL = "user/change-avatar";


    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Result {
        protected Result() {
        }

        public static final String NEED_CENSOR_SHIP = "needCensorship";
    }

    public static class Outbound {


        public static final String AVATAR = "avatar";

        protected Outbound() {
        }
    }
}
