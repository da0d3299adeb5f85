/*
 * Gathers the avatar strings returned by the server. The list exists from construction, has no
 * setter, and grows only through addValueToArray, in call order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadSystemAvatarResponseData extends HttpInboundPacketData {
    private List<String> systemAvatars = new ArrayList();

    public void addValueToArray(String avatar) {
        this.systemAvatars.add(avatar);
    }

    public List<String> getSystemAvatars() {
        return this.systemAvatars;
    }
}
