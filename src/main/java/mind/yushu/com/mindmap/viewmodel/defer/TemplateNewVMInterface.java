/*
 * Single-action contract opening a template given as TemplateValueData, not TemplateItemData.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;

public interface TemplateNewVMInterface {

    /**
     * 访问模板
     * @param template
     */
    void openTemplate(TemplateValueData template);
}
