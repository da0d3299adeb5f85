/*
 * Base class for parsed server responses. fromJson reads a result code, a checksum and a tip
 * message from a JSON object, and toJson writes them back. Subclasses add their own payload
 * fields. Success means a result of 0. setIgnoreCodeGreaterThanZero must be called before
 * fromJson, because the flag is applied only while parsing.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.tools.EntityAssembler;
import mind.yushu.com.mindmap.viewmodel.core.tools.JsonParser;
import mind.yushu.com.mindmap.viewmodel.datatype.JSONEntityDesc;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;

public class HttpInboundPacketData implements JSONEntityDesc {

    private static final String CHECKSUM_KEY = "sk";

    /**
     * This is held only for callers; neither fromJson nor toJson reads or writes it.
     */
    private CancellableFuture cancellableFuture;

    private String checksum;

    private boolean ignoreCodeGreaterThanZero = false;

    /**
     * Starts at -1, so an object that was never parsed reports failure from isOperationSuccessful.
     */
    private int result = -1;

    /**
     * This is stored only through its setter; it takes no part in JSON parsing or output.
     */
    private String resultResponse;

    private static final String RESPONSE_KEY = "code";

    private String tipMsg;

    private static final String TIP_MSG_KEY = "desc";

    @Override
    public void fromJson(JsonObject object) throws Exception {
        // A response without a "code" key is treated as successful, with result 0.
        if (object.has(RESPONSE_KEY)) {
            result = JsonParser.getIntegerOrNotSet(object, RESPONSE_KEY);
        } else {
            result = 0;
        }
        // With the flag set, any positive code is folded to 0 and reads as success. For example,
        // code 3 becomes 0, while -2 stays -2.
        if (ignoreCodeGreaterThanZero && result > 0) {
            result = 0;
        }


        // Either key may be absent; the field then stays null and toJson leaves that key out.
        checksum = JsonParser.getStringOrNull(object, CHECKSUM_KEY);
        tipMsg = JsonParser.getStringOrNull(object, TIP_MSG_KEY);

    }

    public final CancellableFuture getCancellableFuture() {
        return this.cancellableFuture;
    }

    public final int getResult() {
        return this.result;
    }

    public String getResultResponse() {
        return resultResponse;
    }

    public final String getTipMsg() {
        // Falls back to "" when StringUtils.isEmptyCharSequence reports the message as empty, so
        // callers receive a string.
        if (StringUtils.isEmptyCharSequence(this.tipMsg)) {
            return "";
        } else {
            return this.tipMsg;
        }
    }

    public boolean isIgnoreCodeGreaterThanZero() {
        return ignoreCodeGreaterThanZero;
    }

    public final boolean isOperationSuccessful() {
        return this.getResult() == 0;
    }

    public final void setCancellableFuture(CancellableFuture cancellableFuture) {
        this.cancellableFuture = cancellableFuture;
    }

    public void setIgnoreCodeGreaterThanZero(boolean ignoreCodeGreaterThanZero) {
        this.ignoreCodeGreaterThanZero = ignoreCodeGreaterThanZero;
    }

    public final void setResult(final int result) {
        this.result = result;
    }

    public void setResultResponse(String resultResponse) {
        this.resultResponse = resultResponse;
    }

    @Override
    public JsonObject toJson() throws Exception {
        JsonObject object = EntityAssembler.createJSONObject();
        // The code is always written, including -1 when nothing was parsed.
        EntityAssembler.putInt(RESPONSE_KEY, result, object);
        if (this.checksum != null) {
            EntityAssembler.putString(CHECKSUM_KEY, this.checksum, object);
        }

        if (this.tipMsg != null) {
            EntityAssembler.putString(TIP_MSG_KEY, this.tipMsg, object);
        }

        return object;
    }
}
