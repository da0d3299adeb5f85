/*
 * Parses one page of a user's collected items into an UploadUserProfileResponseData. totalNum sets
 * the collect count, and every element of "items" becomes a UserProfileCardData added through
 * addCollectCards. The caller supplies the target object and reads it after the single static
 * parse call.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UserProfileCardData;

public class LoadUserCollectionResponseDataParser extends HttpResponseDataParser{
    public static void parse(String responseString, UploadUserProfileResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseString);

        JsonArray sharedItemsList = JsonParser.getJsonArray(jsonObject, "items");
        // The count is the value of totalNum and does not depend on how many cards this call adds.
        data.setCollectCount(JsonParser.getIntegerOrZero(jsonObject, "totalNum"));
        for (int i = 0; i < sharedItemsList.length(); i++){
            JsonObject info = JsonParser.getJsonObject(sharedItemsList, i);
            UserProfileCardData cardData = new UserProfileCardData();
            cardData.setType(JsonParser.getIntegerOrZero(info, "type"));
            // id and itemId are both filled from the same itemId key, so the two hold equal
            // strings.
            cardData.setId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCreateTime(JsonParser.getLongOrNotSet(info, "createTime"));
            cardData.setItemId(JsonParser.getStringOrEmpty(info, "itemId"));
            cardData.setCover(JsonParser.getStringOrEmpty(info, "cover"));
            cardData.setTitle(JsonParser.getStringOrEmpty(info, "title"));
            cardData.setSubtitle(JsonParser.getStringOrEmpty(info, "subtitle"));
            data.addCollectCards(cardData);
        }
    }
}
