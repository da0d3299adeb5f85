/*
 * Holds the settings of one mind map: free-node snapping and free layout flags, spacing of
 * subjects and sub-subjects, timeline colour, tight mode, same-level alignment, line thickening, a
 * list of line colours and a list of ids. copy duplicates all of these into a new instance.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.BoldData;

public class SettingData{
    /**
     * Starts true, while branchNodeFreelayout below starts false.
     */
    public BoldData freeNodeMoveAdsorbent = BoldData.create(true);
    public BoldData branchNodeFreelayout = BoldData.create(false);

    /**
     * All four spacing values start at 0 and are copied as plain ints.
     */
    public int subjectSpcaeHorizontal = 0;
    public int subjectSpcaeVertical = 0;
    public int sonSubjectSpcaeHorizontal = 0;
    public int sonSubjectSpcaeVertical = 0;

    public boolean useTimeLineColor = false;
    public boolean tightMode = false;
    public boolean sameLevelAlignment = false;

    public boolean lineThicken = false; //连线是否加粗
    public boolean lineEndThicken = false; //连线末端是否加粗

    public List<Integer> lineColor = new ArrayList<>(); //用于记录连线颜色

    /**
     * A list of ids for the changed style. copy gives the new instance its own list.
     */
    public List<Integer> changeDataStyleId = new ArrayList<>();



    public SettingData(){

    }
    /**
     * The two BoldData fields are copied with their own copy(). The two lists are refilled with
     * addAll, so the new instance owns separate lists and adding to them leaves this one
     * unchanged.
     */
    public SettingData copy(){
        SettingData c = new SettingData();
        c.freeNodeMoveAdsorbent = freeNodeMoveAdsorbent.copy();
        c.branchNodeFreelayout = branchNodeFreelayout.copy();

        c.subjectSpcaeHorizontal = subjectSpcaeHorizontal;
        c.subjectSpcaeVertical = subjectSpcaeVertical;
        c.sonSubjectSpcaeHorizontal = sonSubjectSpcaeHorizontal;
        c.sonSubjectSpcaeVertical = sonSubjectSpcaeVertical;
        c.lineThicken = lineThicken;
        c.lineEndThicken = lineEndThicken;

        c.useTimeLineColor = useTimeLineColor;
        c.tightMode = tightMode;
        c.sameLevelAlignment = sameLevelAlignment;

        // The new instance's list is already empty, so clear() is a no-op before addAll.
        c.lineColor.clear();
        c.lineColor.addAll(lineColor);

        c.changeDataStyleId.clear();
        c.changeDataStyleId.addAll(changeDataStyleId);

        return c;
    }



}
