/*
 * Measures one mind-map node held in a MindElementData and writes its final geometry back into it.
 * The include…Size methods combine the widths and heights already stored on the node's content
 * parts (text or generalization text, icons, link, remarks, connect map, "more" marker, resource,
 * image, task, LaTeX) into one content size, mostly by wrapping a simpler helper and then calling
 * addTaskSize or addLatexSize. getMargin turns the node's shape into insets around that size, and
 * setMindElementSize adds them and then applies any larger custom width through setCustomSize,
 * shifting content parts so they keep their alignment. The data object is shared mutable state
 * edited in place, the task and LaTeX sizes are cached on the instance, and concrete subclasses
 * drive the process from calculate().
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;

/**
 * Abstract base holding the shared measuring helpers. Each instance gets one data object and one
 * layout type, and every method reads or writes that same data, so an instance is tied to a single
 * node.
 */
public abstract class BaseMindElementDataCalculation {

    /**
     * The node being measured. getMargin, caluleIconElementRect, setCustomSize, setMindElementSize
     * and setMindElementContentMove write into it directly, so callers see the changes without any
     * return value.
     */
    protected MindElementData data;
    /**
     * These bounds are static and package-visible, so they are shared by every instance rather
     * than held per node.
     */
    static int maxWidth  = 600;
    static int minWidth = 10;
    static int maxHeight = 1000;
    static int minHeight = 30;
    /**
     * Lazily filled cache of the task block size. A width of 0 means not measured yet, and
     * getTaskOriginalSize resets the cache to 0x0 whenever the node has no task content.
     */
    protected Size taskOriginalSize = new Size(0,0);
    /**
     * Same cache scheme for the LaTeX block, managed by getLatexOriginalSize.
     */
    protected Size latexOriginalSize = new Size(0,0);
    protected int imageSpace = AppUiUtils.dpToPx(8);
    /**
     * Gap between neighbouring icons, and the gap between a row and the content below it in top
     * layouts. Doubled, it is the vertical padding added around an icon, link, remarks or similar
     * row when that row is compared with the text height.
     */
    protected int iconSpace = AppUiUtils.dpToPx(4);
    /**
     * Extra horizontal gap added only for MAIN_SUBJECT, SUBJECT and CONTENT_GENERALIZATION nodes
     * when an accessory sits beside the text.
     */
    protected int iconTextSpace = AppUiUtils.dpToPx(4);
    /**
     * Horizontal space between an accessory (icons, link, remarks, connect map, more, resource)
     * and the text. When the node shows no text and is not being edited, it is counted twice, once
     * on each side of the accessory; the image helpers use it the same way in their no-text case.
     */
    protected int iconMargin = AppUiUtils.dpToPx(8);
    /**
     * The constructor replaces this default. getMargin compares it with LAYOUT_RADIATION_MAP to
     * skip all shape insets.
     */
    protected NodeLayoutType nodeLayoutType = NodeLayoutType.LAYOUT_LEFT;
    /**
     * Stores references only. Nothing is measured until a subclass calls the helpers, so the task
     * and LaTeX caches start at 0x0.
     */
    public BaseMindElementDataCalculation(MindElementData data,NodeLayoutType nodeLayoutType) {
        this.data = data;
        this.nodeLayoutType = nodeLayoutType;
    }

    /**
     * 设置宽度并按对齐方式水平移动各内容
     */
    public static void changeDataWidth(MindElementData data, int width, int deX){
        // Sets the node width and moves every content part horizontally by deX/2, using integer
        // division; the switch below turns the alignment into the real shift. RIGHT doubles deX so
        // parts move by the whole width change, MIDDLE and UNKNOWN keep deX so parts move by half
        // and stay centred, and any other alignment zeroes it. Example: widening by deX=20 moves
        // parts 20 for RIGHT and 10 for MIDDLE, while an odd deX of 5 under MIDDLE moves them 2.
        data.width = width;
        switch (data.alignmentType){
            case RIGHT:
                deX = deX*2;
                break;
            case MIDDLE:
            case UNKNOWN:
                break;
            default:
                deX = 0;
                break;
        }
        // Each content part is optional, so every shift is guarded by a null check. The same deX/2
        // is applied to all parts, so their positions relative to one another do not change.
        if (data.imageContent != null){
            data.imageContent.x = data.imageContent.x + deX/2;
        }
        if (data.textContent != null){
            data.textContent.x = data.textContent.x + deX/2;
        }
        if (data.generalizationContent != null){
            data.generalizationContent.x = data.generalizationContent.x + deX/2;
        }
        // Every icon in the list is moved, not only the first, because the icons are laid out side
        // by side and must keep their spacing.
        if (data.iconElementContents != null){
            int count = data.iconElementContents.size();
            if (count > 0){
                for (int i=0;i<count;i++){
                    data.iconElementContents.get(i).x = data.iconElementContents.get(i).x + deX/2;
                }
            }
        }
        if (data.linkElementContent != null){
            data.linkElementContent.x = data.linkElementContent.x + deX/2;
        }
        if (data.moreContent != null){
            data.moreContent.x = data.moreContent.x + deX/2;
        }
        if (data.remarksElementContent != null){
            data.remarksElementContent.x = data.remarksElementContent.x + deX/2;
        }
        if (data.connectMapElementContent != null){
            data.connectMapElementContent.x = data.connectMapElementContent.x + deX/2;
        }
        if (data.taskContent != null){
            data.taskContent.x = data.taskContent.x + deX/2;
        }
        if (data.latexContent != null){
            data.latexContent.x = data.latexContent.x + deX/2;
        }
        if (data.resourceContent != null){
            data.resourceContent.x = data.resourceContent.x + deX/2;
        }
    }


    /**
     * Stacks the LaTeX block under a given size. Width becomes the larger of the input width and
     * the LaTeX width plus the left and right text insets, and height grows by the bottom inset
     * plus the LaTeX height. Example: input 100x40, LaTeX 80x30 and insets left 10, right 10,
     * bottom 6 give 100x76. With no LaTeX content, or a measured LaTeX width of 0, the same Size
     * object is returned unchanged.
     */
    protected Size addLatexSize(Size size){

        int width = size.getWidth();
        int height = size.getHeight();
        if (data.isContainLatextContent()){
            Size taskSize = getLatexOriginalSize();
            if(taskSize.getWidth() > 0){
                EdgeInsets edgeInsets = getTextEdgeInsets();
                width = Math.max(width, taskSize.getWidth() + edgeInsets.left + edgeInsets.right);
                height = height  + edgeInsets.bottom + taskSize.getHeight();
                return new Size(width,height);
            }else {
                return size;
            }

        }else {
            return size;
        }
    }


    /**
     * Stacks the task block under a size with the same rule as addLatexSize, using the cached task
     * size. Both helpers add heights and take the wider width, so applying the task block and then
     * the LaTeX block gives the same result as the reverse order.
     */
    protected Size addTaskSize(Size size){

        int width = size.getWidth();
        int height = size.getHeight();
        if (data.taskContent != null){
            Size taskSize = getTaskOriginalSize();
            if(taskSize.getWidth() > 0){
                EdgeInsets edgeInsets = getTextEdgeInsets();
                width = Math.max(width, taskSize.getWidth() + edgeInsets.left + edgeInsets.right);
                height = height  + edgeInsets.bottom + taskSize.getHeight();
                return new Size(width,height);
            }else {
                return size;
            }

        }else {
            return size;
        }
    }

    /**
     * Places the icons in one row starting at left and centres each one vertically on the text,
     * writing x and y into the icon objects. Icon i is put at (its own width + space)*i + left, so
     * the pitch assumes equal-width icons. Example: with space 4 and 20-wide icons starting at
     * left 10, x is 10, 34 and 58. The rect keeps x at left, and its y and the values passed to
     * width and height come from the last icon processed; the width value is that icon's right
     * edge (78 here), which is an absolute coordinate. With no icons or no text content, the rect
     * stays at (left, top) with zero size and no icon is moved.
     */
    protected CGRect caluleIconElementRect(int left,int top){
        CGRect rect = new CGRect(left,top,0,0);
        if (data.iconElementContents == null || data.iconElementContents.size() == 0){
            return rect;
        }

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        // A local 4dp spacing is used instead of the iconSpace field. Both convert 4dp, so this
        // row matches caluleIconElementSize only while the two values stay equal.
        int space = AppUiUtils.dpToPx(4);
        MindElementContent textContent = getTextMindElementContent();
        if (textContent == null){
            return rect;
        }
        for (int i=0;i<iconElementContents.size();i++){
            IconElementContent temp = (IconElementContent)iconElementContents.get(i);
            if (i==0){
                temp.x = temp.width*i + left;
            }else {
                temp.x = (temp.width + space)*i + left;
            }

            // Centres the icon vertically on the text line. With text y 10 and height 30, a
            // 20-high icon gets y = 10 + (30 - 20)/2 = 15.
            temp.y = (textContent.y + (textContent.height - temp.height)/2);
            rect.width(temp.x + temp.width);
            rect.height(temp.height);
            rect.y = temp.y;

        }
        return rect;
    }




    /**
     * 计算图标的所占用的Size
     */
    protected Size caluleIconElementSize(){
        // Width is the sum of the icon widths plus one iconSpace between each pair, and height is
        // the tallest icon. Example: widths 20, 20, 24, heights 20, 24, 20 and iconSpace 4 give
        // 20+4+20+4+24 = 72 by 24. An absent or empty list gives 0x0, which the callers add as
        // zero.
        if (data.iconElementContents == null || data.iconElementContents.size() == 0){
            return new Size(0,0);
        }

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        int width = 0;
        int height = 0;
        for (int i=0;i<iconElementContents.size();i++){
            IconElementContent temp = (IconElementContent)iconElementContents.get(i);
            if (i==0){
                width = width + temp.width;
            }else {
                width = width + iconSpace + temp.width;
            }

            if (height < temp.height){
                height = temp.height;
            }

        }
        Size size = new Size(width,height);

        return size;
    }


