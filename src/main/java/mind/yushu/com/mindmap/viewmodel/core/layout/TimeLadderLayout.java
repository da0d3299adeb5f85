/*
 * Lays out time-line nodes along a line that climbs to the right at ladderAngle degrees.
 * setElementsPoint places the title if it is unplaced and not being dragged, then runs
 * initConfigInfo to size the dots, line thickness and gaps, then sizes the sloped line from the
 * summed node widths. It walks the ordered nodes from the lower-left end of that line, placing one
 * anchor point per node and arranging head, title and description around it according to
 * timeNodeLayoutType. The dots built for those anchors are handed to the line content sorted
 * bottom-first. The radius, space, subjectSpace and baseLine fields inherited from TimeLineLayout
 * carry values between these steps.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class TimeLadderLayout extends TimeLineLayout {

    /**
     * This is static, so changing it moves the slope for every instance. Every rise and length
     * below uses TimeUtils.tanDegrees/cosDegrees of this value.
     */
    public static double ladderAngle = 15;
    /**
     * Thickness of the line band in pixels; initConfigInfo recomputes it before each layout.
     */
    private int baseLineHeight =  AppUiUtils.dpToPx(10);
    /**
     * Gap between the dot and the head above it or the title below it; initConfigInfo recomputes
     * it.
     */
    private int verticalSpace = AppUiUtils.dpToPx(10);

    /**
     * Vertical rise of the slope across half the element's width, so text centred on an anchor
     * clears the slanted line; e.g. width 200 at 15° gives (int)(100 × 0.2679) = 26.
     */
    private int getDataMinBottom(MindElementData data){
        return (int) ( TimeUtils.tanDegrees(ladderAngle)*data.width/2);
    }

    /**
     * Total horizontal run: a leading subjectSpace, then each node's width followed by one
     * subjectSpace; e.g. widths 100 and 150 with subjectSpace 40 give 40+100+40+150+40 = 370.
     */
    private int getNodesWidth(List<TimeMindTypeNode> timeMindTypeNodes){
        int width = subjectSpace;
        for(TimeMindTypeNode node:timeMindTypeNodes){
            int tmp = getTimeMindTypeNodeWidthByHorizontal(node);
            width = width+tmp+subjectSpace;
        }
        return width;
    }
    @Override
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> dots){
        // Copies into a new list so the caller's list keeps its order.
        ArrayList<TimeDotElementContent> result = new ArrayList<>();
        for(TimeDotElementContent dot:dots){
            result.add(dot);
        }
        // Sorts by descending y; anchors higher on the ladder have smaller y, so the lowest,
        // first-placed dot comes first. Collections.sort is stable, so dots with equal y keep
        // their input order.
        Collections.sort(result, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent o1, TimeDotElementContent o2) {
                if(o1.y==o2.y){
                    return 0;
                }else if(o1.y>o2.y){
                    return -1;
                }
                return 1;
            }
        });
        return result;
    }

    /**
     * Height a node needs below its anchor for the current layout type, summing the visible parts
     * plus gaps; a layout type not listed leaves it 0.
     */
    protected int getTimeMindTypeNodeBottomHeight(TimeMindTypeNode node){
        int bottomHeight = 0;
        switch (timeNodeLayoutType){
            case NORMAL:
            case TITLE_DES_BOTTOM:
                bottomHeight = node.title.height+node.desc.height+titleDescMaxSpace+radius+verticalSpace;
                break;
            case HEAD_TITLE_TOP_BOTTOM:
            case TITLE_BOTTOM:
                bottomHeight = node.title.height+radius+verticalSpace;
                break;
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                bottomHeight = node.head.height/2+node.title.height+node.desc.height+titleDescMaxSpace+verticalSpace;
                break;
            case HEAD_TITLE_MIDDLE_BOTTOM:
                bottomHeight = node.head.height/2+node.title.height+verticalSpace;
                break;
        }
        return bottomHeight;
    }

    @Override
    protected void initConfigInfo(){
        radius = getRadius();
        // Two radii plus the line stroke on both sides, converted from dp.
        baseLineHeight = radius*2+ AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth)*2;

        // Extra thickness depends on the dot style: 15dp for the connect-head styles, 17dp for the
        // arrow head, 10dp otherwise.
        if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD
                || baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE){
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(15);
        }else if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD ){
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(27-10);
        }else{
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(10);
        }


        verticalSpace = addSubjectSpcaeVertical(AppUiUtils.dpToPx(10));
        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);

        // Both groups use a 40dp horizontal gap; they differ only in firstSubjectBaseLineTopSpace
        // (8dp or 20dp).
        switch (timeNodeLayoutType){
            case NORMAL:
            case TITLE_DES_BOTTOM:
                subjectSpace = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(40));
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8);
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                subjectSpace = addSubjectSpcaeHorizontal( AppUiUtils.dpToPx(40));
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(20);
                break;
        }
    }

    @Override
    protected void setElementsPoint(boolean dragMode) {
        // A negative title.x marks an unplaced title; it is centred horizontally in a screen-sized
        // window at the middle of the mind canvas, near the top of that window.
        if(!dragMode && title.x <0){
            int needCenterX = (Config.Mind_Width-AppUiUtils.getScreenWidth())/2;
            int needCenterY = (Config.Mind_Height-AppUiUtils.getFullScreenHeight())/2;
            title.y = needCenterY + title.height+ 20;
            title.x = needCenterX + (AppUiUtils.getScreenWidth()-title.width)/2;

        }
        // Must run before anything below reads radius, subjectSpace or verticalSpace.
        initConfigInfo();
        List<TimeMindTypeNode> orderNodes = getOrderNodes();
        // With no nodes the method stops here, so baseLine and its dots keep their previous
        // values.
        if(orderNodes.isEmpty())
            return ;

        int nodesHeight = getNodesWidth(orderNodes);
        double tan = TimeUtils.tanDegrees(ladderAngle);


        // The line box starts 100dp below the title; its width is the slanted length and its
        // height the total rise. E.g. a run of 1000 at 15° gives width (int)(1000/0.9659) = 1035
        // and height (int)(1000 × 0.2679) = 267.
        baseLine.x = title.x;
        baseLine.y = title.y+title.height+AppUiUtils.dpToPx(100);
        baseLine.width = (int) (nodesHeight/TimeUtils.cosDegrees(ladderAngle));
        baseLine.height = (int)(tan*nodesHeight);

        // Offset used in the middle-head layouts to push the title below the head.
        space = (baseLineHeight-radius)/2;

        // One dot per node, in the same order as orderNodes; the loop below fills them by index.
        List<TimeDotElementContent> dots = new ArrayList<>();
        for(TimeMindTypeNode node:orderNodes){
            MindElementData head= node.head;
            TimeDotElementContent dot = new TimeDotElementContent();
            dot.targetId = node.id;
            dots.add(dot);
        }

        int start_x = baseLine.x;
        // Walking starts at the bottom-left corner of the line box, the low end of the ladder.
        int start_y = baseLine.y+baseLine.height;
        int treeNodesSize = orderNodes.size();
        int subDrawX = 0;
        for(int m = 0; m < treeNodesSize; m++){
            TimeMindTypeNode node = orderNodes.get(m);
            TimeDotElementContent dot = dots.get(m);
            MindElementData head= node.head;
            MindElementData title = node.title;
            MindElementData des = node.desc;

            dot.radius = radius;
            if(timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM
                    || timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM){
                dot.radius = head.width/2;
            }
            if(settingData.useTimeLineColor){
                dot.color = this.baseLine.timeLineContent.color;
            }else{
                dot.color = getHeadConnectLineColor(head,title);
            }

            int treeNodesHeight = getTimeMindTypeNodeWidthByHorizontal(node);
            // each step climbs the ladder by the horizontal distance times tan(ladderAngle)
            if(m!=0){
                start_y = start_y - (int)(tan*(subDrawX/2+treeNodesHeight/2+subjectSpace));
                start_x = start_x+subDrawX/2+treeNodesHeight/2+subjectSpace;
                // Dot coordinates are stored relative to the line box's top-left corner.
                dot.x = start_x-this.baseLine.x;
                dot.y = start_y-this.baseLine.y;;
            }else{
                start_y = start_y - (int)(tan*(treeNodesHeight/2+subjectSpace));
                start_x = start_x+treeNodesHeight/2+subjectSpace;
                dot.x = start_x-this.baseLine.x;
                dot.y = start_y-this.baseLine.y;;
            }
            // Remembered so the next step can add half of this node's width.
            subDrawX = treeNodesHeight;

            int start_x_abs = start_x;
            int start_y_abs = start_y;

            int marginBottom = getDataMinBottom(head);
            int nodeTitleInfoHeight = getDataMinBottom(title);

            // Content above the anchor is raised by the larger of the slope rise and the dot
            // radius plus verticalSpace, and content below is lowered the same way, so it clears
            // both the dot and the slanted line.
            switch (timeNodeLayoutType){
                case NORMAL:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = false;
                    head.x = start_x_abs-head.width/2;
                    head.y = start_y_abs-BaseLayout.getNodeHeight(head)-Math.max(marginBottom, radius)-verticalSpace;
                    title.x = start_x_abs-title.width/2;
                    title.y = start_y_abs+Math.max(nodeTitleInfoHeight, radius)+verticalSpace;
                    des.x = start_x_abs-des.width/2;
                    des.y = title.y+BaseLayout.getNodeHeight(title)+getDesAndTitleVSpace(node);
                    break;
                case TITLE_DES_BOTTOM:
                    head.isHidden = true;
                    title.isHidden = false;
                    des.isHidden = false;
                    title.x = start_x_abs-title.width/2;
                    title.y = start_y_abs+Math.max(nodeTitleInfoHeight, radius)+verticalSpace;
                    des.x = start_x_abs-des.width/2;
                    des.y = title.y+BaseLayout.getNodeHeight(title)+getDesAndTitleVSpace(node);
                    break;
                case TITLE_BOTTOM:
                    head.isHidden = true;
                    title.isHidden = false;
                    des.isHidden = true;
                    title.x = start_x_abs-title.width/2;
                    title.y = start_y_abs+Math.max(nodeTitleInfoHeight, radius)+verticalSpace;
                    break;
                case HEAD_TITLE_TOP_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = true;
                    head.x = start_x_abs-head.width/2;
                    head.y = start_y_abs-BaseLayout.getNodeHeight(head)-Math.max(marginBottom, radius)-verticalSpace;
                    title.x = start_x_abs-title.width/2;
                    title.y = start_y_abs+Math.max(nodeTitleInfoHeight, radius)+verticalSpace;
                    break;
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = false;
                    head.x = start_x_abs-head.width/2;
                    // Middle layouts centre the head vertically on the anchor, which is why the
                    // dot radius above was widened to half the head width.
                    head.y = start_y_abs-head.height/2;
                    title.x = start_x_abs-title.width/2;
                    title.y = head.y+BaseLayout.getNodeHeight(head)+space;
                    des.x = start_x_abs-des.width/2;
                    des.y = title.y+BaseLayout.getNodeHeight(title)+getDesAndTitleVSpace(node);
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = true;
                    head.x = start_x_abs-head.width/2;
                    head.y = start_y_abs-head.height/2;
                    title.x = start_x_abs-title.width/2;
                    title.y = head.y+BaseLayout.getNodeHeight(head)+space;
                    break;
            }

        }

        // The content width is the slanted length, while its height is the band thickness, not the
        // rise.
        baseLine.timeLineContent.lineContentWidth = baseLine.width;
        baseLine.timeLineContent.lineContentHeight = baseLineHeight;
        baseLine.timeLineContent.dots = getOrderDot(dots);
    }
}
