/*
 * Indexed JSON array abstraction paired with JsonObject. Lookups by index may throw JSONException,
 * while appending with put(Object) declares none.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;

public interface JsonArray extends Nullable {
    @Override
    String toString();
    int length();
    JsonObject getJsonObject(int index) throws JSONException;
    Object get(int index) throws JSONException;
    void put(final Object value);

    void put(int index, Object newChild) throws JSONException;
}
