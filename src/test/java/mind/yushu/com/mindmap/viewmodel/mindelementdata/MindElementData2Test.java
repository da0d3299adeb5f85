/*
 * Builds a MindElementData2 with a map-wide line colour and one node line, then switches
 * colorScope and selectedElement in turn to see which colour getLineColor returns. The map colour,
 * the node line's colour and an encircle's stroke colour each win in one step.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import static org.junit.Assert.assertEquals;

/** The line colour the colour panel starts from: the map's, a branch's or an encircle border's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MindElementData2Test {

    @Test
    public void lineColourFollowsScopeAndSelection() {
        MindElementData2 data = new MindElementData2();
        data.globalLineColor = 0x111111;
        MindElementData line = MindElementData.emptyMindNode();
        line.lineContent = new LineElementContent();
        line.lineContent.color = 0x222222;
        data.nodeLines.add(line);
        // With the default scope and no selection, the map colour 0x111111 is returned even though
        // a node line with 0x222222 exists.
        assertEquals(0x111111, data.getLineColor());

        data.colorScope = ColorScope.NODE;
        // In NODE scope the colour comes from the line held in nodeLines.
        assertEquals(0x222222, data.getLineColor());

        data.selectedElement = MindElementData.emptyMindNode();
        data.selectedElement.type = MindElementType.BAOWEI_VIEW;
        data.selectedElement.lineContent = new LineElementContent();
        // A selected encircle (BAOWEI_VIEW) is read from strokeColor rather than color, and its
        // 0x333333 wins even in NODE scope.
        data.selectedElement.lineContent.strokeColor = 0x333333;
        assertEquals(0x333333, data.getLineColor());
    }
}
