/*
 * Lays out a vertical timeline mind map. It measures the title and each node's head, title and
 * description elements, then hangs a baseline under the title. Nodes are stacked down the baseline
 * in level order, and a dot marker is built for each node on the line. setDatas must run first to
 * supply the title, baseline, node map and settings; layout() then sizes the elements, recomputes
 * the spacing fields in initConfigInfo, places everything and reports the updated objects to the
 * delegate. Positions and sizes are written directly into the element objects that were passed in,
 * and the spacing fields are overwritten on every layout.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.TimeLineMindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TimeLineLayout {

    /**
     * Default settings, used until setDatas replaces them with the caller's object.
     */
    public SettingData settingData = new SettingData();
    /**
     * Optional; when set, it receives the title, baseline and node map after each layout.
     */
    public TimeLineMindDataLayoutDelegate delegate;
    MindElementData title;
    MindElementData baseLine;
    /**
     * Overwritten in initConfigInfo as (baseLineWidth - radius) / 2; the middle layouts use it as
     * the gap between the head and the title.
     */
    int space = AppUiUtils.dpToPx(3.0F);
    /**
     * Recomputed in initConfigInfo so that it grows with the timeline's line width.
     */
    int baseLineTitleSpace = AppUiUtils.dpToPx(10.0F);
    int firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8.0F);
    int subjectSpace = AppUiUtils.dpToPx(8.0F);
    int titleDescSpace = -AppUiUtils.dpToPx(2.0F);
    /**
     * Added to the vertical title-to-description gap only when both elements draw a background or
     * a border.
     */
    int titleDescMaxSpace = AppUiUtils.dpToPx(4.0F);
    public MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    /**
     * Stored by setDatas; -1 is the value before any data is set.
     */
    public int mindBGColor = -1;
    /**
     * Replaced by getRadius() at the start of every layout.
     */
    protected int radius = AppUiUtils.dpToPx(6.0F);
    /**
     * Initial value only; initConfigInfo rebuilds it from the radius, the line width, the node
     * type and the horizontal spacing setting.
     */
    protected int baseLineWidth = AppUiUtils.dpToPx(2.0F);
    /**
     * HashMap iteration order carries no meaning; getOrderNodes sorts by level to give the
     * vertical order.
     */
    Map<Integer, TimeMindTypeNode> mainMindElementDataDict = new HashMap<>();
    LineColorMode lineColorMode = new LineColorMode();
    /**
     * Reset to 0 in initConfigInfo, so heads and titles sit flush against the baseline.
     */
    protected int subjectAndLineSpace = 0;
    /**
     * Set in initConfigInfo to the son-subject vertical spacing setting, and used in the
     * title-to-description gap.
     */
    protected int sonSubjectAndLineSpace = 0;
    /**
     * Taken from the baseline's timeLineContent in setDatas; it picks which parts of a node are
     * shown and where they go.
     */
    protected TimeNodeLayoutType timeNodeLayoutType = TimeNodeLayoutType.NORMAL;

    /**
     * Measures the title and every node part. With sameLevelAlignment it makes two passes: the
     * first measures everything and keeps the widest head, title and description, and the second
     * forces each element of a role to that width. For example, head widths 40 and 60 both become
     * 60. Two passes are needed because the maximum is known only after every element has been
     * measured.
     */
    private void calculeSizeAndPoint() {
        new MindElementCalculation(title).calcule();
        if (settingData.sameLevelAlignment) {
            int headSize = 0;
            int titleSize = 0;
            int desSize = 0;
            for (int i : mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = mainMindElementDataDict.get(i);
                new MindElementCalculation(timeMindTypeNode.head).calcule();
                new MindElementCalculation(timeMindTypeNode.title).calcule();
                new MindElementCalculation(timeMindTypeNode.desc).calcule();

                headSize = Math.max(timeMindTypeNode.head.width, headSize);
                titleSize = Math.max(timeMindTypeNode.title.width, titleSize);
                desSize = Math.max(timeMindTypeNode.desc.width, desSize);
            }
            for (int i : mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = mainMindElementDataDict.get(i);
                new MindElementCalculation(timeMindTypeNode.head, settingData).setCustomSize(headSize);
                new MindElementCalculation(timeMindTypeNode.title, settingData).setCustomSize(titleSize);
                new MindElementCalculation(timeMindTypeNode.desc, settingData).setCustomSize(desSize);
            }
        } else {
            // Without alignment, each element keeps its own measured size.
            for (int i : mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = mainMindElementDataDict.get(i);
                new MindElementCalculation(timeMindTypeNode.head).calcule();
                new MindElementCalculation(timeMindTypeNode.title).calcule();
                new MindElementCalculation(timeMindTypeNode.desc).calcule();
            }
        }
    }

    /**
     * Returns the widest head as currently stored, or 0 for an empty map, so it is only meaningful
     * after sizing.
     */
    private int getHeadMaxSize() {
        int maxSize = 0;
        for (int key : mainMindElementDataDict.keySet()) {
            int elementSzie = mainMindElementDataDict.get(key).head.width;
            if (elementSzie > maxSize) {
                maxSize = elementSzie;
            }
        }
        return maxSize;
    }

    /**
     * Positions the elements first; the styling step that follows is empty.
     */
    private void onLayout(boolean isFromTap) {
        setElementsPoint(isFromTap);
        setElementSytle();
    }

    private void setElementSytle() {

    }

    /**
     * Widens each head to the widest head width, shifting its contents to stay centered. For
     * example, with a maximum of 80 a 50-wide head grows by 30 and its contents move right by 15.
     */
    private void resetNodeSize() {
        for (int keyGroup : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode timeMindTypeNode = mainMindElementDataDict.get(keyGroup);
            // Recomputed on each pass, but widening a head up to the maximum never raises it, so
            // the value stays the same.
            int maxHeadSize = getHeadMaxSize();
            MindElementData mindElementData = timeMindTypeNode.head;
            int space = maxHeadSize - mindElementData.width;
            setHeadNodeWidth(mindElementData, space);
        }
    }

    protected int addSubjectSpcaeHorizontal(int size) {
        return size + settingData.subjectSpcaeHorizontal;
    }

    protected int addSubjectSpcaeVertical(int size) {
        return size + settingData.subjectSpcaeVertical;
    }

    protected int addSonSubjectSpcaeHorizontal(int size) {
        return size + settingData.sonSubjectSpcaeHorizontal;
    }

    protected int addSonSubjectSpcaeVertical(int size) {
        return size + settingData.sonSubjectSpcaeVertical;
    }

    /**
     * Returns 0 for a boxed element; otherwise returns twice its left text inset, because an
     * unboxed element still reserves inset space on both sides.
     */
    protected int getDataBackgroundAndBorderPadding(MindElementData mindElementData) {
        if (isBackgroundAndBorder(mindElementData)) {
            return 0;
        } else {
            return getTextEdgeInsets(mindElementData).left * 2;
        }
    }

    /**
     * Horizontal offset of the description from the title's x, which depends on which of the two
     * draw a box. When neither is boxed it is twice the difference of the left insets: with a
     * title inset of 10 and a description inset of 6, the offset is 2*(10-6)=8.
     */
    protected int getDesAndTitleHSpace(TimeMindTypeNode timeMindTypeNode) {
        int space = 0;
        MindElementData titleData = timeMindTypeNode.title;
        MindElementData desData = timeMindTypeNode.desc;
        EdgeInsets titleEdgeInsets = getTextEdgeInsets(titleData);
        EdgeInsets desEdgeInsets = getTextEdgeInsets(desData);
        if (isBackgroundAndBorder(titleData) && isBackgroundAndBorder(desData)) {
            space = 0;
        } else if (isBackgroundAndBorder(titleData)) {
            space = 0 - 2 * desEdgeInsets.left;
        } else if (isBackgroundAndBorder(desData)) {
            space = 2 * titleEdgeInsets.left;
        } else {
            space = 2 * (titleEdgeInsets.left - desEdgeInsets.left);
        }
        return space;
    }

    /**
     * Vertical gap between the bottom of the title and the description. When exactly one of them
     * is boxed, the gap is the son spacing alone. When both are boxed, titleDescMaxSpace is added.
     * When neither is boxed, the title's bottom inset and the description's top inset are
     * subtracted: with insets 4 and 4 and a son spacing of 10, the gap is 2.
     */
    protected int getDesAndTitleVSpace(TimeMindTypeNode timeMindTypeNode) {
        MindElementData baseData = timeMindTypeNode.head;
        MindElementData titleData = timeMindTypeNode.title;
        MindElementData desData = timeMindTypeNode.desc;
        EdgeInsets titleEdgeInsets = getTextEdgeInsets(titleData);
        EdgeInsets desEdgeInsets = getTextEdgeInsets(desData);
        int space = 0;
        if (isBackgroundAndBorder(titleData) || isBackgroundAndBorder(desData)) {
            if (isBackgroundAndBorder(titleData) && !isBackgroundAndBorder(desData)) {
                return sonSubjectAndLineSpace;
            } else if (!isBackgroundAndBorder(titleData) && isBackgroundAndBorder(desData)) {
                return sonSubjectAndLineSpace;
            } else {
                space = titleDescMaxSpace + sonSubjectAndLineSpace;
            }
        } else {
            space = -(titleEdgeInsets.bottom + desEdgeInsets.top) + sonSubjectAndLineSpace;
        }
        return space;
    }


    /**
     * && binds tighter than ||, so the result is true for a border of positive width with a
     * non-transparent color, or for any non-transparent background.
     */
    protected boolean isBackgroundAndBorder(MindElementData mindElementData) {
        boolean isBack = mindElementData.borderWidth > 0 && !ThemeColors.isTransparent(mindElementData.borderColor) || !ThemeColors.isTransparent(mindElementData.backgroundColor);
        return isBack;
    }

    /**
     * Entry point. setDatas must have been called, because title and baseLine are dereferenced
     * without checks. isFromTap skips the initial centering of the title.
     */
    public void layout(boolean isFromTap) {
        calculeSizeAndPoint();
        onLayout(isFromTap);
        if (delegate != null) {
            delegate.callbackResetDatas(title, baseLine, mainMindElementDataDict);
        }
    }

    /**
     * Keeps the references it is given, so the layout mutates the caller's elements in place.
     */
    public void setDatas(MindElementData title,
                         MindElementData baseLine,
                         Map<Integer, TimeMindTypeNode> mainMindElementDataDict,
                         MindMapStyleColor mindMapStyleColor,
                         int mindBGColor,
                         SettingData settingData) {
        this.title = title;
        this.baseLine = baseLine;
        this.mainMindElementDataDict = mainMindElementDataDict;
        this.mindMapStyleColor = mindMapStyleColor;
        this.mindBGColor = mindBGColor;
        this.settingData = settingData;
        // If the baseline or its content is null, the previous timeNodeLayoutType stays in effect.
        if (baseLine != null) {
            TimeLineContent timeLineContent = this.baseLine.timeLineContent;
            if (timeLineContent != null) {
                timeNodeLayoutType = timeLineContent.timeNodeLayoutType;
            }
        }
    }


    protected void setElementsPoint(boolean isFromTap) {
        // On a non-tap layout, a title with negative x is treated as unplaced and is centered on
        // the visible screen inside the larger canvas. For example, a canvas width of 3000, a
        // screen width of 1000 and a title width of 200 give offX=1000 and x=400+1000=1400.
        if (!isFromTap) {
            if (title.x < 0) {
                int layoutOffX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int layoutOffY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                title.y = layoutOffY + BaseLayout.getNodeHeight(title) + 20;
                title.x = (AppUiUtils.getScreenWidth() - title.width) / 2 + layoutOffX;
            }
        }
        // Must run before setTimeLinePoint, because the baseline's x uses baseLineWidth and its y
        // uses baseLineTitleSpace, both recomputed here.
        initConfigInfo();
        setTimeLinePoint();
        // A running y cursor for the top of the next node; it starts at the baseline top plus
        // firstSubjectBaseLineTopSpace.
        int maxbottom = title.y + BaseLayout.getNodeHeight(title) + baseLineTitleSpace + firstSubjectBaseLineTopSpace;
        // Nodes are placed in ascending level. The sort is stable, so nodes of equal level keep
        // the map's iteration order.
        List<TimeMindTypeNode> orderNodes = getOrderNodes();
        for (int keyGroup = 0; keyGroup < orderNodes.size(); keyGroup++) {
            TimeMindTypeNode timeMindTypeNode = orderNodes.get(keyGroup);
            MindElementData mindElementData = timeMindTypeNode.head;
            MindElementData titleData = timeMindTypeNode.title;
            MindElementData desData = timeMindTypeNode.desc;
            switch (timeNodeLayoutType) {
                case NORMAL:
                    mindElementData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = false;
                    // The head sits to the left of the baseline with its right edge at the line,
                    // and the title starts just past the line's width.
                    mindElementData.x = baseLine.x - mindElementData.width - subjectAndLineSpace;
                    mindElementData.y = maxbottom;
                    titleData.x = baseLine.x + baseLineWidth + subjectAndLineSpace;
                    // The condition holds only when the head is shorter than the title; then the
                    // title's top is aligned with the cursor. Otherwise the title is centered on
                    // the head: a head of height 40 and a title of height 20 give title.y =
                    // maxbottom + 10.
                    if (((mindElementData.height - titleData.height) / 2 + maxbottom) < maxbottom) {
                        titleData.y = maxbottom;
                    } else {
                        titleData.y = ((mindElementData.height - titleData.height) / 2 + maxbottom);
                    }
                    break;
                case HEAD_TITLE_TOP_BOTTOM:
                    mindElementData.isHidden = false;
                    titleData.isHidden = false;
                    // Same placement as NORMAL, but the description is hidden.
                    desData.isHidden = true;
                    mindElementData.x = baseLine.x - mindElementData.width - subjectAndLineSpace;
                    mindElementData.y = maxbottom;
                    titleData.x = baseLine.x + baseLineWidth + subjectAndLineSpace;
                    if (((mindElementData.height - titleData.height) / 2 + maxbottom) < maxbottom) {
                        titleData.y = maxbottom;
                    } else {
                        titleData.y = ((mindElementData.height - titleData.height) / 2 + maxbottom);
                    }
                    break;
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    mindElementData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = false;
                    // Centers the head across the line width: with a line width of 40 and a head
                    // width of 60, x = baseLine.x - 10. The title follows after a gap of space,
                    // centered on the head without the clamp, so a taller title starts above the
                    // cursor.
                    int allWidth = baseLineWidth - mindElementData.width;
                    mindElementData.x = baseLine.x + allWidth / 2;
                    mindElementData.y = maxbottom;
                    titleData.x = mindElementData.x + mindElementData.width + space + subjectAndLineSpace;
                    titleData.y = maxbottom + (mindElementData.height - titleData.height) / 2;
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:
                    mindElementData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = true;
                    int allWidth12 = baseLineWidth - mindElementData.width;
                    mindElementData.x = baseLine.x + allWidth12 / 2;
                    mindElementData.y = maxbottom;
                    titleData.x = mindElementData.x + mindElementData.width + space + subjectAndLineSpace;
                    titleData.y = maxbottom + (mindElementData.height - titleData.height) / 2;
                    break;
                case TITLE_DES_BOTTOM:
                    // The head is hidden, and its coordinates are left as they were.
                    mindElementData.isHidden = true;
                    titleData.isHidden = false;
                    desData.isHidden = false;
                    titleData.x = baseLine.x + baseLineWidth + subjectAndLineSpace;
                    titleData.y = maxbottom;
                    break;
                case TITLE_BOTTOM:
                    mindElementData.isHidden = true;
                    titleData.isHidden = false;
                    desData.isHidden = true;
                    titleData.x = baseLine.x + baseLineWidth + subjectAndLineSpace;
                    titleData.y = maxbottom;
                    break;
                // Types not listed above fall back to the NORMAL placement.
                default:
                    mindElementData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = false;
                    mindElementData.x = baseLine.x - mindElementData.width - subjectAndLineSpace;
                    mindElementData.y = maxbottom;
                    titleData.x = baseLine.x + baseLineWidth + subjectAndLineSpace;
                    if (((mindElementData.height - titleData.height) / 2 + maxbottom) < maxbottom) {
                        titleData.y = maxbottom;
                    } else {
                        titleData.y = ((mindElementData.height - titleData.height) / 2 + maxbottom);
                    }
                    break;
            }
            // The description is offset from the title by the horizontal and vertical gaps. The
            // cursor then moves below the lowest visible text element plus subjectSpace.
            if (!desData.isHidden) {
                desData.x = titleData.x + getDesAndTitleHSpace(timeMindTypeNode);
                desData.y = titleData.y + BaseLayout.getNodeHeight(titleData) + getDesAndTitleVSpace(timeMindTypeNode);
                maxbottom = desData.y + BaseLayout.getNodeHeight(desData) + subjectSpace;
            } else if (!titleData.isHidden) {
                maxbottom = titleData.y + BaseLayout.getNodeHeight(titleData) + subjectSpace;
            }
            // A visible head that reaches lower than the text pushes the cursor further down, so
            // the next node cannot overlap it.
            if (!mindElementData.isHidden) {
                if (maxbottom < mindElementData.y + BaseLayout.getNodeHeight(mindElementData) + subjectSpace) {
                    maxbottom = mindElementData.y + BaseLayout.getNodeHeight(mindElementData) + subjectSpace;
                }
            }
        }
        // The height runs from the baseline top to the bottom of the last node, drops the trailing
        // subjectSpace and adds firstSubjectBaseLineTopSpace as an end margin. For example, y=100,
        // maxbottom=500, subjectSpace=30 and first=20 give a height of 390.
        baseLine.width = baseLineWidth;
        baseLine.height = maxbottom - subjectSpace + firstSubjectBaseLineTopSpace - baseLine.y;
        /**
         * 设置标尺宽高
         */
        baseLine.timeLineContent.lineContentWidth = baseLine.width;
        baseLine.timeLineContent.lineContentHeight = baseLine.height;

        // Dots are built in map iteration order, then sorted by y before being stored.
        List<TimeDotElementContent> dots = new ArrayList<>();
        for (int keyGroup : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode timeMindTypeNode = mainMindElementDataDict.get(keyGroup);
            MindElementData mindElementData = timeMindTypeNode.head;
            MindElementData titleData = timeMindTypeNode.title;
            TimeDotElementContent dot = new TimeDotElementContent();
            dot.targetId = timeMindTypeNode.id;
            // Dot coordinates are relative to the baseline origin; x is centered in the line
            // width.
            dot.x = baseLineWidth / 2;
            // The dot is centered on the head, or on the title when the head is hidden.
            if (mindElementData.isHidden) {
                dot.y = titleData.y + titleData.height / 2 - baseLine.y;
            } else {
                dot.y = mindElementData.y + mindElementData.height / 2 - baseLine.y;
            }
            // In the middle layouts the dot's radius is half the head height, so the dot spans the
            // head.
            if (timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM ||
                    timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM) {
                dot.radius = mindElementData.height / 2;
            } else {
                dot.radius = radius;
            }
            // Either every dot uses the timeline color, or each dot takes its color from its own
            // node via getHeadConnectLineColor.
            if (settingData.useTimeLineColor) {
                dot.color = baseLine.timeLineContent.color;
            } else {
                dot.color = getHeadConnectLineColor(mindElementData, timeMindTypeNode.title);
            }
            dots.add(dot);
        }
        baseLine.timeLineContent.dots = getOrderDot(dots);
    }

    /**
     * The radius comes first because the width depends on it. The width is 2*radius plus twice the
     * line width in px, plus an extra amount that depends on the node type, plus the horizontal
     * subject spacing. For example, a radius of 8px, a line width of 4px and an extra of 20px give
     * 44 plus the spacing setting.
     */
    protected void initConfigInfo() {
        radius = getRadius();
        baseLineWidth = radius * 2 + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth) * 2;
        baseLineTitleSpace = AppUiUtils.dpToPx(10.0F) + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth);
        TimeLineNodeType timeLineNodeType = baseLine.timeLineContent.nodeType;
        if (timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD
                || timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE) {
            baseLineWidth += AppUiUtils.dpToPx(15.0F);
        } else if (timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD) {
            baseLineWidth += AppUiUtils.dpToPx(17.0F);
        } else {
            baseLineWidth += AppUiUtils.dpToPx(10.0F);
        }
        baseLineWidth = addSubjectSpcaeHorizontal(baseLineWidth);
        space = (baseLineWidth - radius) / 2;
        subjectAndLineSpace = 0;
        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);
        // There is no default case, so any other type keeps the previous subjectSpace and
        // firstSubjectBaseLineTopSpace; a thickened line enlarges the offset of the first node.
        switch (timeNodeLayoutType) {
            case NORMAL:
            case TITLE_DES_BOTTOM:
                subjectSpace = addSubjectSpcaeVertical(AppUiUtils.dpToPx(10.0F));
                firstSubjectBaseLineTopSpace = baseLine.timeLineContent.lineThicken ? AppUiUtils.dpToPx(30.0F) : AppUiUtils.dpToPx(8.0F);
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                subjectSpace = addSubjectSpcaeVertical(AppUiUtils.dpToPx(30.0F));
                firstSubjectBaseLineTopSpace = baseLine.timeLineContent.lineThicken ? AppUiUtils.dpToPx(40.0F) : AppUiUtils.dpToPx(20.0F);
                break;
        }
    }

    /**
     * Unlisted element types fall back to the subject insets.
     */
    protected EdgeInsets getTextEdgeInsets(MindElementData mindElementData) {
        switch (mindElementData.type) {
            case SUBJECT:
                return Config.SubjectInputUIEdgeInsets;
            case SON_SUBJECT:
                return Config.SonSubjectInputUIEdgeInsets;
            case MAIN_SUBJECT:
                return Config.MainInputUIEdgeInsets;
            case EXPLAIN:
                return Config.ExplainInputUIEdgeInsets;
            case CONTENT_GENERALIZATION:
                return Config.GeneralizationInputUIEdgeInsets;
            default:
                return Config.SubjectInputUIEdgeInsets;
        }
    }

    /**
     * Returns a new list, leaving the map untouched, sorted by ascending level. Ties keep the
     * map's iteration order because Collections.sort is stable.
     */
    protected List<TimeMindTypeNode> getOrderNodes() {
        List<TimeMindTypeNode> list = new ArrayList<>();
        for (int keyGroup : mainMindElementDataDict.keySet()) {
            list.add(mainMindElementDataDict.get(keyGroup));
        }
        Collections.sort(list, new Comparator<TimeMindTypeNode>() {
            @Override
            public int compare(TimeMindTypeNode a, TimeMindTypeNode b) {
                if (a.level == b.level) {
                    return 0;
                }
                return a.level < b.level ? -1 : 1;
            }
        });
        return list;
    }

    /**
     * Copies the dots and sorts them by ascending y, so they are listed top to bottom along the
     * line.
     */
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> dots) {
        ArrayList<TimeDotElementContent> newDots = new ArrayList<>();
        for (TimeDotElementContent timeDotElementContent : dots) {
            newDots.add(timeDotElementContent);
        }
        Collections.sort(newDots, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent o1, TimeDotElementContent o2) {
                if (o1.y == o2.y) {
                    return 0;
                }
                return o1.y < o2.y ? -1 : 1;
            }
        });
        return newDots;
    }

    /**
     * In NORMAL and HEAD_TITLE_TOP_BOTTOM the line is centered under the title's center: title
     * x=100, width 200 and line width 40 give 180. In the other layouts it starts at the title's
     * left edge, and its y lies baseLineTitleSpace below the title.
     */
    protected void setTimeLinePoint() {
        baseLine.x = title.x + title.width / 2;
        switch (timeNodeLayoutType) {
            case NORMAL:
            case HEAD_TITLE_TOP_BOTTOM:
                baseLine.x -= baseLineWidth / 2;
                break;
            case TITLE_DES_BOTTOM:
            case TITLE_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                baseLine.x = title.x;
                break;
            default:
                baseLine.x -= baseLineWidth / 2;
                break;
        }
        baseLine.y = title.y + BaseLayout.getNodeHeight(title) + baseLineTitleSpace;
    }

    /**
     * The default is min(2 * line width in px, 4dp): a 1dp line gives 2dp. Ordered node types get
     * larger radii so that they can hold their markers.
     */
    protected int getRadius() {
        int temRadius = Math.min(AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth) * 2, AppUiUtils.dpToPx(4.0F));
        TimeLineNodeType timeLineNodeType = baseLine.timeLineContent.nodeType;
        if (timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER
                || timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ORDER) {
            temRadius = Math.min(AppUiUtils.dpToPx(8.0F) + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth), AppUiUtils.dpToPx(10.0F));
        } else if (timeLineNodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ORDER_1
                || timeLineNodeType == TimeLineNodeType.TIME_LINE_HEXAGON_ORDER) {
            temRadius = AppUiUtils.dpToPx(15.0F);
        }
        return temRadius;
    }

    /**
     * Returns the widest part that the current layout shows, or 0 for an unmatched type;
     * Math.max(0, ...) keeps the result non-negative.
     */
    protected int getTimeMindTypeNodeWidthByHorizontal(TimeMindTypeNode timeMindTypeNode) {
        int allWidth = 0;
        switch (timeNodeLayoutType) {
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                allWidth = Math.max(timeMindTypeNode.head.width, timeMindTypeNode.title.width);
                break;
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case NORMAL:
                allWidth = Math.max(Math.max(timeMindTypeNode.head.width, timeMindTypeNode.title.width), timeMindTypeNode.desc.width);
                break;
            case TITLE_DES_BOTTOM:
                allWidth = Math.max(Math.max(0, timeMindTypeNode.title.width), timeMindTypeNode.desc.width);
                break;
            case TITLE_BOTTOM:
                allWidth = Math.max(0, timeMindTypeNode.title.width);
                break;
            default:
                break;
        }
        return allWidth;
    }

    /**
     * Empty elements are left unchanged. Every inner content moves right by offset / 2, which
     * keeps it centered in the widened box. Integer division drops the remainder, so an offset of
     * 5 moves the contents by 2.
     */
    protected void setHeadNodeWidth(MindElementData mindElementData, int offset) {
        if (mindElementData.isEmpty()) {
            return;
        }
        mindElementData.width = mindElementData.width + offset;
        if (mindElementData.imageContent != null) {
            mindElementData.imageContent.x += offset / 2;
        }
        if (mindElementData.textContent != null) {
            mindElementData.textContent.x += offset / 2;
        }
        if (mindElementData.generalizationContent != null) {
            mindElementData.generalizationContent.x += offset / 2;
        }
        if (mindElementData.iconElementContents != null) {
            int iconCount = mindElementData.iconElementContents.size();
            if (iconCount > 0) {
                for (int j = 0; j < iconCount; j++) {
                    mindElementData.iconElementContents.get(j).x += (offset / 2);
                }
            }
        }
        if (mindElementData.linkElementContent != null) {
            mindElementData.linkElementContent.x += offset / 2;
        }
        if (mindElementData.remarksElementContent != null) {
            mindElementData.remarksElementContent.x += offset / 2;
        }
    }

    /**
     * The first match wins, checking the visible head's border, background and text color, then
     * the title's border, background and text color. Transparent or zero-width choices are
     * skipped, and the timeline color is returned when nothing matches.
     */
    public int getHeadConnectLineColor(MindElementData baseData, MindElementData titleData) {
        int color = baseLine.timeLineContent.color;
        if (!baseData.isHidden && !ThemeColors.isTransparent(baseData.borderColor) && baseData.borderWidth > 0) {
            color = baseData.borderColor;
        } else if (!baseData.isHidden && !ThemeColors.isTransparent(baseData.backgroundColor)) {
            color = baseData.backgroundColor;
        } else if (!baseData.isHidden && baseData.textContent != null && !ThemeColors.isTransparent(baseData.textContent.textColor)) {
            color = baseData.textContent.textColor;
        } else if (!ThemeColors.isTransparent(titleData.borderColor) && titleData.borderWidth > 0) {
            color = titleData.borderColor;
        } else if (!ThemeColors.isTransparent(titleData.backgroundColor)) {
            color = titleData.backgroundColor;
        } else if (titleData.textContent != null && !ThemeColors.isTransparent(titleData.textContent.textColor)) {
            color = titleData.textContent.textColor;
        }
        return color;
    }

}
