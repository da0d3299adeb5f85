/*
 * Reports up and down move taps from a play-order row, passing that row's node.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

interface MindPlayListCellViewCallback {

    void onDownClick(LineMindTypeNode node);

    void onUpClick(LineMindTypeNode node);
}
