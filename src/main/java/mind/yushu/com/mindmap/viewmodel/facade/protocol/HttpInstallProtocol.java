/*
 * Holds the fixed strings and codes for the install report: the path "user/install", the result
 * codes, the two request keys that InstallProtocolPacket writes and the one reply key serverTime.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpInstallProtocol {

    /**
     * A private constructor blocks instances; the class only holds static constants.
     */
    private HttpInstallProtocol() { }

	public final static String URL = "user/install";

	public static class Result {

		protected Result() { }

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

        protected Outbound() { }

        /* channel: 安装数据来源渠道 */
        public static final String CHANNEL_ID = "channel";
        
        /* isAgreed: 是否同意 */
        public static final String IS_AGREED = "isAgreed";
        
    }

    public final static class Inbound {

        private Inbound() {}

        /* serverTime: 当前服务器时间 */
        public static final String SERVER_TIME = "serverTime";

   }
}