    /**
     * Returns a zero-origin rect the size of one sample line in the node's font. Font settings
     * come from textContent, or else generalizationContent, but only the font size and the bold
     * flag reach MindElementCalculation.caluleText, together with a fixed sample string. With
     * neither content present, the result is 0x0.
     */
    protected CGRect caluleTextCGRect(){
        int fontSize = 0;
        boolean textBold = false;
        boolean textStrikethrough = false;
        boolean textItalics = false;
        MindElementContent text = null;
        String textContent = "";
        int color = ThemeColors.colorValue;
        if (data.textContent != null){
            fontSize = data.textContent.textFontSize;
            textContent = data.textContent.text;
            textStrikethrough = data.textContent.textStrikethrough;
            textBold = data.textContent.textBold;
            textItalics = data.textContent.textItalics;
            color = data.textContent.textColor;
            text = data.textContent;
        }else if (data.generalizationContent != null){
            fontSize = data.generalizationContent.textFontSize;
            textContent = data.generalizationContent.text;
            textStrikethrough = data.generalizationContent.textStrikethrough;
            textBold = data.generalizationContent.textBold;
            textItalics = data.generalizationContent.textItalics;
            color = data.generalizationContent.textColor;
            text = data.generalizationContent;
        }

        if (text == null){
            return new CGRect(0,0,0,0);
        }

        // The sample string is measured instead of the node's own text, so two nodes with the same
        // font size and boldness get the same rect.
        Size textSize = MindElementCalculation.caluleText("AbcdefjJG",fontSize,textBold);

        return  new CGRect(0,0,textSize.getWidth(),textSize.getHeight());
    }

    /**
     * 获取图标的布局方式
     */
    protected IconLayoutType getIconLayout(){
        // The first icon's layoutType decides the arrangement for the whole row, and the other
        // icons' settings are not read. With no icons, LAYOUT_LEFT is returned, which is why the
        // composition methods take their side-by-side branch in that case.
        if (data.iconElementContents == null || data.iconElementContents.size() == 0){
            return IconLayoutType.LAYOUT_LEFT;
        }
        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        IconElementContent temp = (IconElementContent)iconElementContents.get(0);
        return temp.layoutType;
    }

    /**
     * Returns the LaTeX block size, measured once through MindElementCalculation.calueLatexView
     * and padded by Config.MindLatexSpace on every side. Without LaTeX content, the cache is reset
     * to 0x0 so a later call measures afresh. While the content stays present, the cached value is
     * reused as long as its width is non-zero, so a change to the LaTeX text or font on the same
     * instance is not re-measured.
     */
    protected Size getLatexOriginalSize(){
        if (!data.isContainLatextContent()){
            latexOriginalSize = new Size(0,0);
            return latexOriginalSize;
        }
        if (latexOriginalSize.getWidth() == 0){
            LatexContent content = data.latexContent;
            String text = content.text;
            int fontSize = content.textFontSize;
            Size textSize = new Size(0,0);
            Size size = MindElementCalculation.calueLatexView(text,fontSize);
            // Padding is added twice per axis, one MindLatexSpace on each side. For a 100x40
            // formula and a space of 5, the cached size is 110x50.
            int width = size.getWidth() + Config.MindLatexSpace*2;
            int height = size.getHeight()+ Config.MindLatexSpace*2;
            latexOriginalSize = new Size(width,height);

        }

        return latexOriginalSize;
    }

