/*
 * Maps each element of the templates array in a search response to a TemplateValueData and adds it
 * to an UploadTemplateSearchResponseData in array order. Unlike the query parser, it reads no page
 * counters, no raw text and no public tags.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateSearchResponseData;

public class TemplateSearchResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, UploadTemplateSearchResponseData data)throws JSONException{

        JsonObject json = createJsonObject(responseDataText);

        // If the array has no elements, the loop does not run and data receives no templates.
        JsonArray array = JsonParser.getJsonArray(json, "templates");
        for (int i=0;i<array.length();i++){
            JsonObject object=JsonParser.getJsonObject(array,i);
            TemplateValueData valueData = new TemplateValueData();
            // id, title, subtitle, cover and tags are kept as strings; useCount and viewCount as
            // integers; needMember and isAudio as booleans.
            valueData.setId(JsonParser.getStringOrEmpty(object, "id"));
            valueData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
            valueData.setSubtitle(JsonParser.getStringOrEmpty(object, "subtitle"));
            valueData.setNeedMember(JsonParser.getBooleanOrFalse(object, "needMember"));
            valueData.setCover(JsonParser.getStringOrEmpty(object, "cover"));
            valueData.setTags(JsonParser.getStringOrEmpty(object, "tags"));
            valueData.setUseCount(JsonParser.getIntegerOrZero(object, "useCount"));
            valueData.setViewCount(JsonParser.getIntegerOrZero(object, "viewCount"));
            // The response key isAudio is stored through setAudio.
            valueData.setAudio(JsonParser.getBooleanOrFalse(object ,"isAudio"));
            data.templatesAddValue(valueData);
        }

    }


}
