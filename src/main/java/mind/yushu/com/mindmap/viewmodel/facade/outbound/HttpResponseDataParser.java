/*
 * Base for the response parsers. It inherits the JsonParser field helpers and adds
 * createJsonObject, which passes the body to JSONUtil.createJsonObject and lets any JSONException
 * propagate.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

public class HttpResponseDataParser extends JsonParser {

	public static JsonObject createJsonObject(String body) throws JSONException {
		return JSONUtil.createJsonObject(body);
	}
}
