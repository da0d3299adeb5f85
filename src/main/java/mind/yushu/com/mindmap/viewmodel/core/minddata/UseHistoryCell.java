/*
 * Describes one history entry: a cell identified by a long id, with display text, timestamps,
 * server sync fields and the ids of child entries. Entries are made through create or emptyCell
 * and then filled by chained setters that return the same object. An id equal to INVALID_ID marks
 * the empty cell, and empty, isEmpty and notEmpty test for it. addChild keeps childIds free of
 * duplicates, but setChilds stores whatever list it is given.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class UseHistoryCell {
    /**
     * Sentinel id meaning no cell. emptyCell assigns it, and empty() compares against it.
     */
    public static long INVALID_ID = -1;
    public long id;
    public String name;
    public String subtitle;
    public String imageurl;
    public String alias;
    public long detailsId;
    public long createTime;
    /**
     * Defaults to the moment the object is built, in milliseconds since the epoch, so a new cell
     * counts as just modified until setModifyTime is called.
     */
    public long modifyTime = System.currentTimeMillis();
    public MindType mindType;
    public long parentId = -1;
    public String serverId;
    public long serverModifyTime = -1;
    /**
     * Child ids are kept in insertion order, and addChild skips ids already present.
     */
    public List<Long> childIds = new ArrayList<>();
    public MindHistoryCellType type = MindHistoryCellType.Map;
    public MindFileStyleType fileType = MindFileStyleType.Normal;
    public boolean isIcloud = false;
    public int audioSecond = 0;
    public String mindMapId;

    public UseHistoryCell(long id, String name, MindType mindType) {
        this.id = id;
        this.name = name;
        this.mindType = mindType;
    }

    static public UseHistoryCell create(long id, String name, MindType mindType) {
        return new UseHistoryCell(id, name, mindType);
    }

    static public UseHistoryCell emptyCell() {
        return create(INVALID_ID, "", MindType.LINE_MAP);
    }

    /**
     * A null cell gives false here and also in notEmpty, so null counts as neither empty nor
     * non-empty.
     */
    static public boolean isEmpty(UseHistoryCell cell) {
        return (cell != null) && cell.empty();
    }

    static public boolean notEmpty(UseHistoryCell cell) {
        return (cell != null) && !cell.empty();
    }

    /**
     * Appends id only if it is absent. contains is a linear scan, so each add costs O(n) on a list
     * of n ids. Returns this so calls can be chained.
     */
    public UseHistoryCell addChild(long id) {
        if (childIds.contains(id)) {
            return this;
        }
        childIds.add(id);
        return this;
    }

    /**
     * Adds each id from childs in order and skips ones already stored. Duplicates within childs
     * are dropped too, because earlier ids are added before later ones are checked. For example,
     * childIds [1] with childs [2,1,2] becomes [1,2].
     */
    public UseHistoryCell addChild(List<Long> childs) {
        for (long id : childs) {
            if (childIds.contains(id)) {
                continue;
            }
            childIds.add(id);
        }

        return this;
    }

    /**
     * Joins child ids with commas and no spaces, adding a comma only once the result is non-empty.
     * For example, [3,7,9] gives "3,7,9", and an empty list gives "".
     */
    public String childsFormatString() {
        String result = "";
        for (long id : childIds) {
            if (result.length() > 0) {
                result += "," + id;
            } else
                result += id;
        }
        return result;
    }

    public boolean empty() {
        return (id == INVALID_ID);
    }

    public String getAlias() {
        return alias;
    }

    public int getAudioSecond() {
        return audioSecond;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public String getServerId() {
        return serverId;
    }

    public long getServerModifyTime() {
        return serverModifyTime;
    }

    /**
     * Removes only the first entry equal to childID. The Long element is unboxed for the == test,
     * so values are compared rather than objects. An id that is not present leaves the list
     * unchanged.
     */
    public void removeChild(long childID) {
        if (childIds.size() == 0) {
            return;
        }
        for (int i = 0; i < childIds.size(); i++) {
            if (childIds.get(i) == childID) {
                childIds.remove(i);
                break;
            }
        }
    }

    public UseHistoryCell setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public UseHistoryCell setAudioSecond(int audioSecond) {
        this.audioSecond = audioSecond;
        return this;
    }

    /**
     * Stores the given list itself, so later addChild or removeChild calls also change the
     * caller's list, and any duplicates in ids are kept.
     */
    public UseHistoryCell setChilds(List<Long> ids) {
        this.childIds = ids;
        return this;
    }

    public UseHistoryCell setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public UseHistoryCell setDetailsId(long detailsId) {
        this.detailsId = detailsId;
        return this;
    }

    public UseHistoryCell setFileType(MindFileStyleType type) {
        this.fileType = type;
        return this;
    }


    public UseHistoryCell setImageurl(String imageurl) {
        this.imageurl = imageurl;
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing, so it cannot be chained.
     */
    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public UseHistoryCell setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public UseHistoryCell setParentId(long parentId) {
        this.parentId = parentId;
        return this;
    }

    public UseHistoryCell setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public UseHistoryCell setServerModifyTime(long serverModifyTime) {
        this.serverModifyTime = serverModifyTime;
        return this;
    }

    public UseHistoryCell setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public UseHistoryCell setType(MindHistoryCellType type) {
        this.type = type;
        return this;
    }

    /**
     * Lists every instance field. String fields are wrapped in single quotes, so a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "UseHistoryCell{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", alias='" + alias + '\'' +
                ", detailsId=" + detailsId +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", mindType=" + mindType +
                ", parentId=" + parentId +
                ", serverId='" + serverId + '\'' +
                ", serverModifyTime=" + serverModifyTime +
                ", childIds=" + childIds +
                ", type=" + type +
                ", fileType=" + fileType +
                ", isIcloud=" + isIcloud +
                ", audioSecond=" + audioSecond +
                ", mindMapId='" + mindMapId + '\'' +
                '}';
    }
}