    /**
     * Computes the insets placed around a content size so the node's shape can enclose it;
     * setMindElementSize adds them to the content size. A node without text or generalization
     * content, and any node in the radiation-map layout, gets zero insets. A null shape is first
     * replaced by Corner and stored in data, so this call also fills that field. Shapes without a
     * case leave all four sides at 0.
     */
    public EdgeInsets getMargin(Size contentSize){
        if (getTextMindElementContent() == null || this.nodeLayoutType == NodeLayoutType.LAYOUT_RADIATION_MAP){
            return EdgeInsets.init();
        }

        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;

        int textTop = getTextTop();
        int textLeft = getTextLeft();

        // Writing the default back means later reads of data.mindElementShape, such as those in
        // setCustomSize, see Corner instead of null.
        if (data.mindElementShape == null){
            data.mindElementShape = MindElementShapeType.Corner;
        }
        MindElementShapeType shapeType = this.data.mindElementShape;
        switch (shapeType){
            case Circular:
            case Circular_Right_Top:
                // The enclosing circle's diameter is the content's diagonal. The cast applies
                // before the division, so the radius is the truncated diagonal halved. Example:
                // 80x60 content has a diagonal of 100 and a radius of 50, giving left and right 10
                // and top and bottom 20.
                left = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2 - contentSize.getWidth()/2;
                top = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2 - contentSize.getHeight()/2;
                right = left;
                bottom = top;
                break;
            case Ellipse:
                // Uses the same diagonal radius as the circle. An EXPLAIN node first gets 8dp of
                // extra left inset, and every branch below adds that in.
                int raidus = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2;
                if (data.type == MindElementType.EXPLAIN){
                    left = left + AppUiUtils.dpToPx(8);
                }

                // Nearly square content, with sides within 20dp of each other, gets circle-like
                // insets. Wider content keeps the full horizontal inset plus 12dp but halves the
                // vertical one, and taller content does the opposite. Example for a wide 120x50
                // box: diagonal 130, radius 65, top (65 - 25)/2 = 20, left 65 - 60 + 12dp.
                if (Math.abs(contentSize.getWidth() - contentSize.getHeight()) < AppUiUtils.dpToPx(20)){
                    left = raidus - contentSize.getWidth()/2 + left;
                    top = raidus - contentSize.getHeight()/2;
                }else if(contentSize.getWidth() > contentSize.getHeight()){
                    left = raidus - contentSize.getWidth()/2  + left + AppUiUtils.dpToPx(12);
                    top = (raidus - contentSize.getHeight()/2)/2;
                }else {
                    left = (raidus - contentSize.getWidth()/2)/2  + left ;
                    top = raidus - contentSize.getHeight()/2 + AppUiUtils.dpToPx(12);
                }
                right = left;
                bottom = top;
                break;
            case Ring:
            case Ring3:

                // Works like the circle, but Config.Node_Ring_Space enlarges the radius so the
                // ring has room outside the content.
                raidus = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2 + Config.Node_Ring_Space;
                left = raidus - contentSize.getWidth()/2 ;
                top = raidus - contentSize.getHeight()/2 ;
                right = left;
                bottom = top;
                break;

            case Ring2:
                raidus = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2 + Config.Node_Ring_Space;
                left = raidus - contentSize.getWidth()/2 ;
                top = raidus - contentSize.getHeight()/2 ;
                // Bottom reaches the truncated radius times the square root of two below the
                // centre, so it is larger than top. Example with radius 50 and height 60: top is
                // 20 and bottom is (int)70.7 - 30 = 40.
                bottom = (int)Math.sqrt(Math.pow((double)raidus,2) + Math.pow((double)raidus,2)) - contentSize.getHeight()/2 ;
                right = left;

                break;
            case Ring2_UP:
                raidus = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2 + Config.Node_Ring_Space;
                left = raidus - contentSize.getWidth()/2 ;
                // Mirror of Ring2: the larger distance goes to top and the radius-based one to
                // bottom.
                bottom = raidus - contentSize.getHeight()/2 ;
                top = (int)Math.sqrt(Math.pow((double)raidus,2) + Math.pow((double)raidus,2)) - contentSize.getHeight()/2 ;
                right = left;

                break;
            case Left_Right_Corner_Top_Bottom_Semicircle:
                // Fixed insets that do not depend on the content size.
                top = AppUiUtils.dpToPx(5);
                left = AppUiUtils.dpToPx(8);
                right = left;
                bottom = top;
                break;
            case RightArrow:
            case LeftArrow:
            case Right_Straight_Left_Arrow:
            case Left_Straight_Right_Arrow:
            case Left_Right_Three_Side:
            case Hexagon:
                // 六边形左右 是 高度
                bottom = AppUiUtils.dpToPx(2);
                if(this.data.type == MindElementType.SON_SUBJECT){
                    bottom = AppUiUtils.dpToPx(1);
                }
                // Left and right are half of the height plus the bottom inset. A 40-high box with
                // a bottom inset of 2 gets 21 on each side, so the pointed ends grow with the
                // height.
                left = (bottom + contentSize.getHeight())/2;
                top = bottom;
                right = left;

                break;
            case RightArrow2:
                // sideLen is half the height divided by the value TimeUtils.tanDegrees returns for
                // 40, and Cy multiplies that same value back in and doubles twice, so Cy equals
                // twice the height and top and bottom come out near half the height. Left is half
                // of sideLen and right is one and a half sideLen, so the larger inset is on the
                // right. (int)Bx/2 casts before dividing, so a sideLen of 23.8 gives left 11 and
                // right 35.
                double sideLen = (contentSize.getHeight()/2.0)/TimeUtils.tanDegrees(40.0);
                double Bx = sideLen;
                double DX_Ax = Bx/2 + Bx;
                double Cy = TimeUtils.tanDegrees(40.0)*sideLen*2*2;
                top = ((int) Cy - contentSize.getHeight())/2;
                bottom = top;
                left = (int)Bx/2;
                right = (int)DX_Ax;
                break;
            case LeftArrow2:
                // Same figures as RightArrow2 with left and right swapped, so the wide inset sits
                // on the left.
                sideLen = (contentSize.getHeight()/2.0)/TimeUtils.tanDegrees(40.0);
                Bx = sideLen;
                DX_Ax = Bx/2 + Bx;
                Cy = TimeUtils.tanDegrees(40.0)*sideLen*2*2;
                top = ((int) Cy - contentSize.getHeight())/2;
                bottom = top;
                right = (int)Bx/2;
                left = (int)DX_Ax;
                break;

            case Diamond:
                // desa is the angle TimeUtils.angleBetweenPoints returns for the points (0, h/2),
                // (w/2, 0) and (0, 0). xx divides half the height, less the text's top inset, by
                // its tangent.
                Point chuizhipoint = new Point(0,contentSize.getHeight()/2);
                Point endPoint = new Point(contentSize.getWidth()/2,0);
                Point points1 = new Point(chuizhipoint.x,endPoint.y);

                double desa  = TimeUtils.angleBetweenPoints(chuizhipoint,endPoint,points1);
                int xx = (int) ((contentSize.getHeight()/2 - textTop)/Math.tan(desa));
                // When the text's own left inset already exceeds xx, the diamond needs no extra
                // room and all sides are 0. Otherwise every side gets xx minus that left inset,
                // keeping the insets equal on all four sides.
                if (textLeft > xx) {
                    left = 0;
                    top = 0;
                    right = 0;
                    bottom = 0;
                }else {
                    top = xx - textLeft;
                    left = top;
                    right = top;
                    bottom = top;
                }
                break;
            case Oblique_corner:
                bottom = AppUiUtils.dpToPx(2);
                // Left and right are the height plus twice the bottom inset, divided by
                // TimeUtils.tanDegrees(60.0), so the slanted ends scale with the height.
                left = (int) ((contentSize.getHeight() + bottom*2)/ (TimeUtils.tanDegrees(60.0)));
                right = left;
                top = bottom;
                break;
            case Underline:
            case CornerShadow:
            case Corner:
                // SON_SUBJECT nodes get tighter insets (2dp at the sides, none vertically) than
                // other node types (6dp at the sides, 2dp vertically).
                if (this.data.type == MindElementType.SON_SUBJECT){
                    left = AppUiUtils.dpToPx(2);
                    top = AppUiUtils.dpToPx(0);
                }else {
                    top = AppUiUtils.dpToPx(2);
                    left = AppUiUtils.dpToPx(6);
                }
                right = left;
                bottom = top;
                break;
            case Corner_Right:
                // Same split as Corner with wider sides: 6dp for SON_SUBJECT and 8dp otherwise.
                if (this.data.type == MindElementType.SON_SUBJECT){
                    left = AppUiUtils.dpToPx(6);
                    top = AppUiUtils.dpToPx(0);
                }else {
                    top = AppUiUtils.dpToPx(2);
                    left = AppUiUtils.dpToPx(8);
                }
                right = left;
                bottom = top;
                break;
            case Ellipse_3D:
            {
                // The 3D depth comes from Config.getEllipse3DHeight. It goes fully into top and
                // half into bottom, with extra padding that depends on whether the content is
                // taller than 36dp.
                int extraHeight=Config.getEllipse3DHeight(data,contentSize.getWidth(),contentSize.getHeight());
                top=extraHeight;
                left = AppUiUtils.dpToPx(8);
                if (contentSize.getHeight() > AppUiUtils.dpToPx(36)){
                    top = top + AppUiUtils.dpToPx(10);
                    bottom=extraHeight/2+ AppUiUtils.dpToPx(6);
                }else {
                    top = top + AppUiUtils.dpToPx(4);
                    bottom=extraHeight/2+ AppUiUtils.dpToPx(2);
                }
                right = left;

                break;
            }
            case Cube:
            {
                // The cube's depth from Config.getCube3DHeight is added to the right and top sides
                // only, leaving left at 8dp and bottom at 6dp.
                int extraHeight=Config.getCube3DHeight(data,contentSize.getWidth(),contentSize.getHeight());
                left = AppUiUtils.dpToPx(8);
                right=left+extraHeight;
                top = extraHeight+AppUiUtils.dpToPx(6);
                bottom=AppUiUtils.dpToPx(6);
                break;
            }
            case Form:
            {
                // Only the bottom side grows with Config.getFormHeight; the other sides are a
                // fixed 8dp.
                int extraHeight=Config.getFormHeight(data,contentSize.getWidth(),contentSize.getHeight());
                top=AppUiUtils.dpToPx(8);
                left = AppUiUtils.dpToPx(8);
                bottom=extraHeight+AppUiUtils.dpToPx(6);
                right = left;
                break;
            }
            case Semicircle:
                top = AppUiUtils.dpToPx(2);
                // Left and right are half the content height, so a 40-high box gets 20 on each
                // side.
                left =  contentSize.getHeight()/2;
                right = left;
                bottom = top;

                break;

            case Gemstone:
            case Heart:

                // w2d is the diagonal radius, truncated to int before it becomes a float. Gemstone
                // and Heart share it but use different width factors and different top/bottom
                // splits of the spare height 2*w2d - h. Example for an 80x60 Gemstone: w2d is 50,
                // left is (int)60.3 - 40 = 20, top is 8 and bottom is 32. These factors match the
                // ratios setCustomSize uses for the same shapes.
                float w2d = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2;
                if(shapeType==MindElementShapeType.Gemstone) {
                    left = (int) (w2d * 1.206) - contentSize.getWidth() / 2;
                    top = (int) (((w2d * 2) - contentSize.getHeight()) * 0.2);
                    bottom = (int) (((w2d * 2) - contentSize.getHeight()) * 0.8);
                }else{
                    left = (int) (w2d * 1.125) - contentSize.getWidth() / 2;
                    top = (int) (((w2d * 2) - contentSize.getHeight()) * 0.35);
                    bottom = (int) (((w2d * 2) - contentSize.getHeight()) * 0.65);
                }
                right = left;

                break;
            case Star:
                // Scales the diagonal radius by a per-shape factor (1.58 here, 1.18 for Octagonal,
                // 1.28 for Regular_hexagon) and centres the content in a square twice that radius
                // wide. Example for an 80x60 Star: radius 79, left 39, top and bottom (158 - 60)/2
                // = 49.
                int redius = (int) (Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2.0*1.58f);
                left = redius - contentSize.getWidth()/2;
                top = (redius*2 - contentSize.getHeight())/2;
                bottom = (redius*2 - contentSize.getHeight())/2;
                right = left;
                break;
            case Octagonal:
                redius = (int) (Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2.0*1.18f);
                left = redius - contentSize.getWidth()/2;
                top = (redius*2 - contentSize.getHeight())/2;
                bottom = (redius*2 - contentSize.getHeight())/2;
                right = left;
                break;
            case Regular_hexagon:
                redius = (int) (Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2.0*1.28f);
                left = redius - contentSize.getWidth()/2;
                top = (redius*2 - contentSize.getHeight())/2;
                bottom = (redius*2 - contentSize.getHeight())/2;
                right = left;
                break;
            case Shield: {
                //固定宽高比
                final double shieldW = 0.81;
                final double shieldH = 0.5544;
                final double shieldPaddingTopP = 0.089;
                final double shieldPaddingBottomP = 0.35660000000000003;
                // h0 is the shield size at which the content height exactly fills the 0.5544 text
                // band. For a height of 60 it is about 108.2, which makes the shield about 87.7
                // wide. contentSizeW adds 10dp on each side of the content width.
                double h0 = (double)contentSize.getHeight()/ shieldH;
                double textPaddingW = 10;
                double contentSizeW = (double)contentSize.getWidth()+2*AppUiUtils.dpToPx((float)textPaddingW);
                // Content wider than the shield would be at h0 switches to sizing by width. w0 is
                // chosen so the padded width fits, and offsetY splits the resulting extra height
                // evenly between top and bottom. Otherwise the height decides, and left and right
                // share the spare width equally.
                if( (contentSizeW/h0)>(shieldW) ){
                    //水平居中,垂直拉伸
                    double w0 = contentSizeW/shieldW;
                    int offsetY = (int)(shieldH*w0-contentSize.getHeight())/2;
                    left = (int)AppUiUtils.dpToPx((float)textPaddingW);
                    top = (int)(shieldPaddingTopP*w0) + offsetY;
                    bottom = (int)(shieldPaddingBottomP*w0) + offsetY;
                }else{
                    //垂直居中,水平拉伸
                    top =  (int)(shieldPaddingTopP*h0);
                    // The cast covers only the subtraction, so the halving is integer division.
                    left = (int)(shieldW*h0-contentSize.getWidth())/2;
                    bottom = (int)(shieldPaddingBottomP*h0);
                }
                right = left;
                break;
            }
            case RightTriangle:
            {
                // triangleHeight is half the padded height divided by tan 30 degrees, about 1.73
                // times that half-height, and allTriangleHeight is the total extent divided by sin
                // 60 degrees. With a half-height of 20, triangleHeight is about 34.6, so left is
                // 34/4 = 8 and right is 34/2 = 17.
                double someLen=(double) (contentSize.getHeight()+AppUiUtils.dpToPx(4))/2;
                double triangleHeight=someLen/(Math.tan(Math.toRadians(30)));
                double allTriangleHeight=(contentSize.getWidth()+triangleHeight+triangleHeight/2)/(Math.sin(Math.toRadians(60)));
                top=((int)allTriangleHeight-contentSize.getHeight())/2;
                bottom=top;
                left=(int)triangleHeight/4;
                right=(int)triangleHeight/2;
                break;
            }
            case LeftTriangle:
            {
                // Same geometry as RightTriangle with the wide inset on the left: left is the
                // whole triangleHeight and right is half of it.
                double someLen=(double) (contentSize.getHeight()+AppUiUtils.dpToPx(4))/2;
                double triangleHeight=someLen/(Math.tan(Math.toRadians(30)));
                double allTriangleHeight=(contentSize.getWidth()+triangleHeight+triangleHeight/2)/(Math.sin(Math.toRadians(60)));
                top=((int)allTriangleHeight-contentSize.getHeight())/2;
                bottom=top;
                left=(int)triangleHeight;
                right=left/2;
                break;
            }
            case Triangle:
            {
                // The triangle points up, so the base half is taken from the width instead of the
                // height. Top gets the whole triangleHeight, bottom gets half, and left and right
                // split the amount by which allTriangleHeight exceeds the width.
                double someLen=(double) (contentSize.getWidth()+AppUiUtils.dpToPx(4))/2;
                double triangleHeight=someLen/(Math.tan(Math.toRadians(30)));
                double allTriangleHeight=(contentSize.getHeight()+triangleHeight+triangleHeight/2)/(Math.sin(Math.toRadians(60)));
                top=(int)triangleHeight;
                bottom=top/2;
                double offsetleft=(int)allTriangleHeight-contentSize.getWidth();
                right=(int)offsetleft/2;
                left=right;
                break;
            }
            case InvertedTriangle:
            {
                // Upside-down counterpart of Triangle: bottom takes triangleHeight and top takes
                // half of it.
                double someLen=(double) (contentSize.getWidth()+AppUiUtils.dpToPx(4))/2;
                double triangleHeight=someLen/(Math.tan(Math.toRadians(30)));
                double allTriangleHeight=(contentSize.getHeight()+triangleHeight+triangleHeight/2)/(Math.sin(Math.toRadians(60)));
                bottom=(int)triangleHeight;
                top=bottom/2;
                double offsetleft=(int)allTriangleHeight-contentSize.getWidth();
                left=(int)offsetleft/2;
                right=left;
                break;
            }
            case Angle_braces:
                // Negative top and bottom make the node 6dp shorter in total than its content once
                // setMindElementSize adds the insets.
                top = AppUiUtils.dpToPx(-3);
                left = AppUiUtils.dpToPx(10);
                right = left;
                bottom = top;
                break;
            case Middle_brackets:
                 left = AppUiUtils.dpToPx(10);
                 top = AppUiUtils.dpToPx(3);
                 right = left;
                 bottom = top;
                 break;
            case Large_braces:
                left = AppUiUtils.dpToPx(8);
                top = AppUiUtils.dpToPx(2);
                right = left;
                bottom = top;
                break;
            case Brackets:
            {
                left = AppUiUtils.dpToPx(6);
                top = AppUiUtils.dpToPx(0);
                right = left;
                bottom = top;
                break;
            }
            case CircularAndRight:
                top = AppUiUtils.dpToPx(2);
                left = AppUiUtils.dpToPx(5);
                right = left;
                bottom = top;
                break;
            case Three_Circular_Cloud: {
                // Two points on a circle with the diagonal radius, centred at (raido, raido), are
                // taken at 196 and 352 degrees through TimeUtils.sinDegrees and cosDegrees. Left
                // and right are then adjusted by those points' x and y values, so the two sides
                // come out different.
                int raido = (int) Math.sqrt(Math.pow(contentSize.getWidth(),2) + Math.pow(contentSize.getHeight(),2))/2;
                double angle = 196;
                double tempY1 = raido + (raido*TimeUtils.sinDegrees(angle));
                double tempX1 = raido + (raido*TimeUtils.cosDegrees(angle));

                double angle2 = 352;
                double tempY2 = raido + (raido*TimeUtils.sinDegrees(angle2));
                double tempX2 = raido + (raido*TimeUtils.cosDegrees(angle2));
                int deX1 = (2*raido - (int)tempX1)/2;
                int deY1 = (2*raido - (int)tempX2)/2;


                left = raido - contentSize.getWidth()/2 + deX1 - (int)tempY1;
                right = raido - contentSize.getWidth()/2 + deY1 - (int)(2*raido - tempY2);
                // The vertical spare room raido - h/2 is shifted by 40% of itself toward the top.
                // Example with radius 50 and height 60: base 20, shift 8, top 28, bottom 12.
                int yy1 = (int)((raido - contentSize.getHeight()/2) * 0.4);
                top = raido - contentSize.getHeight()/2 + yy1;
                bottom = raido - contentSize.getHeight()/2 - yy1;
                break;
            }
            case Cloud:
                top = AppUiUtils.dpToPx(2);
                left = AppUiUtils.dpToPx(6);
                right = left;
                bottom = top;
                break;
            // Any other shape keeps the zero values declared above.
            default:
                break;

        }

        return new EdgeInsets(left,top,right,bottom);

    }

