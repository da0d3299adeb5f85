/*
 * Fills a StoreInfoResponseData from a storage-info response: used and total as strings, percent
 * as an integer, and showStorageInfo and showAlert as booleans. All five are read from the object
 * that createJsonObject builds.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.StoreInfoResponseData;

public class StoreInfoResponseDataParser extends HttpResponseDataParser {
    public static void parse(String text, StoreInfoResponseData data)
                                                                     throws JSONException  {
        JsonObject json = createJsonObject( text);
        data.setUsed(JsonParser.getStringOrEmpty(json, "used"));
        data.setTotal(JsonParser.getStringOrEmpty(json, "total"));
        data.setPercent(JsonParser.getIntegerOrZero(json, "percent"));
        // The key showStorageInfo maps to setShowStoreageInfo. The two names are spelled
        // differently, so a text search for one will not find the other.
        data.setShowStoreageInfo(JsonParser.getBooleanOrFalse(json, "showStorageInfo"));
        data.setShowAlert(JsonParser.getBooleanOrFalse(json, "showAlert"));
    }

}
