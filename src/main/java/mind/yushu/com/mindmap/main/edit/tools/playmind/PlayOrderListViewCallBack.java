/*
 * Lets the play-order list ask to close and, on OK, hand back its current node order.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

interface PlayOrderListViewCallBack {

    void onClosePlayOrderListView();

    void onPlayOrderListView(List<LineMindTypeNode> nodes);
}
