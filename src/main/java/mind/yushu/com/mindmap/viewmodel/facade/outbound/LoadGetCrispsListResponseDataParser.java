/*
 * Parses a crisps list response into an UploadGetCrispsValueResponseData. Only the crispsFeeds
 * array is read at the root. Each element becomes a CrispsFeedData carrying scalar fields, its top
 * comments, its tags and its public tag strings, and is added to the target in array order. The
 * per-feed mapping matches LoadCrispsSearchValueResponseDataParser key for key, so a key added to
 * the feed payload must be added in both. The target type is the one the boiling-point parser also
 * fills, through the same addCrispsFeedDataList method.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;

public class LoadGetCrispsListResponseDataParser extends HttpResponseDataParser {

    /**
     * Unlike the search parser, this reads no paging totals, so the caller receives only feeds.
     * JSONException propagates without cleanup, leaving earlier feeds on the target.
     */
    public static void parse(String jsonString, UploadGetCrispsValueResponseData uploadGetCrispsValueResponseData) throws JSONException {
        JsonObject jsonObject = createJsonObject(jsonString);

        JsonArray crispsFeeds = JsonParser.getJsonArray(jsonObject,"crispsFeeds");
        for (int i = 0; i < crispsFeeds.length();i++) {
            // A new object for each element, so feeds never share comment or tag lists.
            CrispsFeedData crispsFeedData = new CrispsFeedData();

            JsonObject feedsBeans = JsonParser.getJsonObject(crispsFeeds,i);
            crispsFeedData.setId(JsonParser.getStringOrEmpty(feedsBeans,"id"));
            crispsFeedData.setUserId(JsonParser.getStringOrEmpty(feedsBeans,"userId"));
            crispsFeedData.setUsername(JsonParser.getStringOrEmpty(feedsBeans,"username"));
            crispsFeedData.setUserAvatar(JsonParser.getStringOrEmpty(feedsBeans,"userAvatar"));
            // The isMember and isAudio keys map to setMember and setAudio; the string keys, not
            // the setter names, must match the payload.
            crispsFeedData.setMember(JsonParser.getBooleanOrFalse(feedsBeans,"isMember"));
            crispsFeedData.setCover(JsonParser.getStringOrEmpty(feedsBeans,"cover"));
            crispsFeedData.setTitle(JsonParser.getStringOrEmpty(feedsBeans,"title"));
            crispsFeedData.setSubtitle(JsonParser.getStringOrEmpty(feedsBeans,"subtitle"));
            crispsFeedData.setViewCount(JsonParser.getIntegerOrZero(feedsBeans,"viewCount"));
            crispsFeedData.setVoteCount(JsonParser.getIntegerOrZero(feedsBeans,"voteCount"));
            crispsFeedData.setCommentCount(JsonParser.getIntegerOrZero(feedsBeans,"commentCount"));
            crispsFeedData.setVoted(JsonParser.getBooleanOrFalse(feedsBeans,"voted"));
            // createTime goes through the long helper, so values beyond the int range survive,
            // unlike the int counts above.
            crispsFeedData.setCreateTime(JsonParser.getLongOrNotSet(feedsBeans,"createTime"));
            crispsFeedData.setAudio(JsonParser.getBooleanOrFalse(feedsBeans,"isAudio"));

            // Each top comment is filled from twelve keys; commentCount is not read for these
            // entries.
            JsonArray topCommentsArray = JsonParser.getJsonArray(feedsBeans,"topComments");
            for (int j=0;j<topCommentsArray.length();j++) {
                CrispsCommentData topCommentData = new CrispsCommentData();
                JsonObject topCommentBeans = JsonParser.getJsonObject(topCommentsArray,j);

                topCommentData.setId(JsonParser.getStringOrEmpty(topCommentBeans,"id"));
                topCommentData.setToCommentId(JsonParser.getStringOrEmpty(topCommentBeans,"toCommentId"));
                topCommentData.setUserId(JsonParser.getStringOrEmpty(topCommentBeans,"userId"));
                topCommentData.setUsername(JsonParser.getStringOrEmpty(topCommentBeans,"username"));
                topCommentData.setUserAvatar(JsonParser.getStringOrEmpty(topCommentBeans,"userAvatar"));
                topCommentData.setMember(JsonParser.getBooleanOrFalse(topCommentBeans,"isMember"));
                topCommentData.setAtId(JsonParser.getStringOrEmpty(topCommentBeans,"atId"));
                topCommentData.setAtUsername(JsonParser.getStringOrEmpty(topCommentBeans,"atUsername"));
                topCommentData.setVoteCount(JsonParser.getIntegerOrZero(topCommentBeans,"voteCount"));
                topCommentData.setVoted(JsonParser.getBooleanOrFalse(topCommentBeans,"voted"));
                topCommentData.setContent(JsonParser.getStringOrEmpty(topCommentBeans,"content"));
                topCommentData.setCreateTime(JsonParser.getLongOrNotSet(topCommentBeans,"createTime"));

                // Comments are attached in array order, before the feed itself is added to the
                // target.
                crispsFeedData.addTopComments(topCommentData);
            }

            // tags are objects with id and name, while publicTags below are bare strings, so the
            // two arrays are read differently.
            JsonArray tagsArray = JsonParser.getJsonArray(feedsBeans,"tags");
            for (int j = 0; j < tagsArray.length();j++) {
                CrispsListTagData tagData = new CrispsListTagData();
                JsonObject tagsBeans = JsonParser.getJsonObject(tagsArray,j);
                tagData.setId(JsonParser.getStringOrEmpty(tagsBeans,"id"));
                tagData.setName(JsonParser.getStringOrEmpty(tagsBeans,"name"));

                crispsFeedData.addTags(tagData);
            }
            JsonArray publicTags = JsonParser.getJsonArray(feedsBeans,"publicTags");
            // A new list for each feed, so an empty publicTags array still sets an empty list. The
            // String cast throws ClassCastException for a non-string element and aborts the parse.
            ArrayList<String> tagsArray1 = new ArrayList<>();
            for (int j = 0; j < publicTags.length(); j++) {
                tagsArray1.add((String) publicTags.get(j));
            }
            crispsFeedData.setPublicTags(tagsArray1);


            // The feed is added only after all three nested arrays are attached to it.
            uploadGetCrispsValueResponseData.addCrispsFeedDataList(crispsFeedData);
        }
    }
}
