/*
 * Lays out time-line nodes left to right along a horizontal line that starts just right of the
 * title and is vertically centred on the title's middle. setElementsPoint places the title if
 * needed, runs initConfigInfo for dot size, band thickness and gaps, then gives each ordered node
 * a slot as wide as the node, with slots separated by subjectSpace. Head, title and description
 * are centred in their slot and placed above, on or below the line by timeNodeLayoutType. The line
 * is then stretched to cover all slots, and one dot per entry of mainMindElementDataDict is built
 * and sorted by x.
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

public class TimeLineHorizontalLayout extends TimeLineLayout {

    /**
     * Band thickness in pixels; initConfigInfo recomputes it before each layout.
     */
    private  int baseLineHeight = AppUiUtils.dpToPx(10);

    @Override
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> dots){
        ArrayList<TimeDotElementContent> result = new ArrayList<>();
        for(TimeDotElementContent dot:dots){
            result.add(dot);
        }
        Collections.sort(result, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent o1, TimeDotElementContent o2) {
                if(o1.x==o2.x){
                    return 0;
                }else if(o1.x<o2.x){
                    return -1;
                }
                return 1;
            }
        });
        return result;
    }



    @Override
    protected void initConfigInfo(){
        radius = getRadius();
        // Two radii plus the stroke on both sides; the extra added below depends on the dot style:
        // 15dp, 17dp or 10dp.
        baseLineHeight = radius*2+ AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth)*2;
        // Gap between the title's right edge and the start of the line grows with the stroke
        // width.
        baseLineTitleSpace =  AppUiUtils.dpToPx(10)+ AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth);
        // Content sits directly against the band in this layout.
        subjectAndLineSpace = 0;
        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);

        if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD
                || baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE){
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(15);
        }else if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD ){
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(27-10);
        }else{
            baseLineHeight = baseLineHeight + AppUiUtils.dpToPx(10);
        }


        baseLineHeight = addSubjectSpcaeVertical(baseLineHeight);
        // Layouts with only title and description below get a 10dp base gap between nodes; the
        // others get 30dp.
        switch (timeNodeLayoutType){
            case NORMAL:
            case TITLE_DES_BOTTOM:
                subjectSpace = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(10));
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8);
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                subjectSpace = addSubjectSpcaeHorizontal( AppUiUtils.dpToPx(30));
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(20);
                break;
        }
    }

    @Override
    protected void setElementsPoint(boolean dragMode) {
        // A negative title.x marks an unplaced title; it is centred horizontally in a screen-sized
        // window at the middle of the mind canvas.
        if(!dragMode && title.x <0){
            int needCenterX = (Config.Mind_Width-AppUiUtils.getScreenWidth())/2;
            int needCenterY = (Config.Mind_Height-AppUiUtils.getFullScreenHeight())/2;
            title.y = needCenterY + title.height+ 20;
            title.x = needCenterX + (AppUiUtils.getScreenWidth()-title.width)/2;

        }

        initConfigInfo();

        // The first slot starts firstSubjectBaseLineTopSpace past the line's left end. E.g. title
        // at x 100 and width 200 with baseLineTitleSpace 12 and a 20 offset put the line at 312
        // and the first slot at 332.
        int treeNodes_x = title.x + title.width + baseLineTitleSpace+firstSubjectBaseLineTopSpace;
        int treeNodes_y = title.y + title.height/2;
        baseLine.x = title.x + title.width + baseLineTitleSpace;
        // Centres the band's thickness on the title's vertical middle.
        baseLine.y = treeNodes_y-baseLineHeight/2;
        space = (baseLineHeight-radius)/2;

        for(TimeMindTypeNode node:getOrderNodes()){

            MindElementData head = node.head;
            MindElementData title = node.title;
            MindElementData des = node.desc;
            int nodeTotalWidth = getTimeMindTypeNodeWidthByHorizontal(node);

            switch (timeNodeLayoutType){
                case NORMAL:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = false;
                    // Each part is centred in its slot; e.g. slot at 332, node width 120 and head
                    // width 80 give head.x 352.
                    head.x = treeNodes_x+(nodeTotalWidth-head.width)/2;
                    head.y = baseLine.y-BaseLayout.getNodeHeight(head)-subjectAndLineSpace;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = baseLine.y+baseLineHeight+subjectAndLineSpace;
                    des.x = treeNodes_x+(nodeTotalWidth-des.width)/2;
                    des.y = title.y+BaseLayout.getNodeHeight(title)+titleDescMaxSpace;
                    break;
                case TITLE_DES_BOTTOM:
                    head.isHidden = true;
                    title.isHidden = false;
                    des.isHidden = false;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = baseLine.y+baseLineHeight+subjectAndLineSpace;
                    des.x = treeNodes_x+(nodeTotalWidth-des.width)/2;
                    des.y = title.y+BaseLayout.getNodeHeight(title)+titleDescMaxSpace;
                    break;
                case TITLE_BOTTOM:
                    head.isHidden = true;
                    title.isHidden = false;
                    des.isHidden = true;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = baseLine.y+baseLineHeight+subjectAndLineSpace;
                    break;
                case HEAD_TITLE_TOP_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = true;
                    head.x = treeNodes_x+(nodeTotalWidth-head.width)/2;
                    head.y = baseLine.y-BaseLayout.getNodeHeight(head)-subjectAndLineSpace;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = baseLine.y+baseLineHeight;
                    break;
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = false;
                    head.x = treeNodes_x+(nodeTotalWidth-head.width)/2;
                    // Middle layouts centre the head on the band's thickness.
                    head.y = baseLine.y+(baseLineHeight- head.height)/2;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = head.y+head.height+space+subjectAndLineSpace;
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:
                    head.isHidden = false;
                    title.isHidden = false;
                    des.isHidden = true;
                    head.x = treeNodes_x+(nodeTotalWidth-head.width)/2;
                    head.y = baseLine.y+(baseLineHeight- head.height)/2;
                    title.x = treeNodes_x+(nodeTotalWidth-title.width)/2;
                    title.y = head.y+head.height+space+subjectAndLineSpace;
                    break;
            }

            // Every visible description is placed here after the switch, so this spacing replaces
            // the titleDescMaxSpace set in the switch, and this is the only place the description
            // is positioned for HEAD_TITLE_DES_MIDDLE_BOTTOM.
            if(!des.isHidden){
                des.x = treeNodes_x+(nodeTotalWidth-des.width)/2;
                des.y = title.y+BaseLayout.getNodeHeight(title)+getDesAndTitleVSpace(node);
            }

            // Advances past this slot plus the gap; e.g. 332 + 120 + 30 = 482 for the next slot.
            treeNodes_x = treeNodes_x+nodeTotalWidth+subjectSpace;
        }

        // The line reaches to the end of the last slot's trailing gap; with no nodes it is just
        // firstSubjectBaseLineTopSpace long.
        baseLine.width = treeNodes_x-baseLine.x;
        baseLine.height = baseLineHeight;
        baseLine.timeLineContent.lineContentWidth = baseLine.width;
        baseLine.timeLineContent.lineContentHeight = baseLineHeight;

        List<TimeDotElementContent> dots = new ArrayList<>();
        // Dots come from the map, so their order follows its iteration order until getOrderDot
        // sorts them.
        for(Integer key:mainMindElementDataDict.keySet()){
            TimeMindTypeNode node = mainMindElementDataDict.get(key);
            MindElementData head= node.head;
            MindElementData title = node.title;
            TimeDotElementContent dot = new TimeDotElementContent();
            dot.targetId = node.id;
            dot.radius = radius;
            // The dot sits under the centre of the head, or of the title when the head is hidden,
            // relative to the line start; e.g. head.x 352 and width 80 with the line at 312 give
            // 80.
            if(head.isHidden){
                dot.x = title.x+title.width/2-baseLine.x;
            }else{
                dot.x = head.x+head.width/2-baseLine.x;
            }
            if(timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM
                    || timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM){
                dot.radius = head.width/2;
            }
            // Dots sit halfway through the band's thickness.
            dot.y = baseLineHeight/2;

            if(settingData.useTimeLineColor){
                dot.color = this.baseLine.timeLineContent.color;
            }else{
                dot.color = getHeadConnectLineColor(head,node.title);
            }



            dots.add(dot);
        }
        baseLine.timeLineContent.dots = getOrderDot(dots);
    }
}
