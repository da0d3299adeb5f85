/*
 * Lays out a node with text, icons, a square "more" marker and a task block placed under the text.
 * Icons, text and marker are centred within contentSize, which covers only that row. Margins and
 * the recorded node size use elementSize, which also includes the task block. The task is then
 * placed at the text's bottom edge using its original measured size. calculate overrides the
 * inherited more-marker layout completely and does not call it.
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

public class TextAndIconAndMoreAndTaskCalculation extends TextAndIconAndMoreCalculation {
    public TextAndIconAndMoreAndTaskCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Requires both a more marker and task content; otherwise nothing is changed.
        if(data.moreContent==null|| data.taskContent ==null) {
            return;
        }
        MindElementContent textElementContent=getTextMindElementContent();
        // All later positions are computed from the text content, so a missing text content ends
        // the method.
        if(textElementContent==null)
        {
            return;
        }
        MindElementContent moreElementContent=data.moreContent;
        // The more marker is a square sized to the text height, e.g. text 22 high gives a 22x22
        // marker.
        int w=caluleTextCGRect().height();
        moreElementContent.width=w;
        moreElementContent.height=w;
        // Two sizes: elementSize includes the task block and drives the margins and final size,
        // while contentSize is the row alone and drives centring. This keeps the row at the top
        // rather than centred over the task.
        Size elementSize=includeIconAndTextMoreAndTaskSize();
        Size contentSize=includeIconAndTextMoreSize();
        IconLayoutType iconLayoutType=getIconLayout();
        Size iconElementSize=caluleIconElementSize();
        EdgeInsets edgeInsets=getMargin(elementSize);
        int left=edgeInsets.left;
        int top=edgeInsets.top;
        int iconY=0;
        int iconX=0;
        ArrayList<IconElementContent> list=data.iconElementContents;
        // With no icons only the text origin is set, and the method returns before the task
        // position and the node size are written.
        if(list==null||list.size()==0)
        {
            textElementContent.x=left;
            textElementContent.y =top;
            return;
        }

        Size textRectSize=includeMoreAndTextSize();

        // The gap between text and marker applies only to main subjects, subjects and content
        // generalizations; for other types it is 0.
        int iconTextSpace2=0;
        if(data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)
        {
            iconTextSpace2=iconTextSpace;
        }

        if(iconLayoutType==IconLayoutType.LAYOUT_LEFT)
        {
            iconX= (data.type== MindElementType.MAIN_SUBJECT||data.type== MindElementType.SUBJECT||data.type==MindElementType.CONTENT_GENERALIZATION)?iconMargin:0;
            iconY=(contentSize.getHeight()-iconElementSize.getHeight())/2;

            // Text follows the icon block, e.g. left 8, iconTextSpace 4, icon width 30 and
            // iconMargin 6 put it at x 48.
            textElementContent.x=left+iconTextSpace+iconElementSize.getWidth()+iconMargin;
            textElementContent.y=top + (contentSize.getHeight()-textElementContent.height)/2;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y=top + (contentSize.getHeight()-moreElementContent.height)/2;

        } else if(iconLayoutType==IconLayoutType.LAYOUT_RIGHT)
        {
            // Right-aligns the icon block inside the row, leaving iconMargin before the right
            // edge; left is added in the loop below.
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

            // Centres text plus marker as one unit under the icons.
            textElementContent.x=left+(contentSize.getWidth()-textRectSize.getWidth())/2;
            int textY=top+iconElementSize.getHeight()+iconSpace;
            textElementContent.y =textY;

            moreElementContent.x=textElementContent.x+textElementContent.width+iconTextSpace2;
            moreElementContent.y =textY+(textRectSize.getHeight()-moreElementContent.height)/2;

        }

        // Each icon after the first is placed from the previous icon's final x, so the list order
        // defines the left-to-right order. All icons share one y.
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

        // The task block is indented by the text's inner left inset and starts where the text ends
        // vertically, e.g. text at y 20 and height 18 gives a task y of 38.
        EdgeInsets edgeInsets2=getTextEdgeInsets();
        MindElementContent taskContent= data.taskContent;
        taskContent.x=left+edgeInsets2.left;
        taskContent.y =(textElementContent.y+textElementContent.height);
        // The task block keeps its original measured size without scaling.
        taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        // Records the task-inclusive size with margins.
        setMindElementSize(elementSize.getWidth(),elementSize.getHeight(),edgeInsets);
    }
}
