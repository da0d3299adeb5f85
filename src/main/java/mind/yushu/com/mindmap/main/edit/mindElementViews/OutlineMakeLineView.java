/*
 * drawLine returns early unless dataChanged is set and data exists, then reads the line content
 * but draws nothing. The constructor passes null context and data to the base view.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

public class OutlineMakeLineView extends BaseElementView {
    public void drawLine(Canvas canvas){
        if (!dataChanged)
            return;
        if(data==null)
            return;
        LineElementContent lineElementContent = data.lineContent;

    }
    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas);
    }

    protected OutlineMakeLineView(){
        super((Context) null,(MindElementData)null);
    }
}
