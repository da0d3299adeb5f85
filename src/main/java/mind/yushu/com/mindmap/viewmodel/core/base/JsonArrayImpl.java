/*
 * Wraps an org.json JSONArray behind the project's JsonArray interface. Elements that are JSON
 * objects come back as JsonObjectImpl wrappers and other elements as their raw values, while
 * JsonObjectImpl and JsonArrayImpl values passed to put are stored as their inner org.json
 * objects.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json array handler implementation based on Android json library
 */
public class JsonArrayImpl implements JsonArray {
    private JSONArray jsonArray = new JSONArray();

    public JsonArrayImpl( JSONArray jsonArray ) {
        this.jsonArray = jsonArray;
    }

    public Object get(int i) throws JSONException {
        try {
            // On an out-of-range index the org.json exception is printed and null is returned
            // rather than thrown.
            if( ( jsonArray.get(i) ) instanceof JSONObject ) {
                return this.getJsonObject( i );
            } else {
                return jsonArray.get(i);
            }
        } catch(org.json.JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Builds the wrapper from the element's string form, so the result holds a freshly parsed
     * JSONObject and edits to it do not reach this array; fails with JSONException when the index
     * is out of range or the element text is not an object.
     */
    public JsonObject getJsonObject(int i) throws JSONException {
        try {
            return new JsonObjectImpl( jsonArray.getString(i) );
        } catch(org.json.JSONException ex) {
            throw new JSONException( ex.getMessage() );
        }

    }

    /**
     * Always false; NullJsonArray is the variant that answers true.
     */
    public boolean isNull() {
        return false;
    }

    public int length() {
        return jsonArray.length();
    }

    public void put(Object value) {
        if( value instanceof JsonObjectImpl ) {
            jsonArray.put( ( (JsonObjectImpl)value ).getJsonObject() );
        } else if( value instanceof JsonArrayImpl ) {
            jsonArray.put( ( (JsonArrayImpl)value ).getJsonArray() );
        } else {
            jsonArray.put( value );
        }
    }

    public String toString() {
        return jsonArray.toString();
    }

    public JsonArrayImpl() {
        jsonArray = new JSONArray();
    }

    /**
     * Errors such as a negative index are printed and swallowed, and the array is left unchanged.
     */
    public void put(int i, Object value) throws JSONException {
        try {
            if( value instanceof JsonObjectImpl ) {
                jsonArray.put( i, ( (JsonObjectImpl)value ).getJsonObject() );
            } else if( value instanceof JsonArrayImpl ) {
                jsonArray.put( i, ( (JsonArrayImpl)value ).getJsonArray() );
            } else {
                jsonArray.put( i, value );
            }
        } catch(org.json.JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Parse failures are rethrown as the interface's JSONException.
     */
    public JsonArrayImpl(String json) throws JSONException {
        try {
            jsonArray = new JSONArray(json);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
