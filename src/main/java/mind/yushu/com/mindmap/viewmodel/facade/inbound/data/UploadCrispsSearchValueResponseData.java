/*
 * Accumulates feed search results one item at a time, along with the total result count and total
 * page count the reply reports.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadCrispsSearchValueResponseData extends HttpInboundPacketData {

    private List<CrispsFeedData> crispsFeedDatas;
    private int totalNum;
    private int totalPage;

    /**
     * The list is created on the first add, so getCrispsFeedData returns null, not an empty list,
     * for a reply with no items.
     */
    public void addCrispsFeedData(CrispsFeedData crispsFeedData) {
        if (crispsFeedDatas == null) {
            crispsFeedDatas = new ArrayList<>();
        }
        crispsFeedDatas.add(crispsFeedData);
    }


    public List<CrispsFeedData> getCrispsFeedData() {
        return crispsFeedDatas;
    }


    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
