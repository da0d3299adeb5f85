/*
 * Parses a hot-search response. hotSearch is stored as a string, and each element of the tags
 * array becomes a CrispsListTagData with its name and id, added to the response in array order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchHotTagsResponseData;

public class LoadCrispsSearchHotTagResponseDataParser extends HttpResponseDataParser {
    public static void parse(String body, UploadCrispsSearchHotTagsResponseData responseData) throws JSONException {
        JsonObject json = createJsonObject(body);
        String hotSearch=getStringOrEmpty(json,"hotSearch");
        JsonArray tags=getJsonArray(json,"tags");
        responseData.setHotSearch(hotSearch);
        // hotSearch is set before this loop, and each tag is added as soon as it is built. If a
        // later element throws, the tags already added stay in responseData.
        for(int i=0;i<tags.length();i++){
            CrispsListTagData tag=new CrispsListTagData();
            JsonObject tagObj=getJsonObject(tags,i);
            String name = getStringOrEmpty(tagObj,"name");
            String id = getStringOrEmpty(tagObj,"id");
            tag.setName(name);
            tag.setId(id);
            responseData.addTagDataList(tag);
        }
    }
}
