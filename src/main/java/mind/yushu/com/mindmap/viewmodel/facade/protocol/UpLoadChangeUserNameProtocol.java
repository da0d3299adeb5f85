/*
 * Constants for the change-username call: the relative URL, the "username" request key and the
 * "needCensorship" key read from the reply. None of these classes holds any state.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadChangeUserNameProtocol {
    public static final String URL = "user/change-username";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
        public final static String NEED_CENSOR_SHIP = "needCensorship";
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String USERNAME = "username";
    }
}
