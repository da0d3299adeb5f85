/*
 * One entry of a time-style map, grouping head, title and desc element data with an id and a
 * level. An entry whose id is still IdGenerator.INVALID_ID counts as empty, and copy() duplicates
 * it field by field.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;

public class TimeMindTypeNode {
    /**
     * Stays INVALID_ID until assigned; isEmpty checks only this field, not level or the elements.
     */
    public int id = IdGenerator.INVALID_ID;
    public MindElementData head = new MindElementData();
    public MindElementData title = new MindElementData();
    public MindElementData desc = new MindElementData();

    public int level = IdGenerator.INVALID_ID;

    public static TimeMindTypeNode emptyMindNode() {
        return new TimeMindTypeNode();
    }

    /**
     * Calls copy() on each element field rather than sharing the reference, and assigns id and
     * level as plain values.
     */
    public TimeMindTypeNode copy() {
        TimeMindTypeNode node = new TimeMindTypeNode();
        node.id = id;
        node.head = head.copy();
        node.title = title.copy();
        node.desc = desc.copy();
        node.level = level;
        return node;
    }

    public boolean isEmpty() {
        return id == IdGenerator.INVALID_ID;
    }

}
