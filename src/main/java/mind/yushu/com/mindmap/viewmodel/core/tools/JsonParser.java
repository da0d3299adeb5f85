/*
 * Static readers that pull typed values out of a JsonObject or JsonArray. Scalar getters read the
 * value through getString and then parse that text. A missing key gives an absent Optional, and
 * parse or JSON errors are logged through LogUtils and treated as missing; the exception is
 * getLong, which turns a bad number into 0. The OrDefault, OrZero, OrNull and OrNotSet variants
 * unwrap those Optionals, with NUMBER_NOT_SET as the not-set marker. Nested object and array
 * readers fall back to the NullJsonObject or NullJsonArray singleton instead of null.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.base.NullJsonArray;
import mind.yushu.com.mindmap.viewmodel.core.base.NullJsonObject;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

import app.ui2.LogUtils;

public class JsonParser {
    /**
     * Protected, so only subclasses such as Serializer can construct it; every member is static.
     */
    protected JsonParser() {
    }

    public static final String FALSE_STR = "false";
    public static final String TRUE_STR = "true";
    public static final int TRUE = 1;
    /**
     * -1 stored as a byte. It widens to -1, -1L, -1.0f or -1.0 when passed as the default in the
     * OrNotSet helpers.
     */
    public static final byte NUMBER_NOT_SET = (byte) -1;

    /**
     * Tries the text first, matching "true" or "false" in any case, then falls back to an integer
     * where only 1 means true. For example, "TRUE" gives true, "0" and "2" give false, and "yes"
     * fails the integer parse, is logged, and gives absent.
     */
    public static Optional<Boolean> getBoolean(final JsonObject json, final String key) {
        final Optional<String> boolAsStringOptional = JsonParser.getString(json, key);
        Optional<Boolean> result = Optional.absent();

        if (boolAsStringOptional.isPresent()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(boolAsStringOptional.get(), TRUE_STR)) {
                return Optional.of(true);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(boolAsStringOptional.get(), FALSE_STR)) {
                return Optional.of(false);
            }
        }

        // try to parse as integer to check if specified as 0 or 1 in json file
        final Optional<Integer> booleanAsIntOptional = JsonParser.getInteger(json, key);

        if (booleanAsIntOptional.isPresent()) {
            result = Optional.of(TRUE == booleanAsIntOptional.get().intValue());
        }
        return result;
    }

    public static boolean getBooleanOrFalse(final JsonObject json, final String key) {
        return JsonParser.getBoolean(json, key).or(false);
    }

    public static Boolean getBooleanOrNull(final JsonObject json, final String key) {
        return JsonParser.getBoolean(json, key).orNull();
    }

    /**
     * A missing or unreadable key counts as true here, unlike getBooleanOrFalse.
     */
    public static boolean getBooleanOrTrue(final JsonObject json, final String key) {
        return JsonParser.getBoolean(json, key).or(true);
    }

    /**
     * Parses the text with Double.parseDouble, so a bad number, including "", is logged and gives
     * absent.
     */
    public static Optional<Double> getDouble(final JsonObject json, final String key) {
        final Optional<String> number = JsonParser.getString(json, key);
        Optional<Double> returnValue = Optional.absent();
        try {
            if (number.isPresent()) {
                returnValue = Optional.of(Double.parseDouble(number.get()));
            }
        } catch (final Exception ex) {
            LogUtils.e(ex);
        }
        return returnValue;
    }

    /**
     * Uses the same parsing as getDouble, but returns defaultValue when the key is missing or the
     * text is not a number.
     */
    public static double getDoubleOrDefault(final JsonObject json, final String key, final double defaultValue) {
        final Optional<String> number = JsonParser.getString(json, key);
        double returnValue = defaultValue;
        try {
            if (number.isPresent()) {
                returnValue = Double.parseDouble(number.get());
            }
        } catch (final Exception ex) {
            LogUtils.e(ex);
        }
        return returnValue;
    }

    /**
     * Returns -1.0 when the key is missing or unparsable, so a stored -1 cannot be told apart from
     * not set.
     */
    public static double getDoubleOrNotSet(final JsonObject json, final String key) {
        return JsonParser.getDoubleOrDefault(json, key, NUMBER_NOT_SET);
    }

    public static Double getDoubleOrNull(final JsonObject json, final String key) {
        final Optional<String> number = JsonParser.getString(json, key);
        Double returnValue = null;
        try {
            if (number.isPresent()) {
                returnValue = Double.parseDouble(number.get());
            }
        } catch (final Exception ex) {
            LogUtils.e(ex);
        }
        return returnValue;
    }

    /**
     * Empty text is skipped before parsing, so it returns the default without logging. Other bad
     * text is logged by the inner catch and also returns defaultValue.
     */
    public static float getFloatOrDefault(final JsonObject json, final String key, final float defaultValue) {
        final Optional<String> number = JsonParser.getString(json, key);
        float returnValue = defaultValue;
        try {
            if (number.isPresent() && !number.get().isEmpty()) {
                try {
                    returnValue = Float.parseFloat(number.get());
                } catch (final NumberFormatException ex) {
                    LogUtils.e(ex);
                }
            }
        } catch (final Exception ex) {
            LogUtils.e(ex);
        }
        return returnValue;
    }

    public static float getFloatOrNotSet(final JsonObject json, final String key) {
        return JsonParser.getFloatOrDefault(json, key, NUMBER_NOT_SET);
    }

    /**
     * Checks hasKey before reading and treats "" as absent without logging. Parsing uses
     * Integer.parseInt, so decimals such as "2.5" or values outside the int range are logged and
     * give absent.
     */
    public static Optional<Integer> getInteger(final JsonObject json, final String key) {
        Optional<Integer> result = Optional.absent();

        if (hasKey(json, key)) {

            final Optional<String> stringOptional = JsonParser.getString(json, key);

            if (stringOptional.isPresent() && !stringOptional.get().isEmpty()) {
                try {
                    result = Optional.of(Integer.parseInt(stringOptional.get()));
                } catch (final NumberFormatException ex) {
                    LogUtils.e(ex);
                }
            }
        }
        return result;
    }

    public static int getIntegerOrDefault(final JsonObject json, final String key, final int defaultValue) {
        return JsonParser.getInteger(json, key).or(defaultValue);
    }

    /**
     * @deprecated 请使用 getIntegerOrNotSet(JsonObject, String)
     */
    @Deprecated
    public static int getIntegerOrNotSet(final String name, final JsonObject json) {
        return JsonParser.getIntegerOrNotSet(json, name);
    }

    public static Integer getIntegerOrNull(final JsonObject json, final String key) {
        return JsonParser.getInteger(json, key).orNull();
    }

    /**
     * A missing key, empty text or a non-integer value all give 0.
     */
    public static int getIntegerOrZero(final JsonObject json, final String key) {
        return JsonParser.getInteger(json, key).or(0);
    }

    /**
     * Returns the NullJsonArray singleton instead of null when the key is missing, holds null, or
     * reading it throws JSONException.
     */
    public static JsonArray getJsonArray(final JsonObject json, final String key) {
        JsonArray localArray = NullJsonArray.singleton();
        if (json.has(key)) {
            JsonArray jsonArray;
            try {
                jsonArray = json.getJsonArray(key);
                if (null != jsonArray) {
                    localArray = jsonArray;
                }
            } catch (final JSONException ex) {
                LogUtils.e(ex);
            }
        }
        return localArray;
    }

    /**
     * Returns only an element that is already a JsonArray; any other type at that index falls back
     * to the NullJsonArray singleton.
     */
    public static JsonArray getJsonArray(final JsonArray json, final int key) {
        JsonArray localArray = NullJsonArray.singleton();
        try {
            final Object object = json.get(key);
            if (object instanceof JsonArray) {
                final JsonArray jsonArray = (JsonArray) object;
                localArray = jsonArray;
            }
        } catch (final JSONException ex) {
            LogUtils.e(ex);
        }
        return localArray;
    }

    /**
     * Falls back in the same way as getJsonArray, but to the NullJsonObject singleton.
     */
    public static JsonObject getJsonObject(final JsonObject json, final String key) {
        JsonObject localObject = NullJsonObject.singleton();
        if (json.has(key)) {
            JsonObject jsonObject;
            try {
                jsonObject = json.getJsonObject(key);
                if (null != jsonObject) {
                    localObject = jsonObject;
                }
            } catch (final JSONException ex) {
                LogUtils.e(ex);
            }
        }
        return localObject;
    }

    /**
     * Casts whatever getJsonObject returns; only a non-null result replaces the NullJsonObject
     * fallback.
     */
    public static JsonObject getJsonObject(final JsonArray json, final int key) {
        JsonObject localObject = NullJsonObject.singleton();
        try {
            final Object object = json.getJsonObject(key);
            if (null != object) {
                localObject = (JsonObject) object;
            }
        } catch (final JSONException ex) {
            LogUtils.e(ex);
        }
        return localObject;
    }

    /**
     * Copies the array's numeric elements as floats. A Float is kept as is, Integer and Long are
     * multiplied by 1.0f, and Double goes through its string form and StringUtils.toFloat; other
     * types are dropped. A JSONException stops the loop and is logged, and the floats read so far
     * are returned. For example, an Integer 1 followed by a String gives [1.0].
     */
    public static List<Float> getListFloat(final JsonObject json, final String key) {
        final List<Float> floatList = new ArrayList<Float>();
        Object object = null;
        try {
            final JsonArray array = json.getJsonArray(key);
            for (int i = 0; i < array.length(); i++) {
                object = array.get(i);
                if (object instanceof Float) {
                    floatList.add((Float) object);
                } else if (object instanceof Integer) {
                    floatList.add(1.0f * (Integer) object);
                } else if (object instanceof Long) {
                    floatList.add(1.0f * (Long) object);
                } else if (object instanceof Double) {
                    floatList.add(StringUtils.toFloat(object + ""));
                }
            }
        } catch (final JSONException ex) {
            LogUtils.e(ex);
        }
        return floatList;
    }

    /**
     * Empty text gives absent, but unparsable text is logged and gives 0 rather than absent. So
     * for "abc" the OrDefault and OrNotSet helpers return 0, not their default.
     */
    public static Optional<Long> getLong(final JsonObject json, final String key) {
        Optional<Long> result = Optional.absent();
        final Optional<String> stringOptional = JsonParser.getString(json, key);

        if (stringOptional.isPresent() && stringOptional.get().length() > 0) {
            try {
                result = Optional.of(Long.parseLong(stringOptional.get()));
            } catch (final NumberFormatException ex) {
                LogUtils.e(ex);
                result = Optional.of(Long.parseLong("0"));
            }
        }
        return result;
    }

    /**
     * Package-private, and it takes the key before the JSON object, the reverse of the public
     * readers.
     */
    static long getLongOrDefault(final String key, final JsonObject json, final long defaultValue) {
        return JsonParser.getLong(json, key).or(defaultValue);
    }

    /**
     * Returns -1 for a missing key or empty text.
     */
    public static long getLongOrNotSet(final JsonObject json, final String key) {
        return JsonParser.getLongOrDefault(key, json, NUMBER_NOT_SET);
    }

    public static Long getLongOrNull(final JsonObject json, final String key) {
        return JsonParser.getLongOrDefault(key, json, NUMBER_NOT_SET);
    }

    /**
     * Central reader behind every scalar getter. It gives absent when the key is missing or when
     * json.getString throws JSONException, which is logged.
     */
    public static Optional<String> getString(final JsonObject json, final String key) {
        Optional<String> result = Optional.absent();
        if (hasKey(json, key)) {
            try {
                result = Optional.of(json.getString(key));
            } catch (final JSONException ex) {
                LogUtils.e(ex);
            }
        }

        return result;
    }

    public static String getStringOrDefault(final JsonObject json, final String key, final String defaultValue) {
        return JsonParser.getString(json, key).or(defaultValue);
    }

    /**
     * Gives "" for a missing key, and a stored empty value also gives "", so the two cases cannot
     * be told apart.
     */
    public static String getStringOrEmpty(final JsonObject json, final String key) {
        return JsonParser.getString(json, key).or("");
    }

    public static String getStringOrNull(final JsonObject json, final String key) {
        return JsonParser.getString(json, key).orNull();
    }

    /**
     * Uses JsonObject.has. getInteger calls it and then getString calls it again, so the key is
     * checked twice on that path.
     */
    public static boolean hasKey(final JsonObject json, final String key) {
        return json.has(key);
    }

    /**
     * Returns -1 when the key is missing, empty or not an int; the deprecated overload above
     * forwards here.
     */
    public static int getIntegerOrNotSet(final JsonObject json, final String key) {
        return Integer.valueOf(getIntegerOrDefault(json, key, NUMBER_NOT_SET));
    }

}
