/*
 * Holds the endpoint path, reply keys and result codes for the app version check. Outbound sends
 * the current version under key version, and Inbound names the description, new version, download
 * URL and direct-link flag in the reply.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpCheckVersionProtocol {

    public static final String URL = "user/check-update";

    private HttpCheckVersionProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * The constant name differs from its key: DESCRIBE reads the field desc.
         */
        public static final String DESCRIBE = "desc";
        public static final String NEW_VERSION = "newVersion";
        /**
         * Shadows the outer URL constant inside Inbound: here URL is the reply key url, not the
         * endpoint path user/check-update.
         */
        public static final String URL = "url";
        public static final String IS_DIRECT_DOWNLOAD_LINK = "isDirectDownloadLink";

        private Inbound() {
        }
    }

    public static class Result {

        /**
         * Integer result codes, identical in name and value to HttpGetPayPriceProtocol.Result.
         * Editing one set does not change the other.
         */
        public static final int SUCCEED = 0;
        public static final int FAILURE = 1;
        public static final int ILLEGAL_ARGUMENT = 5;
        public static final int USER_NOT_EXIST = 2001;
        public static final int USER_HAS_BEEN_REMOVED = 2007;
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
        public static final int ILLEGAL_MOBILE_NUMBER = 2005;

        protected Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static class Outbound {

        /**
         * Single request key, under which the client version is sent.
         */
        public static final String VERSION = "version";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
