/*
 * Immutable holder for one search query string, set in the constructor and returned by getQuery.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadTemplateSearchPacketData {
    private final String query;

    public HttpOutboundUploadTemplateSearchPacketData(String query) {
        this.query=query;
    }

    public String getQuery() {
        return query;
    }
}
