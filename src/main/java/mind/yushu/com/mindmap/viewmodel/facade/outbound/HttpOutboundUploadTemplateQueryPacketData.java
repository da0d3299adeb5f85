/*
 * Immutable query data pairing a TemplateCategoryData with an int page number. Both are fixed in
 * the constructor and returned as given, with no range check on page.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;

public class HttpOutboundUploadTemplateQueryPacketData {

    private final TemplateCategoryData category;
    private final int page;
    public HttpOutboundUploadTemplateQueryPacketData(TemplateCategoryData category, int page) {
        this.category = category;
        this.page = page;
    }
    public TemplateCategoryData getCategory() {
        return category;
    }
    public int getPage() {
        return page;
    }
}
