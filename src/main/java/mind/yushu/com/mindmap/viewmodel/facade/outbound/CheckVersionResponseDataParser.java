/*
 * Copies a version check reply's description, new version, download URL and direct-download flag
 * into the given response object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckVersionResponseData;

public final class CheckVersionResponseDataParser extends HttpResponseDataParser {
    /**
     * Private so the class is used only through its static parse method.
     */
    private CheckVersionResponseDataParser() {
    }

    public static void parse(String response, CheckVersionResponseData responseData) throws JSONException {
        JsonObject rootObject = createJsonObject(response);

        // The JSON key is "desc" while the setter is setDescribe, so a rename on either side must
        // keep this mapping.
        responseData.setDescribe(JsonParser.getStringOrEmpty(rootObject, "desc"));
        responseData.setNewVersion(JsonParser.getStringOrEmpty(rootObject, "newVersion"));
        responseData.setUrl(JsonParser.getStringOrEmpty(rootObject, "url"));
        responseData.setDirectDownloadLink(JsonParser.getBooleanOrFalse(rootObject, "isDirectDownloadLink"));
    }
}
