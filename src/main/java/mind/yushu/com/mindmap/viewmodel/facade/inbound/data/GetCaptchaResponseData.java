/*
 * Final captcha response data that pairs the outbound request with two account flags, hasLoggedIn
 * and hasPassword. It also inherits the hasRegistered flag from
 * AbsHttpInboundGetCaptchaPacketData. All three flags stay false until their setters are called.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetCaptchaPacketData;

public final class GetCaptchaResponseData extends AbsHttpInboundGetCaptchaPacketData {
  /**
   * Final and set only in the constructor, so getRequestData returns the request this instance was
   * built with.
   */
  private final HttpOutboundGetCaptchaPacketData requestData;
  private boolean hasLoggedIn;
  private boolean hasPassword;

  public GetCaptchaResponseData(HttpOutboundGetCaptchaPacketData requestData) {
    this.requestData = requestData;
  }

  public HttpOutboundGetCaptchaPacketData getRequestData() {
    return requestData;
  }

  public boolean isHasLoggedIn() {
    return hasLoggedIn;
  }

  public boolean isHasPassword() {
    return hasPassword;
  }

  public void setHasLoggedIn(boolean hasLoggedIn) {
    this.hasLoggedIn = hasLoggedIn;
  }

  public void setHasPassword(boolean hasPassword) {
    this.hasPassword = hasPassword;
  }
}
