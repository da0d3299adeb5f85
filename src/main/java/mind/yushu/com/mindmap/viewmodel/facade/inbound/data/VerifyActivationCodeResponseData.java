/*
 * Wraps an ActivationData that is created in the constructor and exposes flat getters and setters
 * for cover, id, member type, title and subtitle. Each of them reads or writes straight through to
 * that wrapped object, so changes through either path are seen by the other.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData;

public class VerifyActivationCodeResponseData extends HttpInboundPacketData {
    /**
     * Created once in the constructor and never reassigned, since there is no setter.
     * getActivationData always returns this same instance.
     */
    private ActivationData activationData;

    public VerifyActivationCodeResponseData() {
        activationData = new ActivationData();
    }

    public ActivationData getActivationData() {
        return activationData;
    }

    public String getCover() {
        return activationData.getCover();
    }

    public String getId() {
        return activationData.getId();
    }

    public int getMemberType() {
        return activationData.getMemberType();
    }

    /**
     * Spelled SubTitle here but forwards to the wrapped object's getSubtitle/setSubtitle, so both
     * names refer to the same value.
     */
    public String getSubTitle() {
        return activationData.getSubtitle();
    }

    public String getTitle() {
        return activationData.getTitle();
    }

    public void setCover(String cover) {
        activationData.setCover(cover);
    }

    public void setId(String id) {
        activationData.setId(id);
    }

    public void setMemberType(int memberType) {
        activationData.setMemberType(memberType);
    }

    public void setSubTitle(String subTitle) {
        activationData.setSubtitle(subTitle);
    }

    public void setTitle(String title) {
        activationData.setTitle(title);
    }
}
