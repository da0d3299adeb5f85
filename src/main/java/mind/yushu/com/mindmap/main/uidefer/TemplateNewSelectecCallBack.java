/*
 * Selection callback for a TemplateValueData; TemplateSearchActivity forwards each one to its view
 * model.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;

public interface TemplateNewSelectecCallBack {
    void  callback(TemplateValueData obj);
}
