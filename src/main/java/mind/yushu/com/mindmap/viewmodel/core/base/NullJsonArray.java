/*
 * Shared empty JsonArray that reports isNull as true, has length 0 and ignores every put, so
 * callers can loop over it or chain lookups without null checks.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

/**
 * A null value json array singleton.
 */
public final class NullJsonArray implements JsonArray {

    private final static NullJsonArray INSTANCE = new NullJsonArray();

    private NullJsonArray() {

    }

    public static NullJsonArray singleton() {
        return INSTANCE;
    }

    /**
     * Returns the null object singleton rather than null, so a chain such as
     * getJsonObject(0).getString(key) yields an empty string.
     */
    public JsonObject getJsonObject(int i) throws JSONException {
        return NullJsonObject.singleton();
    }

    public Object get(int i) throws JSONException {
        return null;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    public int length() {
        return 0;
    }

    public void put(int i, Object value) throws JSONException {
    }

    public void put(Object value) {
    }

}
