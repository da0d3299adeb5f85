/*
 * Turns the JSON body of a crisps search response into an UploadCrispsSearchValueResponseData. It
 * first reads the paging totals from the root object. It then walks the crispsFeeds array, and for
 * each element builds a CrispsFeedData with its scalar fields, its topComments as
 * CrispsCommentData, its tags as CrispsListTagData and its publicTags as plain strings. Each
 * finished feed is handed to the caller's target object in array order. Nothing is returned: all
 * results go through the setters and add methods of the passed object, so the caller must create
 * it before calling parse.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchValueResponseData;

public class LoadCrispsSearchValueResponseDataParser extends HttpResponseDataParser {

    /**
     * Static entry point; the caller owns the target. JSONException is not caught here, so if one
     * is thrown midway, the totals and any feeds already added stay on the target.
     */
    public static void parse(String jsonString, UploadCrispsSearchValueResponseData uploadCrispsSearchValueResponseData) throws JSONException {
        JsonObject jsonObject = createJsonObject(jsonString);

        // totalNum and totalPage are read from the root before the feeds, so they are set even
        // when crispsFeeds holds no elements.
        uploadCrispsSearchValueResponseData.setTotalNum(JsonParser.getIntegerOrZero(jsonObject, "totalNum"));

        uploadCrispsSearchValueResponseData.setTotalPage(JsonParser.getIntegerOrZero(jsonObject, "totalPage"));

        JsonArray crispsFeeds = JsonParser.getJsonArray(jsonObject, "crispsFeeds");

        for (int i = 0; i < crispsFeeds.length(); i++) {
            // A fresh CrispsFeedData for each element keeps feeds from sharing comment, tag or
            // public-tag lists.
            CrispsFeedData crispsFeedData = new CrispsFeedData();

            JsonObject feedsBeans = JsonParser.getJsonObject(crispsFeeds,i);

            crispsFeedData.setId(JsonParser.getStringOrEmpty(feedsBeans,"id"));
            crispsFeedData.setUserId(JsonParser.getStringOrEmpty(feedsBeans,"userId"));
            crispsFeedData.setUsername(JsonParser.getStringOrEmpty(feedsBeans,"username"));
            crispsFeedData.setUserAvatar(JsonParser.getStringOrEmpty(feedsBeans,"userAvatar"));
            // The payload key is isMember while the setter is setMember, and the same holds for
            // isAudio below; only the string key has to match the payload.
            crispsFeedData.setMember(JsonParser.getBooleanOrFalse(feedsBeans,"isMember"));
            crispsFeedData.setCover(JsonParser.getStringOrEmpty(feedsBeans,"cover"));
            crispsFeedData.setTitle(JsonParser.getStringOrEmpty(feedsBeans,"title"));
            crispsFeedData.setSubtitle(JsonParser.getStringOrEmpty(feedsBeans,"subtitle"));
            crispsFeedData.setViewCount(JsonParser.getIntegerOrZero(feedsBeans,"viewCount"));
            crispsFeedData.setVoteCount(JsonParser.getIntegerOrZero(feedsBeans,"voteCount"));
            crispsFeedData.setCommentCount(JsonParser.getIntegerOrZero(feedsBeans,"commentCount"));
            crispsFeedData.setVoted(JsonParser.getBooleanOrFalse(feedsBeans,"voted"));
            // createTime goes through the long helper, unlike the int counts above, so values
            // beyond the int range are kept.
            crispsFeedData.setCreateTime(JsonParser.getLongOrNotSet(feedsBeans,"createTime"));
            crispsFeedData.setAudio(JsonParser.getBooleanOrFalse(feedsBeans,"isAudio"));

            // Each top comment is filled from twelve keys, the same set the comment parser uses
            // for replies, without commentCount. Comments are attached to this feed in array
            // order.
            JsonArray topCommentsBeans = JsonParser.getJsonArray(feedsBeans,"topComments");
            for (int j = 0; j < topCommentsBeans.length(); j++) {
                CrispsCommentData topCommentsBeans1 = new CrispsCommentData();

                JsonObject topCommentBeans2 = JsonParser.getJsonObject(topCommentsBeans,j);

                topCommentsBeans1.setId(JsonParser.getStringOrEmpty(topCommentBeans2, "id"));
                topCommentsBeans1.setToCommentId(JsonParser.getStringOrEmpty(topCommentBeans2, "toCommentId"));
                topCommentsBeans1.setUserId(JsonParser.getStringOrEmpty(topCommentBeans2, "userId"));
                topCommentsBeans1.setUsername(JsonParser.getStringOrEmpty(topCommentBeans2, "username"));
                topCommentsBeans1.setUserAvatar(JsonParser.getStringOrEmpty(topCommentBeans2, "userAvatar"));
                topCommentsBeans1.setMember(JsonParser.getBooleanOrFalse(topCommentBeans2, "isMember"));
                topCommentsBeans1.setAtId(JsonParser.getStringOrEmpty(topCommentBeans2, "atId"));
                topCommentsBeans1.setAtUsername(JsonParser.getStringOrEmpty(topCommentBeans2, "atUsername"));
                topCommentsBeans1.setVoteCount(JsonParser.getIntegerOrZero(topCommentBeans2, "voteCount"));
                topCommentsBeans1.setVoted(JsonParser.getBooleanOrFalse(topCommentBeans2, "voted"));
                topCommentsBeans1.setContent(JsonParser.getStringOrEmpty(topCommentBeans2, "content"));
                topCommentsBeans1.setCreateTime(JsonParser.getLongOrNotSet(topCommentBeans2, "createTime"));
                crispsFeedData.addTopComments(topCommentsBeans1);
            }

            JsonArray tagBeans = JsonParser.getJsonArray(feedsBeans,"tags");
            for (int j = 0; j < tagBeans.length(); j++) {
                CrispsListTagData tags = new CrispsListTagData();

                JsonObject tagsBeans = JsonParser.getJsonObject(tagBeans,j);

                tags.setId(JsonParser.getStringOrEmpty(tagsBeans,"id"));
                tags.setName(JsonParser.getStringOrEmpty(tagsBeans,"name"));
                crispsFeedData.addTags(tags);
            }

            JsonArray publicTags = JsonParser.getJsonArray(feedsBeans,"publicTags");
            // publicTags is copied into a new list for each feed, so an empty array yields an
            // empty list. Each element is cast to String, so a number or object in that array
            // throws ClassCastException and aborts the whole parse.
            ArrayList<String> tagsArray = new ArrayList<>();
            for (int j = 0; j < publicTags.length(); j++) {
                tagsArray.add((String) publicTags.get(j));
            }
            crispsFeedData.setPublicTags(tagsArray);

            // The feed is added only after its comments, tags and public tags are attached, so
            // every feed on the target is complete once its iteration finishes.
            uploadCrispsSearchValueResponseData.addCrispsFeedData(crispsFeedData);
        }
    }
}
