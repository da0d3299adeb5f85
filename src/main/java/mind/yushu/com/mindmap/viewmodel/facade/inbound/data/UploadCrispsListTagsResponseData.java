/*
 * Collects tag entries for a list, a maximum selection count and a list of float options. The tag
 * list is created lazily by the first add, or replaced as a whole by its setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadCrispsListTagsResponseData extends HttpInboundPacketData {
    private List<CrispsListData> crispsListTagData;
    private int maxSelection;
    private List<Float> mbeansOptions;

    /**
     * Creates the list on first use, so getCrispsListTagData returns null if neither this method
     * nor the setter has run. After a setter call, adds go into the caller's own list.
     */
    public void addCrispsListTagData(CrispsListData crispsListData){
        if (crispsListTagData == null){
            crispsListTagData = new ArrayList<>();
        }
        crispsListTagData.add(crispsListData);
    }

    public List<CrispsListData> getCrispsListTagData() {
        return crispsListTagData;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public List<Float> getMbeansOptions() {
        return mbeansOptions;
    }

    public void setCrispsListTagData(List<CrispsListData> crispsListTagData) {
        this.crispsListTagData = crispsListTagData;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setMbeansOptions(List<Float> mbeansOptions) {
        this.mbeansOptions = mbeansOptions;
    }
}
