/*
 * Reads a scan-code login response into an UploadScannerCodeLoginResponseData. After
 * createJsonObject parses the text, deviceModel is read as a string and deviceType as an integer,
 * each through its own JsonParser helper.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadScannerCodeLoginResponseData;

public class ScannerCodeLoginResponseDataParser extends HttpResponseDataParser {
    public static void parse(String responseDataText, UploadScannerCodeLoginResponseData data)throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        data.setDeviceModel(JsonParser.getStringOrEmpty(json,"deviceModel"));
        data.setDeviceType(JsonParser.getIntegerOrZero(json,"deviceType"));
    }
}
