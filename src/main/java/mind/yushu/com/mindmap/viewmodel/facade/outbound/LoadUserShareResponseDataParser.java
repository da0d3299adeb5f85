/*
 * Parses one page of a user's shared items into UploadUserProfileResponseData, mirroring the
 * collection parser. totalNum becomes the shared count, and each element of "items" becomes a
 * UserProfileCardData passed to addSharedCards. The target object is supplied by the caller and
 * filled in place.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UserProfileCardData;

public class LoadUserShareResponseDataParser extends HttpResponseDataParser{
    public static void parse(String responseString, UploadUserProfileResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseString);

        JsonArray sharedItemsList = JsonParser.getJsonArray(jsonObject, "items");
        // The shared count is the value of totalNum, whatever the items array holds, not
        // items.length().
        data.setSharedCount(JsonParser.getIntegerOrZero(jsonObject, "totalNum"));
        for (int i = 0; i < sharedItemsList.length(); i++){
            JsonObject info = JsonParser.getJsonObject(sharedItemsList, i);
            UserProfileCardData cardData = new UserProfileCardData();
            cardData.setType(JsonParser.getIntegerOrZero(info, "type"));
            cardData.setId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCreateTime(JsonParser.getLongOrNotSet(info, "createTime"));
            // itemId feeds both setId and setItemId, so the two hold equal strings.
            cardData.setItemId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCover(JsonParser.getStringOrEmpty(info, "cover"));
            cardData.setTitle(JsonParser.getStringOrEmpty(info, "title"));
            cardData.setSubtitle(JsonParser.getStringOrEmpty(info, "subtitle"));
            data.addSharedCards(cardData);
        }
    }
}
