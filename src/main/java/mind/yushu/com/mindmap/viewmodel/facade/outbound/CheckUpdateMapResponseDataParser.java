/*
 * Reads a map update check reply into a CheckUpdateMapResponseData. First it copies the
 * hasConflict and cloudIsDeleted flags. Then it builds a GetMyMindData from "entity", including
 * its parent chain, and a MindMapContentData from "cloudMindMap". Each part is built only when its
 * object is non-null, so a reply without one leaves the matching setter uncalled.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckUpdateMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MindMapContentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MindParentsData;

public class CheckUpdateMapResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response, CheckUpdateMapResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);

        // Both flags go through getBooleanOrFalse, so a reply missing either key reports no
        // conflict and not deleted.
        responseData.setHasConflict(JsonParser.getBooleanOrFalse(rootObject, "hasConflict"));
        responseData.setCloudIsDeleted(JsonParser.getBooleanOrFalse(rootObject, "cloudIsDeleted"));

        // Both objects are fetched before either is used; the isNull checks below decide which
        // parts get built.
        JsonObject dataObject = JsonParser.getJsonObject(rootObject, "entity");
        JsonObject cloudMindMapObject = JsonParser.getJsonObject(rootObject, "cloudMindMap");

        if(!dataObject.isNull()){
            GetMyMindData responseData1 = new GetMyMindData();
            responseData1.setId(JsonParser.getStringOrEmpty(dataObject, "id"));
            responseData1.setParentId(JsonParser.getStringOrEmpty(dataObject, "parentId"));
            responseData1.setCover(JsonParser.getStringOrEmpty(dataObject, "cover"));
            responseData1.setSubtitle(JsonParser.getStringOrEmpty(dataObject, "subtitle"));
            responseData1.setColorCode(JsonParser.getIntegerOrZero(dataObject, "colorCode"));
            responseData1.setName(JsonParser.getStringOrEmpty(dataObject, "name"));
            responseData1.setDir(JsonParser.getBooleanOrFalse(dataObject, "isDir"));
            responseData1.setChildrenNum(JsonParser.getIntegerOrZero(dataObject, "childrenNum"));
            responseData1.setMindMapId(JsonParser.getStringOrEmpty(dataObject, "mindMapId"));
            // Defaults the type to 1 rather than 0 when the key is absent.
            responseData1.setType(JsonParser.getIntegerOrDefault(dataObject, "type", 1));
            // Unlike CreateMindMapResponseDataParser, which uses getLongOrNotSet, both timestamps
            // here go through getLongOrNull.
            responseData1.setModifyTime(JsonParser.getLongOrNull(dataObject, "modifyTime"));
            responseData1.setCreateTime(JsonParser.getLongOrNull(dataObject, "createTime"));

            List<MindParentsData> list = new ArrayList<>();
            // Read with getJsonArray on the object directly rather than through a JsonParser
            // helper.
            JsonArray parentsList = dataObject.getJsonArray("parents");
            int len = parentsList.length();// 数组大小
            // With an empty array the loop is skipped and list stays empty, so setParents still
            // gets an empty list, not null.
            if (len > 0) {
                // Parents are appended in array order. For example, a two-element array
                // [{id:"a"},{id:"b"}] gives a list with "a" at index 0 and "b" at index 1, and
                // missing id or name fields come through getStringOrEmpty.
                for (int i = 0; i < len; i++) {
                    MindParentsData mindParentsData = new MindParentsData();
                    JsonObject parentObject = parentsList.getJsonObject(i);
                    mindParentsData.setId(JsonParser.getStringOrEmpty(parentObject, "id"));
                    mindParentsData.setName(JsonParser.getStringOrEmpty(parentObject, "name"));
                    list.add(mindParentsData);
                }
            }
            responseData1.setParents(list);
            responseData.setEntity(responseData1);
        }

        // Built independently of the entity block, so a reply can fill either part, both, or
        // neither.
        if(!cloudMindMapObject.isNull()){
            MindMapContentData responseData2 = new MindMapContentData();
            responseData2.setId(JsonParser.getStringOrEmpty(cloudMindMapObject, "id"));
            responseData2.setName(JsonParser.getStringOrEmpty(cloudMindMapObject, "name"));
            responseData2.setContent(JsonParser.getStringOrEmpty(cloudMindMapObject, "content"));
            responseData2.setModifyTime(JsonParser.getLongOrNull(cloudMindMapObject, "modifyTime"));
            responseData2.setCreateTime(JsonParser.getLongOrNull(cloudMindMapObject, "createTime"));
            responseData.setCloudMindMap(responseData2);
        }
    }
}
