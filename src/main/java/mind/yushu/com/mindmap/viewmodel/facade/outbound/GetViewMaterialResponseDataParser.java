/*
 * Reads the full detail of one material from a JSON response and stores it as a Material on a
 * GetViewMaterialResponseData. Scalar fields come through JsonParser helpers with empty-string or
 * zero fallbacks, and the "tags" and "types" arrays become string lists. Everything goes into the
 * same Material constructor that the page parser uses.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetViewMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material;

public final class GetViewMaterialResponseDataParser extends HttpResponseDataParser {

    private GetViewMaterialResponseDataParser() {
    }

    public static void parse(String responseAsString, GetViewMaterialResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);

        String id = JsonParser.getStringOrDefault(object, "id","");
        String cover = JsonParser.getStringOrDefault(object, "cover","");
        String title = JsonParser.getStringOrDefault(object, "title","");
        // The key is "url", and its value fills the link argument of the Material constructor, the
        // slot that GetMaterialPageResponseDataParser leaves empty.
        String imageUrl = JsonParser.getStringOrDefault(object, "url","");
        int useCount = JsonParser.getIntegerOrZero(object, "useCount");
        int width = JsonParser.getIntegerOrZero(object, "width");
        int height = JsonParser.getIntegerOrZero(object, "height");
        boolean needMember = JsonParser.getBooleanOrFalse(object, "needMember");
        long createTime = JsonParser.getLongOrNotSet(object, "createTime");

        JsonArray tagsObject = JsonParser.getJsonArray(object, "tags");
        List<String> tagsList = new ArrayList<>();

        for (int i = 0; i < tagsObject.length(); i++) {
            // A non-string element fails the cast with ClassCastException and aborts the parse;
            // the same holds for the types loop below.
            tagsList.add((String) tagsObject.get(i));
        }

        JsonArray typesObject = JsonParser.getJsonArray(object, "types");
        List<String> typesList = new ArrayList<>();

        for (int i = 0; i < typesObject.length(); i++) {
            typesList.add((String) typesObject.get(i));
        }

        Material material = new Material(id, cover, width, height, title, useCount, tagsList, needMember, createTime, imageUrl, typesList);
        data.setMaterial(material);
    }

}
