package mind.yushu.com.mindmap.viewmodel.core.tools.setting;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import app.ui2.LogUtils;

/**
 * Holds the user's mind-map settings as one object that is turned to and from JSON with the shared
 * Gson from GsonDataTypeAdaptor.
 */
public class MindSettingData {
    public boolean doubleClickCreateFreeNode = false;//判断双击是否可以创建自由节点
    public boolean clickImagePreview = false;//思维导图中的图片，是否允许点击预览
    public boolean freeNodeMoveAdsorbent = false;//判断自由节点移动是否可以吸附
    public int mindExportImageSpace = 40;//导出思维导图，限制图片的边界
    public Boolean nodeLongPressShake = true;//节点长按震动
    public List<MindKeyboard> mindKeyboards = new ArrayList<>();

    /**
     * Any parse exception, or a null result from Gson, is logged or ignored and gives a fresh
     * object with all the field defaults above, so callers never get null.
     */
    public static MindSettingData format(String jsonStr){
        try {
            MindSettingData mindSettingData = GsonDataTypeAdaptor.getGson().fromJson(jsonStr, MindSettingData.class);
            if (mindSettingData != null) {
                return mindSettingData;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return new MindSettingData();
    }

    /**
     * Serializes with the same Gson as format, so the output can be read back by format.
     */
    public String toJSONString() {
        return GsonDataTypeAdaptor.getGson().toJson(this);
    }
}
