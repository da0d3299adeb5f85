/*
 * Fetches the price list for a language and region from pay/price and, after a successful reply,
 * hands it to the shared PayInfoManager. parse fills the PayPriceResponseData made in
 * createInboundData, and process reads that same object back. The save runs only when the
 * operation succeeded and the list is present and non-empty. A failed or empty reply therefore
 * makes no call to saveVipPriceList. send has no cache check and goes straight to
 * sendRequestWithoutToken.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.vip.PayInfoManager;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayPriceResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPricePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.PayPriceResponseDataParser;

@HttpRequest(url = "pay/price")
public class PayPriceProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Six hours in milliseconds (6*60*60*1000 = 21,600,000), or 1 ms when Config.isDebug is set.
     */
    private final long updateTime=Config.isDebug?1:6*60*60*1000;
    private final HttpOutboundPayPricePacketData outboundData;

    public PayPriceProtocolPacket(HttpCallback callback, HttpOutboundPayPricePacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new PayPriceResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // Both values are sent as body fields exactly as the outbound data returns them.
        params.add(new BodyRequestParameter("language", outboundData.getLanguage()));
        params.add(new BodyRequestParameter("region", outboundData.getRegion()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        PayPriceResponseDataParser.parse(responseJson,(PayPriceResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {
        // When the operation failed, nothing below runs, so saveVipPriceList is never reached.
        if(data.isOperationSuccessful()){
            PayPriceResponseData responseData= (PayPriceResponseData) data;
            // A null list or a list of 0 entries skips the save. For example, a reply whose list
            // holds 0 items leaves PayInfoManager untouched by this call.
            if(responseData.getPayPriceList()!=null&&responseData.getPayPriceList().getList().size()!=0) {
                PayInfoManager.get().saveVipPriceList(((PayPriceResponseData) data).getPayPriceList());
            }
        }
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
