/*
 * Integer result codes written into inbound packet data. Negative codes include the ones
 * AbsHttpProtocolPacket sets itself when sending fails (-11) or a body cannot be parsed (-12).
 * Zero and up are compared with the result parsed from a response, where 4 and 12 lead to the
 * logout path.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound;

public final class HttpCommonResultCode {
  public static final int NETWORK_ERROR = -1;
  public static final int HOST_ERROR = -2;
  /**
   * Because the two constants are equal, a result of -2 cannot tell host and login failures apart,
   * and a switch cannot list both as cases.
   */
  public static final int NOT_LOGGED_IN = -2; // same value as HOST_ERROR
  public static final int CACHED_TOKEN_NOT_VALID = -3;
  public static final int DECRYPTION_ERROR = -5;
  public static final int SEND_REQUEST_ERROR = -11;
  public static final int RESPONSE_DATA_FORMAT_ERROR = -12;

  public static final int NOT_FOUND_IN_CACHE= -13;

  public static final int SUCCESS = 0;
  public static final int ERR_SERVER_INTERNAL_ERROR = 1;
  public static final int ERR_UNAUTHORIZED_REQUEST = 2;
  public static final int ERR_INCOMPLETE_CLIENT_INFORMATION = 3;
  public static final int ERR_TOKEN_EXPIRED = 4;
  public static final int ERR_CAPTCHA_INCORRECT = 5;
  public static final int ERR_CAPTCHA_EXPIRED = 6;
  public static final int ERR_CAPTCHA_GET_TOO_FREQUENTLY = 7;
  public static final int ERR_CAPTCHA_GET_TOO_MANNY_TODAY = 8;
  public static final int ERR_INVALID_CAPTCHA = 9;

  public static final int ERR_INVALID_PHONE_NUMBER = 10;
  public static final int ERR_INVALID_DEVICE_TYPE = 11;
  public static final int ERR_INVALID_TOKEN = 12;
  public static final int ERR_ORDER_NOT_FOUND = 13;
  public static final int ERR_PRICE_NOT_FOUND = 14;
  public static final int ERR_METHOD_UNSUPPORTED = 15;

  /**
   * A private constructor keeps this a holder of constants only.
   */
  private HttpCommonResultCode() {
  }
}
