/*
 * Single callback carrying play settings: a start scale, the index of the node to play from, a
 * repeat count and a node list.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public interface MindPlaySettingPanelCallback {

    void mindPlayByConfig(float startScale,
                          int playFromNodeIndex,
                          int repeatTime,
                          List<LineMindTypeNode> nodes);
}
