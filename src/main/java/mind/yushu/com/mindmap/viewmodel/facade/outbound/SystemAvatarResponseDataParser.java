/*
 * Collects the systemAvatars array of a response into an UploadSystemAvatarResponseData. Each
 * element's toString() value is added through addValueToArray, in array order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadSystemAvatarResponseData;

public class SystemAvatarResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseDataText, UploadSystemAvatarResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        JsonArray array = JsonParser.getJsonArray(json, "systemAvatars");
        // The length is read once before the loop. Every element from index 0 to len-1 is
        // converted with toString, so elements that are not strings are added in their string
        // form.
        int len=array.length();
        for (int i=0;i<len;i++){
            data.addValueToArray(array.get(i).toString());
        }
    }
}
