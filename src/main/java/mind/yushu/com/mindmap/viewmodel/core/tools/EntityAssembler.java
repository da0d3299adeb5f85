/*
 * Static helpers for building JSON. createJSONObject makes a new JsonObjectImpl, and each put
 * method writes one key into an object the caller supplies.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import mind.yushu.com.mindmap.viewmodel.core.base.JsonObjectImpl;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

public final class EntityAssembler {
    /**
     * Private, so the class is used only through its static methods.
     */
    private EntityAssembler() {

    }

    public static JsonObject createJSONObject() {
        return new JsonObjectImpl();
    }

    /**
     * Passes straight to json.put, so a null json throws NullPointerException. The put helpers
     * below behave the same way.
     */
    public static void putInt(String key, int value, JsonObject json) {
        json.put(key, value);
    }

    public static void putLong(String key, long value, JsonObject json) {
        json.put(key, value);
    }

    public static void putString(String key, String value, JsonObject json) {
        json.put(key, value);
    }

}
