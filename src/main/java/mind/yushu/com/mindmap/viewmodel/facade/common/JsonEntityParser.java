package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JSONEntityDesc;

/**
 * Fills an entity from a JSON text through its own fromJson.
 */
public final class JsonEntityParser {

	private JsonEntityParser() {
	}

	/**
	 * Malformed text, or any failure inside fromJson, is thrown as JSONException.
	 */
	public static void updateWithJson(String json, JSONEntityDesc entity) throws JSONException {
		try {
			entity.fromJson(JSONUtil.createJsonObject(json));
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			throw new JSONException(e);
		}
	}
}
