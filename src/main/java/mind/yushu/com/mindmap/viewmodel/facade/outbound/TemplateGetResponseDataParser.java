/*
 * Copies a single template's details from a response into an UploadTemplateGetResponseData. It
 * covers the author fields, title and subtitle, the membership and collected flags, cover, tags
 * and content, creation time, mind-map type and audio data. Each field is read through the
 * JsonParser helper for its type.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetResponseData;

public class TemplateGetResponseDataParser  extends HttpResponseDataParser {


    public static void parse(String responseDataText, UploadTemplateGetResponseData data)throws JSONException{
        JsonObject json=createJsonObject(responseDataText);
        data.setId(JsonParser.getStringOrEmpty(json, "id"));
        data.setUserId(JsonParser.getStringOrEmpty(json, "userId"));
        data.setUsername(JsonParser.getStringOrEmpty(json, "username"));
        data.setUserAvatar(JsonParser.getStringOrEmpty(json, "userAvatar"));
        data.setTitle(JsonParser.getStringOrEmpty(json, "title"));
        data.setSubtitle(JsonParser.getStringOrEmpty(json, "subtitle"));
        data.setNeedMember(JsonParser.getBooleanOrFalse(json, "needMember"));
        data.setCover(JsonParser.getStringOrEmpty(json, "cover"));
        data.setTags(JsonParser.getStringOrEmpty(json, "tags"));
        data.setContent(JsonParser.getStringOrEmpty(json, "content"));
        // createTime is read through getIntegerOrZero, so it arrives as an int rather than a long.
        data.setCreateTime(JsonParser.getIntegerOrZero(json, "createTime"));
        // The mindMapType number is converted to a MindType by MindType.from before it is stored.
        data.setMindMapType(MindType.from(JsonParser.getIntegerOrZero(json, "mindMapType")));
        data.setCollected(JsonParser.getBooleanOrFalse(json, "collected"));
        //音频
        data.setAudio(JsonParser.getStringOrEmpty(json, "audio"));
        // audioSeconds is read as an integer, separately from the audio string above.
        data.setAudioSeconds(JsonParser.getIntegerOrZero(json, "audioSeconds"));
    }
}
