/*
 * Reads the modifyTime field of a rename-map response as a long, through
 * JsonParser.getLongOrNotSet, and stores it on the RenameMapResponseData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.RenameMapResponseData;

public final class RenameMapResponseDataParser extends HttpResponseDataParser {

    /**
     * The private constructor keeps the class from being instantiated; parse is only called
     * statically.
     */
    private RenameMapResponseDataParser() {}

    public static void parse(String responseDataText, RenameMapResponseData data) throws JSONException {
        JsonObject json = createJsonObject(responseDataText);
        data.setModifyTime(JsonParser.getLongOrNotSet(json, "modifyTime"));
    }

}
