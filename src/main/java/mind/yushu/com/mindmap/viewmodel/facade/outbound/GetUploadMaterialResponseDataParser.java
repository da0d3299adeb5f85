/*
 * Copies the materialId, imageUrl and cover strings of an upload response into a
 * GetUploadMaterialResponseData. Each value is read with an empty-string default from the JSON
 * object built by createJsonObject.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUploadMaterialResponseData;

public final class GetUploadMaterialResponseDataParser extends HttpResponseDataParser {

    private GetUploadMaterialResponseDataParser() {
    }

    public static void parse(String responseAsString, GetUploadMaterialResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);
        // All three reads come before any setter, so a JSONException thrown while reading leaves
        // data untouched.
        String materialId = JsonParser.getStringOrDefault(object, "materialId", "");
        String imageUrl = JsonParser.getStringOrDefault(object, "imageUrl", "");
        String cover = JsonParser.getStringOrDefault(object, "cover", "");
        data.setMaterialId(materialId);
        data.setImageUrl(imageUrl);
        data.setCover(cover);
    }

}
