/*
 * Reads a create-directory reply and copies the new entity's id and modify time into the response
 * object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateDirResponseData;

public final class CreateDirResponseDataParser extends HttpResponseDataParser {
    private CreateDirResponseDataParser() {
    }

    public static void parse(String response, CreateDirResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);

        // The key "entityId" is stored through setId.
        responseData.setId(JsonParser.getStringOrEmpty(rootObject, "entityId"));
        // Uses getLongOrNotSet, unlike the getLongOrNull used in CheckUpdateMapResponseDataParser.
        responseData.setModifyTime(JsonParser.getLongOrNotSet(rootObject, "modifyTime"));
    }
}
