/*
 * Groups the three QR code paths for scan, login and cancel. They share the single url request key
 * and the deviceType and deviceModel response keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadScannerCodeProtocol {
    public static final String URL_SCAN = "user/qrcode-scan";
    public static final String URL_LOGIN = "user/qrcode-login";
    public static final String URL_CANCEL = "user/qrcode-cancel";
    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        /**
         * This is the key name "url", not an endpoint path, even though it sits beside the URL_
         * path constants.
         */
        public static final String URL = "url";
    }
    public static class Result {
        protected Result() {
        }
        public static final String DEVICE_TYPE = "deviceType";
        public static final String DEVICE_MODEL = "deviceModel";
    }
}
