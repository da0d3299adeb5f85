/*
 * Builds one page of materials from a JSON response and stores it as a MaterialPageResponse on a
 * GetMyMaterialResponseData. Page-level values (totalNum, totalPage, hotSearch and the "tags"
 * array) are read first. Each entry of "materials" then becomes a Material with its own tag and
 * type string lists. Finally everything is packed into one response object and set on data.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MaterialPageResponse;

public final class GetMaterialPageResponseDataParser extends HttpResponseDataParser {

    private GetMaterialPageResponseDataParser() {
    }

    public static void parse(String responseAsString, GetMyMaterialResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);
        // Both totals are taken as sent; nothing here checks them against each other or against
        // the number of entries in the materials array.
        int totalNum = JsonParser.getIntegerOrZero(object, "totalNum");
        int totalPage = JsonParser.getIntegerOrZero(object, "totalPage");
        String hotSearch = JsonParser.getStringOrDefault(object, "hotSearch", "");
        JsonArray jsonArrayMaterials = JsonParser.getJsonArray(object, "materials");
        JsonArray jsonArrayTags = JsonParser.getJsonArray(object, "tags");

        List<Material> materialList = new ArrayList<>();

        for (int i = 0; i < jsonArrayMaterials.length(); i++) {
            JsonObject sonObject = JsonParser.getJsonObject(jsonArrayMaterials, i);
            String id = JsonParser.getStringOrDefault(sonObject, "id","");
            String cover = JsonParser.getStringOrDefault(sonObject, "cover","");
            String title = JsonParser.getStringOrDefault(sonObject, "title","");
            int useCount = JsonParser.getIntegerOrZero(sonObject, "useCount");
            int width = JsonParser.getIntegerOrZero(sonObject, "width");
            int height = JsonParser.getIntegerOrZero(sonObject, "height");
            boolean needMember = JsonParser.getBooleanOrFalse(sonObject, "needMember");
            long createTime = JsonParser.getLongOrNotSet(sonObject, "createTime");

            JsonArray tagsObject = JsonParser.getJsonArray(sonObject, "tags");
            List<String> tagsList = new ArrayList<>();

            for (int j = 0; j < tagsObject.length(); j++) {
                // Each element is cast to String, so a non-string element such as a number throws
                // ClassCastException and aborts the whole parse.
                tagsList.add((String) tagsObject.get(j));
            }

            JsonArray typesObject = JsonParser.getJsonArray(sonObject, "types");
            List<String> typesList = new ArrayList<>();

            for (int k = 0; k < typesObject.length(); k++) {
                typesList.add((String) typesObject.get(k));
            }

            // Page entries carry no link, so the Material gets an empty string here, unlike
            // GetViewMaterialResponseDataParser, which reads it from "url".
            String urlLink = "";
            Material material = new Material(id, cover, width, height, title, useCount, tagsList, needMember, createTime, urlLink, typesList);
            materialList.add(material);
        }


        // These page-level tags are separate from the per-material tags read inside the loop
        // above.
        List<String> tagList = new ArrayList<>();

        for (int i = 0; i < jsonArrayTags.length(); i++) {
            tagList.add((String) jsonArrayTags.get(i));
        }

        MaterialPageResponse response = new MaterialPageResponse(materialList, totalNum, totalPage, hotSearch, tagList);
        data.setMaterialPageResponse(response);
    }

}
