package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;

/**
 * One entry of the style list: a local style (id, preview) or a server style (styleId, content,
 * cover and its flags). setStyleToMap resolves it to StyleModelCellData.
 */
public class StyleData {
    public long id = -1;
    public String previewUrl = "";
    public StyleModelTyle styleModelTyle = StyleModelTyle.Normal;

    public String styleId = "";
    public String content = "";
    public String coverUrl = "";
    public boolean mine = false;
    public boolean collected = false;
    public boolean needMember = false;
    /** Shown with a check mark in the style list. */
    public boolean selected = false;

    /** Style data already at hand; when null it comes from content or from StyleManager by id. */
    public StyleModelCellData cellData;

    public StyleData(long id, String previewUrl, StyleModelTyle styleModelTyle) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.styleModelTyle = styleModelTyle;
    }

    public StyleModelCellData toCellData() {
        return StyleModelCellData.format(content);
    }
}
