/*
 * Constants for the change-motto call: the relative URL, the "motto" request key and the
 * "needCensorship" reply key. The nested classes only group these names and hold no state.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadChangeMottoProtocol {
    public static final String URL = "user/change-motto";

    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
        public final static String NEED_CENSOR_SHIP = "needCensorship";

    }

    public static class Outbound {
        protected Outbound() {}
        public final static String MOTTO = "motto";

    }
}
