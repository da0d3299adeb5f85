/*
 * Parses a user profile response into UploadUserProfileResponseData, setting the scalar profile
 * fields first. It then maps two lists: "sharedItems" into shared cards and "collectedItems" into
 * collected cards. Both lists use identical loop bodies, each creating one UserProfileCardData per
 * element. Unlike the share and collection page parsers, these cards get only type, id, cover,
 * title and subtitle, and createTime and itemId are not read.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UserProfileCardData;

public class LoadUserProfileResponseDataParser extends HttpResponseDataParser{
    public static void parse(String responseString, UploadUserProfileResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseString);
        data.setUserId(JsonParser.getStringOrEmpty(jsonObject, "userId"));
        data.setUsername(JsonParser.getStringOrEmpty(jsonObject, "username"));
        data.setUserAvatar(JsonParser.getStringOrEmpty(jsonObject, "userAvatar"));
        data.setMotto(JsonParser.getStringOrEmpty(jsonObject, "motto"));
        data.setFollowerCount(JsonParser.getIntegerOrZero(jsonObject, "followerCount"));
        data.setFollowedCount(JsonParser.getIntegerOrZero(jsonObject, "followedCount"));
        data.setSharedCount(JsonParser.getIntegerOrZero(jsonObject, "sharedCount"));
        // The counts come from their own keys and are not derived from the lengths of the two
        // lists parsed below.
        data.setCollectCount(JsonParser.getIntegerOrZero(jsonObject, "collectCount"));

        JsonArray sharedItemsList = JsonParser.getJsonArray(jsonObject, "sharedItems");
        for (int i = 0; i < sharedItemsList.length(); i++){
            JsonObject info = JsonParser.getJsonObject(sharedItemsList, i);
            UserProfileCardData cardData = new UserProfileCardData();
            cardData.setType(JsonParser.getIntegerOrZero(info, "type"));
            // Only setId receives the itemId value here; setItemId is not called for profile
            // cards.
            cardData.setId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCover(JsonParser.getStringOrEmpty(info, "cover"));
            cardData.setTitle(JsonParser.getStringOrEmpty(info, "title"));
            cardData.setSubtitle(JsonParser.getStringOrEmpty(info, "subtitle"));
            data.addSharedCards(cardData);
        }

        // Same mapping as the shared loop, but the cards go to addCollectCards; to keep both card
        // kinds alike, a field added to one loop needs adding to the other.
        JsonArray collectedItemsList = JsonParser.getJsonArray(jsonObject, "collectedItems");
        for (int i = 0; i < collectedItemsList.length(); i++){
            JsonObject info = JsonParser.getJsonObject(collectedItemsList, i);
            UserProfileCardData cardData = new UserProfileCardData();
            cardData.setType(JsonParser.getIntegerOrZero(info, "type"));
            cardData.setId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCover(JsonParser.getStringOrEmpty(info, "cover"));
            cardData.setTitle(JsonParser.getStringOrEmpty(info, "title"));
            cardData.setSubtitle(JsonParser.getStringOrEmpty(info, "subtitle"));
            data.addCollectCards(cardData);
        }
    }
}
