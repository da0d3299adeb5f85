/*
 * Reads a single mind map's fields from a JSON response onto a GetMindMapResponseData. A second
 * overload only writes a response text to the Android log, split into parts when it is long. The
 * first overload builds a JsonObject through the inherited createJsonObject and copies each key
 * through a JsonParser helper; the logging overload fills no data object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import android.util.Log;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;

public final class GetMindMapResponseDataParser extends HttpResponseDataParser {

    private GetMindMapResponseDataParser() {
    }

    public static void parse(String responseAsString, GetMindMapResponseData data) throws JSONException {
        JsonObject object = createJsonObject(responseAsString);

        data.setId(JsonParser.getStringOrEmpty(object, "id"));
        data.setName(JsonParser.getStringOrEmpty(object, "name"));
        data.setContent(JsonParser.getStringOrEmpty(object, "content"));
        data.setModifyTime(JsonParser.getLongOrNull(object, "modifyTime"));
        data.setCreateTime(JsonParser.getLongOrNull(object, "createTime"));
        // The key "type" is read twice: here as an integer into mindType, and again below as a
        // string into type.
        data.setMindType(JsonParser.getIntegerOrNotSet(object, "type"));

        data.setAudio(JsonParser.getStringOrEmpty(object, "audio"));
        data.setAudioSeconds(JsonParser.getIntegerOrZero(object, "audioSeconds"));

        data.setSheetId(JsonParser.getStringOrEmpty(object, "sheetId"));
        data.setIndex(JsonParser.getIntegerOrNotSet(object, "index"));

        data.setEntityId(JsonParser.getStringOrEmpty(object, "entityId"));
        data.setParentId(JsonParser.getStringOrEmpty(object, "parentId"));
        data.setType(JsonParser.getStringOrEmpty(object, "type"));
        data.setCover(JsonParser.getStringOrEmpty(object, "cover"));
        data.setMindDisplayType(JsonParser.getIntegerOrNotSet(object, "mindDisplayType"));
        data.setNodeLayoutType(JsonParser.getIntegerOrNotSet(object, "nodeLayoutType"));
        data.setLineLayout(JsonParser.getIntegerOrNotSet(object, "lineLayout"));
        data.setStyleIndex(JsonParser.getIntegerOrNotSet(object, "styleIndex"));

        data.setEmpty(JsonParser.getBooleanOrFalse(object, "isEmpty"));
        data.setSheetNum(JsonParser.getIntegerOrNotSet(object, "sheetNum"));
    }

    //大数据log输出
    public static void parse(String responseAsString) {
        // Texts longer than 4000 characters are logged in 4000-character parts, each tagged with
        // its start offset. For example, a 9000-character text gives parts starting at 0, 4000 and
        // 8000, and the last part holds 1000 characters. Shorter texts go out in a single Log.e
        // entry.
        if (responseAsString.length() > 4000) {
            int end;
            for (int start = 0; start < responseAsString.length(); start = end) {
                end = start + 4000;
                if (end < responseAsString.length()) {
                    Log.i("第" + start + "数据", responseAsString.substring(start, end));

                } else {
                    Log.i("第" + start + "数据", responseAsString.substring(start, responseAsString.length()));
                }
            }
        } else {
            Log.e("全部数据", "************************ response = " + responseAsString);
        }
    }

}
