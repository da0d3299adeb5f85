/*
 * Holds two lazily built lists, the kinds on offer and the user's own tags, plus the maximum
 * number that may be selected. Neither list has a setter, so entries arrive only through the add
 * methods.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadGetCrispsTagsValueResponseData extends HttpInboundPacketData {
    private List<CrispsListData> kindList;
    /**
     * Zero until set, and nothing here checks it against the size of myTagDataList.
     */
    private int maxSelection;
    private List<CrispsListTagData> myTagDataList;

    public void addKindDataToList(CrispsListData crispsListData) {
        if (kindList == null) {
            kindList = new ArrayList<>();
        }
        kindList.add(crispsListData);
    }

    public void addTagDataList(CrispsListTagData myTagData){
        if (myTagDataList == null){
            myTagDataList = new ArrayList<>();
        }
        myTagDataList.add(myTagData);
    }

    public List<CrispsListData> getKindList() {
        return kindList;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public List<CrispsListTagData> getMyTagDataList() {
        return myTagDataList;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }
}
