/*
 * Turns a JSON response text into the list of mind maps held by a GetDeleteMindMapResponseData.
 * The text becomes a JsonObject through the inherited createJsonObject, and the "mindMaps" array
 * is walked entry by entry. Each entry is copied into a new MindMapContentData. The target always
 * receives a fresh list, which is empty when the array is null or has no entries.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetDeleteMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MindMapContentData;

public final class GetDeleteMindMapResponseDataParser extends HttpResponseDataParser {

    private GetDeleteMindMapResponseDataParser() {
    }

    public static void parse(String responseAsString, GetDeleteMindMapResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);

        JsonArray jsonArray = JsonParser.getJsonArray(object, "mindMaps");

        List<MindMapContentData> list = new ArrayList<>();

        // json字段不存在时返回的是null
        if (!jsonArray.isNull() && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // One new object per array entry, added in loop order, so the list keeps the JSON
                // order.
                MindMapContentData tmp = new MindMapContentData();
                JsonObject sonObject = jsonArray.getJsonObject(i);
                tmp.setId(JsonParser.getStringOrEmpty(sonObject, "id"));
                tmp.setName(JsonParser.getStringOrEmpty(sonObject, "name"));
                // The JSON key here is "cover", yet its value is stored as the image URL.
                tmp.setImageUrl(JsonParser.getStringOrEmpty(sonObject, "cover"));
                tmp.setContent(JsonParser.getStringOrEmpty(sonObject, "content"));
                tmp.setModifyTime(JsonParser.getLongOrNull(sonObject, "modifyTime"));
                tmp.setCreateTime(JsonParser.getLongOrNull(sonObject, "createTime"));
                list.add(tmp);
            }
        }

        // Reached on every path, so any list already on data is replaced rather than merged.
        data.setMindMaps(list);
    }

}
