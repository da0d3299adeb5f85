/*
 * Extends CrispsData, keeping its id and tag list, with a cover, subtitle, title, view count and
 * audio flag stored as plain fields. Each field keeps what its setter was given, and the strings
 * stay null until set.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class BoilingCrispsData extends CrispsData{

    private String cover;
    private String subtitle;
    private String title;
    private int viewCount;

    public String getCover() {
        return cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    /**
     * Declared after its accessors, it defaults to false until setAudio is called.
     */
    private boolean isAudio;


    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
