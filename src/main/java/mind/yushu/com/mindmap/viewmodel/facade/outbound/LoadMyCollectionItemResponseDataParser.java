/*
 * Parses one page of a user's collection contents into the supplied
 * UploadMyCollectionItemResponseData. The top-level "totalNum" is stored first. Then each element
 * of the "items" array becomes a new CollectionItemData, which is passed to addValues in index
 * order.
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
public class LoadMyCollectionItemResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadMyCollectionItemResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        // "totalNum" is stored separately from the array and is not compared with it. With
        // totalNum 50 and ten items, totalNumber is 50 and addValues runs ten times.
        data.setTotalNumber(JsonParser.getIntegerOrZero(jsonObject,"totalNum"));

        JsonArray jsonArray;
        jsonArray = JsonParser.getJsonArray(jsonObject, "items");
        JsonObject itemJsonObject;

        for(int i = 0;i < jsonArray.length();i++){
            CollectionItemData collectionItemData = new CollectionItemData();

            itemJsonObject = JsonParser.getJsonObject(jsonArray,i);

            collectionItemData.setId(JsonParser.getStringOrEmpty(itemJsonObject,"id"));

            collectionItemData.setType(JsonParser.getIntegerOrZero(itemJsonObject,"type"));

            collectionItemData.setItemId(JsonParser.getStringOrEmpty(itemJsonObject,"itemId"));

            collectionItemData.setCover(JsonParser.getStringOrEmpty(itemJsonObject,"cover"));

            collectionItemData.setTitle(JsonParser.getStringOrEmpty(itemJsonObject,"title"));

            collectionItemData.setSubtitle(JsonParser.getStringOrEmpty(itemJsonObject,"subtitle"));

            // createTime uses getLongOrNull, not the getLongOrNotSet helper used by other parsers
            // in this package.
            collectionItemData.setCreateTime(JsonParser.getLongOrNull(itemJsonObject,"createTime"));

            data.addValues(collectionItemData);
        }
    }
}
