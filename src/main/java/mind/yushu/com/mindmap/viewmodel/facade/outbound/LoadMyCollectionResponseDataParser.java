/*
 * Parses a list of the user's collections into the supplied UploadMyCollectionResponseData. It
 * stores the top-level "totalNum", then walks the "collections" array in index order. For each
 * element it builds a new CollectionValueData and passes it to addLinkList.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadMyCollectionResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadMyCollectionResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        // The stored total is independent of how many collection elements follow.
        data.setTotalNumber(JsonParser.getIntegerOrZero(jsonObject,"totalNum"));

        JsonArray jsonArray;
        jsonArray = JsonParser.getJsonArray(jsonObject, "collections");
        JsonObject collectionJsonObject;

        for(int i = 0;i < jsonArray.length();i++){
            CollectionValueData collectionValueData = new CollectionValueData();

            collectionJsonObject = JsonParser.getJsonObject(jsonArray,i);

            collectionValueData.setId(JsonParser.getStringOrEmpty(collectionJsonObject,"id"));

            collectionValueData.setName(JsonParser.getStringOrEmpty(collectionJsonObject,"name"));

            // The key "isPrivate" feeds setPrivate.
            collectionValueData.setPrivate(JsonParser.getBooleanOrFalse(collectionJsonObject,"isPrivate"));

            collectionValueData.setType(JsonParser.getIntegerOrZero(collectionJsonObject,"type"));

            collectionValueData.setSize(JsonParser.getIntegerOrZero(collectionJsonObject,"size"));

            // Here the timestamp uses getLongOrNotSet, whereas collection items use getLongOrNull.
            collectionValueData.setCreateTime(JsonParser.getLongOrNotSet(collectionJsonObject,"createTime"));

            data.addLinkList(collectionValueData);
        }
    }
}
