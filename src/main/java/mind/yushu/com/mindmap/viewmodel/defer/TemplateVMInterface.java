/*
 * Single-action contract opening a template given as TemplateItemData rather than
 * TemplateValueData.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;

public interface TemplateVMInterface {
    /**
     * 访问模板
     * @param template
     */
    void openTemplate(TemplateItemData template);
}
