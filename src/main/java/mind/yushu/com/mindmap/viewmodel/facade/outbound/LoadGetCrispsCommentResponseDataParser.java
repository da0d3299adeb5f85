/*
 * Builds an UploadGetCrispsCommentResponseData from a page of comments. It reads the root totalNum
 * and isEnd flag, then turns each element of comments into a CrispsCommentData whose own
 * topComments array becomes its replies. Nesting is read only two levels deep: replies are filled
 * from the parent's keys minus commentCount, and are not searched for further topComments. Each
 * parent is added to the target after all its replies are attached.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsCommentResponseData;

public class LoadGetCrispsCommentResponseDataParser extends HttpResponseDataParser {

    /**
     * JSONException is not caught; if it is thrown while walking comments, the totals and earlier
     * comments already set on the target remain.
     */
    public static void parse(String jsonString, UploadGetCrispsCommentResponseData uploadGetCrispsCommentResponseData) throws JSONException {
        JsonObject rootObject = createJsonObject(jsonString);

        uploadGetCrispsCommentResponseData.setTotalNum(JsonParser.getIntegerOrZero(rootObject,"totalNum"));
        // The payload key isEnd maps to setEnd; as with isMember below, the string key, not the
        // setter name, must match the payload.
        uploadGetCrispsCommentResponseData.setEnd(JsonParser.getBooleanOrFalse(rootObject,"isEnd"));

        JsonArray comments = JsonParser.getJsonArray(rootObject,"comments");
        for (int i = 0; i < comments.length(); i++) {
           // One CrispsCommentData for each top-level comment, created fresh so comments never
           // share reply lists.
           CrispsCommentData crispsListData = new CrispsCommentData();

            JsonObject commentsBeans = JsonParser.getJsonObject(comments,i);

            crispsListData.setId(JsonParser.getStringOrEmpty(commentsBeans,"id"));
            crispsListData.setToCommentId(JsonParser.getStringOrEmpty(commentsBeans,"toCommentId"));
            crispsListData.setUserId(JsonParser.getStringOrEmpty(commentsBeans,"userId"));
            crispsListData.setUsername(JsonParser.getStringOrEmpty(commentsBeans,"username"));
            crispsListData.setUserAvatar(JsonParser.getStringOrEmpty(commentsBeans,"userAvatar"));
            crispsListData.setMember(JsonParser.getBooleanOrFalse(commentsBeans,"isMember"));
            crispsListData.setAtId(JsonParser.getStringOrEmpty(commentsBeans,"atId"));
            crispsListData.setAtUsername(JsonParser.getStringOrEmpty(commentsBeans,"atUsername"));
            crispsListData.setVoteCount(JsonParser.getIntegerOrZero(commentsBeans,"voteCount"));
            crispsListData.setVoted(JsonParser.getBooleanOrFalse(commentsBeans,"voted"));
            crispsListData.setContent(JsonParser.getStringOrEmpty(commentsBeans,"content"));
            crispsListData.setCreateTime(JsonParser.getLongOrNotSet(commentsBeans,"createTime"));
            // commentCount is read only for top-level comments; the replies built below never set
            // it.
            crispsListData.setCommentCount(JsonParser.getIntegerOrZero(commentsBeans,"commentCount"));

            // Here the inner topComments array holds this comment's replies, whereas in the feed
            // parsers the same key holds a feed's top comments.
            JsonArray topComments = JsonParser.getJsonArray(commentsBeans,"topComments");
            for (int j=0;j<topComments.length();j++) {
                CrispsCommentData crispsCommentData = new CrispsCommentData();

                JsonObject topCommentsBeans = JsonParser.getJsonObject(topComments,j);

                crispsCommentData.setId(JsonParser.getStringOrEmpty(topCommentsBeans,"id"));
                crispsCommentData.setToCommentId(JsonParser.getStringOrEmpty(topCommentsBeans,"toCommentId"));
                crispsCommentData.setUserId(JsonParser.getStringOrEmpty(topCommentsBeans,"userId"));
                crispsCommentData.setUsername(JsonParser.getStringOrEmpty(topCommentsBeans,"username"));
                crispsCommentData.setUserAvatar(JsonParser.getStringOrEmpty(topCommentsBeans,"userAvatar"));
                crispsCommentData.setMember(JsonParser.getBooleanOrFalse(topCommentsBeans,"isMember"));
                crispsCommentData.setAtId(JsonParser.getStringOrEmpty(topCommentsBeans,"atId"));
                crispsCommentData.setAtUsername(JsonParser.getStringOrEmpty(topCommentsBeans,"atUsername"));
                crispsCommentData.setVoteCount(JsonParser.getIntegerOrZero(topCommentsBeans,"voteCount"));
                crispsCommentData.setVoted(JsonParser.getBooleanOrFalse(topCommentsBeans,"voted"));
                crispsCommentData.setContent(JsonParser.getStringOrEmpty(topCommentsBeans,"content"));
                crispsCommentData.setCreateTime(JsonParser.getLongOrNotSet(topCommentsBeans,"createTime"));
                // Replies go to addReplyDataList on the parent, not to the target, so they appear
                // only under their parent comment.
                crispsListData.addReplyDataList(crispsCommentData);
            }
            // The top-level comment is passed to addTopComments on the target, in the same order
            // as the comments array.
            uploadGetCrispsCommentResponseData.addTopComments(crispsListData);
        }
    }
}
