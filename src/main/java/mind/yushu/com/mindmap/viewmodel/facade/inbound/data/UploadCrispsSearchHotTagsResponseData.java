/*
 * Holds a hot-search string and a lazily built tag list. The list can only grow through
 * addTagDataList, because it has no setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadCrispsSearchHotTagsResponseData extends HttpInboundPacketData {
    private String hotSearch;
    private List<CrispsListTagData> tagDataList;

    /**
     * Allocates the list on the first call; until then getTagDataList returns null.
     */
    public void addTagDataList(CrispsListTagData data){
        if (tagDataList == null){
            tagDataList = new ArrayList<>();
        }
        tagDataList.add(data);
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
