/*
 * Parses a crisps detail response into the caller's UploadViewCrispsResponseData bean. The text is
 * parsed once by the inherited createJsonObject, and each top-level key is then copied into a
 * setter through a JsonParser helper. After that, the "topComments" and "tags" arrays are walked
 * in index order, and each element becomes a new CrispsCommentData or CrispsListTagData handed to
 * the bean. The method returns nothing; its result is the filled-in bean. If any read throws
 * JSONException, the exception propagates, and setters called before it keep the values they were
 * given.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadGetCrispsValueResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadViewCrispsResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        data.setCrispsId(JsonParser.getStringOrEmpty(jsonObject,"crispsId"));

        data.setUserId(JsonParser.getStringOrEmpty(jsonObject,"userId"));

        data.setUserAvatar(JsonParser.getStringOrEmpty(jsonObject, "userAvatar"));

        data.setUsername(JsonParser.getStringOrEmpty(jsonObject,"username"));

        data.setUserMotto(JsonParser.getStringOrEmpty(jsonObject,"userMotto"));

        // The response key "userIsMember" is read as a boolean; comments further down use a
        // different key, "isMember", for the same idea.
        data.setUserIsMember(JsonParser.getBooleanOrFalse(jsonObject,"userIsMember"));

        data.setTitle(JsonParser.getStringOrEmpty(jsonObject,"title"));

        data.setSubtitle(JsonParser.getStringOrEmpty(jsonObject,"subtitle"));

        data.setMindMapType(JsonParser.getIntegerOrZero(jsonObject,"mindMapType"));

        data.setContent(JsonParser.getStringOrEmpty(jsonObject,"content"));

        data.setViewCount(JsonParser.getIntegerOrZero(jsonObject,"viewCount"));

        data.setVoteCount(JsonParser.getIntegerOrZero(jsonObject,"voteCount"));

        data.setCommentCount(JsonParser.getIntegerOrZero(jsonObject,"commentCount"));

        data.setVoted(JsonParser.getBooleanOrFalse(jsonObject,"voted"));

        data.setCollected(JsonParser.getBooleanOrFalse(jsonObject,"collected"));

        // The timestamp goes through getLongOrNotSet, so an absent value follows that helper's
        // rule rather than the zero or empty fallbacks used for most other fields.
        data.setCreateTime(JsonParser.getLongOrNotSet(jsonObject,"createTime"));

        data.setLink(JsonParser.getStringOrEmpty(jsonObject,"link"));

        data.setAudio(JsonParser.getStringOrEmpty(jsonObject,"audio"));

        data.setAudioSeconds(JsonParser.getIntegerOrZero(jsonObject, "audioSeconds"));

        // This is the only field here that passes its fallback explicitly: 0f is the float used by
        // getFloatOrDefault.
        data.setMbeansRequired(JsonParser.getFloatOrDefault(jsonObject,"mbeansRequired",0f));

        // The JSON key is "isUsable" but the setter is setUsable, so renaming either side means
        // changing both.
        data.setUsable(JsonParser.getBooleanOrFalse(jsonObject,"isUsable"));

        // The array sits under "topComments", and its length alone sets the loop count. For
        // example, two elements produce two CrispsCommentData objects, passed to addTopComments in
        // order 0 then 1.
        JsonArray featuredCommentsJsonArray = JsonParser.getJsonArray(jsonObject, "topComments");
        JsonObject featuredCommentJsonObject;

        for(int i = 0;i < featuredCommentsJsonArray.length();i++){
            // A new bean is built for each element, so no field from the previous comment carries
            // over.
            CrispsCommentData crispsCommentData = new CrispsCommentData();

            featuredCommentJsonObject = JsonParser.getJsonObject(featuredCommentsJsonArray,i);

            crispsCommentData.setId(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"id"));

            crispsCommentData.setToCommentId(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"toCommentId"));

            crispsCommentData.setUserId(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"userId"));

            crispsCommentData.setUsername(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"username"));

            crispsCommentData.setUserAvatar(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"userAvatar"));

            // Comments use the key "isMember", unlike "userIsMember" at the top level.
            crispsCommentData.setMember(JsonParser.getBooleanOrFalse(featuredCommentJsonObject,"isMember"));

            crispsCommentData.setAtId(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"atId"));

            crispsCommentData.setAtUsername(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"atUsername"));

            crispsCommentData.setVoteCount(JsonParser.getIntegerOrZero(featuredCommentJsonObject,"voteCount"));

            crispsCommentData.setVoted(JsonParser.getBooleanOrFalse(featuredCommentJsonObject,"voted"));

            crispsCommentData.setContent(JsonParser.getStringOrEmpty(featuredCommentJsonObject,"content"));

            // A comment's timestamp uses the same getLongOrNotSet rule as the crisps' own
            // createTime.
            crispsCommentData.setCreateTime(JsonParser.getLongOrNotSet(featuredCommentJsonObject,"createTime"));

            data.addTopComments(crispsCommentData);
        }

        // Tags are handled after comments, and each element contributes only "id" and "name".
        // Three tag elements yield three addTags calls in index order.
        JsonArray tagsJsonArray = JsonParser.getJsonArray(jsonObject, "tags");
        JsonObject tagJsonObject;
        for(int i = 0;i < tagsJsonArray.length();i++){
            CrispsListTagData tagData = new CrispsListTagData();
            tagJsonObject = JsonParser.getJsonObject(tagsJsonArray,i);

            tagData.setId(JsonParser.getStringOrEmpty(tagJsonObject,"id"));

            tagData.setName(JsonParser.getStringOrEmpty(tagJsonObject,"name"));

            data.addTags(tagData);
        }
    }
}
