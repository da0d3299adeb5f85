/*
 * View-model delegate that gets template format data and a TemplateValueData to open;
 * TemplateSearchActivity implements both.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateFormat;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;

public interface TemplateNewVMDelegate {
    //请求应答接口
    void setData(TemplateFormat format);
    void openTemplate(TemplateValueData obj);
}
