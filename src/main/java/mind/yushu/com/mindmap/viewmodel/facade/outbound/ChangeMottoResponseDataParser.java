/*
 * Reads a motto-change reply and copies its needCensorship flag into the given response object;
 * malformed JSON surfaces as a JSONException from createJsonObject.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadChangeMottoResponseData;

public class ChangeMottoResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response, UploadChangeMottoResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);

        // Uses getBooleanOrFalse, so the flag is set to false when the key is absent.
        responseData.setNeedCensorship(JsonParser.getBooleanOrFalse(rootObject, "needCensorship"));
    }

}
