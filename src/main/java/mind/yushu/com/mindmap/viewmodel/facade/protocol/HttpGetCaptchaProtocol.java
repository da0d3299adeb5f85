/*
 * Extends AbsHttpGetCaptchaProtocol with captcha-specific keys. It uses two-letter reply keys for
 * registration, password and login flags, and two-letter request keys for request type and forced
 * SMS. RequestType maps each request kind to the integer value that getValue exposes.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetCaptchaProtocol extends AbsHttpGetCaptchaProtocol {

    private HttpGetCaptchaProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Short reply flags: hr for registered, hp for has password, hl for has logged in.
         */
        public static final String HAS_REGISTERED = "hr";
        public static final String HAS_PASSWORD = "hp";
        public static final String HAS_LOGGED_IN = "hl";

        private Inbound() {
        }
    }

    /**
     * Final with a private constructor, so this Result adds no members and cannot be subclassed or
     * created; it only reaches the parent's members through this name.
     */
    public static final class Result extends AbsHttpGetCaptchaProtocol.Result {

        private Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static final class Outbound extends AbsHttpGetCaptchaProtocol.Outbound {

        // region Constants

        public static final String REQUEST_TYPE = "tp";
        /**
         * Request key fm, paired with tp above for the request type.
         */
        public static final String FORCE_TO_GET_SMS = "fm";

        // endregion Constants

        private Outbound() {
        }
    }

    /**
     * Each constant carries an explicit integer instead of relying on its position in the enum.
     */
    public enum RequestType {

        /**
         * 1: 注册登录，2: 忘记密码
         */
        REGISTER_LOGIN(1), FORGET_PASSWORD(2);

        /**
         * The fixed integer set by the constructor.
         */
        private final int value;

        RequestType(final int value) {
            this.value = value;
        }

        /**
         * Returns the declared integer, for example 2 for FORGET_PASSWORD. ordinal() would give 1
         * for that constant, since ordinals start at 0.
         */
        public int getValue() {
            return value;
        }
    }

    // endregion Outbound
}
