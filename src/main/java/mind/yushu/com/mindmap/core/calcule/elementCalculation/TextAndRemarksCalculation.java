/*
 * Places a text content and a square remarks icon side by side inside one box and reports the
 * resulting size. calculate does nothing unless remarks exist and a text content is found. The box
 * comes from includeRemarksAndTextSize and the margin from getMargin on that box. Every coordinate
 * is offset by margin.left and margin.top before setMindElementSize receives the box and margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndRemarksCalculation extends   BaseMindElementDataCalculation{

    @Override
    public void calculate() {
        if (!data.isContainRemarksContent()){
            return;
        }
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarksContent = data.remarksElementContent;
        if (textContent == null){
            return;
        }

        // The icon side equals the height of the rect from caluleTextCGRect(), keeping the icon
        // square.
        remarksContent.width =remarksContent.height = caluleTextCGRect().height();

        Size containerSize = includeRemarksAndTextSize();

        Size remarksSize = new Size(remarksContent.width,remarksContent.height);
        EdgeInsets margin = getMargin(containerSize);
        int marginLeft = margin.left;
        int marginTop = margin.top;

        //计算数据
        if (!data.isContainRemarksContent()){
            textContent.x = marginLeft;
            textContent.y = marginTop;
            return;
        }
        // Example: a 150x40 box, a 24-side icon and iconMargin 6 give remarkX 120 and remarkY 8,
        // so the icon ends iconMargin short of the right edge and is vertically centred.
        int remarkX = containerSize.getWidth() - remarksSize.getWidth() - iconMargin;
        int remarkY = ( containerSize.getHeight() - remarksSize.getHeight()) /2;
        textContent.x = marginLeft;
        textContent.y = marginTop + (containerSize.getHeight() - textContent.height) /2;
        remarksContent.x = marginLeft + remarkX ;
        remarksContent.y = marginTop + remarkY;

        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);

    }


    public TextAndRemarksCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
