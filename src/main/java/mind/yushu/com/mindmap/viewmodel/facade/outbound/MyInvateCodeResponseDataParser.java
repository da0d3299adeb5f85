/*
 * Turns the invitation response into MyInvitationResponseData with four string fields. The class
 * is final with a private constructor, so it is used only through its static parse method.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MyInvitationResponseData;

public final class MyInvateCodeResponseDataParser extends HttpResponseDataParser{
    /**
     *
     * response:
     * {
     *    "code":  // 邀请码
     *    "childrenNum":  //邀请好友数量
     *    "reward":  //奖励说明
     *    "desc":  //邀请状态说明
     * }
     */
    private MyInvateCodeResponseDataParser(){}

    public static void parse(String response, MyInvitationResponseData responseData) throws JSONException{
        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);
        responseData.setCode(JsonParser.getStringOrEmpty(dataObject, "code"));
        // childrenNum is read with the string helper and stored as text, unlike the count fields
        // in the other parsers.
        responseData.setChildrenNum(JsonParser.getStringOrEmpty(dataObject, "childrenNum"));
        responseData.setReward(JsonParser.getStringOrEmpty(dataObject, "reward"));
        responseData.setDesc(JsonParser.getStringOrEmpty(dataObject, "desc"));
    }
}
