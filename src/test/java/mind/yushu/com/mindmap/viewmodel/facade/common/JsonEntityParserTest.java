/*
 * Each test parses one small reply into a fresh HttpInboundPacketData and reads back the result
 * code, the tip message and whether the operation counts as successful. The code key becomes the
 * result and desc becomes the tip message. A reply with no code counts as success, and the
 * ignoreCodeGreaterThanZero flag changes how a positive code is judged. A body that is not JSON,
 * such as an HTML error page, raises the app's own JSONException.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;

/** How a reply's result code and message are read into the inbound data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonEntityParserTest {

    @Test
    public void readsTheCodeAndTheMessage() throws Exception {
        HttpInboundPacketData data = new HttpInboundPacketData();
        JsonEntityParser.updateWithJson("{\"code\":5,\"desc\":\"captcha incorrect\"}", data);
        assertEquals(5, data.getResult());
        assertEquals("captcha incorrect", data.getTipMsg());
        assertFalse(data.isOperationSuccessful());
    }

    @Test
    public void aReplyWithoutCodeIsASuccess() throws Exception {
        HttpInboundPacketData data = new HttpInboundPacketData();
        JsonEntityParser.updateWithJson("{\"serverTime\":1}", data);
        assertTrue(data.isOperationSuccessful());
        // With no desc in the reply, the tip message reads as an empty string rather than null.
        assertEquals("", data.getTipMsg());
    }

    @Test
    public void ignoringPositiveCodesKeepsNegativeOnes() throws Exception {
        HttpInboundPacketData positive = new HttpInboundPacketData();
        // The flag is set before parsing so the parse sees it, and a positive code such as 3 then
        // counts as success.
        positive.setIgnoreCodeGreaterThanZero(true);
        JsonEntityParser.updateWithJson("{\"code\":3}", positive);
        assertTrue(positive.isOperationSuccessful());

        HttpInboundPacketData negative = new HttpInboundPacketData();
        negative.setIgnoreCodeGreaterThanZero(true);
        JsonEntityParser.updateWithJson("{\"code\":-2}", negative);
        // Under the same flag a negative code such as -2 is still stored as the result.
        assertEquals(-2, negative.getResult());
    }

    /**
     * The expected type is the app's JSONException from core.base, matching the import, not the
     * org.json class.
     */
    @Test(expected = JSONException.class)
    public void aPageThatIsNotJsonIsAFormatError() throws Exception {
        JsonEntityParser.updateWithJson("<html><body>502</body></html>", new HttpInboundPacketData());
    }
}