    /**
     * Measures the task block once and caches it. Height is the task text height plus
     * Config.MindTaskProgressHeight, plus the explain text height. Width is the wider of the two
     * texts plus Config.MindTaskProgressSpace, 1dp and the total height. Example: text 100x20,
     * progress height 6 and explain 80x18 give height 44 and width 100 + space + 1dp + 44. An
     * empty text or explain contributes 0x0, and with no task content the cache is reset to 0x0.
     */
    protected Size getTaskOriginalSize(){
        if (data.taskContent == null){
            taskOriginalSize = new Size(0,0);
            return taskOriginalSize;
        }
        // Only a zero cached width triggers measuring. Once a task is measured, edits to its text
        // on this instance keep the old size.
        if (taskOriginalSize.getWidth() == 0){

            String text = data.taskContent.getContentText();
            String explain = data.taskContent.getExplain();
            Size textSize = new Size(0,0);
            Size explainSize = new Size(0,0);
            if (!StringUtils.isEmpty(text)){

                Size textSizeTemp  = MindElementCalculation.caluleText(text, data.taskContent.textFontSize, false);
                textSize = new Size(textSizeTemp.getWidth(),textSizeTemp.getHeight() + Config.MindTaskProgressHeight);
            }
            if (!StringUtils.isEmpty(explain)){

                explainSize = MindElementCalculation.caluleText(explain, data.taskContent.textFontSize, false);

            }

            int height = textSize.getHeight() + explainSize.getHeight();
            int width = Math.max(textSize.getWidth(),explainSize.getWidth());
            width = width + Config.MindTaskProgressSpace + AppUiUtils.dpToPx(1);
            // Adding the height to the width means a taller task block also becomes wider by the
            // same amount.
            width = width + height;

            taskOriginalSize = new Size(width,height);
            return taskOriginalSize;
        }

        return taskOriginalSize;
    }


    /**
     * Uses the same priority as getTextMindElementContent: textContent wins over
     * generalizationContent, and with neither an empty string is returned.
     */
    protected String getTextContent(){
        String textContent = "";
        if (data.textContent != null){
            textContent = data.textContent.text;

        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent.text;

        }

        return  textContent;
    }

    /**
     * Chooses the text insets by node type; types without a case use the SUBJECT insets. The
     * object returned is the field held in Config, so callers get the same instance each time, and
     * changing its fields would affect every node that reads it.
     */
    public EdgeInsets getTextEdgeInsets(){
        switch (this.data.type){
            case MAIN_SUBJECT:
                return Config.MainInputUIEdgeInsets;

            case SUBJECT:
                return Config.SubjectInputUIEdgeInsets;

            case CONTENT_GENERALIZATION:
                return Config.GeneralizationInputUIEdgeInsets;

            case SON_SUBJECT:
                return Config.SonSubjectInputUIEdgeInsets;

            case EXPLAIN:
                return Config.ExplainInputUIEdgeInsets;

            default:
                return Config.SubjectInputUIEdgeInsets;
        }
    }

    public int getTextLeft(){
        return getTextEdgeInsets().left;
    }

    /**
     * Returns the content that carries the node's text: textContent if set, otherwise
     * generalizationContent, otherwise null. Most size helpers start from it and either return 0x0
     * or return early when it is null.
     */
    protected MindElementContent getTextMindElementContent(){
        if (data.textContent != null){
            return data.textContent;

        }else if (data.generalizationContent != null){
            return data.generalizationContent;

        }

        return null;
    }

    /**
     * Measures arbitrary text with the given font settings and returns the result as a rect at the
     * origin.
     */
    protected CGRect getTextRectSize(String text, int textFontSize, boolean textBold){
        Size textSize = MindElementCalculation.caluleText(text, textFontSize, textBold);
        return  new CGRect(0,0,textSize.getWidth(),textSize.getHeight());
    }

    public int getTextTop(){
        return getTextEdgeInsets().top;
    }


    /**
     * 包含 连接图、文字 和 Latex 的Size
     */
    protected Size includeConnectMapAndTextAndLatexSize(){
        // Places the connect map beside the text, then stacks the LaTeX block below.
        Size size = includeConnectMapAndTextSize();
        return addLatexSize(size);
    }


    /**
     * 包含 连接图、文字、任务 和 Latex 的Size
     */
    protected Size includeConnectMapAndTextAndTaskAndLatexSize(){
        // Task and LaTeX are both stacked below. Heights add and widths take the maximum, so their
        // order does not change the result.
        Size size = includeConnectMapAndTextSize();
        size = addTaskSize(size);
        return addLatexSize(size);
    }

    /**
     * 包含 连接图、文字 和 任务 的Size
     */
    protected Size includeConnectMapAndTextAndTaskSize(){
        Size size = includeConnectMapAndTextSize();
        return addTaskSize(size);
    }


