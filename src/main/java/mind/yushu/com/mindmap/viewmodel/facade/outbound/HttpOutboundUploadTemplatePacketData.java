/*
 * Mutable bean describing a template upload: a category list, a mind type, a mind map id, a cover,
 * a title and a member flag, each with its own getter and setter. The three strings start empty
 * and needMember starts false, while category and mindType stay null until set.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class HttpOutboundUploadTemplatePacketData {
    /**
     * Null until setCategory is called, after which it holds the same list reference that was
     * passed in.
     */
    private List<MindCategory> category;
    private MindType mindType;
    private String mindMapId = "";
    private String cover = "";
    private String title = "";
    /**
     * Declared as a boxed Boolean, so setNeedMember(null) is accepted and getNeedMember can then
     * return null.
     */
    private Boolean needMember = false;

    public List<MindCategory> getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public MindType getMindType() {
        return mindType;
    }

    public Boolean getNeedMember() {
        return needMember;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(List<MindCategory> category) {
        this.category = category;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public void setMindType(MindType mindType) {
        this.mindType = mindType;
    }

    public void setNeedMember(Boolean needMember) {
        this.needMember = needMember;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
