/*
 * Lays out a node with text, a row of icons and a square "more" marker. It sizes the marker from
 * the text height and gets the whole element size and margins from the base class. Text, marker
 * and icons are placed according to the left, right or top icon layout, and the icons are chained
 * horizontally. The node size is recorded only when icons exist. The task variant extends this
 * class but replaces this layout.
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

class TextAndIconAndMoreCalculation extends BaseMindElementDataCalculation {
    public TextAndIconAndMoreCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        MindElementContent textElementContent=getTextMindElementContent();
        // moreContent must be non-null here, since its width is written without any check.
        MindElementContent moreElementContent=data.moreContent;
        // The marker is a square whose side is the text height, e.g. 26 gives 26x26.
        int w=caluleTextCGRect().height();
        moreElementContent.width=w;
        moreElementContent.height=w;
        Size elementSize=includeIconAndTextMoreSize();
        IconLayoutType iconLayoutType=getIconLayout();
        Size iconElementSize=caluleIconElementSize();
        // Margins depend on the element size; left and top shift every position below.
        EdgeInsets edgeInsets=getMargin(elementSize);
        int left=edgeInsets.left;
        int top=edgeInsets.top;
        int iconY=0;
        int iconX=0;
        ArrayList<IconElementContent> list=data.iconElementContents;
        // Without icons only the text origin is set, at the margin corner, and the method returns
        // before the marker position and setMindElementSize are reached.
        if(list==null||list.size()==0)
        {
            textElementContent.x=left;
            textElementContent.y =top;
            return;
        }

        Size textRectSize=includeMoreAndTextSize();

        // Only main subjects, subjects and content generalizations separate the marker from the
        // text by iconTextSpace; for other types the marker touches the text.
        int iconTextSpace2=0;
        if(data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)
        {
            iconTextSpace2=iconTextSpace;
        }

        if(iconLayoutType==IconLayoutType.LAYOUT_LEFT)
        {
            iconX= (data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)?iconMargin:0;
            // Vertically centres icons in the element, e.g. height 36 and icon height 24 give 6.
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            // Text x skips past iconTextSpace, the icon width and iconMargin, e.g. 10 + 4 + 24 + 6
            // = 44.
            textElementContent.x=left+iconTextSpace+iconElementSize.getWidth()+iconMargin;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y=top + (elementSize.getHeight()-moreElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_RIGHT)
        {
            // Puts the icon block iconMargin in from the right edge; the loop adds left.
            iconX=elementSize.getWidth()-iconMargin-iconElementSize.getWidth();
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            textElementContent.x=left;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y=top + (elementSize.getHeight()-moreElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_TOP)
        {
            iconX=(elementSize.getWidth()-iconElementSize.getWidth())/2;
            iconY=iconSpace;

            // Centring uses the text-plus-marker width, so the marker is included in the centred
            // unit.
            textElementContent.x=left+(elementSize.getWidth()-textRectSize.getWidth())/2;
            int textY=top+iconElementSize.getHeight()+iconSpace;
            textElementContent.y =textY;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y =textY+(textRectSize.getHeight()-moreElementContent.height)/2;

        }

        // Icons are positioned in list order, each at the previous icon's x plus its width plus
        // iconSpace. If the layout type matches no branch, the block starts at left with iconY 0.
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

        // The recorded size covers icons, text and marker, together with margins.
        setMindElementSize(elementSize.getWidth(),elementSize.getHeight(),edgeInsets);
    }
}
