/*
 * Root of the template list, holding TemplateData groups and starting with none.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

public class TemplateFormat {
    public List<TemplateData> data = new ArrayList<>();
}
