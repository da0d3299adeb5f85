/*
 * Parses one comment object from a response body into a new CrispsCommentData and sets it as the
 * top comment of the given response data. Each of the twelve fields is read with an OrEmpty,
 * OrFalse, OrZero or OrNotSet helper and then copied to its matching setter. The comment is built
 * fully before it is handed over.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsCommentResponseData;

public class LoadCrispsCommentResponseDataParser extends HttpResponseDataParser {
    public static void parse(String body, UploadCrispsCommentResponseData responseData) throws JSONException {
        // If createJsonObject throws, the exception leaves before responseData is changed.
        JsonObject json = createJsonObject(body);
        CrispsCommentData comment = new CrispsCommentData();
        String id=getStringOrEmpty(json,"id");
        String toCommentId=getStringOrEmpty(json,"toCommentId");
        String userId=getStringOrEmpty(json,"userId");
        String username=getStringOrEmpty(json,"username");
        String userAvatar=getStringOrEmpty(json,"userAvatar");
        boolean isMember = getBooleanOrFalse(json,"isMember");
        String atId=getStringOrEmpty(json, "atId");
        String atUsername=getStringOrEmpty(json, "atUsername");
        int voteCount = getIntegerOrZero(json,"voteCount");
        boolean voted=getBooleanOrFalse(json,"voted");
        String content=getStringOrEmpty(json, "content");
        long createTime= getLongOrNotSet(json,"createTime");

        comment.setId(id);
        comment.setToCommentId(toCommentId);
        comment.setUserId(userId);
        comment.setUsername(username);
        comment.setUserAvatar(userAvatar);
        comment.setMember(isMember);
        comment.setAtId(atId);
        comment.setAtUsername(atUsername);
        comment.setVoteCount(voteCount);
        comment.setVoted(voted);
        comment.setContent(content);
        comment.setCreateTime(createTime);

        // Called only after all twelve setters have run, so an exception while reading any field
        // leaves responseData without a half-filled comment.
        responseData.setTopComment(comment);
    }
}
