/*
 * Key-value JSON object abstraction whose typed getters throw JSONException. It supplies NULL, a
 * shared Null instance that stands for a JSON null value.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import java.util.Iterator;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;

public interface JsonObject extends Nullable {

    /**
     * {@linkplain Null} is used to represent an Object which value is Nil/Null
     */
    final class Null {
        @Override
        protected Object clone() {
            return this;
        }

        @Override
        public boolean equals(Object o) {
            // Equal to Java null and to itself, so NULL.equals(null) is true.
            return o == null || o == this;
        }

        @Override
        public String toString() {
            return "null";
        }
    }

    /**
     * Interface fields are implicitly public static final, so this is one constant shared by every
     * implementation.
     */
    Object NULL = new Null();

    @Override
    String toString();
    Iterator<String> keys();

    void put(String key, Object value);
    JsonObject getJsonObject(String key) throws JSONException;
    JsonArray getJsonArray(String key) throws JSONException;
    String getString(String key) throws JSONException;
    boolean has(String key);
    void remove(String key);
}
