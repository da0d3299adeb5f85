/*
 * Holds the fixed strings and codes for the user's invitation data: the path "user/my-invitation",
 * the result codes, the one request key version and the reply keys. The reply keys are code,
 * reward, desc and childrenNum.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpMyInvitationProtocol {

    /**
     * A private constructor blocks instances; the class only holds static constants.
     */
    private HttpMyInvitationProtocol() {}

    public final static String URL = "user/my-invitation";

    public static class Result {

        protected Result() {}

        /** 成功 */
        public static final int SUCCEED = 0;

        /** 用户不存在 */
        public static final int USER_NOT_EXIST = 2001;

        /** 请求失败 */
        public static final int FAILURE = 1;

        /** 非法的参数 */
        public static final int ILLEGAL_ARGUMENT = 5;

        /** 非法的手机号码 */
        public static final int ILLEGAL_MOBILE_NUMBER = 2005;

        /** 用户已被删除 */
        public static final int USER_HAS_BEEN_REMOVED = 2007;


        /**
         * Same values as the matching codes in the other result classes of this package.
         */
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
    }

    public static class Outbound {

        protected Outbound() {}

        /* version: 版本号 */
        public static final String VERSION = "version";
    }

    public final static class Inbound {

        private Inbound() {}

        /* code: 邀请码 */
        public static final String CODE = "code";

        /* reward: 奖励 */
        public static final String REWARD = "reward";

        /* desc: 描述 */
        public static final String DESC = "desc";

        /* childrenNum: 下级数量 */
        public static final String CHILDRENNUM = "childrenNum";

   }
}
