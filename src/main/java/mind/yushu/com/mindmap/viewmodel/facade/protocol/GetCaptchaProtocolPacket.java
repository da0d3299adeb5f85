/*
 * Sends a mobile number to the "user/captcha" path and parses the reply into a
 * GetCaptchaResponseData. The body is built from the number held in the outbound data. parse casts
 * the inherited inboundData field, so createInboundData must first have set it to a
 * GetCaptchaResponseData, or the cast throws ClassCastException.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetCaptchaResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetCaptchaPacketData;

@HttpRequest(url = "user/captcha")
public final class GetCaptchaProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Source of the mobile number. getBaseParams calls getMobileNumber() on it twice, so both this
     * object and the number it returns must be non-null.
     */
    private final HttpOutboundGetCaptchaPacketData outboundData;

    public GetCaptchaProtocolPacket(HttpCallback callback, HttpOutboundGetCaptchaPacketData outboundData) {
        super(callback);

        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new GetCaptchaResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();

        // The country code and the number go as two separate body fields, "areaCode" and
        // "phoneNumber", each turned into text by String.valueOf.
        list.add(new BodyRequestParameter("areaCode", String.valueOf(outboundData.getMobileNumber().getCountryCode())));
        list.add(new BodyRequestParameter("phoneNumber", String.valueOf(outboundData.getMobileNumber().getNumber())));
        return list;
    }


    @Override
    public void parse(final String data) throws JSONException {
        GetCaptchaResponseDataParser.parse(data, (GetCaptchaResponseData) inboundData);
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
