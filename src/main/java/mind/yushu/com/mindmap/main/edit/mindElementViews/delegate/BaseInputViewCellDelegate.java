/*
 * Callback contract for an element's input cells, reporting by node id an icon selection, an image
 * tap, a video open, and a request to open hidden nodes.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.widget.ImageView;

import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

public interface BaseInputViewCellDelegate {

    void onSelected(int nodeId, IconElementContent value, MindElementIconCell iconCell);

    void onSelectedImage(int nodeId, ImageView imageView);

    void onOpenVideo(int nodeId, ImageView imageView);

    void openHideNode(int nodeId);
}
