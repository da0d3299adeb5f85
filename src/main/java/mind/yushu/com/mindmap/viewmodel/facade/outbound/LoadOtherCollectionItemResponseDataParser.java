/*
 * Parses another user's collection contents into the same UploadMyCollectionItemResponseData bean
 * type used for one's own collection. The per-item mapping is identical to
 * LoadMyCollectionItemResponseDataParser. The only difference is that the elements come from the
 * "collectItems" array instead of "items". Each element becomes a new CollectionItemData, added
 * with addValues in index order after "totalNum" is stored.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionItemData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionItemResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadOtherCollectionItemResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadMyCollectionItemResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        data.setTotalNumber(JsonParser.getIntegerOrZero(jsonObject,"totalNum"));

        JsonArray jsonArray;
        // The key here is "collectItems", so a response that uses "items" would contribute no
        // elements to this parser.
        jsonArray = JsonParser.getJsonArray(jsonObject, "collectItems");
        JsonObject collectionItemJsonObject;

        for(int i = 0;i < jsonArray.length();i++){
            CollectionItemData collectionItemData = new CollectionItemData();

            collectionItemJsonObject = JsonParser.getJsonObject(jsonArray,i);

            collectionItemData.setId(JsonParser.getStringOrEmpty(collectionItemJsonObject,"id"));

            collectionItemData.setType(JsonParser.getIntegerOrZero(collectionItemJsonObject,"type"));

            collectionItemData.setItemId(JsonParser.getStringOrEmpty(collectionItemJsonObject,"itemId"));

            collectionItemData.setCover(JsonParser.getStringOrEmpty(collectionItemJsonObject,"cover"));

            collectionItemData.setTitle(JsonParser.getStringOrEmpty(collectionItemJsonObject,"title"));

            collectionItemData.setSubtitle(JsonParser.getStringOrEmpty(collectionItemJsonObject,"subtitle"));

            // createTime uses getLongOrNull, matching the my-collection item parser.
            collectionItemData.setCreateTime(JsonParser.getLongOrNull(collectionItemJsonObject,"createTime"));

            data.addValues(collectionItemData);
        }
    }
}
