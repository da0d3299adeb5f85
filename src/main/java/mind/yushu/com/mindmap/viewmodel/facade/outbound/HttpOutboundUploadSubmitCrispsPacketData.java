/*
 * Immutable bundle of everything submitted for one crisps entry: source mind map id, cover, tag
 * array, title, subtitle, three flags and a float mbeans amount. All nine values are fixed by the
 * single constructor and read back through getters. The boolean getters are named isPrivate,
 * isCommentable and isUsable.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;

public class HttpOutboundUploadSubmitCrispsPacketData {
    private final String mindMapId;
    private final String cover;
    private final JsonArray tags;
    private final String title;
    private final String subtitle;
    private final boolean isPrivate;
    private final boolean commentable;
    private final boolean isUsable;
    /**
     * Stored as a float, so a fractional amount such as 0.5 is kept as given.
     */
    private final float mbeansRequired;
    /**
     * Takes arguments by position in field order. Because the three booleans sit side by side,
     * swapping isPrivate, commentable and isUsable at a call site still compiles and silently
     * stores the wrong flags.
     */
    public HttpOutboundUploadSubmitCrispsPacketData(String mindMapId, String cover, JsonArray tags,
                                                    String title, String subtitle, boolean isPrivate,
                                                    boolean commentable, boolean isUsable,
                                                    float mbeansRequired) {
        this.mindMapId=mindMapId;
        this.cover=cover;
        this.tags=tags;
        this.title=title;
        this.subtitle=subtitle;
        this.isPrivate = isPrivate;
        this.commentable=commentable;
        this.isUsable=isUsable;
        this.mbeansRequired=mbeansRequired;

    }

    public String getCover() {
        return cover;
    }

    public float getMbeansRequired() {
        return mbeansRequired;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public JsonArray getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCommentable() {
        return commentable;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isUsable() {
        return isUsable;
    }
}
