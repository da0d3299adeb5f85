/*
 * Immutable holder for one JsonArray of tags. The constructor stores its argument in myTags, which
 * getTags returns unchanged.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;

public class HttpOutboundUploadModifyDropDownTagsPacketData {
    private final JsonArray myTags;

    public HttpOutboundUploadModifyDropDownTagsPacketData(JsonArray tags) {
        this.myTags=tags;
    }
    public JsonArray getTags(){
        return myTags;
    }
}
