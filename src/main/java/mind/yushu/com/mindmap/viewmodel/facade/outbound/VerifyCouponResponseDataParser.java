/*
 * Fills a caller-supplied VerifyCouponResponseData in place from a JSON response body. It reads
 * the same id, title, subtitle and cover keys as the activation-code parser, plus discount, a used
 * flag and user info. Absent values fall back per key: the string "0" for discount, false for
 * "isUsed", and -1 for memberType.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyCouponResponseData;

public class VerifyCouponResponseDataParser extends HttpResponseDataParser {

	public static void parse(String json, VerifyCouponResponseData data) throws JSONException {
		JsonObject payload = createJsonObject(json);
		data.setId(JsonParser.getStringOrEmpty(payload, "id"));
        data.setDiscount(JsonParser.getStringOrDefault(payload,"discount","0"));
        data.setTitle(JsonParser.getStringOrEmpty(payload, "title"));
        data.setSubTitle(JsonParser.getStringOrEmpty(payload, "subtitle"));
        data.setCover(JsonParser.getStringOrEmpty(payload, "cover"));
        // The JSON key is "isUsed" while the setter is setUsed, so renaming either side must keep
        // this pairing.
        data.setUsed(JsonParser.getBooleanOrFalse(payload, "isUsed"));
        data.setUserInfo(JsonParser.getStringOrEmpty(payload, "userInfo"));
        data.setMemberType(JsonParser.getIntegerOrDefault(payload, "memberType", -1));
	}
}
