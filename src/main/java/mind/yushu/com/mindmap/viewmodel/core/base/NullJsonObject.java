/*
 * Shared JsonObject with no keys: has is false, keys is empty, getString gives an empty string,
 * and put and remove do nothing. Nested lookups return the null array and object singletons.
 * Unlike JsonObjectImpl, which returns null for a missing nested key, a chain of lookups through
 * this object never yields null.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import java.util.Collections;
import java.util.Iterator;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

/**
 * A null value json object singleton.
 */
public final class NullJsonObject implements JsonObject {

    private final static NullJsonObject INSTANCE = new NullJsonObject();

    private NullJsonObject() {
    }

    public static NullJsonObject singleton() {
        return INSTANCE;
    }

    public JsonArray getJsonArray(String key) throws JSONException {
        return NullJsonArray.singleton();
    }

    public JsonObject getJsonObject(String key) throws JSONException {
        return NullJsonObject.singleton();
    }

    public Iterator<String> keys() {
        return Collections.emptyIterator();
    }

    public String getString(String key) throws JSONException {
        return "";
    }

    public boolean has(String key) {
        return false;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    public void put(String key, Object value) {
    }

    public void remove(String key) {
    }
}
