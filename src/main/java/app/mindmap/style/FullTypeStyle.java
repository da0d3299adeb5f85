/*
 * Pairs a full-type value with an icon resource id; the only constructor always overwrites the
 * FULL default.
 */
package app.mindmap.style;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;

public class FullTypeStyle {
    public MindElementFullType fullType = MindElementFullType.FULL;
    public int iconRes;

    public FullTypeStyle(MindElementFullType fullType, int resId) {
        this.fullType = fullType;
        iconRes = resId;
    }
}
