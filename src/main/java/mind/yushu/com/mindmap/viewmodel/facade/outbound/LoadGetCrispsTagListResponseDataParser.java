/*
 * Fills an UploadGetCrispsTagsValueResponseData from a tag catalogue response. It reads the root
 * maxSelection number, then the flat myTags array as CrispsListTagData entries, then the kinds
 * array, where each kind becomes a CrispsListData holding its own tags. Tags are read from both
 * places, so the same id can appear in the flat list and under a kind; nothing here removes
 * duplicates.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsTagsValueResponseData;

public class LoadGetCrispsTagListResponseDataParser extends HttpResponseDataParser {

    public static void parse(String jsonString, UploadGetCrispsTagsValueResponseData uploadGetCrispsTagsValueResponseData) throws JSONException {
        JsonObject jsonObject = createJsonObject(jsonString);

        // maxSelection is stored as given; nothing here checks the size of myTags against it.
        uploadGetCrispsTagsValueResponseData.setMaxSelection(JsonParser.getIntegerOrZero(jsonObject,"maxSelection"));

        JsonArray myTags = JsonParser.getJsonArray(jsonObject,"myTags");
        for (int i=0;i<myTags.length();i++) {
            CrispsListTagData crispsListData = new CrispsListTagData();

            JsonObject myTagsBeans = JsonParser.getJsonObject(myTags,i);

            crispsListData.setName(JsonParser.getStringOrEmpty(myTagsBeans,"name"));
            crispsListData.setId(JsonParser.getStringOrEmpty(myTagsBeans,"id"));

            uploadGetCrispsTagsValueResponseData.addTagDataList(crispsListData);
        }
        JsonArray kinds = JsonParser.getJsonArray(jsonObject,"kinds");
        for (int j=0;j<kinds.length();j++) {
            // crispsListTagData is a CrispsListData, the group that owns the inner tags read
            // below.
            CrispsListData crispsListTagData = new CrispsListData();

            JsonObject kindsBeans = JsonParser.getJsonObject(kinds,j);

            crispsListTagData.setId(JsonParser.getStringOrEmpty(kindsBeans,"id"));
            crispsListTagData.setName(JsonParser.getStringOrEmpty(kindsBeans,"name"));

            // Inner tags are attached to the current kind through addTags, not to the target's
            // flat tag list.
            JsonArray tags = JsonParser.getJsonArray(kindsBeans,"tags");
            for (int k=0;k<tags.length();k++) {
               CrispsListTagData crispsListData = new CrispsListTagData();

                JsonObject tagsBeans = JsonParser.getJsonObject(tags,k);

                crispsListData.setName(JsonParser.getStringOrEmpty(tagsBeans,"name"));
                crispsListData.setId(JsonParser.getStringOrEmpty(tagsBeans,"id"));

                crispsListTagData.addTags(crispsListData);
            }
            // Each kind is added to the target after all of its tags, in array order.
            uploadGetCrispsTagsValueResponseData.addKindDataToList(crispsListTagData);
        }
    }
}
