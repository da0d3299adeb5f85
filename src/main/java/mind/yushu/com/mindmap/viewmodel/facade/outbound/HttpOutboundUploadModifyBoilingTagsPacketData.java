/*
 * Immutable wrapper carrying one JsonArray of tags. The array is set once in the constructor and
 * read back through getTags.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;

public class HttpOutboundUploadModifyBoilingTagsPacketData {
    private final JsonArray tags;
    public HttpOutboundUploadModifyBoilingTagsPacketData(JsonArray tags) {
        this.tags=tags;
    }

    public JsonArray getTags() {
        return tags;
    }
}
