/*
 * Fills a caller-supplied UploadTagPageResponseData from one response string. The tag's own fields
 * come from the top-level object. Each entry of "crispsFeeds" then becomes a CrispsFeedData
 * carrying its top comments, its tags and its public tag strings, and is appended to the response
 * data. All work happens in the single static parse method, which writes into the passed object
 * instead of returning one, so the caller creates the target first and reads it after the call. A
 * JSONException propagates to the caller, and nothing here undoes fields already written before
 * it.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;

/**
 * 组装解析标签分页信息请求返回的数据
 */
public class LoadTagPageResponseDataParser extends HttpResponseDataParser{
    /**
     * The raw HTTP body is turned into a JsonObject by the base class helper before any field is
     * read; the tag-level fields are then set before any feed is built.
     */
    public static void parse(String response, UploadTagPageResponseData responseData) throws JSONException {
        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);
        responseData.setId(JsonParser.getStringOrEmpty(dataObject, "id"));
        responseData.setName(JsonParser.getStringOrEmpty(dataObject, "name"));
        responseData.setImage(JsonParser.getStringOrEmpty(dataObject, "image"));
        responseData.setDesc(JsonParser.getStringOrEmpty(dataObject, "desc"));
        responseData.setFollowCount(JsonParser.getIntegerOrZero(dataObject, "followCount"));
        responseData.setFollowed(JsonParser.getBooleanOrFalse(dataObject, "followed"));
        // Each feed is built completely, including its nested comments, tags and public tags,
        // before it is appended at the end of the loop body, so an exception midway leaves that
        // feed out of responseData.
        JsonArray array = JsonParser.getJsonArray(dataObject, "crispsFeeds");
        for(int i =0; i < array.length(); i++){
            CrispsFeedData crispsFeedData = new CrispsFeedData();
            JsonObject object = JsonParser.getJsonObject(array, i);
            crispsFeedData.setId(JsonParser.getStringOrEmpty(object, "id"));
            crispsFeedData.setUserId(JsonParser.getStringOrEmpty(object, "userId"));
            crispsFeedData.setUsername(JsonParser.getStringOrEmpty(object, "username"));
            crispsFeedData.setUserAvatar(JsonParser.getStringOrEmpty(object, "userAvatar"));
            // The JSON key is isMember while the setter is setMember; comments below use the same
            // pairing.
            crispsFeedData.setMember(JsonParser.getBooleanOrFalse(object,"isMember"));
            crispsFeedData.setCover(JsonParser.getStringOrEmpty(object, "cover"));
            crispsFeedData.setTitle(JsonParser.getStringOrEmpty(object, "title"));
            crispsFeedData.setSubtitle(JsonParser.getStringOrEmpty(object, "subtitle"));
            crispsFeedData.setViewCount(JsonParser.getIntegerOrZero(object, "viewCount"));
            crispsFeedData.setVoteCount(JsonParser.getIntegerOrZero(object, "voteCount"));
            crispsFeedData.setCommentCount(JsonParser.getIntegerOrZero(object, "commentCount"));
            crispsFeedData.setVoted(JsonParser.getBooleanOrFalse(object, "voted"));
            // createTime uses the long helper named NotSet instead of the Zero helper used for the
            // counters above.
            crispsFeedData.setCreateTime(JsonParser.getLongOrNotSet(object, "createTime"));

            // Comments are attached to the current feed in array order, one new CrispsCommentData
            // per element.
            JsonArray commentArray = JsonParser.getJsonArray(object, "topComments");
            for(int j = 0; j < commentArray.length(); j++){
                CrispsCommentData commentData = new CrispsCommentData();
                JsonObject commentObject = JsonParser.getJsonObject(commentArray, j);
                commentData.setId(JsonParser.getStringOrEmpty(commentObject, "id"));
                commentData.setToCommentId(JsonParser.getStringOrEmpty(commentObject, "toCommentId"));
                commentData.setUserId(JsonParser.getStringOrEmpty(commentObject, "userId"));
                commentData.setUsername(JsonParser.getStringOrEmpty(commentObject, "username"));
                commentData.setUserAvatar(JsonParser.getStringOrEmpty(commentObject, "userAvatar"));
                commentData.setMember(JsonParser.getBooleanOrFalse(commentObject, "isMember"));
                commentData.setAtId(JsonParser.getStringOrEmpty(commentObject, "atId"));
                commentData.setAtUsername(JsonParser.getStringOrEmpty(commentObject, "atUsername"));
                commentData.setVoteCount(JsonParser.getIntegerOrZero(commentObject, "voteCount"));
                commentData.setVoted(JsonParser.getBooleanOrFalse(commentObject, "voted"));
                commentData.setContent(JsonParser.getStringOrEmpty(commentObject, "content"));
                commentData.setCreateTime(JsonParser.getLongOrNotSet(commentObject, "createTime"));
                crispsFeedData.addTopComments(commentData);
            }
            // Tags here are objects with id and name, whereas publicTags below is an array of
            // plain strings.
            JsonArray tagArray = JsonParser.getJsonArray(object, "tags");
            for(int j = 0; j < tagArray.length(); j++){
                CrispsListTagData tagData = new CrispsListTagData();
                JsonObject tagObject = JsonParser.getJsonObject(tagArray, j);
                tagData.setId(JsonParser.getStringOrEmpty(tagObject, "id"));
                tagData.setName(JsonParser.getStringOrEmpty(tagObject, "name"));
                crispsFeedData.addTags(tagData);
            }
            JsonArray publicTagsArray = JsonParser.getJsonArray(object, "publicTags");
            ArrayList<String> publicTags = new ArrayList<>();
            for(int j = 0; j < publicTagsArray.length(); j++){
                // Each element is cast to String; an element that is not a String raises
                // ClassCastException, which is unchecked and not a JSONException, so callers
                // catching only JSONException will not see it.
                publicTags.add((String)publicTagsArray.get(j));
            }
            // A fresh ArrayList is built per feed and handed over whole, so no two feeds are given
            // the same list object.
            crispsFeedData.setPublicTags(publicTags);
            responseData.addCrispsFeedDataList(crispsFeedData);
        }
    }

}
