/*
 * Parses one page of a template query response into an UploadTemplateQueryResponseData. The page
 * counters and the raw text are stored first. Each element of the templates array is then mapped
 * to a TemplateValueData and added to data in array order. The mapping uses the same fields as the
 * search and home parsers, plus a single public tag.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateQueryResponseData;

public class TemplateQueryResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, UploadTemplateQueryResponseData data)throws JSONException{
        JsonObject json = createJsonObject(responseDataText);
        data.setCurrentPage(JsonParser.getIntegerOrZero(json,"currentPage"));
        data.setTotalPage(JsonParser.getIntegerOrZero(json,"totalPage"));
        data.setRawData(responseDataText);
        JsonArray array=JsonParser.getJsonArray(json,"templates");
        for (int i=0;i<array.length();i++){
            JsonObject object=JsonParser.getJsonObject(array,i);
            TemplateValueData valueData=new TemplateValueData();
            valueData.setId(JsonParser.getStringOrEmpty(object, "id"));
            valueData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
            valueData.setSubtitle(JsonParser.getStringOrEmpty(object, "subtitle"));
            valueData.setNeedMember(JsonParser.getBooleanOrFalse(object, "needMember"));
            valueData.setCover(JsonParser.getStringOrEmpty(object, "cover"));
            valueData.setTags(JsonParser.getStringOrEmpty(object, "tags"));
            valueData.setUseCount(JsonParser.getIntegerOrZero(object, "useCount"));
            valueData.setViewCount(JsonParser.getIntegerOrZero(object, "viewCount"));
            // publicTags is first read as a string. The array is read only when that string is
            // non-null, non-empty and not the literal text "null", so a missing or null value
            // leaves the public tag unset.
            if (JsonParser.getStringOrEmpty(object, "publicTags") != null && !StringUtils.isEmpty(JsonParser.getStringOrEmpty(object, "publicTags")) && !JsonParser.getStringOrEmpty(object, "publicTags").equals("null")) {
                JsonArray jsArrayTag = JsonParser.getJsonArray(object, "publicTags");
                if (jsArrayTag != null && jsArrayTag.length() > 0) {
                    // Only the first element is kept, as a string. For example, publicTags:
                    // ["a","b"] sets "a", and an empty array sets nothing.
                    valueData.setPublicTags(jsArrayTag.get(0).toString());
                }
            }
            valueData.setAudio(JsonParser.getBooleanOrFalse(object ,"isAudio"));
            data.templatesAddValue(valueData);
        }

    }
}
