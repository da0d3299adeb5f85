package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * Reply to a scanned login code: the model and type of the device that asks to log in.
 */
public class UploadScannerCodeLoginResponseData extends HttpInboundPacketData {
    private String deviceModel;
    private int deviceType;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
