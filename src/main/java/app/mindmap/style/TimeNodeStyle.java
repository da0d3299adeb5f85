/*
 * Pairs a time-node layout type with an index; the only constructor overwrites both defaults,
 * NORMAL and -1.
 */
package app.mindmap.style;

import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;

public class TimeNodeStyle {

    public TimeNodeLayoutType layoutType = TimeNodeLayoutType.NORMAL;
    public int index = -1;

    public TimeNodeStyle(TimeNodeLayoutType layoutType, int index) {
        this.layoutType = layoutType;
        this.index = index;
    }
}
