/*
 * Bundles a feed of items, a hot-search string and a tag list for one reply. Both lists are built
 * lazily by their add methods and have no setters. Each list getter returns null until the first
 * add to that list.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadGetCrispsValueResponseData extends HttpInboundPacketData{

    private List<CrispsData> crispsFeedDataList;
    private String hotSearch;
    private List<CrispsListTagData> tagDataList;


    /**
     * Appends in call order, so the feed keeps whatever order its items were added in.
     */
    public void addCrispsFeedDataList(CrispsData crispsData){
        if (crispsFeedDataList == null){
            crispsFeedDataList = new ArrayList<>();
        }
        crispsFeedDataList.add(crispsData);
    }

    public void addTagDataList(CrispsListTagData tagData) {
        if (tagDataList == null) {
            tagDataList = new ArrayList<>();
        }
        tagDataList.add(tagData);
    }
    public List<CrispsData> getCrispsFeedDataList() {
        return crispsFeedDataList;
    }

    public String getHotSearch() {
        return hotSearch;
    }
    public List<CrispsListTagData> getTagDataList() {
        return tagDataList;
    }


    public void setHotSearch(String hotSearch) {
        this.hotSearch = hotSearch;
    }
}
