/*
 * Turns the "entity" array of a JSON response into the GetMyMindData list of a
 * GetMyMindListResponseData. Each entry is copied field by field through JsonParser helpers. Its
 * nested "parents" array becomes a list of MindParentsData holding only id and name. The finished
 * list replaces the one on data.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MindParentsData;

public final class GetMyMindListResponseDataParser extends HttpResponseDataParser {

    private GetMyMindListResponseDataParser() {
    }

    public static void parse(String responseAsString, GetMyMindListResponseData data) throws JSONException {

        JsonObject object = createJsonObject(responseAsString);

        JsonArray jsonArray = JsonParser.getJsonArray(object, "entity");

        List<GetMyMindData> list = new ArrayList<>();

        // An empty "entity" array skips the loop and leaves the list empty.
        int len = jsonArray.length();
        if (len > 0) {

            for (int i = 0; i < len; i++) {
                GetMyMindData tmp = new GetMyMindData();

                JsonObject sonObject = jsonArray.getJsonObject(i);

                tmp.setId(JsonParser.getStringOrEmpty(sonObject, "id"));
                tmp.setParentId(JsonParser.getStringOrEmpty(sonObject, "parentId"));
                tmp.setCover(JsonParser.getStringOrEmpty(sonObject, "cover"));
                tmp.setSubtitle(JsonParser.getStringOrEmpty(sonObject, "subtitle"));
                tmp.setColorCode(JsonParser.getIntegerOrZero(sonObject, "colorCode"));
                tmp.setName(JsonParser.getStringOrEmpty(sonObject, "name"));
                tmp.setDir(JsonParser.getBooleanOrFalse(sonObject, "isDir"));
                tmp.setChildrenNum(JsonParser.getIntegerOrZero(sonObject, "childrenNum"));
                tmp.setMindMapId(JsonParser.getStringOrEmpty(sonObject, "mindMapId"));
                // An entry without "type" gets 1 through getIntegerOrDefault.
                tmp.setType(JsonParser.getIntegerOrDefault(sonObject, "type", 1));
                tmp.setModifyTime(JsonParser.getLongOrNull(sonObject, "modifyTime"));
                tmp.setCreateTime(JsonParser.getLongOrNull(sonObject, "createTime"));
                tmp.setAlias(JsonParser.getStringOrEmpty(sonObject, "alias"));
                //设置脑图的父级数据

                List<MindParentsData> list2 = new ArrayList<>();
                // This array is read straight from sonObject, not through JsonParser.getJsonArray
                // as the outer array is. The parents are copied in their JSON order.
                JsonArray jArray = sonObject.getJsonArray("parents");
                int len2 = jArray.length();
                if (len2 > 0) {
                    for (int j = 0; j < len2; j++) {
                        MindParentsData data2 = new MindParentsData();
                        JsonObject object2 = jArray.getJsonObject(j);
                        data2.setId(JsonParser.getStringOrEmpty(object2, "id"));
                        data2.setName(JsonParser.getStringOrEmpty(object2, "name"));
                        list2.add(data2);
                    }
                }
                // Every entry gets a parent list, which is empty when the array has no entries.
                tmp.setParents(list2);
                list.add(tmp);
            }
        }
        // Reached on every path, so data always receives the new list, empty when the response has
        // no entries.
        data.setMyMindList(list);
    }
}
