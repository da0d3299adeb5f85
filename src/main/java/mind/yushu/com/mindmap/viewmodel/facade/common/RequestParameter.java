/*
 * Holds a parameter key plus a value of one of seven kinds, and records which kind through
 * sentinels rather than a type tag. Each constructor first resets int and float to INVALID_VALUE,
 * long to INVALID_LONG_VALUE and the boolean flag to false, then stores its one argument, so the
 * is*Value checks report only the kind that was passed. JSON kinds are detected by non-null
 * references, and the boolean kind by a separate flag.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

/**
 * Abstract Request parameter
 */
abstract public class RequestParameter {
	/**
	 * This sentinel marks int and float as not given, which reserves the number -100000: an int
	 * parameter built with exactly -100000 reports isIntValue() false.
	 */
	private static int INVALID_VALUE = -100000;
	private static long INVALID_LONG_VALUE = -100000;
	private final String parameterKey;
	private JsonArray parameterJsonArrayValue;
	private JsonObject parameterJsonObjectValue;
	private String parameterValue;
	private int parameterIntValue;
	private long parameterLongValue;
	private float parameterFloatValue;
	private boolean parameterBooleanValue;
	/**
	 * A separate flag is needed because both boolean values are legal, so parameterBooleanValue
	 * alone cannot tell false from unset.
	 */
	private boolean isBooleanValue;

	public RequestParameter(String parameterKey, String parameterValue) {
		super();
		// The chained assignment stores the int -100000 and widens it to -100000.0f for the float
		// field. That float equals the int exactly, so isFloatValue's comparison against the int
		// sentinel works.
		this.parameterFloatValue=this.parameterIntValue= INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterValue = parameterValue;
	}

	public RequestParameter(String parameterKey, int parameterIntValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterIntValue = parameterIntValue;
	}

	public float getParameterFloatValue() {
		return parameterFloatValue;
	}

	public RequestParameter(String parameterKey, long parameterLongValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterLongValue = parameterLongValue;
	}

	public RequestParameter(String parameterKey, float parameterFloatValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterFloatValue = parameterFloatValue;
	}

	public RequestParameter(String parameterKey, boolean parameterBooleanValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterBooleanValue = parameterBooleanValue;
		// Only this constructor sets the flag, so isBooleanValue() is true for boolean parameters
		// alone.
		this.isBooleanValue = true;
	}

	public RequestParameter(String parameterKey, JsonObject parameterJsonObjectValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterJsonObjectValue = parameterJsonObjectValue;
	}

	public RequestParameter(String parameterKey, JsonArray parameterJsonArrayValue) {
		super();
		this.parameterFloatValue = this.parameterIntValue = INVALID_VALUE;
		this.parameterLongValue = INVALID_LONG_VALUE;
		this.parameterBooleanValue = false;
		this.isBooleanValue = false;
		this.parameterKey = parameterKey;
		this.parameterJsonArrayValue = parameterJsonArrayValue;
	}

	/**
	 * @return the parameterIntValue
	 */
	public int getParameterIntValue() {
		return parameterIntValue;
	}

	/**
	 * @return the parameterJsonArrayValue
	 */
	public JsonArray getParameterJsonArrayValue() {
		return parameterJsonArrayValue;
	}

	/**
	 * @return the parameterJsonObjectValue
	 */
	public JsonObject getParameterJsonObjectValue() {
		return parameterJsonObjectValue;
	}

	/**
	 * @return the parameterKey
	 */
	public String getParameterKey() {
		return parameterKey;
	}

	/**
	 * @return the parameterLongValue
	 */
	public long getParameterLongValue() {
		return parameterLongValue;
	}

	/**
	 * @return the parameterValue
	 */
	public String getParameterValue() {
		// Non-null only for the String constructor, since every other constructor leaves it null.
		// A null String argument leaves every is*Value check false.
		return parameterValue;
	}

	/**
	 * @return whether is boolean value
	 */
	public boolean isBooleanValue() {
		return isBooleanValue;
	}

	/**
	 * @return true is float value
	 */
	public boolean isFloatValue(){
		// The int sentinel is widened to float for the comparison, so a float parameter of
		// -100000.0f reads as absent.
		return this.parameterFloatValue != INVALID_VALUE;
	}

	/**
	 * @return true is int value
	 */
	public boolean isIntValue() {
		return this.parameterIntValue != INVALID_VALUE;
	}

	/**
	 * @return true is jsonarray value
	 */
	public boolean isJsonArrayValue() {
		return this.parameterJsonArrayValue != null;
	}

	/**
	 * @return true is jsonobject value
	 */
	public boolean isJsonObjectValue() {
		return this.parameterJsonObjectValue != null;
	}

	/**
	 * @return true is long value
	 */
	public boolean isLongValue() {
		// The int sentinel is promoted to -100000L here, which equals INVALID_LONG_VALUE while
		// both statics keep their initial values.
		return this.parameterLongValue != INVALID_VALUE;
	}

	/**
	 * @return boolean value of the parameter
	 */
	public boolean parameterBooleanValue() {
		return parameterBooleanValue;
	}

	/**
	 * Setting a float on a parameter of another kind adds a second reported kind: an int parameter
	 * then answers true to both isIntValue() and isFloatValue(). Passing -100000.0f marks the
	 * float as absent again.
	 */
	public void setParameterFloatValue(float parameterFloatValue) {
		this.parameterFloatValue = parameterFloatValue;
	}
}
