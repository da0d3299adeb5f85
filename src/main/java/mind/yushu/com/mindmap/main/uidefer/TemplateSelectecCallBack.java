/*
 * Selection callback that carries a TemplateItemData rather than a TemplateValueData.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;

public interface TemplateSelectecCallBack {
    void  callback(TemplateItemData obj);
}
