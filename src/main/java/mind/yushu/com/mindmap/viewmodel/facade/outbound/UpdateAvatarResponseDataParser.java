/*
 * Reads the needCensorship flag from an avatar-update response and stores it on an
 * UploadUpdateUserAvatarResponseData. It reads through createJsonObject and
 * JsonParser.getBooleanOrFalse, the same single-flag read that UpdateChangeUserNameDataParser does
 * for name changes.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUpdateUserAvatarResponseData;

public class UpdateAvatarResponseDataParser extends HttpResponseDataParser {

    public static void parse(String responseDataText, UploadUpdateUserAvatarResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        data.setNeedCensorship(JsonParser.getBooleanOrFalse(json, "needCensorship"));
    }

}
