/*
 * Same shape as TemplateNewVMDelegate, except openTemplate takes a TemplateItemData instead of a
 * TemplateValueData.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;

public interface TemplateVMDelegate {
    //请求应答接口
    void setData(TemplateFormat format);
    void openTemplate(TemplateItemData obj);
}
