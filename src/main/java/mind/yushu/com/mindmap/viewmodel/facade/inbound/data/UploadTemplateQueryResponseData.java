/*
 * Holds one page of template search results: the request, the current and total page numbers, the
 * parsed templates and the raw reply text. Page numbers are set independently of the list.
 * Templates are added one by one with templatesAddValue or replaced through setTemplates.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateQueryPacketData;

public class UploadTemplateQueryResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadTemplateQueryPacketData outboundData;
    private int currentPage;
    private String rawData;
    /**
     * Null until the first templatesAddValue or setTemplates, so getTemplates may return null for
     * an empty page.
     */
    private List<TemplateValueData> templates;
    private int totalPage;

    public UploadTemplateQueryResponseData(HttpOutboundUploadTemplateQueryPacketData httpOutboundUploadTemplateQueryPacketData) {
        this.outboundData = httpOutboundUploadTemplateQueryPacketData;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public String getRawData() {
        return this.rawData;
    }

    public List<TemplateValueData> getTemplates() {
        return this.templates;
    }

    public int getTotalPage() {
        return this.totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setTemplates(List<TemplateValueData> templates) {
        this.templates = templates;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void templatesAddValue(TemplateValueData templateValueData) {
        if (this.templates == null) {
            // Created on first use; after setTemplates(null), the next add builds a fresh empty
            // list before appending.
            this.templates = new ArrayList();
        }
        this.templates.add(templateValueData);
    }
}
