/*
 * Holds the fixed strings and codes for phone-and-captcha login: the path "user/login", the result
 * codes, five request keys and the reply keys. LoginProtocolPacket sends the request keys in its
 * body. The reply keys cover the jwt token, user id and name, membership type and expiry, level,
 * register time, experience, share and collect counts and server time.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpLoginProtocol {

    /**
     * A private constructor blocks instances; the class only holds static constants.
     */
    private HttpLoginProtocol() {}

    public final static String URL = "user/login";

    public static class Result {

        protected Result() {}

        /** 成功 */
        public static final int SUCCEED = 0;

        /** 用户不存在 */
        public static final int USER_NOT_EXIST = 2001;

        /** 登录请求失败 */
        public static final int FAILURE = 1;

        /** 非法的参数 */
        public static final int ILLEGAL_ARGUMENT = 5;

        /** 非法的手机号码 */
        public static final int ILLEGAL_MOBILE_NUMBER = 2005;

        /** 用户已被删除 */
        public static final int USER_HAS_BEEN_REMOVED = 2007;


        /**
         * These four have no comment; codes 101 to 104 keep the same values in every result class
         * of this package that defines them.
         */
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
    }

    public static class Outbound {

        protected Outbound() {}

        /* areaCode: 国家区号 */
        public static final String COUNTRY_CODE = "areaCode";

        /* phoneNumber: 手机号码 */
        public static final String MOBILE_NUMBER = "phoneNumber";

        /* captcha: 验证码 */
        public static final String CAPTCHA = "captcha";

        /* invitationCode: 邀请码 */
        public static final String INVITATION_CODE = "invitationCode";

        /* deviceType: 设备类型 */
        public static final String DEVICE_TYPE = "deviceType";
    }

    public final static class Inbound {

        private Inbound() {}

        /* jwt: JWT授权值 */
        public static final String AUTHORIZATION = "jwt";

        /* userId: 用户ID */
        public static final String USER_ID = "userId";

        /* username: 用户名 */
        public static final String USERNAME = "username";

        /* isMember: 是否是会员 */
        public static final String IS_MEMBER = "isMember";

        /* memberType: 会员类型 */
        public static final String MEMBER_TYPE = "memberType";

        /* level: 等级 */
        public static final String LEVEL = "level";

        /* registerTime: 注册时间 */
        public static final String REGISTER_TIME = "registerTime";

        /* memberExpire: 会员过期时间 */
        public static final String MEMBER_EXPIRE = "memberExpire";

        /* totalExperience: 经验总和 */
        public static final String TOTAL_EXPERIENCE = "totalExperience";

        /* sharedCount: 被分享次数 */
        public static final String SHARED_COUNT = "sharedCount";

        /* collectCount: 被收藏次数 */
        public static final String COLLECT_COUNT = "collectCount";

        /*  服务器时间 */
        public static final String SERVER_TIME = "serverTime";

   }
}
