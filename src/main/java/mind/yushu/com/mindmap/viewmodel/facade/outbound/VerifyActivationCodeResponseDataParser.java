/*
 * Fills a caller-supplied VerifyActivationCodeResponseData in place from a JSON response body and
 * returns nothing. The helper used for each key sets the fallback: text keys become empty strings
 * when absent, and "memberType" goes through getIntegerOrNotSet rather than a fixed default.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyActivationCodeResponseData;

public class VerifyActivationCodeResponseDataParser extends HttpResponseDataParser {

	public static void parse(String json, VerifyActivationCodeResponseData data) throws JSONException {
		// The payload object is built once, and every field below is read from it, so a body that
		// fails to parse throws JSONException before any setter runs.
		JsonObject payload = createJsonObject(json);
		data.setId(JsonParser.getStringOrEmpty(payload, "id"));
        data.setMemberType(JsonParser.getIntegerOrNotSet(payload, "memberType"));
        data.setTitle(JsonParser.getStringOrEmpty(payload, "title"));
        data.setSubTitle(JsonParser.getStringOrEmpty(payload, "subtitle"));
        data.setCover(JsonParser.getStringOrEmpty(payload, "cover"));
	}
}
