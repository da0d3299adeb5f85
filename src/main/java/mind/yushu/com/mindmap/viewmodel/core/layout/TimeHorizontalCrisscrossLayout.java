/*
 * Lays out a time-line mind map horizontally, with its nodes alternating between two rows that
 * form a zigzag at a fixed ladder angle. setElementsPoint drives the work. It places the title if
 * needed and calls initConfigInfo to refresh spacing. It then sizes one cell from the widest pair
 * of neighbouring nodes and spaces the nodes along a baseline to the right of the title. Each
 * node's head, title and description are stacked above or below its dot according to
 * timeNodeLayoutType. The dots are then sorted by x so the line can be drawn left to right. All
 * sizes live in fields shared with the parent TimeLineLayout, so initConfigInfo must run before
 * any position is computed.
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

/**
 * Time-line layout whose nodes sit alternately on an upper and a lower row, one cell-half apart
 * horizontally.
 */
public class TimeHorizontalCrisscrossLayout extends TimeLineLayout {

    /**
     * Static, so every instance shares it; getDataMinBottom and the rise between the two rows in
     * setElementsPoint both pass it to TimeUtils.tanDegrees.
     */
    public  static double ladderAngle = 30;//阶梯角度

    /**
     * Starting value only; initConfigInfo recomputes it on every layout pass.
     */
    private int baseLineHeight = AppUiUtils.dpToPx(10);

    private int verticalSpace = AppUiUtils.dpToPx(10);

    /**
     * Vertical rise between the upper and lower rows, set in setElementsPoint from cellWidth and
     * ladderAngle.
     */
    private int verticalHeight = 0;

    /**
     * Twice the largest neighbour half-width sum; half of it is the horizontal step between
     * consecutive dots.
     */
    private int cellWidth = 0;//单元格宽度

