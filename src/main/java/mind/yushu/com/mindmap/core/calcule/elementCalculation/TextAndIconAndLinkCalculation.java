/*
 * Lays out a node that shows text, a row of icons and a square link marker by writing x and y into
 * each content object, then records the node size. calculate sizes the link square from the
 * measured text height. It takes the element size and margins from the base class. It places the
 * text and link according to the icon layout (left, right or top), then chains the icons
 * horizontally from the first one. Nodes without link content are left unchanged.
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

public class TextAndIconAndLinkCalculation extends BaseMindElementDataCalculation {
    public TextAndIconAndLinkCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // The link content is used unconditionally below, so without it the method changes
        // nothing.
        if(data.isContainLinkContent()==false) {
            return;
        }
        MindElementContent textElementContent=getTextMindElementContent();
        MindElementContent linkElementContent=data.linkElementContent;
        // The link marker is a square whose side equals the text height, so a text block 24 high
        // gives a 24x24 link.
        int w=caluleTextCGRect().height();
        linkElementContent.width=w;
        linkElementContent.height=w;
        Size elementSize=includeIconAndTextLinkSize();
        IconLayoutType iconLayoutType=getIconLayout();
        Size iconElementSize=caluleIconElementSize();
        // Margins are derived from the full element size; left and top offset every position set
        // below.
        EdgeInsets edgeInsets=getMargin(elementSize);
        int left=edgeInsets.left;
        int top=edgeInsets.top;
        int iconY=0;
        int iconX=0;
        ArrayList<IconElementContent> list=data.iconElementContents;
        // With no icons, the text goes to the margin corner and the method ends here. The link
        // position and the element size keep whatever values they already had.
        if(list==null||list.size()==0)
        {
            textElementContent.x=left;
            textElementContent.y = top;
            return;
        }

        Size textRectSize=includeLinkAndTextSize();

        // Only main subjects, subjects and content generalizations get a gap between text and
        // link; other types place the link flush against the text.
        int iconTextSpace2=0;
        if(data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)
        {
            iconTextSpace2=iconTextSpace;
        }

        if(iconLayoutType==IconLayoutType.LAYOUT_LEFT)
        {
            iconX= (data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)?iconMargin:0;
            // Centres the icon row vertically, e.g. an element 40 high with icons 20 high gives
            // iconY 10, later offset by top.
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            // Text starts after the icon block and its spacing, e.g. left 10, iconTextSpace 4,
            // icon width 20 and iconMargin 6 give x 40.
            textElementContent.x=left+iconTextSpace+iconElementSize.getWidth()+iconMargin;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;

            linkElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            linkElementContent.y=top + (elementSize.getHeight()-linkElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_RIGHT)
        {
            // iconX is relative to the element's left edge; the loop adds left, so the icon block
            // ends iconMargin short of the element's right side.
            iconX=elementSize.getWidth()-iconMargin-iconElementSize.getWidth();
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            textElementContent.x=left;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;

            linkElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            linkElementContent.y=top + (elementSize.getHeight()-linkElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_TOP)
        {
            iconX=(elementSize.getWidth()-iconElementSize.getWidth())/2;
            iconY=iconSpace;

           // Centres the combined text-plus-link width rather than the text alone, so the pair is
           // centred as one unit.
           textElementContent.x=left+(elementSize.getWidth()-textRectSize.getWidth())/2;
          int textY=top+iconElementSize.getHeight()+iconSpace;
            textElementContent.y=textY;

            linkElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            // The link is centred vertically within the height of the text-plus-link row, not the
            // whole element.
            linkElementContent.y=textY+(textRectSize.getHeight()-linkElementContent.height)/2;

        }

        // Icons must be placed in list order because each x reads the previous icon's final x and
        // width. For example, a first icon at x 10 and width 20 with iconSpace 4 puts the second
        // at x 34. For any other layout type, iconX and iconY stay 0.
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

        // The size recorded is the icon, text and link size, together with the margins computed
        // above.
        setMindElementSize(elementSize.getWidth(),elementSize.getHeight(),edgeInsets);
    }
}
