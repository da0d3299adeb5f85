/*
 * Fills a MeResponseData from the current user's profile response through one static parse call.
 * It reads the same identity, membership and count keys as the login parser, plus avatar, motto
 * and mbeans. Nothing is returned; the passed object is modified in place.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MeResponseData;

public class MeResponseDataParser extends HttpResponseDataParser {
	
	/**
	 * 解析bean
	 * @param response http响应string
	 * @throws JSONException
	 */
	public static void parse(String response,
            MeResponseData responseData) throws JSONException{

		JsonObject dataObject = HttpResponseDataParser.createJsonObject(response);

        responseData.setUserId(JsonParser.getStringOrEmpty(dataObject, "userId"));
		responseData.setUsername(JsonParser.getStringOrEmpty(dataObject, "username"));
		responseData.setCreatTime(JsonParser.getLongOrNotSet(dataObject,"registerTime"));
		responseData.setMemberExpire(JsonParser.getLongOrNotSet(dataObject,"memberExpire"));
		responseData.setMemberType(MemberType.from(JsonParser.getIntegerOrNotSet(dataObject,"memberType")));
		responseData.setServerTime(JsonParser.getLongOrNotSet(dataObject,"serverTime"));
		responseData.setUserLevel(JsonParser.getIntegerOrNotSet(dataObject, "level"));
        // The key here is avatar, while the profile parsers read userAvatar for the same kind of
        // field.
        responseData.setAvatar(JsonParser.getStringOrEmpty(dataObject, "avatar"));
		responseData.setMotto(JsonParser.getStringOrEmpty(dataObject, "motto"));
		responseData.setSharedCount(JsonParser.getIntegerOrZero(dataObject, "sharedCount"));
		responseData.setCollectCount(JsonParser.getIntegerOrZero(dataObject, "collectCount"));
		// mbeans is kept as a string, with "0" passed as the explicit fallback.
		responseData.setMbeans(JsonParser.getStringOrDefault(dataObject,"mbeans","0"));
	}
}
