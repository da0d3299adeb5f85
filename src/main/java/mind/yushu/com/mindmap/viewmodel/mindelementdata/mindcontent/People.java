/*
 * Pairs a person's id with a name; the one-argument constructor leaves the id empty.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * 人员对应的数据
 */
public class People {
    public String id = "";
    public String name = "";

    public People(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public People(String name) {
        this(name, "");
    }

    public People copy() {
        return new People(name, id);
    }

    /**
     * Both strings are compared with StringUtils.equalsNullSafe, id first, and any mismatch makes
     * equal return false.
     */
    public boolean equal(People a) {
        boolean changed = StringUtils.equalsNullSafe(a.id, id) ? false : true;
        changed = !changed && StringUtils.equalsNullSafe(a.name, name) ? false : true;
        return !changed;
    }
}
