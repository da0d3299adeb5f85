/*
 * Holds one entry of a user's mind list: name, alias, subtitle, cover, colour code, child count,
 * parent chain, timestamps and a directory flag. It extends no base class, so it carries no result
 * code of its own. Setters fill it and getters return each value unchanged.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.List;

public class GetMyMindData {

    private String alias;

    private int audioSeconds;

    /**
     * Defaults to 0 until set, the same value an entry with no children would report.
     */
    private int childrenNum;

    private int colorCode;

    private String cover;

    private long createTime;

    private String id;

    /**
     * Read through isDir() and written through setDir(); it defaults to false, so an entry reads
     * as not a directory unless the flag was set.
     */
    private boolean isDir;

    /**
     * This is kept separately from id; nothing here requires the two to match or be non-null.
     */
    private String mindMapId;

    private long modifyTime;

    private String name;

    private String parentId;

    /**
     * There is no initializer, so getParents returns null until setParents runs. Callers must
     * check for null, unlike the list fields of the response wrappers that start empty.
     */
    private List<MindParentsData> parents;

    private String subtitle;

    /**
     * This is an int code stored as given, with no range check.
     */
    private int type;


    public String getAlias() {
        return this.alias;
    }

    public int getAudioSeconds() {
        return this.audioSeconds;
    }

    public int getChildrenNum() {
        return this.childrenNum;
    }

    public int getColorCode() {
        return this.colorCode;
    }

    public String getCover() {
        return this.cover;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getId() {
        return this.id;
    }

    public String getMindMapId() {
        return this.mindMapId;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getName() {
        return this.name;
    }

    public String getParentId() {
        return this.parentId;
    }

    public List<MindParentsData> getParents() {
        return this.parents;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Returns the stored flag, which matches the field name rather than the usual getter prefix.
     */
    public boolean isDir() {
        return this.isDir;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getParents.
     */
    public void setParents(List<MindParentsData> parents) {
        this.parents = parents;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }
}
