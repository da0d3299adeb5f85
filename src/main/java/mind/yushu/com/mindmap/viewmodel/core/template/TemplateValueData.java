/*
 * Bean for one template's data: id, title, subtitle, cover, two tag strings, audio and membership
 * flags, and view and use counts. Every field is set and read through plain accessors that do no
 * checking.
 */
package mind.yushu.com.mindmap.viewmodel.core.template;

public class TemplateValueData {
    /**
     * These four start as null, and so does tags.
     */
    private String id, title, subtitle, cover;
    private boolean isAudio;
    private String tags;
    /**
     * Starts as "" while tags starts as null, so code reading tags must allow for null, but
     * publicTags is non-null unless a caller sets it to null.
     */
    private String publicTags = "";
    private boolean needMember;
    /**
     * Both counts start at 0 and are stored exactly as given, negative values included.
     */
    private int viewCount;
    private int useCount;

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getPublicTags() {
        return publicTags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isNeedMember() {
        return needMember;
    }

    /**
     * Writes the isAudio field. The name pairs with the isAudio() getter rather than the field
     * name.
     */
    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedMember(boolean needMember) {
        this.needMember = needMember;
    }

    public void setPublicTags(String publicTags) {
        this.publicTags = publicTags;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
