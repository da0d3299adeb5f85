/*
 * Copies a login response into a caller-supplied LoginResponseData in one static parse call. The
 * fields cover identity, the jwt token, registration and membership times, member type, level,
 * server time and the shared and collected counts.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.LoginResponseData;

public class LoginResponseDataParser extends HttpResponseDataParser{
    public static void parse(String response,
                             LoginResponseData responseData) throws JSONException{

        JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);

    	responseData.setUserId(JsonParser.getStringOrEmpty(dataObject, "userId"));
        responseData.setUsername(JsonParser.getStringOrEmpty(dataObject, "username"));
        // The JSON keys and setter names differ here: jwt is stored as the authorization value,
        // and registerTime below goes to setCreatTime.
        responseData.setAuthorization(JsonParser.getStringOrEmpty(dataObject, "jwt"));
        responseData.setCreatTime(JsonParser.getLongOrNotSet(dataObject,"registerTime"));
        responseData.setMemberExpire(JsonParser.getLongOrNotSet(dataObject, "memberExpire"));
        // The integer memberType is converted through MemberType.from. Member type and level use
        // the NotSet helper while the two counts use the Zero helper, so the two groups take their
        // fallbacks from different helpers.
        responseData.setMemberType(MemberType.from(JsonParser.getIntegerOrNotSet(dataObject, "memberType")));
        responseData.setUserLevel(JsonParser.getIntegerOrNotSet(dataObject, "level"));
        responseData.setServerTime(JsonParser.getLongOrNotSet(dataObject, "serverTime"));
        responseData.setShareCount(JsonParser.getIntegerOrZero(dataObject, "sharedCount"));
        responseData.setCollectCount(JsonParser.getIntegerOrZero(dataObject, "collectCount"));
    }
}
