/*
 * Reads the upload reply as a JSON object and stores its "modifyTime" field, read as a long
 * through getLongOrNull, into the response data; no other field is taken.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpResponseDataParser;

public class UploadMindMapResponseDataParser extends HttpResponseDataParser {
    public static void parse(String data, UploadMindMapResponseData inboundData) throws JSONException {
        inboundData.setModifyTime(JsonParser.getLongOrNull(createJsonObject(data), "modifyTime"));
    }
}
