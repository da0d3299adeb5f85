/*
 * Reads a create-mind-map reply and copies the entity id, mind map id, name, content and both
 * timestamps into the response object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateMindMapResponseData;

public final class CreateMindMapResponseDataParser extends HttpResponseDataParser {
    private CreateMindMapResponseDataParser() {
    }

    public static void parse(String response, CreateMindMapResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);

        // Two ids are read with crossed names. "entityId" goes to setId, and "id" goes to
        // setMindmapId on the next line. Swapping these would mix up the two identifiers.
        responseData.setId(JsonParser.getStringOrEmpty(rootObject, "entityId"));
        responseData.setMindmapId(JsonParser.getStringOrEmpty(rootObject, "id"));
        responseData.setName(JsonParser.getStringOrEmpty(rootObject, "name"));
        responseData.setContent(JsonParser.getStringOrEmpty(rootObject, "content"));
        // Both timestamps use getLongOrNotSet.
        responseData.setModifyTime(JsonParser.getLongOrNotSet(rootObject, "modifyTime"));
        responseData.setCreateTime(JsonParser.getLongOrNotSet(rootObject, "createTime"));
    }
}
