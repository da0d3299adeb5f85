/*
 * Copies the order status of a payment query response, the finished and paid flags plus an
 * information string, into PayQueryOrderResponseData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayQueryOrderResponseData;

public class PayQueryOrderResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response,
                             PayQueryOrderResponseData responseData)
            throws JSONException {

        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);
        // Finished and paid are read from separate keys, so the target can hold either flag set
        // without the other.
        responseData.setFinished(JsonParser.getBooleanOrFalse(dataObject, "isFinished"));
        responseData.setPaid(JsonParser.getBooleanOrFalse(dataObject, "isPaid"));
        responseData.setInformation(JsonParser.getStringOrEmpty(dataObject, "information"));
    }
}
