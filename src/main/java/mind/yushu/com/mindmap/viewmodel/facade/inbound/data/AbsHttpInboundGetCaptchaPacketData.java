/*
 * Adds a hasRegistered flag, false until set, with final accessors, to the inbound data that
 * captcha responses extend.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public abstract class AbsHttpInboundGetCaptchaPacketData extends HttpInboundPacketData {
  private boolean hasRegistered;

  public final boolean isHasRegistered() {
    return hasRegistered;
  }

  public final void setHasRegistered(boolean hasRegistered) {
    this.hasRegistered = hasRegistered;
  }
}
