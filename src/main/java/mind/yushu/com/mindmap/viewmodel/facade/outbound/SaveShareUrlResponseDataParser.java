/*
 * Reads the mindMapId and entityId strings of a save-share-url response and stores them on an
 * UploadSaveShareUrlResponseData. The text is parsed by the inherited createJsonObject, and both
 * fields are read with JsonParser.getStringOrEmpty.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadSaveShareUrlResponseData;

public class SaveShareUrlResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, UploadSaveShareUrlResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        data.setMindMapId(JsonParser.getStringOrEmpty(json, "mindMapId"));
        data.setEntityId(JsonParser.getStringOrEmpty(json, "entityId"));
    }
}
