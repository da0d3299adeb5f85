/*
 * Holds storage figures: an int percent, an alert flag and three strings, showStorageInfo, total
 * and userd. Each has a getter and a setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundStoreInfoResponseData {

    /**
     * These fields are public as well as having accessors, so code can write them directly and
     * bypass the setters. The class has no explicit constructor, so they start at 0, false and
     * null.
     */
    public int percent;
    public boolean showAlert;
    public String showStorageInfo;
    public String total;
    public String userd;

    public int getPercent() {
        return this.percent;
    }

    public String getShowStorageInfo() {
        return this.showStorageInfo;
    }

    public String getTotal() {
        return this.total;
    }

    public String getUserd() {
        return this.userd;
    }

    public boolean isShowAlert() {
        return this.showAlert;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public void setShowStorageInfo(String showStorageInfo) {
        this.showStorageInfo = showStorageInfo;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUserd(String userd) {
        this.userd = userd;
    }
}
