/*
 * Immutable pair of search text and page number, fixed at construction and read back unchanged;
 * page is not range-checked, so 0 or negative values pass through.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for one page of a crisps search.
 */
public class HttpOutboundUploadCrispsSearchValuePacketData {
    private final String query;
    private final int page;

    public HttpOutboundUploadCrispsSearchValuePacketData(String query, int page) {
        this.query = query;
        this.page = page;
    }

    public String getQuery() {
        return this.query;
    }

    public int getPage() {
        return this.page;
    }
}
