/*
 * Wraps an org.json JSONObject behind the project's JsonObject interface. A missing key makes the
 * nested-object and nested-array lookups return null and getString return an empty string. has
 * treats a null inner object as having no keys, and put unwraps JsonObjectImpl and JsonArrayImpl
 * values so the inner object stores their org.json forms.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import android.util.Log;

import java.util.Iterator;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;

import org.json.JSONObject;

/**
 * Json object handler implementation based on Android json library
 */
public class JsonObjectImpl implements JsonObject {

    private JSONObject jsonObject;


    public JsonObjectImpl(String json) throws JSONException {
        try{
            jsonObject = new JSONObject(json);
        }catch (org.json.JSONException e){
            throw new JSONException(e.getMessage());
        }

    }

    public JsonArray getJsonArray(String key) throws JSONException {
        try{
            // A missing key yields null; any other failure, such as the value not being an array,
            // is logged and an empty JsonArrayImpl is returned instead.
            if (!this.has(key)) return null;
            return new JsonArrayImpl(jsonObject.getJSONArray(key));
        }catch(Exception ex) {
            ex.printStackTrace();
            Log.d("test", "JSONException:"+ex.toString());
            return new JsonArrayImpl();
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isNull() {
        return false;
    }

    public String getString(String key) throws JSONException {
        try{
            // A missing key returns an empty string rather than throwing; a present value that is
            // not a string is turned into its text by org.json.
            if (has(key)) return jsonObject.getString(key);
        }catch (org.json.JSONException e){
            throw new JSONException(e.getMessage());
        }
        return "";
    }

    public boolean has(String key) {
        // The null check covers wrappers built from a null JSONObject through the JSONObject
        // constructor.
        return jsonObject != null && jsonObject.has(key);
    }

    public Iterator<String> keys() {
        return jsonObject.keys();
    }

    public void put(String key, Object value) {
        try {
            if (value instanceof JsonObjectImpl){
                jsonObject.put(key, ((JsonObjectImpl) value).getJsonObject());
            }else if (value instanceof JsonArrayImpl){
                jsonObject.put(key, ((JsonArrayImpl) value).getJsonArray());
            }else {
                jsonObject.put(key, value);
            }
        } catch (org.json.JSONException e) {
            // org.json rejects, for example, a null key or a non-finite number; that error is
            // rethrown unchecked, so put declares no checked exception.
            throw new RuntimeException(e.getMessage());
        }
    }

    public void remove(String key) {
        jsonObject.remove(key);
    }

    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        return jsonObject.toString();
    }

    @Override
    public JsonObject getJsonObject(String key) throws JSONException {
        try{
            if (!has(key)) return null;
            // The child JSONObject is wrapped, not copied, so changes made through the returned
            // wrapper appear in this object; JsonArrayImpl.getJsonObject instead reparses a copy.
            return new JsonObjectImpl(jsonObject.getJSONObject(key));
        }catch (org.json.JSONException e){
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Keeps the given reference without copying it.
     */
    public JsonObjectImpl(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JsonObjectImpl() {
        jsonObject = new JSONObject();
    }
}
