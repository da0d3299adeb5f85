/*
 * Provides a parse entry for delete-audio replies whose body reads neither the response text nor
 * responseData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.DeleteAudioResponseData;

public class GetDeleteAudioResponseDataParser extends HttpResponseDataParser {
    public static void parse(String response, DeleteAudioResponseData responseData) throws JSONException {
    }
}
