/*
 * Holds the four inputs of a captcha request: a mobile number, a request type from
 * HttpGetCaptchaProtocol, a captcha type from AbsHttpGetCaptchaProtocol and a flag to force an
 * SMS. All four fields are final and are set once in the constructor, so they cannot be reassigned
 * afterwards. A caller that needs different values builds a new instance.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MobileNumber;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.AbsHttpGetCaptchaProtocol;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.HttpGetCaptchaProtocol;

public class HttpOutboundGetCaptchaPacketData {
    private final AbsHttpGetCaptchaProtocol.CaptchaType captchaType;
    private final MobileNumber mobileNumber;
    private final HttpGetCaptchaProtocol.RequestType requestType;
    private final boolean forceToGetSms;

    /**
     * Values are stored exactly as passed, with no null checks. The parameter order differs from
     * the field order: requestType comes second and captchaType third, so positional callers must
     * follow this list.
     */
    public HttpOutboundGetCaptchaPacketData(final MobileNumber mobileNumber, final HttpGetCaptchaProtocol.RequestType requestType,
                                            final AbsHttpGetCaptchaProtocol.CaptchaType captchaType,
                                            boolean forceToGetSms) {
        this.mobileNumber = mobileNumber;
        this.captchaType = captchaType;
        this.requestType = requestType;
        this.forceToGetSms = forceToGetSms;
    }


    public final AbsHttpGetCaptchaProtocol.CaptchaType getCaptchaType() {
        return this.captchaType;
    }

    public final MobileNumber getMobileNumber() {
        return this.mobileNumber;
    }

    public HttpGetCaptchaProtocol.RequestType getRequestType() {
        return this.requestType;
    }

    public boolean isForceToGetSms() {
        return this.forceToGetSms;
    }
}
