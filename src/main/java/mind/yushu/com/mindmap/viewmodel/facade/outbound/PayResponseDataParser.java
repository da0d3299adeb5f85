/*
 * Copies the fields of a payment-order response into a PayResponseData. The text is turned into a
 * JSON object by the inherited createJsonObject. Nine string fields are then read one by one with
 * JsonParser.getStringOrEmpty and passed to the matching setters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayResponseData;

public class PayResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, PayResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        data.setOrderId(JsonParser.getStringOrEmpty(json, "orderId"));
        data.setOrderInfo(JsonParser.getStringOrEmpty(json, "orderInfo"));
        data.setAppId(JsonParser.getStringOrEmpty(json, "appId"));
        data.setPartnerId(JsonParser.getStringOrEmpty(json,"partnerId"));
        data.setPrepayId(JsonParser.getStringOrEmpty(json,"prepayId"));
        // The JSON key "package" feeds setPackageValue. It is the one field here whose key and
        // setter names differ.
        data.setPackageValue(JsonParser.getStringOrEmpty(json,"package"));
        data.setNonceStr(JsonParser.getStringOrEmpty(json,"nonceStr"));
        data.setTimestamp(JsonParser.getStringOrEmpty(json,"timestamp"));
        data.setSign(JsonParser.getStringOrEmpty(json,"sign"));
    }


}
