/*
 * Names the available-fcodes endpoint and the JSON keys read from its reply. Here the keys sit
 * under Inbound, while Result and Outbound are empty. The URL string matches the one on the
 * @HttpRequest annotation of UpLoadGetActivationCodeProtocolPacket.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取激活码列表
 */
public class UpLoadGetActivationCodeProtocol {
    public static final String URL = "pay/available-fcodes";

    public static final class Inbound {
        private Inbound() {}

        public final static String FCODES = "fcodes";
        public final static String ID = "id";
        public final static String IS_USED = "isUsed";
        public final static String SUB_TITLE = "subtitle";
        public final static String TITLE = "title";
        public final static String USER_INFO = "userInfo";
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
    }
}
