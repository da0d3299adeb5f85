/*
 * Reads serverTime from an install response body and stores it on the given InstallResponseData.
 * No other key is read.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.InstallResponseData;

public class InstallResponseDataParser extends HttpResponseDataParser {

	public static void parse(String body, InstallResponseData responseData) throws JSONException {
		JsonObject json = createJsonObject(body);
		// The value from getLongOrNotSet is passed on as is, including whatever it returns when
		// the key is absent.
		long serverTime			= getLongOrNotSet(json, "serverTime");
		responseData.setServerTime(serverTime);
	}
}
