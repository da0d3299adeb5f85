/*
 * Holds the templates returned by a template search together with the request that produced it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.template.TemplateValueData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateSearchPacketData;

public class UploadTemplateSearchResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadTemplateSearchPacketData outboundData;
    private List<TemplateValueData> templates;

    public UploadTemplateSearchResponseData(HttpOutboundUploadTemplateSearchPacketData httpOutboundUploadTemplateSearchPacketData) {
        this.outboundData = httpOutboundUploadTemplateSearchPacketData;
        // The field has no initializer, so this check always passes here and every new object
        // starts with an empty list rather than null.
        if (this.templates == null) {
            this.templates = new ArrayList();
        }
    }

    public List<TemplateValueData> getTemplates() {
        return this.templates;
    }

    public void setTemplates(List<TemplateValueData> templates) {
        this.templates = templates;
    }

    public void templatesAddValue(TemplateValueData templateValueData) {
        // Still needed because setTemplates can store null; the next add then creates a fresh
        // list.
        if (this.templates == null) {
            this.templates = new ArrayList();
        }
        this.templates.add(templateValueData);
    }
}
