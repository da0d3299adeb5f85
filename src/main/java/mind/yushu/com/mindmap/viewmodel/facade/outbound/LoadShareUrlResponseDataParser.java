/*
 * Parses a share-link response into the supplied UploadLoadShareUrlResponseData. The link's
 * settings and counters are copied from top-level keys first. Then the "activities" array is
 * walked in index order, and each element becomes a new ShareUrlActiveData added via
 * addToActiveDataList. If a read throws JSONException, it propagates, and setters already called
 * keep their values.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareUrlActiveData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadShareUrlResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadShareUrlResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadLoadShareUrlResponseData data) throws JSONException{
        JsonObject jsonObject = HttpResponseDataParser.createJsonObject(responseData);

        data.setLink(JsonParser.getStringOrEmpty(jsonObject,"link"));

        data.setEnabled(JsonParser.getBooleanOrFalse(jsonObject,"enabled"));

        data.setViewLimit(JsonParser.getIntegerOrZero(jsonObject,"viewLimit"));

        data.setExpireDays(JsonParser.getIntegerOrZero(jsonObject,"expireDays"));

        // The expire, createTime and viewTime timestamps all go through getLongOrNull, not
        // getLongOrNotSet.
        data.setExpire(JsonParser.getLongOrNull(jsonObject,"expire"));

        // The password text is read even when "passwordEnabled" is false; that flag is stored
        // separately below.
        data.setPassword(JsonParser.getStringOrEmpty(jsonObject,"password"));

        data.setViewCount(JsonParser.getIntegerOrZero(jsonObject,"viewCount"));

        data.setCreateTime(JsonParser.getLongOrNull(jsonObject,"createTime"));

        data.setViewTime(JsonParser.getLongOrNull(jsonObject,"viewTime"));

        data.setPasswordEnabled(JsonParser.getBooleanOrFalse(jsonObject,"passwordEnabled"));

        data.setCanBeSaved(JsonParser.getBooleanOrFalse(jsonObject,"canBeSaved"));

        // The number of activity elements alone sets the loop count. Two activities produce two
        // ShareUrlActiveData objects, each holding only link, title and id.
        JsonArray jsonArray = JsonParser.getJsonArray(jsonObject, "activities");
        JsonObject activitiesJsonObject;
        for(int i = 0;i < jsonArray.length();i++){
            activitiesJsonObject = JsonParser.getJsonObject(jsonArray,i);

            ShareUrlActiveData shareUrlActiveData = new ShareUrlActiveData();

            shareUrlActiveData.setLink(JsonParser.getStringOrEmpty(activitiesJsonObject,"link"));

            shareUrlActiveData.setTitle(JsonParser.getStringOrEmpty(activitiesJsonObject,"title"));

            shareUrlActiveData.setId(JsonParser.getStringOrEmpty(activitiesJsonObject,"id"));

            data.addToActiveDataList(shareUrlActiveData);
        }
    }
}
