/*
 * Holds the path and the single body key, fcode, for submitting an activation code, while Inbound
 * and Result carry no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadUseActivationCodeProtocol {
    /**
     * 输入激活码
     */
    public final static String URL = "pay/use-fcode";


    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Result {
        protected Result() {
        }
    }

    public static class Outbound {

        public static final String FCODE = "fcode";

        protected Outbound() {
        }
    }
}
