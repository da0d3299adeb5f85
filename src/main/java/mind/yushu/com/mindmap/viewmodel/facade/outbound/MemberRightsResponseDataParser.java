/*
 * Parses the member rights response into UploadMemberRightsResponseData. Each element of
 * memberRights becomes a MemberRightData with title and image. Each element of priceRights becomes
 * a PriceRightData with a title and a String array of values. Both arrays are fetched before
 * either loop runs, and the member rights are processed first.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.core.vip.MemberRightData;
import mind.yushu.com.mindmap.viewmodel.core.vip.PriceRightData;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMemberRightsResponseData;

public class MemberRightsResponseDataParser extends HttpResponseDataParser{

    public static void parse(String response, UploadMemberRightsResponseData responseData)
            throws JSONException{
        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);
        // Both arrays are looked up before any right is added, so if either lookup throws,
        // responseData is left untouched.
        JsonArray memberArray = JsonParser.getJsonArray(dataObject, "memberRights");
        JsonArray priceArray = JsonParser.getJsonArray(dataObject, "priceRights");
        for(int i = 0; i < memberArray.length(); i++){
            JsonObject member = JsonParser.getJsonObject(memberArray, i);
            MemberRightData memberRightData = new MemberRightData();
            memberRightData.setTitle(JsonParser.getStringOrEmpty(member, "title"));
            memberRightData.setImage(JsonParser.getStringOrEmpty(member, "image"));
            responseData.addMembers(memberRightData);
        }
        for(int i = 0; i < priceArray.length(); i++){
            JsonObject price = JsonParser.getJsonObject(priceArray, i);
            PriceRightData priceData = new PriceRightData();
            priceData.setTitle(JsonParser.getStringOrEmpty(price, "title"));
            JsonArray values = JsonParser.getJsonArray(price, "values");
            // The array is sized from values.length(), so an empty values list gives a zero-length
            // array, not null; for three values, indices 0 to 2 are filled below.
            String[] arrays = new String[values.length()];
            for(int j = 0; j < values.length(); j++){
                // Each value is cast to String; an element that is not a String raises
                // ClassCastException, which is unchecked and not a JSONException.
                arrays[j] = (String)values.get(j);
            }
            priceData.setValues(arrays);
            responseData.addPriceRight(priceData);
        }
    }
}
