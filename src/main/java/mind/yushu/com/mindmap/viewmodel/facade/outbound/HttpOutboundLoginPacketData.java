/*
 * Holds a mobile number, a captcha string and an invitation code for a login request. All three
 * are final, set once in the constructor and exposed through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MobileNumber;

public class HttpOutboundLoginPacketData {
    private final String captcha;
    private final String invitationCode;
    private final MobileNumber mobileNumber;

    /**
     * Parameters run mobile number, captcha, invitation code. Values are stored unchecked, so null
     * or empty strings pass through unchanged to whatever reads the getters.
     */
    public HttpOutboundLoginPacketData(final MobileNumber mobileNumber, final String captcha, final String invitationCode){
        this.mobileNumber = mobileNumber;
        this.captcha = captcha;
        this.invitationCode = invitationCode;
    }

    public String getCaptcha() {
        return this.captcha;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public final MobileNumber getMobileNumber() {
        return this.mobileNumber;
    }
}
