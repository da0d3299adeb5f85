/*
 * Playback contract for a mind map. setData supplies the root, line, timeline and double-bubble
 * units plus an element map and a type code, and setConfig supplies scale, window size and a node
 * list. play, pause, resumePlay and stop drive playback, while getMindMapPlayStatus and
 * isExistResumeData report its state.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

public interface MindMapPlayVMInterface {

    void setData(LineMindTypeNodeUnit rootViewUnit, List<LineMindTypeNodeUnit> lineUnits, Map<Integer, MindElementData> MindElementDataLayoutUnits, TimeMindTypeNodeUnit timeLineUnit, DoubleBubbleMindNodeUnit doubleMindNodeUnits, int type);

    void setConfig(float scale, int windowWidth, int windowHeight, List<LineMindTypeNode> list);

    void play();

    void pause();

    void resumePlay();

    boolean isExistResumeData();

    MindMapPlayStatus getMindMapPlayStatus();

    void stop();

}