    @Override
    protected void initConfigInfo() {
        // Sets the radius and spacing fields that setElementsPoint, getTimeNodeHeight and the dot
        // sizes all read, so it runs at the start of every layout pass.
        radius = getRadius();
        baseLineHeight = radius * 2 + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth) * 2;//直径 + 2倍线的宽度
        baseLineTitleSpace = AppUiUtils.dpToPx(10) + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth);//10 + 线的宽度
        // The extra margin depends on the dot head style: 15 dp for connect heads, 17 dp for the
        // arrow head, and 10 dp for every other style.
        if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD || baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE){
            baseLineHeight += AppUiUtils.dpToPx(15);
        }else if(baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD){
            baseLineHeight += AppUiUtils.dpToPx(17);
        }else {
            baseLineHeight += AppUiUtils.dpToPx(10);
        }


        verticalSpace = AppUiUtils.dpToPx(10);//用于节点之间的间隔高度
        verticalSpace = addSubjectSpcaeVertical(verticalSpace);//节点之间间隔高度的缩放比例


        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);//表头和线之间的间隔高度的缩放比例


        // Layout types not listed here keep whatever subjectSpace and firstSubjectBaseLineTopSpace
        // they already had.
        switch (timeNodeLayoutType){
            case NORMAL:
            case TITLE_DES_BOTTOM:
                subjectSpace =  addSubjectSpcaeVertical(AppUiUtils.dpToPx(20));//固定表头的间隔高度（这里是可以直接布局的）
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8);//固定表头离基线的间隔高度
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                subjectSpace =  addSubjectSpcaeVertical(AppUiUtils.dpToPx(40));//固定表头的间隔高度（这里是可以直接布局的）
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(20);//固定表头离基线的间隔高度
                break;
        }
    }

    /**
     * 按阶梯角度计算节点一半宽度对应的高度
     */
    private int getDataMinBottom(MindElementData data){
        // Example: a node 100 px wide gives 50 × tan(30°) ≈ 28.87, truncated to 28 px.
        return (int) (TimeUtils.tanDegrees(ladderAngle) * data.width / 2.0);
    }

    /**
     * Returns the widest horizontal gap needed between two adjacent centred nodes, scaled by the
     * horizontal spacing factor; an empty list gives 0.
     */
    private int getMaxBevelWidth(List<TimeMindTypeNode> datas ){
        if(datas.isEmpty()){
            return 0;
        }
        int item = 0,previous = 0,maxWidth = 0;

        for(int k = 0,length = datas.size(); k < length ; k++){

            item = getTimeMindTypeNodeWidthByHorizontal(datas.get(k));//当前节点的宽
            //节点是以中心点布局的，所以相邻两个节点各取一半的宽度
            maxWidth = Math.max(maxWidth,previous / 2 + item / 2);
            previous = item; //上一个节点的宽

        }

        return addSubjectSpcaeHorizontal(maxWidth);//这里要用点缩放比例
    }

    /**
     * Measures one node's vertical extent from the line for the current layout type; a type not
     * listed in the switch leaves it at 0.
     */
    private int getTimeNodeHeight( TimeMindTypeNode item ){

        MindElementData headData = item.head;
        MindElementData titleData = item.title;
        MindElementData desData = item.desc;

        int itemHeight = 0;

        switch (timeNodeLayoutType){
            case NORMAL:
                itemHeight += headData.height + verticalSpace + titleData.height + verticalSpace + desData.height + titleDescMaxSpace + radius + verticalSpace;//加上整个节点的间距
                itemHeight += sonSubjectAndLineSpace;
                break;
            case TITLE_DES_BOTTOM://标题、描述在时间轴的下面
                itemHeight = titleData.height + verticalSpace + desData.height +  titleDescMaxSpace + radius + verticalSpace;//圆心到描述的底部距离
                itemHeight += sonSubjectAndLineSpace;
                break;
            case TITLE_BOTTOM:
                itemHeight = verticalSpace + titleData.height + radius;
                break;
            case HEAD_TITLE_TOP_BOTTOM:
                itemHeight =  headData.height + verticalSpace + titleData.height + radius + verticalSpace;
                break;
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                // The middle layouts centre the head on the line, so only half its height counts.
                itemHeight = headData.height / 2 + verticalSpace + titleData.height + verticalSpace + desData.height + titleDescMaxSpace;//圆心到描述底部的距离
                itemHeight += sonSubjectAndLineSpace;
                break;
            case HEAD_TITLE_MIDDLE_BOTTOM:
                itemHeight = headData.height / 2 + verticalSpace;//表头的中心到线的距离
                itemHeight += titleData.height;// 加上标题的高度
                break;
        }




        return itemHeight;
    }



    @Override
    protected void setElementsPoint(boolean useBackUpId) {
        // Only a title that has not been placed yet (negative x) is moved, and never when backup
        // ids are in use. It is centred horizontally on the screen area inside the larger mind
        // canvas, using w2 and h2 as the canvas-to-screen offsets.
        if(!useBackUpId && title.x < 0 ){
            int child_horizontal_space = 20;//图形中的最小边距
            int w2 = ( Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;//水平偏移
            int h2 = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
            title.y = h2 + title.height + child_horizontal_space;//主题位置
            title.x = w2 + (AppUiUtils.getScreenWidth() - title.width) / 2;//主题位置
        }

        initConfigInfo();
        List<TimeMindTypeNode> orderNodes = getOrderNodes();
        // With no nodes, the dots are cleared and the baseline keeps its previous geometry.
        if(orderNodes.isEmpty()){
            baseLine.timeLineContent.dots = new ArrayList<>();
            return;
        }

        // Example: a max bevel width of 100 gives cellWidth 200, so dots step 100 px apart, and
        // verticalHeight = (int)(100 × tan 30°) = 57.
        cellWidth = getMaxBevelWidth(orderNodes) * 2;//最大斜向宽度的两倍
        verticalHeight = (int) ((cellWidth / 2.0) * TimeUtils.tanDegrees(ladderAngle));

        int baseLineWidth = (cellWidth / 2) * orderNodes.size();//时间轴的总宽度

        // The baseline starts to the right of the title, past the title-to-line gaps and one dot
        // radius.
        baseLine.x = title.x + title.width + firstSubjectBaseLineTopSpace + baseLineTitleSpace + radius;
        // Raising the baseline by verticalHeight puts the lower row of dots level with the title's
        // vertical centre.
        baseLine.y = title.y + title.height / 2 - verticalHeight;
        baseLine.width = baseLineWidth;
        baseLine.height = verticalHeight;

        // Half of what is left of the line band once the dot radius is subtracted.
        space = (baseLineHeight - radius) / 2;//总高度减去圆点半径


        List<TimeDotElementContent> timeDotElementContentList = new ArrayList<>();


        // One dot is created per entry of mainMindElementDataDict. The loop below overwrites each
        // dot's targetId, radius and color by index against orderNodes, so the dictionary holds at
        // least as many entries as orderNodes, or get(i) throws.
        for (Integer key :
                mainMindElementDataDict.keySet()) {
            TimeMindTypeNode node = mainMindElementDataDict.get(key);
            MindElementData headData = node.head;
            TimeDotElementContent dotContent = new TimeDotElementContent();

            dotContent.targetId = node.id;

            dotContent.radius = radius;//圆点半径

            if(settingData.useTimeLineColor){
                dotContent.color = baseLine.timeLineContent.color;
            }else {
                dotContent.color = getHeadConnectLineColor(headData,node.title);
            }

            timeDotElementContentList.add(dotContent);
        }

        //每一个的X位置是固定的

        int startX = baseLine.x;

        for(int i = 0,length = orderNodes.size(); i < length; i++ ){
            TimeMindTypeNode node = orderNodes.get(i);
            getTimeNodeHeight(node);


            // The i-th dot is paired with the i-th ordered node, whatever dictionary entry
            // produced it.
            TimeDotElementContent dotContent = timeDotElementContentList.get(i);//这个节点中的圆点信息
            dotContent.targetId = node.id;
            MindElementData headData = node.head;
            MindElementData titleData = node.title;
            MindElementData desData = node.desc;

            dotContent.radius = radius;

            if(timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM 
                    || timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM){
                // In the middle layouts the head sits on the line, so the dot grows to half the
                // head's width.
                dotContent.radius = headData.width / 2;
            }


            if(settingData.useTimeLineColor){
                dotContent.color = baseLine.timeLineContent.color;
            }else {
                dotContent.color = getHeadConnectLineColor(headData,titleData);
            }

            //分配好节点后计算位置

            getTimeMindTypeNodeWidthByHorizontal(node);
            int nextY = baseLine.y;
            // The first node sits one step in from the baseline start. With a step of 100, nodes
            // 0, 1 and 2 land at +100, +200 and +300, and the last one ends at baseLineWidth.
            int nextX = baseLine.x + ((cellWidth / 2) * (i + 1));
            // Even indices go on the upper row at baseLine.y; odd indices drop verticalHeight to
            // the lower row.
            boolean isUpper = i % 2 == 0; //是否在上边


            boolean isEven = isUpper;
            if(isEven){//偶数向上

                nextY = baseLine.y;

            }else {

                nextY = baseLine.y + verticalHeight;
            }

            // Dot coordinates are relative to the baseline origin: x runs from cellWidth/2 up to
            // baseLineWidth, and y is 0 or verticalHeight.
            dotContent.x = nextX - startX;
            dotContent.y = nextY - baseLine.y;

            getDataMinBottom(headData);
            getDataMinBottom(titleData);

            switch (timeNodeLayoutType){
                case NORMAL:{
                    headData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = false;

                    headData.x = nextX - headData.width / 2;
                    titleData.x = nextX - titleData.width / 2;
                    desData.x = nextX - desData.width / 2;
                    if(isEven){
                        // Upper nodes stack upward from the dot, so the head stays nearest the
                        // line, with the title above it and the description above that. Lower
                        // nodes mirror the order downward.
                        headData.y = nextY - headData.height - radius - verticalSpace;
                        titleData.y = headData.y - titleData.height - verticalSpace;
                        desData.y = titleData.y - desData.height - getDesAndTitleVSpace(node);
                    }else {
                        headData.y = nextY + radius + verticalSpace;
                        titleData.y = headData.y + headData.height + verticalSpace;
                        desData.y = titleData.y + titleData.height + getDesAndTitleVSpace(node);
                    }

                }
                    break;
                case TITLE_DES_BOTTOM:
                    headData.isHidden = true;
                    titleData.isHidden = false;
                    desData.isHidden = false;

                    titleData.x = nextX - titleData.width / 2;
                    desData.x = nextX - desData.width / 2;
                    desData.y = titleData.y + BaseLayout.getNodeHeight(titleData) + titleDescMaxSpace;
                    
                    if(isEven){
                        // Without a head, the title takes the head's place right next to the dot,
                        // and the description stacks beyond it on the same side.
                        titleData.y = nextY - titleData.height - radius - verticalSpace;
                        desData.y = titleData.y - desData.height - getDesAndTitleVSpace(node);
                    }else {
                        titleData.y = nextY + radius + verticalSpace;
                        desData.y = titleData.y + titleData.height + getDesAndTitleVSpace(node);
                    }
                    break;
                case TITLE_BOTTOM:
                    headData.isHidden = true;
                    titleData.isHidden = false;
                    desData.isHidden = true;
                    titleData.x = nextX - titleData.width / 2;
                    if(isEven){
                        // Only the title is shown, kept one radius plus verticalSpace away from
                        // the dot on the node's side.
                        titleData.y = nextY - titleData.height - radius - verticalSpace;
                    }else {
                        titleData.y = nextY + radius + verticalSpace;
                    }
                    break;
                case HEAD_TITLE_TOP_BOTTOM:
                    headData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = true;

                    headData.x = nextX - headData.width / 2;
                    titleData.x = nextX - titleData.width / 2;
                    desData.x = nextX - desData.width / 2;
                    if(isEven){
                        // Same stacking as NORMAL, except that the description is hidden.
                        headData.y = nextY - headData.height - radius - verticalSpace;
                        titleData.y = headData.y - titleData.height - verticalSpace;
                    }else {
                        headData.y = nextY + radius + verticalSpace;
                        titleData.y = headData.y + headData.height + verticalSpace;
                    }
                    break;
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:{
                    headData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = false;


                    headData.x = nextX - headData.width / 2;
                    titleData.x = nextX - titleData.width / 2;
                    desData.x = nextX - desData.width / 2;
                    if(isEven){
                        // Both rows centre the head on the dot; only the direction in which the
                        // title and description stack depends on the row.
                        headData.y = nextY - headData.height / 2;
                        titleData.y = headData.y - titleData.height - verticalSpace;
                        desData.y = titleData.y - desData.height - getDesAndTitleVSpace(node);
                    }else {
                        headData.y = nextY - headData.height / 2;
                        titleData.y = headData.y + headData.height + verticalSpace;
                        desData.y = titleData.y + titleData.height + getDesAndTitleVSpace(node);
                    }
                }
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:{
                    headData.isHidden = false;
                    titleData.isHidden = false;
                    desData.isHidden = true;


                    headData.x = nextX - headData.width / 2;
                    titleData.x = nextX - titleData.width / 2;
                    desData.x = nextX - desData.width / 2;
                    if(isEven){
                        // Like the layout above, but only the title stacks away from the centred
                        // head.
                        headData.y = nextY - headData.height / 2;
                        titleData.y = headData.y - titleData.height - verticalSpace;
                    }else {
                        headData.y = nextY - headData.height / 2;
                        titleData.y = headData.y + headData.height + verticalSpace;
                    }
                }
            }

        }

        // Content width is the baseline span; content height is the line band from initConfigInfo,
        // not the zigzag rise.
        baseLine.timeLineContent.lineContentWidth = baseLine.width;//总宽度
        baseLine.timeLineContent.lineContentHeight = baseLineHeight;//总高度


        // The dots are handed over in x order so the connecting line is drawn in one direction.
        baseLine.timeLineContent.dots = getOrderDot(timeDotElementContentList);
    }

    /**
     * 根据圆点的x来排序，这样才能按照正确的方向画线
     * @param timeDotElementContentList
     * @return
     */
    @Override
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> timeDotElementContentList){

        // The input is copied into a new list, so the caller's list keeps its order.
        ArrayList<TimeDotElementContent> list = new ArrayList<>();

        for (TimeDotElementContent content :
                timeDotElementContentList) {
            list.add(content);
        }

        // Ascending x; Collections.sort is stable, so dots with the same x keep their input order.
        Collections.sort(list, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent o1, TimeDotElementContent o2) {
                int x1 = o1.x;
                int x2 = o2.x;
                return x1 == x2 ? 0 : x1 < x2 ? - 1 : 1;
            }
        });

        return list;
    }

}
