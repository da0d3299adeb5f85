/*
 * Reads the image URL and display size of a material from a JSON response onto a
 * GetUseMaterialResponseData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUseMaterialResponseData;

public final class GetUseMaterialResponseDataParser extends HttpResponseDataParser {

    private GetUseMaterialResponseDataParser() {
    }

    public static void parse(String responseAsString, GetUseMaterialResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);
        String imageUrl = JsonParser.getStringOrDefault(object, "imageUrl", "");
        // Width and height fall back to 40 each on their own, so a response carrying only "width":
        // 120 yields 120 by 40.
        int width = JsonParser.getIntegerOrDefault(object, "width", 40);
        int height = JsonParser.getIntegerOrDefault(object, "height", 40);

        data.setImageUrl(imageUrl);
        data.setWidth(width);
        data.setHeight(height);
    }

}
