/*
 * Parses a captcha reply only as far as building a JSON object; responseData is not written, so
 * the call's only effect is a JSONException on malformed text.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetCaptchaResponseData;

public final class GetCaptchaResponseDataParser extends HttpResponseDataParser {
    private GetCaptchaResponseDataParser() {
    }

    public static void parse(String response, GetCaptchaResponseData responseData) throws JSONException {
        // Only validates that the response is well-formed JSON
        createJsonObject(response);
    }
}
