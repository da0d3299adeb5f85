/*
 * Parses a tag catalogue response. The top-level maxSelection and mbeansOptions go straight onto
 * the response data, and then each entry of the kinds array becomes a CrispsListData with its id,
 * name and nested tags. Nested tags are turned into CrispsListTagData and added to their kind
 * before the kind itself is added to the response, so kinds and tags keep the order of the JSON
 * arrays.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsListTagsResponseData;

public class LoadCrispsListTagResponseDataParser extends HttpResponseDataParser {
    public static void parse(String body, UploadCrispsListTagsResponseData responseData) throws JSONException {
        JsonObject json = createJsonObject(body);
        int maxSelection=getIntegerOrZero(json,"maxSelection");
        List<Float> mbeansOption=getListFloat(json,"mbeansOptions");
        JsonArray kinds = getJsonArray(json, "kinds");
        responseData.setMaxSelection(maxSelection);
        responseData.setMbeansOptions(mbeansOption);
        // When kinds is null, no kind is added, but the two top-level values have already been
        // set.
        if(kinds != null){
            for (int i=0; i < kinds.length(); ++i) {
                JsonObject jObj = getJsonObject(kinds, i);
                CrispsListData crispsListData = new CrispsListData();
                String id = getStringOrEmpty(jObj, "id");
                String name=getStringOrEmpty(jObj, "name");
                JsonArray tags=getJsonArray(jObj,"tags");
                crispsListData.setId(id);
                crispsListData.setName(name);
                // A kind whose tags array is null is still added, just with no tags. For example,
                // an entry with only id and name yields an empty kind.
                if(tags != null){
                    for(int j=0;j<tags.length();j++){
                        CrispsListTagData tag=new CrispsListTagData();
                        JsonObject tagObj=getJsonObject(tags,j);
                        String tagId=getStringOrEmpty(tagObj,"id");
                        String tagName=getStringOrEmpty(tagObj,"name");
                        tag.setId(tagId);
                        tag.setName(tagName);
                        crispsListData.addTags(tag);
                    }
                }
                responseData.addCrispsListTagData(crispsListData);
            }
        }
    }
}
