/*
 * Holds one group of templates: a title, an English title, the group's TemplateItemData entries
 * and a TemplateType that starts as STUDY.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.datatype.TemplateType;

public class TemplateData {

    public String title = "";
    public String titleEN = "";
    public List<TemplateItemData> data = new ArrayList<>();
    public TemplateType type = TemplateType.STUDY;
}
