/*
 * Reads the "coupons" array of a JSON response into DiscountData items on an
 * UploadGetDiscountListResponseData. The response text becomes a JsonObject through the inherited
 * createJsonObject. One DiscountData is built per coupon entry, each field read through a
 * JsonParser helper, and the item is handed to listAddItem.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.core.vip.DiscountData;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetDiscountListResponseData;

public class GetDiscountResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseAsString, UploadGetDiscountListResponseData responseData) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);
        // A coupons value that reads as the text "null" gets a fresh empty list set; any other
        // value is read as an array.
        if ("null".equals(JsonParser.getStringOrNull(object,"coupons"))) {
            responseData.setDiscountDataList(new ArrayList<>());
        } else {
            // This branch only appends through listAddItem and never sets a new list, so items
            // join whatever list responseData already holds; an empty array adds nothing.
            JsonArray jsonArray = object.getJsonArray("coupons");
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject dataObject = JsonParser.getJsonObject(jsonArray, i);
                DiscountData data = new DiscountData();
                data.setId(JsonParser.getStringOrEmpty(dataObject, "id"));
                data.setTitle(JsonParser.getStringOrEmpty(dataObject, "title"));
                data.setSubtitle(JsonParser.getStringOrEmpty(dataObject, "subtitle"));
                data.setCover(JsonParser.getStringOrEmpty(dataObject, "cover"));
                data.setMemberType(JsonParser.getIntegerOrZero(dataObject, "memberType"));
                data.setDiscount(JsonParser.getFloatOrNotSet(dataObject, "discount"));
                data.setUsed(JsonParser.getBooleanOrFalse(dataObject, "isUsed"));
                data.setUserInfo(JsonParser.getStringOrEmpty(dataObject, "userInfo"));
                responseData.listAddItem(data);
            }
        }
    }
}
