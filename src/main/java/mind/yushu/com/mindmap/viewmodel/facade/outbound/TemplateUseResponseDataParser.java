/*
 * Reads the result of using a template into an UploadUseTemplateResponseData: the entity and
 * mind-map ids, type, content and modification time.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUseTemplateResponseData;

import app.ui2.LogUtils;

public class TemplateUseResponseDataParser  extends  HttpResponseDataParser{

    public static void parse(String responseDataText, UploadUseTemplateResponseData data) throws JSONException {
        JsonObject json=createJsonObject(responseDataText);
        // The text is parsed before the try, so a JSONException from that step still reaches the
        // caller. A failure while reading the fields is only logged. Fields set before the failure
        // keep their new values, and later ones are left untouched.
        try {
            data.setEntityId(JsonParser.getStringOrEmpty(json,"entityId"));
            data.setMindMapId(JsonParser.getStringOrEmpty(json,"mindMapId"));
            data.setType(JsonParser.getIntegerOrZero(json,"type"));
            data.setContent(JsonParser.getStringOrEmpty(json,"content"));
            data.setModifyTime(JsonParser.getLongOrNotSet(json,"modifyTime"));

        }catch (Exception e){
            LogUtils.e(e);
        }
    }
}
