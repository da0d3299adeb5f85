/*
 * Reads the remaining and total play counts from a response into MindMapPlayResponseData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.MindMapPlayResponseData;

public class MindMapPlayResponseDataParser extends HttpResponseDataParser{
    public static void parse(String response,
                             MindMapPlayResponseData responseData)
            throws JSONException {

        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);
        // Both reads pass 0 as the explicit default, so remaining and total share the same
        // fallback.
        responseData.setRemainingPlayTimes(JsonParser.getIntegerOrDefault(dataObject, "playRemains", 0));
        responseData.setTotalPlayTimes(JsonParser.getIntegerOrDefault(dataObject,"playTotal",0));
    }
}
