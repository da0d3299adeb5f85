/*
 * Lays out an element that holds only an image: the image is pinned to the element's top-left
 * corner, and the element takes exactly the image's width and height, with no margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class ImageCalculation extends BaseMindElementDataCalculation {

    public ImageCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {
        MindElementContent imageElementContent = data.imageContent;
        if (data.imageContent == null) imageElementContent = null;
        // Without image content, the element is left unchanged.
        if (imageElementContent == null) return;
        imageElementContent.x = 0;
        imageElementContent.y = 0;
        data.width = imageElementContent.width;
        data.height = imageElementContent.height;
    }
}
