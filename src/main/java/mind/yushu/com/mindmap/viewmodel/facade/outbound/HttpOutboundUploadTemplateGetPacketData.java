/*
 * Immutable request data naming a template id and a sheet id. Both are fixed at construction and
 * returned by getters, with no checks made on either.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadTemplateGetPacketData {
    private final String templateId;
    private final String sheetId;
    public HttpOutboundUploadTemplateGetPacketData(String templateId, String sheetId) {
        this.templateId=templateId;
        this.sheetId=sheetId;
    }

    public String getSheetId() {
        return sheetId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
