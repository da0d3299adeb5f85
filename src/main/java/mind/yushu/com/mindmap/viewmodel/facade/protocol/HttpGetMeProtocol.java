/*
 * Holds the endpoint path and reply keys for fetching the current user's profile. It extends
 * AbsHttpGetCaptchaProtocol, and its nested Result and Outbound extend that parent's nested
 * classes without adding keys. Inbound names profile, membership, experience, server time and
 * balance fields.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetMeProtocol extends AbsHttpGetCaptchaProtocol {

    /**
     * Declared here, not inherited, so HttpGetMeProtocol.URL names this path.
     */
    public static final String URL = "user/me";

    private HttpGetMeProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Profile reply keys, covering identity, counts, level, membership state and expiry,
         * server time, mbeans and motto.
         */
        public static final String AVATAR = "avatar";
        public static final String USERNAME = "username";
        public static final String COLLECT_COUNT = "collectCount";
        public static final String SHARED_COUNT = "sharedCount";
        public static final String TOTAL_EXPERIENCE = "totalExperience";
        public static final String REGISTER_TIME = "registerTime";
        public static final String USER_ID = "userId";
        public static final String LEVEL = "level";
        public static final String IS_MEMBER = "isMember";
        public static final String MEMBER_TYPE = "memberType";
        public static final String MEMBER_EXPIRE = "memberExpire";
        public static final String SERVER_TIME = "serverTime";
        public static final String MBEANS = "mbeans";
        public static final String MOTTO = "motto";

        private Inbound() {
        }
    }

    /**
     * Final with a private constructor, so it can be neither created nor subclassed; only the
     * inherited members of the parent Result are reachable through it.
     */
    public static final class Result extends AbsHttpGetCaptchaProtocol.Result {

        private Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static final class Outbound extends AbsHttpGetCaptchaProtocol.Outbound {

        /**
         * Outbound declares no keys of its own, so any request keys come from
         * AbsHttpGetCaptchaProtocol.Outbound.
         */
        private Outbound() {
        }
    }

    // endregion Outbound
}
