/*
 * Parses a mind map view response into the supplied UploadLoadMindMapViewResponseData. The
 * inherited createJsonObject parses the string, then each top-level key is copied into one setter.
 * There are no arrays or nested objects, so the setter calls are independent of each other. A
 * JSONException from any read propagates, and setters already called keep their values.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMindMapViewResponseData;

public class LoadMindMapViewResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadLoadMindMapViewResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        data.setUserId(JsonParser.getStringOrEmpty(jsonObject,"userId"));

        data.setViewCount(JsonParser.getIntegerOrZero(jsonObject,"viewCount"));

        data.setUserAvatar(JsonParser.getStringOrEmpty(jsonObject, "userAvatar"));

        data.setUsername(JsonParser.getStringOrEmpty(jsonObject,"username"));

        data.setMindMapType(JsonParser.getIntegerOrZero(jsonObject,"mindMapType"));

        data.setCover(JsonParser.getStringOrEmpty(jsonObject,"cover"));

        data.setName(JsonParser.getStringOrEmpty(jsonObject,"name"));

        data.setContent(JsonParser.getStringOrEmpty(jsonObject,"content"));

        // Both modifyTime and createTime are read as ints through getIntegerOrZero, not through a
        // long helper.
        data.setModifyTime(JsonParser.getIntegerOrZero(jsonObject,"modifyTime"));

        data.setCreateTime((JsonParser.getIntegerOrZero(jsonObject, "createTime")));

        data.setMindDisplayType(JsonParser.getIntegerOrZero(jsonObject,"mindDisplayType"));

        data.setNodeLayoutType(JsonParser.getIntegerOrZero(jsonObject,"nodeLayoutType"));

        // lineLayout is the only integer here read with getIntegerOrNotSet, so its fallback
        // differs from the zero used for the other integers.
        data.setLineLayout(JsonParser.getIntegerOrNotSet(jsonObject,"lineLayout"));

        data.setStyleIndex(JsonParser.getIntegerOrZero(jsonObject,"styleIndex"));

        // The key "isEmpty" feeds setEmpty.
        data.setEmpty(JsonParser.getBooleanOrFalse(jsonObject,"isEmpty"));

        data.setCollected(JsonParser.getBooleanOrFalse(jsonObject,"collected"));

        data.setShareId(JsonParser.getStringOrEmpty(jsonObject,"shareId"));

        data.setAudio(JsonParser.getStringOrEmpty(jsonObject,"audio"));

        data.setAudioSeconds(JsonParser.getIntegerOrZero(jsonObject,"audioSeconds"));

        // The key "canBeSaved" feeds setCanBeSave, whose name differs from the key.
        data.setCanBeSave(JsonParser.getBooleanOrFalse(jsonObject,"canBeSaved"));

        data.setRootId(JsonParser.getStringOrEmpty(jsonObject,"rootId"));

        data.setSheetId(JsonParser.getStringOrEmpty(jsonObject,"sheetId"));

        data.setViewConnectMap(JsonParser.getBooleanOrFalse(jsonObject,"viewConnectMap"));

        data.setViewAttachment(JsonParser.getBooleanOrFalse(jsonObject,"viewAttachment"));
    }
}
