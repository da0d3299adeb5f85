/*
 * Parses the user's shared-items list into the supplied UploadMyShareUrlResponseData. The
 * top-level "totalNum" is stored first. Then each element of "sharedItems" becomes a new
 * SharedValueData carrying its identifiers, texts, counters and timestamp, added through
 * addLinkList in index order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.SharedValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyShareUrlResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadMyShareUrlResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadMyShareUrlResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        // The stored total is independent of the array length; for example, totalNum 30 with 10
        // shared items adds ten entries.
        data.setTotalNumber(JsonParser.getIntegerOrZero(jsonObject,"totalNum"));

        JsonArray jsonArray;
        jsonArray = JsonParser.getJsonArray(jsonObject, "sharedItems");
        JsonObject linkJsonObject;

        for(int i = 0;i < jsonArray.length();i++){
            SharedValueData sharedValueData = new SharedValueData();

            linkJsonObject = JsonParser.getJsonObject(jsonArray,i);

            // The JSON key is "itemId" but it is stored through setId; no separate item id field
            // is set.
            sharedValueData.setId(JsonParser.getStringOrEmpty(linkJsonObject,"itemId"));

            sharedValueData.setType(JsonParser.getIntegerOrZero(linkJsonObject,"type"));

            sharedValueData.setCover(JsonParser.getStringOrEmpty(linkJsonObject,"cover"));

            sharedValueData.setTitle(JsonParser.getStringOrEmpty(linkJsonObject,"title"));

            sharedValueData.setSubtitle(JsonParser.getStringOrEmpty(linkJsonObject,"subtitle"));

            // createTime is read with getLongOrNotSet.
            sharedValueData.setCreateTime(JsonParser.getLongOrNotSet(linkJsonObject,"createTime"));

            sharedValueData.setCommentCount(JsonParser.getIntegerOrZero(linkJsonObject,"commentCount"));

            sharedValueData.setViewCount(JsonParser.getIntegerOrZero(linkJsonObject,"viewCount"));

            sharedValueData.setVoteCount(JsonParser.getIntegerOrZero(linkJsonObject,"voteCount"));

            // The element's "mindMapId" is stored alongside the "itemId" value that setId already
            // received.
            sharedValueData.setMindMapId(JsonParser.getStringOrEmpty(linkJsonObject,"mindMapId"));

            sharedValueData.setReason(JsonParser.getStringOrEmpty(linkJsonObject,"reason"));

            data.addLinkList(sharedValueData);
        }
    }
}
