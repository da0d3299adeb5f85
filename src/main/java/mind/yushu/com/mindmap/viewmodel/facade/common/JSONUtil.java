/*
 * Static factories that return the JsonArray and JsonObject interfaces backed by JsonArrayImpl and
 * JsonObjectImpl. The private constructor stops instantiation.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.base.JsonArrayImpl;
import mind.yushu.com.mindmap.viewmodel.core.base.JsonObjectImpl;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

public final class JSONUtil {

	private JSONUtil() {
	}

	public static JsonArray createJsonArray() {
		return new JsonArrayImpl();
	}

	public static JsonObject createJsonObject() {
		return new JsonObjectImpl();
	}

	/**
	 * Text that StringUtils.isEmptyCharSequence treats as empty yields a fresh empty array without
	 * parsing, so only non-empty text can throw JSONException.
	 */
	public static JsonArray createJsonArray(String json) throws JSONException {
		if (!StringUtils.isEmptyCharSequence(json)) {
			return new JsonArrayImpl(json);
		}
		else {
			return new JsonArrayImpl();
		}
	}

	/**
	 * Mirrors createJsonArray(String): empty text gives an empty object, and only non-empty text
	 * is parsed.
	 */
	public static JsonObject createJsonObject(String json) throws JSONException {
		if (!StringUtils.isEmptyCharSequence(json)) {
			return new JsonObjectImpl(json);
		}
		else {
			return new JsonObjectImpl();
		}
	}

}
