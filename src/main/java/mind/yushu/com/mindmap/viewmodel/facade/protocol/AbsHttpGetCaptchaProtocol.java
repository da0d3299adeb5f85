/*
 * Groups the captcha request's endpoint path, its body key names and the numeric result codes.
 * Every member is static, so the outer class serves only as a namespace. Outbound names the keys
 * sent, and Result names the codes a response may carry.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public abstract class AbsHttpGetCaptchaProtocol {
	
	public static final String URL = "user/captcha";


	/**
	 * The number sent is the explicit value, not the ordinal: VOICE gives 2 from getValue(), while
	 * its ordinal is 1.
	 */
	public enum CaptchaType {
		TEXT(1),
		VOICE(2);
		
		private final int value;
		
		CaptchaType(int value) {
		
			this.value = value;
		}

		public int getValue() {
			
			return value;
		}
	}
	
	public static class Outbound {
		
		/**
		 * The wire key for the captcha type is "deviceType", so the constant name and the sent key
		 * differ.
		 */
		public static final String CAPTCHA_TYPE = "deviceType";
		
		public static final String COUNTRY_CODE = "areaCode";
		
		public static final String MOBILE_NUMBER = "phoneNumber";


		
		/**
		 * A protected constructor stops these constant holders from being created with new outside
		 * the package or a subclass.
		 */
		protected Outbound() {
			
		}
	}
	
	public static class Result {
		
		public static final int SUCCEED = 0;
		
		public static final int FAILURE = 1;
		
		public static final int ILLEGAL_ARGUMENT = 5;
		//手机号非法
		public static final int ILLEGAL_MOBILE_NUMBER = 2005;
		//用户不存在
		public static final int USER_NOT_EXIST = 2001;
		//用户已注销
		public static final int USER_HAS_BEEN_REMOVED = 2007;

		public static final int INCORRECT_CAPTCHA_LENGTH = 101;
		
		public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
		
		public static final int REQUEST_TOO_FREQUENTLY = 103;
		
		public static final int VALIDATE_TOO_MANY_TIMES = 104;
		
		protected Result() {
			
		}
	}
}
