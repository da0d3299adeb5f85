/*
 * Builds a VipPriceList from the prices array of a payment price response and hands it to
 * PayPriceResponseData. Each price entry becomes a VipPriceData and is passed to the list, then
 * receives its member rights one MemberRightData at a time. The list is stamped with the local
 * clock and set on the response only when the prices key exists.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.core.vip.MemberRightData;
import mind.yushu.com.mindmap.viewmodel.core.vip.VipPriceData;
import mind.yushu.com.mindmap.viewmodel.core.vip.VipPriceList;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayPriceResponseData;

public class PayPriceResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response, PayPriceResponseData responseData) throws JSONException {
        JsonObject object = HttpResponseDataParser.createJsonObject(response);
        VipPriceList vipPriceList = new VipPriceList();
        // Without a prices key, setPayPriceList is never called, so responseData keeps whatever
        // price list it held before.
        if(object.has("prices")){
            JsonArray array = JsonParser.getJsonArray(object, "prices");
            for(int i = 0; i < array.length(); i ++){
                // The element is taken with the array's own getJsonObject, not with
                // JsonParser.getJsonObject as in the inner loop.
                JsonObject priceObj = array.getJsonObject(i);
                VipPriceData vipPriceData = new VipPriceData();
                vipPriceData.setId(JsonParser.getStringOrEmpty(priceObj, "id"));
                // JSON keys differ from the setters: title goes to name, extra to describe, and
                // unitSymbol to unit.
                vipPriceData.setName(JsonParser.getStringOrEmpty(priceObj, "title"));
                vipPriceData.setDescribe(JsonParser.getStringOrEmpty(priceObj, "extra"));
                vipPriceData.setPrice(JsonParser.getFloatOrNotSet(priceObj, "price"));
                vipPriceData.setOriginalPrice(JsonParser.getFloatOrNotSet(priceObj, "originalPrice"));
                vipPriceData.setUnit(JsonParser.getStringOrEmpty(priceObj, "unitSymbol"));
                vipPriceData.setSelected(JsonParser.getBooleanOrFalse(priceObj,"selected"));
                // The entry is handed to the list before its member rights are read; the rights
                // are then attached to this same vipPriceData object.
                vipPriceList.setVipPriceData(vipPriceData);

                JsonArray memberRightData = JsonParser.getJsonArray(priceObj,"memberRights");
                for(int j = 0; j < memberRightData.length(); j ++){
                    JsonObject rightData = JsonParser.getJsonObject(memberRightData,j);
                    MemberRightData data = new MemberRightData();
                    data.setImage(JsonParser.getStringOrEmpty(rightData,"image"));
                    data.setTitle(JsonParser.getStringOrEmpty(rightData,"title"));
                    vipPriceData.setMemberRightDataList(data);
                }
            }
            // updateTime records System.currentTimeMillis() once, after all entries are built, and
            // is not a time taken from the response.
            vipPriceList.setUpdateTime(System.currentTimeMillis());
            responseData.setPayPriceList(vipPriceList);
        }
    }
}
