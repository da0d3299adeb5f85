/*
 * Parses a push-message response and adds one UploadLoadMessageData per element of "pushMessages"
 * to the supplied bean. Before iterating, the code reads "pushMessages" as a string. If that
 * string is empty or the literal "null", it substitutes a zero-length array; otherwise it fetches
 * the real array. Either way, the same loop then copies each message's fields and calls
 * addMessageDataList in index order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMessageData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMessageResponseData;

/**
 * 解析返回的json,并设置在data参数所带的DataBean中
 */
public class LoadMessageResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseData, UploadLoadMessageResponseData data) throws JSONException{
        JsonObject responseJsonObject = HttpResponseDataParser.createJsonObject(responseData);

        // The string check decides which array is used. With "pushMessages" set to "null", the
        // anonymous array below is chosen and the loop runs zero times.
        JsonArray jsonArray;
        // "pushMessages"为空或为"null"时，使用一个空的数组
        if(JsonParser.getStringOrEmpty(responseJsonObject,"pushMessages").isEmpty() ||
                JsonParser.getStringOrEmpty(responseJsonObject,"pushMessages").equals("null")){
            // An anonymous JsonArray whose length is 0, so addMessageDataList is never called. Its
            // get and getJsonObject return null, its put methods do nothing, and isNull reports
            // false.
            jsonArray = new JsonArray() {
                @Override
                public Object get(int index) throws JSONException {
                    return null;
                }

                @Override
                public void put(int index, Object value) throws JSONException {

                }

                @Override
                public void put(Object value) {

                }

                @Override
                public int length() {
                    return 0;
                }

                @Override
                public JsonObject getJsonObject(int index) throws JSONException {
                    return null;
                }

                @Override
                public boolean isNull() {
                    return false;
                }
            };
        }else{
            // This branch is reached only when the string form of "pushMessages" is neither empty
            // nor "null".
            jsonArray = JsonParser.getJsonArray(responseJsonObject, "pushMessages");
        }

        JsonObject jsonObject;

        // With a real array of length 4, four message beans are created and added in order 0 to 3.
        for(int i = 0;i < jsonArray.length();i++){
            jsonObject = JsonParser.getJsonObject(jsonArray,i);

            UploadLoadMessageData messageData = new UploadLoadMessageData();

            messageData.setId(JsonParser.getStringOrEmpty(jsonObject,"id"));

            messageData.setType(JsonParser.getIntegerOrZero(jsonObject,"type"));

            messageData.setTitle(JsonParser.getStringOrEmpty(jsonObject,"title"));

            messageData.setContent(JsonParser.getStringOrEmpty(jsonObject,"content"));

            messageData.setImage(JsonParser.getStringOrEmpty(jsonObject,"image"));

            messageData.setPositiveText(JsonParser.getStringOrEmpty(jsonObject,"positiveText"));

            messageData.setLink(JsonParser.getStringOrEmpty(jsonObject,"link"));

            // Here createTime is read as an int through getIntegerOrZero, unlike the long helpers
            // used for timestamps in other parsers.
            messageData.setCreateTime(JsonParser.getIntegerOrZero(jsonObject,"createTime"));

            data.addMessageDataList(messageData);
        }
    }
}
