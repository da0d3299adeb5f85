/*
 * Builds a PaymentMethodList from the methods array of a response and stores it in a
 * PaymentMethodResponseData. Each array element becomes a PaymentMethodData holding a name, a
 * title and a selected flag, and is handed to the list in array order. The list is then stamped
 * with the current time and attached to the data object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodData;
import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodList;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PaymentMethodResponseData;

public class PaymentMethodResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, PaymentMethodResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        PaymentMethodList methodList = new PaymentMethodList();
        // When the methods key is absent nothing is set on data, so any list it already held stays
        // as it was.
        if (json.has("methods")){
            JsonArray array = JsonParser.getJsonArray(json, "methods");
            for (int i = 0; i < array.length(); i++) {
                JsonObject object = array.getJsonObject(i);
                PaymentMethodData methodData = new PaymentMethodData();
                methodData.setName(JsonParser.getStringOrEmpty(object, "name"));
                methodData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
                methodData.setSelected(JsonParser.getBooleanOrFalse(object, "selected"));
                methodList.setPaymentMethodData(methodData);
            }
            // The timestamp is set even when the array is empty: methods: [] still yields a list
            // stamped with System.currentTimeMillis().
            methodList.setUpdateTime(System.currentTimeMillis());
            data.setPaymentMethodList(methodList);
        }
    }
}
