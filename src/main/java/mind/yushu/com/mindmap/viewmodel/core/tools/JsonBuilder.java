/*
 * Fluent writer around one JsonObject. Each append method puts a key into it and returns the
 * builder, and build hands back that same object. Booleans are stored as the integers 1 and 0
 * rather than as JSON true or false. The conditional and Optional variants skip the put entirely
 * when their test fails, so the key stays absent. The object is either created by JSONUtil or
 * supplied by the caller, and the builder keeps writing to it even after build.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

public final class JsonBuilder {
    private final JsonObject jsonObject;
    /**
     * The integer encoding used for booleans written by this builder.
     */
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    public JsonBuilder() {
        this.jsonObject = JSONUtil.createJsonObject();
    }

    /**
     * Writes into the given object, so keys it already holds stay unless overwritten, and the
     * caller sees every append.
     */
    public JsonBuilder(final JsonObject object) {
        this.jsonObject = object;
    }

    public JsonBuilder append(final String key, final String value) {
        this.jsonObject.put(key, value);
        return this;
    }

    /**
     * Writes 0 only when condition is false; a true condition leaves key unset. For example,
     * appendIfFalse("x", true) adds nothing.
     */
    public JsonBuilder appendIfFalse(final String key, final boolean condition) {
        if (!condition) {
            return this.append(key, false);
        } else {
            return this;
        }
    }

    /**
     * Skips both null and "", so the key is written only when the value has at least one
     * character.
     */
    public JsonBuilder appendIfNotEmpty(final String key, final String value) {
        return Strings.isNullOrEmpty(value) ? this : this.append(key, value);
    }

    /**
     * Writes 1 only when condition is true.
     */
    public JsonBuilder appendIfTrue(final String key, final boolean condition) {
        if (condition) {
            return this.append(key, true);
        } else {
            return this;
        }
    }

    /**
     * An absent Optional writes nothing. A present true becomes 1, and false becomes 0.
     */
    public JsonBuilder appendOptionalBoolean(final String key, final Optional<Boolean> value) {
        if (value.isPresent()) {
            jsonObject.put(key, value.get() ? TRUE : FALSE);
        }
        return this;
    }

    public JsonBuilder appendOptionalInteger(final String key, final Optional<Integer> value) {
        if (value.isPresent()) {
            this.jsonObject.put(key, value.get());
        }
        return this;
    }

    public JsonBuilder appendOptionalLong(final String key, final Optional<Long> value) {
        if (value.isPresent()) {
            this.jsonObject.put(key, value.get());
        }
        return this;
    }

    public JsonBuilder appendOptionalString(final String key, final Optional<String> value) {
        if (value.isPresent()) {
            return this.append(key, value.get());
        }
        return this;
    }

    /**
     * Returns the live object, not a copy, so later appends still change it.
     */
    public JsonObject build() {
        return this.jsonObject;
    }

    public JsonBuilder append(final String key, final JsonObject value) {
        this.jsonObject.put(key, value);
        return this;
    }

    public JsonBuilder append(final String key, final JsonArray array) {
        this.jsonObject.put(key, array);
        return this;
    }

    /**
     * Here the condition only gates the put, and the given value is written as it is. Compare
     * appendIfTrue(String, boolean), which writes the condition itself.
     */
    public JsonBuilder appendIfTrue(final boolean condition, final String key, final String value) {
        if (condition) {
            return this.append(key, value);
        } else {
            return this;
        }
    }

    public JsonBuilder appendIfTrue(final boolean condition, final String key, final int value) {
        if (condition) {
            return this.append(key, value);
        } else {
            return this;
        }
    }

    public JsonBuilder appendIfTrue(final boolean condition, final String key, final long value) {
        if (condition) {
            return this.append(key, value);
        } else {
            return this;
        }
    }

    /**
     * Encodes condition as 1 or 0. appendIfTrue(String, boolean) and appendIfFalse both route
     * through this method.
     */
    public JsonBuilder append(final String key, final boolean condition) {
        jsonObject.put(key, condition ? TRUE : FALSE);
        return this;
    }

    public JsonBuilder append(final String key, final int value) {
        this.jsonObject.put(key, value);
        return this;
    }

    public JsonBuilder append(final String key, final long value) {
        this.jsonObject.put(key, value);
        return this;
    }

    public JsonBuilder append(final String key, final float value) {
        this.jsonObject.put(key, value);
        return this;
    }

    public JsonBuilder append(final String key, final double value) {
        this.jsonObject.put(key, value);
        return this;
    }
}
