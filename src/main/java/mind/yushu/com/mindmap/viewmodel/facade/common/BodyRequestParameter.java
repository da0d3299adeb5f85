/*
 * Final subclass of RequestParameter that forwards each of its seven constructors unchanged and
 * adds no state or behavior, so an instance carries exactly the key and typed value
 * RequestParameter records, and only its type sets it apart.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

/**
 * Http body request parameter
 * 
 */
public final class BodyRequestParameter extends RequestParameter {

	public BodyRequestParameter(String parameterKey, String parameterValue) {
		super(parameterKey, parameterValue);
	}

	/**
	 * A byte, short or char argument widens to this int overload, while a double argument matches
	 * no constructor, since narrowing double to float needs an explicit cast.
	 */
	public BodyRequestParameter(String parameterKey, int parameterIntValue) {
		super(parameterKey, parameterIntValue);
	}

	public BodyRequestParameter(String parameterKey, long parameterLongValue) {
		super(parameterKey, parameterLongValue);
	}

	public BodyRequestParameter(String parameterKey, float parameterFloatValue) {
		super(parameterKey, parameterFloatValue);
	}

	public BodyRequestParameter(String parameterKey, boolean parameterBooleanValue) {
		super(parameterKey, parameterBooleanValue);
	}

	public BodyRequestParameter(String parameterKey, JsonObject parameterJsonObjectValue) {
		super(parameterKey, parameterJsonObjectValue);
	}

	public BodyRequestParameter(String parameterKey, JsonArray parameterJsonArrayValue) {
		super(parameterKey, parameterJsonArrayValue);
	}
}
