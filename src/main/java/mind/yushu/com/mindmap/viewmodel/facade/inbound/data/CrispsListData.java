/*
 * List entry holding an id, a name, a check flag and a tag list. The tag list is null until
 * addTags creates it or setTags replaces it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class CrispsListData{

    /**
     * Plain flag, false by default, read through is_check and written through set_check.
     */
    private boolean _check;
    private String id;
    private String name;
    private List<CrispsListTagData> tags;

    /**
     * Creates the list only when none is held; otherwise appends to the current list, which may be
     * one passed to setTags.
     */
    public void addTags(CrispsListTagData tagData) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        this.tags.add(tagData);
    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CrispsListTagData> getTags() {
        return tags;
    }

    public boolean is_check() {
        return _check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the given list itself, so later addTags calls append into the caller's list; passing
     * null makes the next addTags start a new list.
     */
    public void setTags(List<CrispsListTagData> tags) {
        this.tags = tags;
    }

    public void set_check(boolean _check) {
        this._check = _check;
    }

}
