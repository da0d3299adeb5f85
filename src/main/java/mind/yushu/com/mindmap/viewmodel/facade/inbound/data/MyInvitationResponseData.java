/*
 * Holds the reply to an invite-code request, paired with the outbound packet that asked for it.
 * Its four string fields start as empty strings rather than null, so a getter called before the
 * matching setter returns an empty string.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInviteCodePacketData;

public class MyInvitationResponseData extends HttpInboundPacketData {
    private String childrenNum = "";
    private String code = "";
    /**
     * Set once in the constructor and never replaced, so the reply stays tied to the same request
     * for its whole life.
     */
    private final HttpOutboundInviteCodePacketData requestData; // 原始请求数据
    private String reward = "";
    private String desc = "";

    public MyInvitationResponseData(HttpOutboundInviteCodePacketData data) {
        requestData = data;
    }

    public String getChildrenNum() {
        return childrenNum;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public HttpOutboundInviteCodePacketData getRequestData() {
        return requestData;
    }

    public String getReward() {
        return reward;
    }

    public void setChildrenNum(String childrenNum) {
        this.childrenNum = childrenNum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
