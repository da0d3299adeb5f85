/*
 * Reads a newly created tag from the response and stores it in the supplied
 * UploadShareCrispsNewTagResponseData as a single CrispsListTagData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadShareCrispsNewTagResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadShareCrispsNewTagResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadShareCrispsNewTagResponseData data) throws JSONException{
            JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

            CrispsListTagData tagData = new CrispsListTagData();

            tagData.setName(JsonParser.getStringOrEmpty(jsonObject,"name"));

            // The id comes from the key "tagId", whereas tag list elements use "id".
            tagData.setId(JsonParser.getStringOrEmpty(jsonObject,"tagId"));

            // A newly created tag always starts unselected, whatever the response contains.
            tagData.setSelected(false);

            data.setData(tagData);
    }
}