    /**
     * 包含 连接图 和 文字 的Size
     */
    protected Size includeConnectMapAndTextSize(){
        // Puts the connect-map marker beside the text. Width is the connect map width plus
        // iconMargin plus the text width, with iconTextSpace added for MAIN_SUBJECT, SUBJECT and
        // CONTENT_GENERALIZATION. Height is the larger of the text height and the connect map
        // height padded by 2*iconSpace. Example for a SUBJECT with a 24x24 connect map, 100x40
        // text, iconMargin 8, iconSpace 4 and iconTextSpace 4: width 136, height max(32, 40) = 40.
        // Text or generalization content must be present, since textContent is read without a null
        // check.
        MindElementContent textContent = null;
        MindElementContent connectMapContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        textContent = getTextMindElementContent();

        if (data.textContent != null){
            textContent = data.textContent;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
        }

        // Without a connect map, only the text size is returned.
        if (!data.isContainConnectMapContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        connectMapContent = data.connectMapElementContent;

        contentTextSize = new Size(connectMapContent.width,connectMapContent.height);

        int width = 0;
        int height = 0;
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = contentTextSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = contentTextSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = contentTextSize.getHeight() + iconSpace*2;
        if (connectHeight > textContent.height){
            height = contentTextSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        // With no text and no editing, the text width is dropped and the connect map gets
        // iconMargin on both sides: 24 + 16 = 40 in the example above. The height is kept.
        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = contentTextSize.getWidth() + iconMargin*2;
        }
        return new Size(width,height);
    }



    /**
     * 文字 连接图 -- 评论 + 图标
     */
    protected Size includeIconAndTextAndConnectMapAndRemarksSize(){
        // Adds the icon row to the text-remarks-connect-map row, but only when icons, connect map
        // and remarks are all present; if any is missing, the plain text size is returned. Left
        // and right icon layouts put the icons beside the inner row with iconMargin between, and
        // the height is the larger of the inner row and the icons padded by 2*iconSpace.
        // LAYOUT_TOP stacks the icons over the inner row with one iconSpace between. Example for
        // LAYOUT_LEFT: icons 44x20, inner row 136x40 and iconMargin 8 give 188x40. Any other icon
        // layout type leaves the size at 0x0 unless the no-text rule below applies.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (!data.isContainConnectMapContent() || !data.isContainRemarksContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeTextAndRemarksAndConnectMapSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        // For no text and no editing, the top layout re-derives the height with iconSpace above
        // and below, and the side layouts put iconMargin on both sides of the icons while still
        // counting the inner row's width.
        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 图标 + 文字 + Latex
     */
    protected Size includeIconAndTextAndLatexSize(){
        Size contentTextSize = includeIconAndTextSize();
        return addLatexSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 链接 + 连接图
     */
    protected Size includeIconAndTextAndLinkAndConnectMapSize(){
        // Same icon placement as the remarks variant, but it requires icons, link and connect map
        // to be present and builds on includeTextAndLinkAndConnectMapSize. A node with neither
        // text nor generalization content returns 0x0 here.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();
        if (textContent == null){
            return new Size(0,0);
        }
        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (!data.isContainLinkContent() || !data.isContainConnectMapContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeTextAndLinkAndConnectMapSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            // Example for LAYOUT_TOP: icons 72x24 over a 136x40 inner row with iconSpace 4 give
            // width 136 and height 24 + 4 + 40 = 68.
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 文字 链接 -- 评论 + 图标 + 任务
     */
    protected Size includeIconAndTextAndLinkAndRemarksAndTaskSize(){
        // Places the icons with the link and remarks row, then stacks the task below.
        Size size = includeIconAndTextAndLinkAndRemarksSize();
        return addTaskSize(size);
    }



    /**
     * 文字 链接 -- 评论 + 图标
     */
    protected Size includeIconAndTextAndLinkAndRemarksSize(){
        // Icon placement over includeTextAndLinkAndRemarksSize, applied only when icons, link and
        // remarks are all present; otherwise the text size is returned.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (!data.isContainLinkContent() || !data.isContainRemarksContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeTextAndLinkAndRemarksSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 图标 + 文字 + 任务 + Latex
     */
    protected Size includeIconAndTextAndTaskAndLatextSize(){
        // Places the icons beside or above the text, then stacks the task and LaTeX blocks below.
        Size size = includeIconAndTextSize();
        size = addTaskSize(size);
        return addLatexSize(size);
    }

    /**
     * 图标 + 文字 + 任务
     */
    protected Size includeIconAndTextAndTaskSize(){
        Size size = includeIconAndTextSize();
        return addTaskSize(size);
    }

    /**
     * 图标 + 文字 + 连接图 + Latex
     */
    protected Size includeIconAndTextConnectMapAndLatexSize(){
        Size contentTextSize = includeIconAndTextConnectMapSize();
        return addLatexSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 连接图 + 任务
     */
    protected Size includeIconAndTextConnectMapAndTaskSize(){
        Size contentTextSize = includeIconAndTextConnectMapSize();
        return addTaskSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 连接图
     */
    protected Size includeIconAndTextConnectMapSize(){
        // Icon placement over includeConnectMapAndTextSize, which depends only on the connect map;
        // icons are not checked here. With an empty icon list, the icon size is 0x0 and the layout
        // is LAYOUT_LEFT, so the width becomes iconMargin plus the inner width, for example 8 +
        // 136 = 144.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        if (!data.isContainConnectMapContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeConnectMapAndTextSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 图标 + 文字 + 链接 + 任务
     */
    protected Size includeIconAndTextLinkAndTaskSize(){
        Size contentTextSize = includeIconAndTextLinkSize();
        return addTaskSize(contentTextSize);
    }


    /**
     * 图标 + 文字 + 链接
     */
    protected Size includeIconAndTextLinkSize(){
        // Icon placement over includeLinkAndTextSize, used only when icons and a link are both
        // present.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (!data.isContainLinkContent()){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeLinkAndTextSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图标 + 文字 + 点击显示更多 + 任务
     */
    protected Size includeIconAndTextMoreAndTaskSize(){
        Size contentTextSize = includeIconAndTextMoreSize();
        return addTaskSize(contentTextSize);
    }


    /**
     * 图标 + 文字 + 点击显示更多
     */
    protected Size includeIconAndTextMoreSize(){
        // Icon placement over includeMoreAndTextSize, used only when icons and moreContent are
        // both present. moreContent is tested for null directly rather than through a data helper.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (data.moreContent == null){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeMoreAndTextSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 图标 + 文字 + 评论 + Latex
     */
    protected Size includeIconAndTextRemarksAndLatexSize(){
        Size contentTextSize = includeIconAndTextRemarksSize();
        return addLatexSize(contentTextSize);
    }


    /**
     * 图标 + 文字 + 评论 + 任务 + Latex
     */
    protected Size includeIconAndTextRemarksAndTaskAndLatexSize(){
        Size contentTextSize = includeIconAndTextRemarksAndTaskSize();
        return addLatexSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 评论 + 任务
     */
    protected Size includeIconAndTextRemarksAndTaskSize(){
        Size contentTextSize = includeIconAndTextRemarksSize();
        return addTaskSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 评论
     */
    protected Size includeIconAndTextRemarksSize(){
        // Icon placement over includeRemarksAndTextSize. It first requires a remarks object with
        // non-empty text and then isContainRemarksContent; remarksElementContent.text must not be
        // null when the object is present. Icons are not checked, so an empty list is handled as
        // in includeIconAndTextConnectMapSize.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        RemarksElementContent elementContent = data.remarksElementContent;
        // An existing remarks object with empty text counts as no remarks here, before
        // isContainRemarksContent is asked.
        if (elementContent == null || elementContent.text.length() == 0){
            return new Size(textContent.width,textContent.height);
        }
        if (!data.isContainRemarksContent()){
            // 没有评论
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeRemarksAndTextSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图标 + 文字 + 文件 + 任务
     */
    protected Size includeIconAndTextResourceAndTaskSize(){
        Size contentTextSize = includeIconAndTextResourceSize();
        return addTaskSize(contentTextSize);
    }

    /**
     * 图标 + 文字 + 文件
     */
    protected Size includeIconAndTextResourceSize(){
        // Icon placement over includeResourceAndTextSize, used only when icons and resourceContent
        // are both present.
        MindElementContent textContent = null;
        String contentText = "";
        Size contentTextSize = new Size(0,0);
        Size contentIconSize = new Size(0,0);
        textContent = getTextMindElementContent();

        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (data.resourceContent == null){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }

        contentTextSize = includeResourceAndTextSize();
        IconLayoutType iconLayoutType = getIconLayout();
        contentIconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            width = contentIconSize.getWidth() + iconMargin + contentTextSize.getWidth() ;
            if (contentIconSize.getHeight() + iconSpace*2 <= contentTextSize.getHeight()){
                height = contentTextSize.getHeight();
            }else {
                height = contentIconSize.getHeight() + iconSpace*2;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (contentIconSize.getWidth() > contentTextSize.getWidth()){
                width = contentIconSize.getWidth();
            }else {
                width = contentTextSize.getWidth();
            }

            height = contentIconSize.getHeight() + iconSpace + contentTextSize.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + contentIconSize.getHeight() + contentTextSize.getHeight();
            }else {
                width = contentIconSize.getWidth() + iconMargin*2 + contentTextSize.getWidth();
            }

        }
        return new Size(width,height);
    }



    /**
     * 图标 + 文字
     */
    protected Size includeIconAndTextSize(){
        // Base case for icons and text, reading the text content's width and height directly. In
        // side layouts, width is icons + iconMargin + text, plus iconTextSpace for MAIN_SUBJECT,
        // SUBJECT and CONTENT_GENERALIZATION, and height is the larger of the text and the icons +
        // 2*iconSpace. In the top layout, width is the wider of the two and height is icons +
        // iconSpace + text. Example for a SON_SUBJECT with icons 44x20 left of 100x24 text,
        // iconMargin 8 and iconSpace 4: width 152, height 28, because the padded icons are taller.
        MindElementContent textContent = null;
        String contentText = "";
        Size iconSize = new Size(0,0);
        textContent = getTextMindElementContent();
        if (textContent == null){
            return new Size(0,0);
        }
        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        if (iconElementContents == null || iconElementContents.size() == 0){
            return new Size(textContent.width,textContent.height);
        }

        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        IconLayoutType iconLayoutType = getIconLayout();
        iconSize = caluleIconElementSize();
        int width = 0;
        int height = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
            if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
                width = iconSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
            }else {
                width = iconSize.getWidth() + iconMargin + textContent.width;
            }

            int count = iconSize.getHeight() + iconSpace*2;
            if (count > textContent.height){
                height = iconSize.getHeight() + iconSpace*2;
            }else {
                height = textContent.height;
            }

        }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
            if (iconSize.getWidth() > textContent.width){
                width = iconSize.getWidth();
            }else {
                width = textContent.width;
            }

            height = iconSize.getHeight() + iconSpace + textContent.height;

        }

        // With no text and no editing, the text is left out entirely. A top layout becomes the
        // icons plus iconSpace above and below, and a side layout becomes the icons plus
        // iconMargin on both sides.
        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (iconLayoutType == IconLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + iconSize.getHeight();
            }else {
                width = iconSize.getWidth() + iconMargin*2;
            }

        }
        return new Size(width,height);
    }



    /**
     * 图片 + 图标 + 文字 + 任务
     */
    protected Size includeImageAndTextAndIconAndTaskSize(){
        Size contentTextSize = includeImageAndTextAndIconSize();
        return addTaskSize(contentTextSize);
    }


    /**
     * 图片 + 图标 + 文字
     */
    protected Size includeImageAndTextAndIconSize(){

        // Combines image, icons and text; without an image, it returns includeIconAndTextSize.
        // Text counts only when isShowText holds, and icons and text form one block whose height
        // is the larger of the padded icons and the text. Left and right image layouts place the
        // image beside that block, with iconSpace between the icons and the text. LAYOUT_TOP puts
        // the image above with no gap. Example for LAYOUT_LEFT: image 100x80, icons 20x20,
        // iconSpace 4 and text 60x30 give 184x80. Other image layout types yield 0x0.
        if (data.imageContent == null){
            return includeIconAndTextSize();
        }

        MindElementContent textContent = null;
        Size textSize = new Size(0,0);
        boolean isShowText = isShowText();
        textContent = getTextMindElementContent();
        if (textContent == null){
            return new Size(0,0);
        }
        if (isShowText){
            textSize = new Size(textContent.width,textContent.height);
        }

        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        Size iconSize = caluleIconElementSize();
        // Icons get iconSpace above and below before they are compared with the text height. With
        // 20-high icons, iconSpace 4 and 30-high text, the block is 30 high.
        int textAndIconHeight = Math.max(iconSize.getHeight() + iconSpace*2 ,textSize.getHeight());
        int width = 0;
        int height = 0;
        ImageLayoutType type = data.imageContent.layoutType;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            // iconSpace is added even when there are no icons, so an icon-free node is one
            // iconSpace wider than its text plus image.
            width = iconSize.getWidth() + iconSpace + textSize.getWidth() + imageSize.getWidth();
            height = textAndIconHeight > imageSize.getHeight() ? textAndIconHeight : imageSize.getHeight();
        }else if(type == ImageLayoutType.LAYOUT_TOP){
            int textAndIconWidth = iconSize.getWidth() + iconSpace + textSize.getWidth();
            width =   imageSize.getWidth() > textAndIconWidth ? imageSize.getWidth() : textAndIconWidth;
            height = textAndIconHeight + imageSize.getHeight();
        }

        return new Size(width,height);
    }

    /**
     * 图片 + 文字 + 链接 + 连接图
     */
    protected Size includeImageAndTextAndLinkAndConnectMapSize(){

        // Wraps the link-and-connect-map row with the image; without an image, a copy of the row
        // size is returned. Side layouts add the image width plus iconSpace and take the larger of
        // the row height and the image height plus 2*iconSpace. LAYOUT_TOP stacks the image, one
        // iconSpace and the row. Example for LAYOUT_RIGHT: image 60x60, row 136x40 and iconSpace 4
        // give 200x68. Other image layout types give 0x0 unless the no-text rule applies.
        Size size = includeTextAndLinkAndConnectMapSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        // With no text and no editing, the top layout gets iconSpace above and below instead of
        // one gap, and side layouts use iconMargin on both sides of the image instead of one
        // iconSpace.
        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }

    /**
     * 图片 + 文字 + 链接 + 评论 + 任务
     */
    protected Size includeImageAndTextAndLinkAndRemarksAndTaskSize(){
        // Builds the image, link and remarks block, then stacks the task below.
        Size size = includeImageAndTextAndLinkAndRemarksSize();
        return addTaskSize(size);
    }


    /**
     * 图片 + 文字 + 链接 + 评论
     */
    protected Size includeImageAndTextAndLinkAndRemarksSize(){

        // Same image wrapping as includeImageAndTextAndLinkAndConnectMapSize, around
        // includeTextAndLinkAndRemarksSize.
        Size size = includeTextAndLinkAndRemarksSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图片 + 文字 + 评论 + 连接图
     */
    protected Size includeImageAndTextAndRemarksAndConnectMapSize(){

        // Same image wrapping, around includeTextAndRemarksAndConnectMapSize.
        Size size = includeTextAndRemarksAndConnectMapSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图片 + 文字 + 连接图 + Latex
     */
    protected Size includeImageAndTextConnectMapAndLatexSize(){
        Size size = includeImageAndTextConnectMapSize();
        return addLatexSize(size);

    }


    /**
     * 图片 + 文字 + 连接图 + 任务
     */
    protected Size includeImageAndTextConnectMapAndTaskSize(){
        Size size = includeImageAndTextConnectMapSize();
        return addTaskSize(size);

    }

    /**
     * 图片 + 文字 + 连接图
     */
    protected Size includeImageAndTextConnectMapSize(){

        // Same image wrapping, around includeConnectMapAndTextSize.
        Size size = includeConnectMapAndTextSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }



    /**
     * 图片 + 文字 + 链接
     */
    protected Size includeImageAndTextLinkSize(){

        // Same image wrapping, around includeLinkAndTextSize.
        Size size = includeLinkAndTextSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图片 + 文字 + 点击显示更多
     */
    protected Size includeImageAndTextMoreSize(){

        // Same image wrapping, around includeMoreAndTextSize.
        Size size = includeMoreAndTextSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图片 + 文字 + 评论 + Latex
     */
    protected Size includeImageAndTextRemarksAndLatexSize(){

        Size size = includeImageAndTextRemarksSize();
        return addLatexSize(size);

    }


    /**
     * 图片 + 文字 + 评论 + 任务
     */
    protected Size includeImageAndTextRemarksAndTaskSize(){

        Size size = includeImageAndTextRemarksSize();
        return addTaskSize(size);

    }


    /**
     * 图片 + 文字 + 评论
     */
    protected Size includeImageAndTextRemarksSize(){

        // Same image wrapping, around includeRemarksAndTextSize.
        Size size = includeRemarksAndTextSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 图片 + 文字 + 文件
     */
    protected Size includeImageAndTextResourceSize(){

        // Same image wrapping, around includeResourceAndTextSize.
        Size size = includeResourceAndTextSize();

        if (data.imageContent == null){
            return new Size(size.getWidth(),size.getHeight());
        }


        String contentText = "";
        if (data.textContent != null){
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            contentText = data.generalizationContent.text;
        }
        ImageLayoutType type = data.imageContent.layoutType;
        Size imageSize = new Size(data.imageContent.width,data.imageContent.height);
        int width = 0;
        int height = 0;
        if (type == ImageLayoutType.LAYOUT_LEFT || type == ImageLayoutType.LAYOUT_RIGHT){
            width = imageSize.getWidth() + iconSpace + size.getWidth() ;
            if (imageSize.getHeight() + iconSpace*2 <= size.getHeight()){
                height = size.getHeight();
            }else {
                height = imageSize.getHeight() + iconSpace*2;
            }

        }else if(type == ImageLayoutType.LAYOUT_TOP){
            if (imageSize.getWidth() > size.getWidth()){
                width = imageSize.getWidth();
            }else {
                width = size.getWidth();
            }

            height = imageSize.getHeight() + iconSpace + size.getHeight();

        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            if (type == ImageLayoutType.LAYOUT_TOP){
                height = iconSpace*2 + imageSize.getHeight() + size.getHeight();
            }else {
                width = imageSize.getWidth() + iconMargin*2 + size.getWidth();
            }

        }
        return new Size(width,height);
    }


    /**
     * 链接 + 文字 + Latex
     */
    protected Size includeLinkAndTextAndLatexSize(){
        Size size = includeLinkAndTextSize();
        return addLatexSize(size);
    }

    /**
     * 链接 + 文字 + 任务
     */
    protected Size includeLinkAndTextAndTaskSize(){
        Size size = includeLinkAndTextSize();
        return addTaskSize(size);
    }

    /**
     * 链接 + 文字
     */
    protected Size includeLinkAndTextSize(){

        // Puts the link marker beside the text. Unlike the connect-map helper, it returns 0x0 when
        // text content is missing. The width and iconTextSpace rules match
        // includeConnectMapAndTextSize. The height test uses >=, which only decides which of two
        // equal values is taken: a 24x24 link, 100x32 text and iconSpace 4 give height 32 either
        // way.
        MindElementContent textContent = null;
        String contentText = "";
        Size linkSize = new Size(0,0);
        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        if (textContent == null){
            return new Size(0,0);
        }

        if (!data.isContainLinkContent()){
            // 没有链接
            return new Size(textContent.width,textContent.height);
        }
        int width = 0;
        int height = 0;
        linkSize = new Size(data.linkElementContent.width,data.linkElementContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = linkSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = linkSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = linkSize.getHeight() + iconSpace*2;
        if (connectHeight >= textContent.height){
            height = linkSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        // With no text and no editing, the width is the link plus iconMargin on both sides; the
        // height is kept.
        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = linkSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }

    /**
     * 文字 + 点击显示更多 + Latex
     */
    protected Size includeMoreAndTextAndLatexSize(){
        Size size = includeMoreAndTextSize();
        return addLatexSize(size);
    }

    /**
     * 文字 + 点击显示更多 + 任务
     */
    protected Size includeMoreAndTextAndTaskSize(){
        Size size = includeMoreAndTextSize();
        return addTaskSize(size);
    }

    /**
     * 文字 + 点击显示更多
     */
    protected Size includeMoreAndTextSize(){

        // Puts the "more" marker beside the text with the same rules as includeLinkAndTextSize;
        // its presence is a null test on moreContent.
        MindElementContent textContent = null;
        String contentText = "";
        Size moreSize = new Size(0,0);
        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        if (textContent == null){
            return new Size(0,0);
        }

        if (data.moreContent == null){
            // 没有更多
            return new Size(textContent.width,textContent.height);
        }
        int width = 0;
        int height = 0;
        moreSize = new Size(data.moreContent.width,data.moreContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = moreSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = moreSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = moreSize.getHeight() + iconSpace*2;
        if (connectHeight >= textContent.height){
            height = moreSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = moreSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }

    /**
     * 评论 + 文字 + 任务
     */
    protected Size includeRemarksAndTextAndTaskSize(){
        Size size = includeRemarksAndTextSize();
        return addTaskSize(size);
    }

    /**
     * 评论 + 文字
     */
    protected Size includeRemarksAndTextSize(){

        // Puts the remarks marker beside the text with the same width and height rules. It returns
        // 0x0 without text content, and the plain text size when isContainRemarksContent is false.
        MindElementContent textContent = null;
        MindElementContent remarksContent = null;
        String contentText = "";

        Size remarksSize = new Size(0,0);

        textContent = getTextMindElementContent();
        if (textContent == null){
            return new Size(0,0);
        }

        if (!data.isContainRemarksContent()){
            // 没有评论
            return new Size(textContent.width,textContent.height);
        }

        remarksContent = data.remarksElementContent;
        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        int width = 0;
        int height = 0;
        // remarksContent is dereferenced here, so this relies on isContainRemarksContent being
        // false whenever remarksElementContent is null.
        remarksSize = new Size(remarksContent.width,remarksContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = remarksSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = remarksSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = remarksSize.getHeight() + iconSpace*2;
        if (connectHeight > textContent.height){
            height = remarksSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = remarksSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }


    /**
     * 文件 + 文字 + Latex
     */
    protected Size includeResourceAndTextAndLatexSize(){
        Size size = includeResourceAndTextSize();
        return addLatexSize(size);
    }

    /**
     * 文件 + 文字 + 任务
     */
    protected Size includeResourceAndTextAndTaskSize(){
        Size size = includeResourceAndTextSize();
        return addTaskSize(size);
    }

    /**
     * 文件 + 文字
     */
    protected Size includeResourceAndTextSize(){

        // Puts the resource marker beside the text with the same rules; the local moreSize holds
        // the resource size.
        MindElementContent textContent = null;
        String contentText = "";
        Size moreSize = new Size(0,0);
        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        if (textContent == null){
            return new Size(0,0);
        }

        if (data.resourceContent == null){
            // 没有文件
            return new Size(textContent.width,textContent.height);
        }
        int width = 0;
        int height = 0;
        moreSize = new Size(data.resourceContent.width,data.resourceContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = moreSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = moreSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = moreSize.getHeight() + iconSpace*2;
        if (connectHeight >= textContent.height){
            height = moreSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = moreSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }


    /**
     * 链接 + 文字 + 连接图 + Latex
     */
    protected Size includeTextAndLinkAndConnectMapAndLatexSize(){
        Size size = includeTextAndLinkAndConnectMapSize();
        return addLatexSize(size);
    }

    /**
     * 链接 + 文字 + 连接图 + 任务
     */
    protected Size includeTextAndLinkAndConnectMapAndTaskSize(){
        Size size = includeTextAndLinkAndConnectMapSize();
        return addTaskSize(size);
    }

    /**
     * 链接 + 文字 + 连接图
     */
    protected Size includeTextAndLinkAndConnectMapSize(){


        // Dispatches on which of link and connect map exist. If only one exists, its single helper
        // is used; if neither exists, the text size is returned; only when both exist does the
        // code reach the combined row below. Returns 0x0 without text content.
        MindElementContent textContent = null;
        MindElementContent connectMapContent = null;
        MindElementContent linkContent = null;
        String contentText = "";
        Size linkSize = new Size(0,0);

        textContent = getTextMindElementContent();

        if (textContent == null){
            return new Size(0,0);
        }
        if (!data.isContainLinkContent() && data.isContainConnectMapContent()){
            return includeConnectMapAndTextSize();
        }else if(data.isContainLinkContent() && !data.isContainConnectMapContent()){
            return includeLinkAndTextSize();
        }else if(!data.isContainLinkContent() && !data.isContainConnectMapContent() ){
            return new Size(textContent.width,textContent.height);
        }

        linkContent = data.linkElementContent;
        connectMapContent = data.connectMapElementContent;

        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        int width = 0;
        int height = 0;

        // Both markers form one row: link width + connect map width + iconSpace, with the link
        // height only. Example: two 24x24 markers and iconSpace 4 give a 52x24 row; for a SUBJECT
        // with 100x40 text, iconMargin 8 and iconTextSpace 4, the result is 164x40.
        linkSize = new Size(linkContent.width+connectMapContent.width + iconSpace,linkContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = linkSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = linkSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = linkSize.getHeight() + iconSpace*2;
        if (connectHeight > textContent.height){
            height = linkSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = linkSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }

    /**
     * 评论 + Link + 文字 + Latex
     */
    protected Size includeTextAndLinkAndRemarksAndLatexSize(){
        Size size = includeTextAndLinkAndRemarksSize();
        return addLatexSize(size);
    }

    /**
     * 评论 + Link + 文字 + 任务
     */
    protected Size includeTextAndLinkAndRemarksAndTaskSize(){
        Size size = includeTextAndLinkAndRemarksSize();
        return addTaskSize(size);
    }

    /**
     * 评论 + Link + 文字
     */
    protected Size includeTextAndLinkAndRemarksSize(){

        // Same dispatch for link and remarks. Text or generalization content must be present,
        // because the text-only branch and the combined branch read it directly.
        MindElementContent textContent = null;
        MindElementContent linkContent = null;
        MindElementContent remarksContent = null;
        String contentText = "";
        Size linkSize = new Size(0,0);

        textContent = getTextMindElementContent();
        if (!data.isContainLinkContent() && data.isContainRemarksContent()){
            return includeRemarksAndTextSize();
        }else if(data.isContainLinkContent() && !data.isContainRemarksContent()){
            return includeLinkAndTextSize();
        }else if(!data.isContainLinkContent() && !data.isContainRemarksContent() ){
            return new Size(textContent.width,textContent.height);
        }

        linkContent = data.linkElementContent;
        remarksContent = data.remarksElementContent;

        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        int width = 0;
        int height = 0;

        // The combined row's height follows the link marker only.
        linkSize = new Size(linkContent.width+remarksContent.width + iconSpace,linkContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = linkSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = linkSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = linkSize.getHeight() + iconSpace*2;
        if (connectHeight > textContent.height){
            height = linkSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = linkSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }

    /**
     * 评论 + 文字 + 连接图
     */
    protected Size includeTextAndRemarksAndConnectMapSize(){


        // Same dispatch for remarks and connect map, with the combined row's height following the
        // remarks marker. Text or generalization content must be present.
        MindElementContent textContent = null;
        MindElementContent connectMapContent = null;
        MindElementContent remarksContent = null;
        String contentText = "";
        Size linkSize = new Size(0,0);

        textContent = getTextMindElementContent();
        if (!data.isContainRemarksContent() && data.isContainConnectMapContent()){
            return includeConnectMapAndTextSize();
        }else if(data.isContainRemarksContent() && !data.isContainConnectMapContent()){
            return includeRemarksAndTextSize();
        }else if(!data.isContainRemarksContent() && !data.isContainConnectMapContent() ){
            return new Size(textContent.width,textContent.height);
        }

        remarksContent = data.remarksElementContent;
        connectMapContent = data.connectMapElementContent;

        if (data.textContent != null){
            textContent = data.textContent;
            contentText = data.textContent.text;
        }else if (data.generalizationContent != null){
            textContent = data.generalizationContent;
            contentText = data.generalizationContent.text;
        }

        int width = 0;
        int height = 0;

        linkSize = new Size(remarksContent.width+connectMapContent.width + iconSpace,remarksContent.height);
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            width = linkSize.getWidth() + iconMargin + textContent.width + iconTextSpace;
        }else {
            width = linkSize.getWidth() + iconMargin + textContent.width;
        }

        int connectHeight = linkSize.getHeight() + iconSpace*2;
        if (connectHeight > textContent.height){
            height = linkSize.getHeight() + iconSpace*2;
        }else {
            height = textContent.height;
        }

        if (contentText.length() == 0  && !data.isEdit){
            // 没有文字
            width = linkSize.getWidth() + iconMargin*2;
        }

        return new Size(width,height);
    }

    /**
     * 是否显示文字
     */
    protected boolean isShowText(){
        // True when the node has non-empty text or is being edited; includeImageAndTextAndIconSize
        // uses it to decide whether the text width and height count.
        return !StringUtils.isEmpty(getTextContent())||data.isEdit;
    }

    /**
     * Widens the node to data.customWidth when that is larger than the current width, and moves
     * the content parts to match; a smaller or equal custom width leaves everything untouched.
     * Circular, Circular_Right_Top, the rings, Regular_hexagon, Star, Octagonal and non-EXPLAIN
     * nodes in the circle layout also become square. Heart, Shield and Gemstone keep their
     * width-to-height ratio, and other shapes keep their height. data.width must already hold the
     * measured size, as setMindElementSize ensures.
     */
    protected void setCustomSize(){
        if (this.data.customWidth <= data.width)return;
        int deX = 0;
        int deY = 0;

        // deX is twice the distance the parts will move, because each part is shifted by deX/2.
        // MIDDLE, UNKNOWN and other alignments centre the parts by moving them half the growth,
        // LEFT moves nothing, and RIGHT moves the whole growth. Example: width 100 and customWidth
        // 140 move parts 20 for MIDDLE, 40 for RIGHT and 0 for LEFT.
        switch (this.data.alignmentType){
            case MIDDLE:
                case UNKNOWN:
                deX = data.customWidth - this.data.width;
                break;
            case LEFT:
                deX = 0;
                break;
            case RIGHT:
                deX = (data.customWidth - this.data.width)*2;
                break;
            default:
                    deX = data.customWidth - this.data.width;
        }
        MindElementShapeType shapeType = this.data.mindElementShape;

        // Symmetric shapes and circle-layout nodes other than EXPLAIN are centred regardless of
        // alignment. This list must stay in step with the negated test below, which gives the same
        // cases the square resize.
        if (shapeType == MindElementShapeType.Circular || shapeType == MindElementShapeType.Ring ||
                shapeType == MindElementShapeType.Ring2 || shapeType == MindElementShapeType.Ring2_UP || shapeType == MindElementShapeType.Ring3
                || shapeType == MindElementShapeType.Circular_Right_Top || shapeType == MindElementShapeType.Regular_hexagon
                || shapeType == MindElementShapeType.Star || (shapeType == MindElementShapeType.Octagonal) || (this.data.layout == NodeLayoutType.LAYOUT_CIRCLE && this.data.type != MindElementType.EXPLAIN)){
            deX = this.data.customWidth - (this.data.width);
        }


        // The width is set before the parts move; the shift amounts were already fixed from the
        // old width above.
        this.data.width = this.data.customWidth;
        if (data.imageContent != null){

            data.imageContent.x = data.imageContent.x + deX/2;
        }
        if (data.textContent != null){

            data.textContent.x = data.textContent.x + deX/2;
        }
        if (data.generalizationContent != null){
            data.generalizationContent.x = data.generalizationContent.x + deX/2;
        }
        if (data.iconElementContents != null){
            int count = data.iconElementContents.size();
            if (count > 0){

                for (int i=0;i<count;i++){
                    data.iconElementContents.get(i).x = data.iconElementContents.get(i).x + deX/2;
                }
            }
        }
        if (data.linkElementContent != null){
            data.linkElementContent.x = data.linkElementContent.x + deX/2;
        }
        if (data.moreContent != null){
            data.moreContent.x = data.moreContent.x + deX/2;
        }

        if (data.remarksElementContent != null){
            data.remarksElementContent.x = data.remarksElementContent.x + deX/2;
        }

        if (data.connectMapElementContent != null){
            data.connectMapElementContent.x = data.connectMapElementContent.x + deX/2;
        }

        if (data.taskContent != null){
            data.taskContent.x = data.taskContent.x + deX/2;
        }

        if (data.latexContent != null){
            data.latexContent.x = data.latexContent.x + deX/2;
        }
        if (data.resourceContent != null){
            data.resourceContent.x = data.resourceContent.x + deX/2;
        }

        // For non-symmetric shapes, only Heart, Shield and Gemstone get a new height here; for
        // every other shape, the height and vertical positions stay as measured.
        if (shapeType != MindElementShapeType.Circular && shapeType != MindElementShapeType.Circular_Right_Top
        && shapeType!=MindElementShapeType.Ring && shapeType!=MindElementShapeType.Ring2 && shapeType!=MindElementShapeType.Ring2_UP &&
                shapeType!=MindElementShapeType.Ring3 && shapeType!=MindElementShapeType.Regular_hexagon
                && shapeType!=MindElementShapeType.Star && shapeType!=MindElementShapeType.Octagonal
                && (this.data.layout != NodeLayoutType.LAYOUT_CIRCLE || this.data.type == MindElementType.EXPLAIN)){

            if(shapeType==MindElementShapeType.Heart ||  shapeType==MindElementShapeType.Shield || shapeType==MindElementShapeType.Gemstone){
                float ratio = 1;
                if(shapeType==MindElementShapeType.Heart){
                    ratio = 1.125f;
                }else if(shapeType==MindElementShapeType.Shield){
                    ratio = 0.81f;
                }else if(shapeType==MindElementShapeType.Gemstone){
                    ratio = 1.206f;
                }
                // Height is the custom width divided by the shape's width-to-height ratio, the
                // same factors getMargin uses for these shapes, with 0.81 being the shield width.
                // Example: a Heart with customWidth 180 gets height 160, and if the old height was
                // 140 every part moves down by 10. If the new height is smaller, deY is negative
                // and the parts move up.
                int customHeight=(int)(data.customWidth/ratio);
                deY=customHeight-data.height;
                data.height=customHeight;
                if (data.imageContent != null){

                    data.imageContent.y = data.imageContent.y + deY/2;
                }
                if (data.textContent != null){

                    data.textContent.y = data.textContent.y + deY/2;
                }
                if (data.generalizationContent != null){
                    data.generalizationContent.y = data.generalizationContent.y + deY/2;
                }
                if (data.iconElementContents != null){
                    int count = data.iconElementContents.size();
                    if (count > 0){

                        for (int i=0;i<count;i++){
                            data.iconElementContents.get(i).y = data.iconElementContents.get(i).y + deY/2;
                        }
                    }
                }
                if (data.linkElementContent != null){
                    data.linkElementContent.y = data.linkElementContent.y + deY/2;
                }

                if (data.remarksElementContent != null){
                    data.remarksElementContent.y = data.remarksElementContent.y + deY/2;
                }
                if (data.connectMapElementContent != null){
                    data.connectMapElementContent.y = data.connectMapElementContent.y + deY/2;
                }

                if (data.moreContent != null){
                    data.moreContent.y = data.moreContent.y + deY/2;
                }

                if (data.taskContent != null){
                    data.taskContent.y = data.taskContent.y + deY/2;
                }
                if (data.latexContent != null){
                    data.latexContent.y = data.latexContent.y + deY/2;
                }
                if (data.resourceContent != null){
                    data.resourceContent.y = data.resourceContent.y + deY/2;
                }
            }

        }else {
            // Symmetric shapes become square: height equals the custom width, and parts move down
            // by half the height change. Example: a 100x100 circle widened to 140 gets height 140,
            // and its parts move 20 right and 20 down.
            int customHeight=data.customWidth;
            deY=customHeight-data.height;
            data.height=customHeight;

            if (data.imageContent != null){

                data.imageContent.y = data.imageContent.y + deY/2;
            }
            if (data.textContent != null){

                data.textContent.y = data.textContent.y + deY/2;
            }
            if (data.generalizationContent != null){
                data.generalizationContent.y = data.generalizationContent.y + deY/2;
            }
            if (data.iconElementContents != null){
                int count = data.iconElementContents.size();
                if (count > 0){

                    for (int i=0;i<count;i++){
                        data.iconElementContents.get(i).y = data.iconElementContents.get(i).y + deY/2;
                    }
                }
            }
            if (data.linkElementContent != null){
                data.linkElementContent.y = data.linkElementContent.y + deY/2;
            }

            if (data.remarksElementContent != null){
                data.remarksElementContent.y = data.remarksElementContent.y + deY/2;
            }
            if (data.connectMapElementContent != null){
                data.connectMapElementContent.y = data.connectMapElementContent.y + deY/2;
            }

            if (data.moreContent != null){
                data.moreContent.y = data.moreContent.y + deY/2;
            }

            if (data.taskContent != null){
                data.taskContent.y = data.taskContent.y + deY/2;
            }
            if (data.latexContent != null){
                data.latexContent.y = data.latexContent.y + deY/2;
            }
            if (data.resourceContent != null){
                data.resourceContent.y = data.resourceContent.y + deY/2;
            }
        }
    }

    /**
     * Translates every content part by (minX, minY), so their positions relative to one another
     * are kept. Example: minX -5 and minY 12 move text at (10, 8) to (5, 20), and every icon moves
     * by the same amount.
     */
    protected void setMindElementContentMove(int minX,int minY,int offsetX,int offsetY){
        if (data.imageContent != null){
            data.imageContent.x = data.imageContent.x + minX;
            data.imageContent.y = data.imageContent.y + minY;
        }
        if (data.textContent != null){
            data.textContent.x = data.textContent.x + minX;
            data.textContent.y = data.textContent.y + minY;

        }
        if (data.generalizationContent != null){
            data.generalizationContent.x = data.generalizationContent.x + minX;
            data.generalizationContent.y = data.generalizationContent.y + minY;

        }
        if (data.iconElementContents != null){
            int count = data.iconElementContents.size();
            if (count > 0){
                for (int i=0;i<count;i++){
                    data.iconElementContents.get(i).x = data.iconElementContents.get(i).x + minX;
                    data.iconElementContents.get(i).y = data.iconElementContents.get(i).y + minY;

                }
            }
        }
        if (data.linkElementContent != null){
            data.linkElementContent.x = data.linkElementContent.x + minX;
            data.linkElementContent.y = data.linkElementContent.y + minY;

        }

        if (data.remarksElementContent != null){
            data.remarksElementContent.x = data.remarksElementContent.x + minX;
            data.remarksElementContent.y = data.remarksElementContent.y + minY;

        }
        if (data.connectMapElementContent != null){
            data.connectMapElementContent.x = data.connectMapElementContent.x + minX;
            data.connectMapElementContent.y = data.connectMapElementContent.y + minY;

        }

        if (data.taskContent != null){
            data.taskContent.x = data.taskContent.x + minX;
            data.taskContent.y = data.taskContent.y + minY;

        }
        if (data.latexContent != null){
            data.latexContent.x = data.latexContent.x + minX;
            data.latexContent.y = data.latexContent.y + minY;
        }
        if (data.resourceContent != null){
            data.resourceContent.x = data.resourceContent.x + minX;
            data.resourceContent.y = data.resourceContent.y + minY;
        }
        if (data.moreContent != null){
            data.moreContent.x = data.moreContent.x + minX;
            data.moreContent.y = data.moreContent.y + minY;
        }
    }

    /**
     * Sets the final node size: content width and height plus the margin on each side, then
     * applies the custom width. Example: 136x40 content with insets 6, 2, 6, 2 becomes 148x44;
     * with customWidth 200 and MIDDLE alignment, the width becomes 200 and the parts move 26
     * right. setCustomSize has to come after the new width is stored, because it compares
     * customWidth against data.width.
     */
    protected void setMindElementSize(int w,int h,EdgeInsets margin){
        data.width = w + margin.left + margin.right;
        data.height = h + margin.top + margin.bottom;
        setCustomSize();
    }

    /**
     * 开始计算
     */
    public abstract void  calculate();


}
