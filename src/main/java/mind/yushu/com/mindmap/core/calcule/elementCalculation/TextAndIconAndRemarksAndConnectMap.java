/*
 * Lays out a node with text, a row of icons, and two square markers for a connect map and remarks
 * that follow the text. Both markers are sized to the text height. The connect-map marker is
 * placed after the text, and the remarks marker comes iconSpace after it on the same y. Text and
 * markers are positioned by the left, right or top icon layout, and the icons are chained
 * horizontally. The node size is recorded only after all of this. Nodes lacking either remarks or
 * a connect map are left unchanged.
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

public class TextAndIconAndRemarksAndConnectMap extends BaseMindElementDataCalculation {
    public TextAndIconAndRemarksAndConnectMap(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Both markers are required, since both are written unconditionally below.
        if(data.isContainRemarksContent()==false||data.isContainConnectMapContent()==false) {
            return;
        }
        MindElementContent textElementContent=getTextMindElementContent();
        MindElementContent connectMapElementContent=data.connectMapElementContent;
        MindElementContent remarksElementContent=data.remarksElementContent;

        // Both markers become squares with the text's height, e.g. text 20 high gives two 20x20
        // markers.
        int w=caluleTextCGRect().height();
        connectMapElementContent.width=w;
        connectMapElementContent.height=w;
        remarksElementContent.width=w;
        remarksElementContent.height=w;
        // The element size covers icons, text and both markers; margins are derived from it.
        Size elementSize=includeIconAndTextAndConnectMapAndRemarksSize();
        IconLayoutType iconLayoutType=getIconLayout();
        Size iconElementSize=caluleIconElementSize();
        EdgeInsets edgeInsets=getMargin(elementSize);
        int left=edgeInsets.left;
        int top=edgeInsets.top;
        int iconY=0;
        int iconX=0;
        ArrayList<IconElementContent> list=data.iconElementContents;
        // With no icons, only the text origin is set at the margin corner. The markers' positions
        // and the element size are not written.
        if(list==null||list.size()==0)
        {
            textElementContent.x=left;
            textElementContent.y = top;
            return;
        }

        // The width of the text plus both markers, used to centre that group under the icons in
        // the top layout.
        Size textRectSize=includeTextAndRemarksAndConnectMapSize();

        // Only these three node types get a gap between the text and the connect-map marker.
        int iconTextSpace2=0;
        if(data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)
        {
            iconTextSpace2=iconTextSpace;
        }

        if(iconLayoutType==IconLayoutType.LAYOUT_LEFT)
        {
            iconX= (data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)?iconMargin:0;
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            // Text sits after the icon block, e.g. left 10, iconTextSpace 4, icon width 20 and
            // iconMargin 6 give x 40.
            textElementContent.x=left+iconTextSpace+iconElementSize.getWidth()+iconMargin;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;


            // The connect-map marker directly follows the text, plus the type-dependent gap.
            connectMapElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            connectMapElementContent.y=top + (elementSize.getHeight()-connectMapElementContent.height)/2;

            // The remarks marker always follows the connect-map marker by iconSpace and copies its
            // y, so the two markers stay on one line. With the connect map at x 70, width 20 and
            // iconSpace 4, the remarks marker lands at x 94.
            remarksElementContent.x=connectMapElementContent.x+connectMapElementContent.width+iconSpace;
            remarksElementContent.y=connectMapElementContent.y;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_RIGHT)
        {
            // The icon block ends iconMargin before the element's right edge; left is added in the
            // loop.
            iconX=elementSize.getWidth()-iconMargin-iconElementSize.getWidth();
            iconY=(elementSize.getHeight()-iconElementSize.getHeight())/2;

            textElementContent.x=left;
            textElementContent.y=top + (elementSize.getHeight()-textElementContent.height)/2;

            connectMapElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            connectMapElementContent.y=top + (elementSize.getHeight()-connectMapElementContent.height)/2;

            remarksElementContent.x=connectMapElementContent.x+connectMapElementContent.width+iconSpace;
            remarksElementContent.y=connectMapElementContent.y;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_TOP)
        {
            iconX=(elementSize.getWidth()-iconElementSize.getWidth())/2;
            iconY=iconSpace;

            // Centres the text-plus-markers group horizontally, then starts the text iconSpace
            // below the icon row.
            textElementContent.x=left+(elementSize.getWidth()-textRectSize.getWidth())/2;
            int textY=top+iconElementSize.getHeight()+iconSpace;
            textElementContent.y =textY;

            connectMapElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            // Centres the connect-map marker vertically within the group's row height.
            connectMapElementContent.y =textY+(textRectSize.getHeight()-connectMapElementContent.height)/2;

            remarksElementContent.x=connectMapElementContent.x+connectMapElementContent.width+iconSpace;
            remarksElementContent.y=connectMapElementContent.y;

        }

        // Icons are chained in list order from the first icon's x, each offset by the previous
        // width plus iconSpace, and all share y = top + iconY. An unmatched layout type leaves
        // iconX and iconY at 0.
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

        // Records the size that includes both markers, together with the margins.
        setMindElementSize(elementSize.getWidth(),elementSize.getHeight(),edgeInsets);
    }
}
