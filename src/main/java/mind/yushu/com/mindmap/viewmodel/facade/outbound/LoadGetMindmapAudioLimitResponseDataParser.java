/*
 * Parses a response string and copies its single "maxLimitMS" value into the supplied
 * UploadGetMindmapAudioLimitResponseData; no other key is read.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetMindmapAudioLimitResponseData;

public class LoadGetMindmapAudioLimitResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadGetMindmapAudioLimitResponseData data) throws JSONException {
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        // The value is read as an int through getIntegerOrZero, not as a long.
        data.setMaxLimitMS(JsonParser.getIntegerOrZero(jsonObject,"maxLimitMS"));
    }
}
