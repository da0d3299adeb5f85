/*
 * Sizes and positions the parts of one mind-map node for an outline row, writing results straight
 * into the MindElementData passed to the constructor and into its content objects. caluleText
 * measures the node's text with an Android text layout and stores its padded width and height on
 * the text or generalization content. calcule then reads that height to set the node's width and
 * height and to place the text, image, LaTeX and task parts, so it must run after caluleText.
 * caluleTextCGRect and getTextRectSize measure text without writing to the node.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.StatisticsCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class OutlineMindElementCalculation {

    static int maxHeight = AppUiUtils.dpToPx( 800);
    //最小高度一行
    static int minHeight = 20;
    /**
     * Default wrap limit for non-main rows in caluleText, read once when the class loads.
     */
    static int maxWidth = AppUiUtils.getScreenWidth();
    static int minWidth = 10;

    MindElementData data;
    public OutlineMindElementCalculation(MindElementData data){
        this.data = data;
    }


    /**
     * Gap used above the image in calcule; half of it is also used when placing the text under the
     * image.
     */
    int imageSpace = AppUiUtils.dpToPx( 8);
    /**
     * One square slot size: each indent level and each icon, link or remark marker takes one slot
     * of this width.
     */
    int imageHeight = Config.MindOutlineImageSize;
    int imageWidht = Config.MindOutlineImageSize;


    /**
     * Chooses the padding around the text by node type: main subject, content generalization, or
     * the shared outline insets for every other type. Both measuring methods add these insets to
     * the layout size, so changing them changes node sizes.
     */
    private EdgeInsets getTextEdgeInsets(){
        if (data.type ==MindElementType.MAIN_SUBJECT){
            return  Config.MainOutlineInputUIEdgeInsets;
        }else   if (data.type ==MindElementType.CONTENT_GENERALIZATION){
            return  Config.GeneralizationOutlineInputUIEdgeInsets;
        }else {
            return  Config.OutlineInputUIEdgeInsets;
        }
    }

    private int getTextLeft(){
        return getTextEdgeInsets().left;
    }
    private int getTextTop(){
        return getTextEdgeInsets().top;

    }

    /**
     * 已经计算过TEXT 的尺寸
     */
    public void calcule(){
        // Relies on content.width and content.height set by caluleText; call that first or the
        // heights below use stale values.
        ArrayList<IconElementContent> iconContents =    data.iconElementContents;
        ImageContent imageContent =  data.imageContent;
        boolean hasLink = data.isContainLinkContent();
        boolean hasRemark = data.isContainRemarksContent();

        boolean  hasIcons =  (iconContents!=null&&iconContents.size()>0);
        boolean  hasImage =  (imageContent!=null);
        boolean  hasStatics =  this.data.isStatisticsContent();
        TaskContent taskContent = this.data.taskContent;
        // A task counts only when its text is non-empty; a task with blank text adds no height.
        boolean  hasTask =  taskContent!=null?StringUtils.isEmpty(taskContent.getContentText())==false:false;

        boolean hasLatex = this.data.isContainLatextContent(); //latex 公式

        // Only icons, link and remark take slots before the text here; the image is laid out
        // separately below the text column.
        int imageCount = 0 ;
        if (hasIcons){
            imageCount=imageCount+iconContents.size();
        }
        if (hasLink){
            imageCount++;
        }
        if (hasRemark){
            imageCount++;
        }


        MindElementContent content  =  data.textContent;
        if (content==null){
            content = data.generalizationContent;
        }
        // Nodes with neither text nor generalization content are left unchanged.
        if (content==null){
            return ;
        }

        // The marker strip is one slot high; that height becomes the minimum row height in the
        // plain case.
        CGRect textRect = new CGRect(0,0,imageCount * imageWidht,imageHeight);
        int content_width = textRect.width();
        int content_heght = textRect.height();

        // Non-main rows are indented by level slots: one for the leading marker plus one per level
        // above 1. Example: level 3 with two icons gives 2+1+2 = 5 slots, so the text starts at
        // 5*imageWidht.
        if (data.type!=MindElementType.MAIN_SUBJECT){
            content_width =  content_width +imageWidht + (data.level-1)*imageWidht;
        }

        // Statistics nodes are sized by StatisticsCalculation. This branch sets no text position,
        // but the LaTeX and task steps below still add to the height it produced.
        if (hasStatics){
            StatisticsCalculation statisticsCalculation = new StatisticsCalculation(this.data, NodeLayoutType.LAYOUT_RIGHT);
            statisticsCalculation.calculate();
        }else if (hasImage){
            int max_W= AppUiUtils.getScreenWidth();
            // On tablets the row is capped at half the shorter screen side.
            if (AppUiUtils.isTablet()){
                max_W=Math.min(AppUiUtils.getScreenWidth(),AppUiUtils.getFullScreenHeight())/2;
            }
            final int image_W = imageContent.width;
            final int image_H = imageContent.height;
            final  double scale = (double)image_W/(double)image_H;

            int image_w = (int)(max_W-content_width);


            // An image narrower than the space right of the indent keeps its own width but is
            // widened to at least a quarter of max_W; otherwise it fills that space. Example:
            // max_W 1000 and content_width 200 leave a space of 800, so a 300 image stays 300, a
            // 100 image becomes 250, and a 900 image shrinks to 800.
            if (image_W<image_w){
                image_w= max_W/4;
                if (image_W>=max_W/4){
                    image_w = image_W;
                }
            }
            // Keeps the aspect ratio: the chosen width divided by the original width/height ratio.
            int image_h =  (int)(image_w/scale);
            this.data.width = max_W;
            this.data.height = image_h+   imageSpace+ content.height;
            // Main subjects centre the image across the row; other rows start it at the text
            // column.
            if (data.type== MindElementType.MAIN_SUBJECT){
                imageContent.x = (max_W-image_w)/2;


            }else {
                imageContent.x = content_width;
            }
            imageContent.y = imageSpace;

            content.x = content_width;
            // The text is placed from the bottom of the node, under the image, with half the image
            // gap below it.
            content.y = this.data.height-content.height-imageSpace/2;

        }else {
            this.data.width = AppUiUtils.getScreenWidth();
            // The row is at least one slot tall and the text is centred vertically in it. Example:
            // with a slot of 40, text 60 tall gives height 60 and y 0, while text 30 tall gives
            // height 40 and y 5.
            this.data.height = Math.max(content_heght, content.height);
            content.x = content_width;
            content.y = (this.data.height-content.height)/2;
        }

        final  EdgeInsets editUiEdge =  getTextEdgeInsets();
        //latex计算位置
        if (hasLatex){
            //点下面
            this.data.height = this.data.height + this.data.latexContent.height  + editUiEdge.bottom;
          // The LaTeX block sits directly under the text, indented by the left inset; the node
          // grows by its height plus the bottom inset.
          this.data.latexContent.x = content.x + editUiEdge.left;
          this.data.latexContent.y = content.y + content.height;
        }

       //task 计算位置
       if (hasTask){
        // Runs after the LaTeX step, so the task is placed from the already grown height and lands
        // under the formula, one bottom inset above the node's lower edge.
        this.data.height = this.data.height + this.data.taskContent.height +editUiEdge.bottom;
           this.data.taskContent.x = content.x + editUiEdge.left;
           this.data.taskContent.y = this.data.height - this.data.taskContent.height-editUiEdge.bottom;
       }

    }



    /**
     * Returns this so the call can be chained into calcule.
     */
    public OutlineMindElementCalculation caluleText(){

        ArrayList<IconElementContent> iconContents =    data.iconElementContents;
        ImageContent imageContent =  data.imageContent;
        boolean hasLink = data.isContainLinkContent();
        boolean hasRemark = data.isContainRemarksContent();

        boolean  hasIcons =  (iconContents!=null&&iconContents.size()>0);
        boolean  hasImage =  (imageContent!=null);

        int imageCount = 0 ;
        if (hasIcons){
            imageCount=imageCount+iconContents.size();
        }
        // Unlike calcule, the image takes a slot here too, so it narrows the wrap limit.
        if (hasImage){
            imageCount++;
        }
        if (hasLink){
            imageCount++;
        }
        if (hasRemark){
            imageCount++;
        }


        int textSizeDp = 18;
        String text = "";
        boolean italics = false;
        boolean strikethrough = false;
        int textColor = ThemeColors.defaultColor ;
        int MaxWidth = Integer.MAX_VALUE;
        if (data.type!=MindElementType.MAIN_SUBJECT){
            // Wrap limit: screen width minus the indent slots, the marker slots, twice the line
            // padding, the right margin and the horizontal insets. Main subjects keep no limit.
            MaxWidth =  maxWidth-  imageWidht-imageCount*imageWidht-  (data.level-1) * imageWidht-2* Config.MindInputText_lineFragmentPadding- Config.MindOutlineRowRightMargin;
            MaxWidth = MaxWidth -getTextEdgeInsets().left - getTextEdgeInsets().right;
        }
        MindElementContent content = null;
        TextContent textContent =  data.textContent;
        if (textContent!=null){
            text = textContent.text;
            strikethrough = textContent.textStrikethrough;
            // The font size comes from the fixed outline sizes chosen by type, not from the
            // content's own font size.
            textSizeDp = data.type==MindElementType.MAIN_SUBJECT? Config.OutlineMainTextSize: Config.OutlineTextSize ;
            textColor = textContent.textColor;
            italics = textContent.textItalics;
            content = textContent;
        }else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            if (generalizationContent!=null){
                text = generalizationContent.text;
                strikethrough = generalizationContent.textStrikethrough;
                textSizeDp =  Config.OutlineGeneralizationTextSize ;
                textColor = generalizationContent.textColor;
                italics = generalizationContent.textItalics;
                content = generalizationContent;
            }
        }
        if (content==null){
            return this;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(AppUiUtils.dpToPx(textSizeDp));
        if (italics){
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }else {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

       // Line breaks are removed, so the text is measured as one paragraph.
       String _text = StringUtils.removeLineBreaks(text);

        // A negative limit from deep indentation falls back to no wrapping. MAIN_SUBJECT never
        // wraps, because its limit stays Integer.MAX_VALUE. Without a limit the layout is as wide
        // as the text.
        int preWidth = MaxWidth < 0 ? Integer.MAX_VALUE : MaxWidth;
        // An unlimited width is replaced by the text's single-line width rounded up, so the layout
        // does not wrap.
        if (preWidth == Integer.MAX_VALUE){
            preWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(_text, paint));
        }
        Layout  mLayout= new DynamicLayout(
                _text, paint,
                preWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F,true);

        int content_w =0;
        int content_heght = 0;

        EdgeInsets uiEdge =  getTextEdgeInsets();
        // Layout getWidth returns the width passed in, so a wrapped node is as wide as its whole
        // limit, not its longest line; the insets and 1dp are added on top.
        content_w =     uiEdge.left  +  uiEdge.right +     mLayout.getWidth()+AppUiUtils.dpToPx( 1);
        content_heght = uiEdge.top+  uiEdge.bottom+   mLayout.getHeight();




        // Stored on the content object; calcule later reads the height to size the row.
        content.width = content_w;
        content.height = content_heght;
        return this;
    }

    /**
     * Measures a fixed sample string instead of the node's text, using the content's own font
     * size, bold and italic, and returns the size of one padded line. Returns an empty rect when
     * the node has no text or generalization content.
     */
    public  CGRect caluleTextCGRect(){



        int textSizeDp = 18;
        int textColor = ThemeColors.defaultColor ;
        boolean italics = false;
        boolean strikethrough = false;
        boolean bold = false;
        TextContent textContent =  data.textContent;
        MindElementContent content =  textContent;
        if (content!=null){
            strikethrough = textContent.textStrikethrough;
            textSizeDp =textContent.textFontSize;
            textColor = textContent.textColor;
            italics =  textContent.textItalics;
            bold = textContent.textBold;
        }else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            content = generalizationContent;
            if (content!=null){
                strikethrough = generalizationContent.textStrikethrough;
                textSizeDp =generalizationContent.textFontSize ;
                textColor = generalizationContent.textColor;
                italics =  generalizationContent.textItalics;
                bold = generalizationContent.textBold;
            }
        }
        if (content==null){
            return new CGRect(0,0,0,0) ;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(AppUiUtils.dpToPx(textSizeDp));
        // Bold and italic together select BOLD_ITALIC; either one alone selects its own style.
        if (italics&&bold){
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        }else if (italics){
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }else if (bold){
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }

        String _text = StringUtils.removeLineBreaks("AbcdefjJG");
        int preWidth = (int)  StaticLayout.getDesiredWidth(_text, paint);
        Layout  mLayout= new DynamicLayout(
                _text, paint,
                preWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F,true);

        int content_w =0;
        int content_heght = 0;

        EdgeInsets uiEdge =  getTextEdgeInsets();
        content_w =     uiEdge.left  +  uiEdge.right +     mLayout.getWidth()+AppUiUtils.dpToPx( 1);
        content_heght = uiEdge.top+  uiEdge.bottom+   mLayout.getHeight();

        return new CGRect(0,0,content_w,content_heght);
    }


    /**
     * Measures the text on one line at its desired width, with no insets added; the height is the
     * layout's height at that width.
     */
    public  CGRect getTextRectSize(String text, int textSizeDp, boolean bold, Size maxSize){
        TextPaint paint = new TextPaint();
        paint.setTextSize(AppUiUtils.dpToPx(textSizeDp));

        if ( bold){
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        }
        String _text = StringUtils.removeLineBreaks(text);
        int preWidth = (int)  StaticLayout.getDesiredWidth(_text, paint);
        Layout  mLayout= new DynamicLayout(
                _text, paint,
                preWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F,true);


        // Adds 1dp to the desired width, which has been truncated to an int.
        int content_w = mLayout.getWidth()  + +AppUiUtils.dpToPx( 1);;
        int content_heght =  mLayout.getHeight();

        return new CGRect(0,0,content_w,content_heght);
    }

}
