/*
 * Fetches the payment methods for a language and region from pay/methods, with a time-based cache
 * in front of the request. send first reads the list held by PayInfoManager. If that list has a
 * save time above 1000 and is younger than updateTime, send returns a new future holder without
 * sending anything. Otherwise the request goes out, parse fills the PaymentMethodResponseData from
 * createInboundData, and process passes the new list to PayInfoManager.savePaymentMethodList on
 * success.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.http.AndroidUrlAccess;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.vip.PayInfoManager;
import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodList;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PaymentMethodResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPaymentMethodPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.PaymentMethodResponseDataParser;

@HttpRequest(url = "pay/methods")
public class PaymentMethodProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Cache lifetime is 6*60*60*1000 = 21,600,000 ms (six hours) normally, and 1 ms with
     * Config.isDebug. In debug only a call within the same millisecond counts as fresh.
     */
    private final long updateTime=Config.isDebug?1:6*60*60*1000;
    private final HttpOutboundPaymentMethodPacketData outboundData;

    public PaymentMethodProtocolPacket(HttpCallback callback, HttpOutboundPaymentMethodPacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new PaymentMethodResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new BodyRequestParameter("language", outboundData.getLanguage()));
        params.add(new BodyRequestParameter("region", outboundData.getRegion()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        PaymentMethodResponseDataParser.parse(responseJson,(PaymentMethodResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {
        if(data.isOperationSuccessful()) {
            PaymentMethodResponseData responseData = (PaymentMethodResponseData) data;
            // Any successful reply is saved, including a null or empty list, since there is no
            // check here.
            PayInfoManager.get().savePaymentMethodList(responseData.getPaymentMethodList());
        }
    }

    public CancellableFuture send() {
        // A null result means nothing is held yet, so the request is sent.
        PaymentMethodList paymentMethodList=PayInfoManager.get().getPaymentMethodList();
        // A save time of 1000 or less, such as an unset 0, never counts as fresh. Example: a list
        // saved at T and read at T+7,200,000 gives 7,200,000 < 21,600,000, so no request goes out.
        // At T+25,200,000 the request is sent.
        if(paymentMethodList!=null){
            // 缓存未过期时不再请求
            if(paymentMethodList.getUpdateTime()>1000&&System.currentTimeMillis()-paymentMethodList.getUpdateTime()< updateTime){
                // Returned in place of a real request, and the callback is not invoked from this
                // method.
                return new AndroidUrlAccess.CancellableFutureHolder();
            }
        }
        return sendRequestWithoutToken();
    }

}
