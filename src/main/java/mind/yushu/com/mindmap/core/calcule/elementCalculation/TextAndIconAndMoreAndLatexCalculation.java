/*
 * Lays out a node with text, icons, a square "more" marker and a latex block beneath the text. The
 * icon, text and marker row is positioned inside contentSize, which covers only that row. Margins
 * and the recorded node size come from elementSize, which getContentSize enlarges by the latex
 * size. Because vertical centring uses only the row height, the row stays at the top and the latex
 * block sits directly under the text. calculate replaces the inherited link layout entirely and
 * does not call it.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndIconAndMoreAndLatexCalculation extends TextAndIconAndLinkCalculation {
    public TextAndIconAndMoreAndLatexCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Requires both a more marker and latex content; otherwise nothing is changed.
        if(data.moreContent==null|| data.isContainLatextContent() ==false) {
            return;
        }
        MindElementContent textElementContent=getTextMindElementContent();
        // Every position below is derived from the text content, so the method stops without it.
        if(textElementContent==null)
        {
            return;
        }
        MindElementContent moreElementContent=data.moreContent;
        int w=caluleTextCGRect().height();
        moreElementContent.width=w;
        moreElementContent.height=w;
        // elementSize includes the latex block, while contentSize covers only icons, text and
        // marker. With a row 40 high, latex 60 high and text 20 high, centring on the row gives a
        // text offset of 10, whereas centring on the total of 100 would give 40.
        Size elementSize=getContentSize();
        Size contentSize=includeIconAndTextMoreSize();
        IconLayoutType iconLayoutType=getIconLayout();
        Size iconElementSize=caluleIconElementSize();
        EdgeInsets edgeInsets=getMargin(elementSize);
        int left=edgeInsets.left;
        int top=edgeInsets.top;
        int iconY=0;
        int iconX=0;
        ArrayList<IconElementContent> list=data.iconElementContents;
        // With no icons only the text is placed, and the method returns before the latex block and
        // the node size are set.
        if(list==null||list.size()==0)
        {
            textElementContent.x=left;
            textElementContent.y =top;
            return;
        }

        Size textRectSize=includeMoreAndTextSize();

        int iconTextSpace2=0;
        // Only these three node types get a gap between the text and the more marker.
        if(data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)
        {
            iconTextSpace2=iconTextSpace;
        }

        if(iconLayoutType==IconLayoutType.LAYOUT_LEFT)
        {
            iconX= (data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)?iconMargin:0;
            iconY=(contentSize.getHeight()-iconElementSize.getHeight())/2;

            textElementContent.x=left+iconTextSpace+iconElementSize.getWidth()+iconMargin;
            textElementContent.y=top + (contentSize.getHeight()-textElementContent.height)/2;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y=top + (contentSize.getHeight()-moreElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_RIGHT)
        {
            iconX=contentSize.getWidth()-iconMargin-iconElementSize.getWidth();
            iconY=(contentSize.getHeight()-iconElementSize.getHeight())/2;

            textElementContent.x=left;
            textElementContent.y=top + (contentSize.getHeight()-textElementContent.height)/2;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y=top + (contentSize.getHeight()-moreElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_TOP)
        {
            iconX=(contentSize.getWidth()-iconElementSize.getWidth())/2;
            iconY=iconSpace;

            // Centres the text-plus-marker width within the row width; the text y then starts
            // iconSpace below the icon row.
            textElementContent.x=left+(contentSize.getWidth()-textRectSize.getWidth())/2;
            int textY=top+iconElementSize.getHeight()+iconSpace;
            textElementContent.y =textY;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y =textY+(textRectSize.getHeight()-moreElementContent.height)/2;

        }

        // Chains the icons in list order: each icon's x follows the previous icon's x plus its
        // width plus iconSpace, and all icons share one y.
        for(int i=0;i<list.size();i++) {
            IconElementContent iconElementContent = (IconElementContent) list.get(i);
            if(i==0)
            {
                iconElementContent.x=left+iconX;
            }else
            {
                iconElementContent.x=list.get(i-1).x+list.get(i-1).width+iconSpace;
            }
            iconElementContent.y=top+iconY;
        }

        // Latex aligns with the text's inner left inset and starts at the text's bottom edge, so
        // text at y 30 with height 20 puts the latex at y 50.
        EdgeInsets edgeInsets2=getTextEdgeInsets();
        MindElementContent latexContent=data.latexContent;
        latexContent.x=left+edgeInsets2.left;
        latexContent.y =(textElementContent.y+textElementContent.height);
        // The latex block keeps its measured original size; nothing here scales it.
        latexContent.width= latexOriginalSize.getWidth();
        data.latexContent.height= latexOriginalSize.getHeight();

        // The recorded size is the latex-inclusive elementSize plus margins.
        setMindElementSize(elementSize.getWidth(),elementSize.getHeight(),edgeInsets);
    }

    /**
     * Adds the latex size to the icon, text and marker size. Because the method is protected and
     * overridable, it decides both the margins and the final node size in calculate.
     */
    protected Size getContentSize() {
        Size size = includeIconAndTextMoreSize();
        return addLatexSize(size);
    }
}
