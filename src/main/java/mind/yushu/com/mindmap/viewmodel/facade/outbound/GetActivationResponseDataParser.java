/*
 * Reads an activation list reply into UploadGetActivationResponseData. It first installs an empty
 * list. Then, when "fcodes" is present, it turns each array element into an ActivationData and
 * appends it in array order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetActivationResponseData;

public class GetActivationResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response, UploadGetActivationResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);
        // The list is reset before the check, so a reply with no fcodes still leaves an empty list
        // rather than a stale or null one.
        responseData.setDiscountDataList(new ArrayList<ActivationData>());
        // Compares the value's string form against the text "null", so a JSON null skips the loop.
        if (!JsonParser.getString(rootObject, "fcodes").equals("null")) {
            JsonArray fcodes = JsonParser.getJsonArray(rootObject, "fcodes");
            // Each element fills id, used flag, title, user info and subtitle; cover and member
            // type are not read here, so they keep whatever ActivationData starts with.
            for (int i = 0; i < fcodes.length(); i++) {
                JsonObject fcode = JsonParser.getJsonObject(fcodes, i);
                ActivationData activationData = new ActivationData();
                activationData.setId(JsonParser.getStringOrEmpty(fcode, "id"));
                activationData.setUsed(JsonParser.getBooleanOrFalse(fcode, "isUsed"));
                activationData.setTitle(JsonParser.getStringOrEmpty(fcode, "title"));
                activationData.setUserInfo(JsonParser.getStringOrEmpty(fcode, "userInfo"));
                activationData.setSubtitle(JsonParser.getStringOrEmpty(fcode, "subtitle"));
                responseData.discountDataListAdd(activationData);
            }
        }
    }
}
