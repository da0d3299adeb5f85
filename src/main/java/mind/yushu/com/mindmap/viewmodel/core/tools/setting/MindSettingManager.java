package mind.yushu.com.mindmap.viewmodel.core.tools.setting;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * Keeps the app's single MindSettingData in memory and persists it through StorageManager. The
 * constructor loads the stored JSON once, and get() caches the first instance. Every setter
 * changes the in-memory object and then calls saveConfig, which queues the JSON write on
 * IOController, so readers see a change at once while the disk copy catches up later.
 */
public class MindSettingManager {
    private static MindSettingManager sharedInstance;
    private MindSettingData mindSettingData = new MindSettingData();

    public MindSettingManager() {
        loadData();
    }

    public static synchronized MindSettingManager get() {
        if (sharedInstance == null) {
            sharedInstance = new MindSettingManager();
        }
        return sharedInstance;
    }

    private void loadData() {
        String jsonStr = StorageManager.get().getSettingConfig();
        if (!StringUtils.isEmpty(jsonStr)) {
            // A stored but unparsable string gives a fresh MindSettingData with an empty shortcut
            // list, since default shortcuts are only installed on the empty-string branch.
            this.mindSettingData = MindSettingData.format(jsonStr);
        }else {
            setDefaultMindKeyboards();
        }
    }

    /**
     * Installs one shortcut per KeyboardValueType, keys "1+2" and "2+3", and saves at once so the
     * next start takes the non-empty branch.
     */
    private void setDefaultMindKeyboards(){
        List<MindKeyboard> mindKeyboards = new ArrayList<>();
        mindKeyboards.add(new MindKeyboard(KeyboardValueType.ADD_CHILD_NODE, "1+2", "\u6dfb\u52a0\u5b50\u8282\u70b9"));
        mindKeyboards.add(new MindKeyboard(KeyboardValueType.ADD_BROTHER_CHILD_NODE, "2+3", "\u6dfb\u52a0\u4e0a\u8282\u70b9"));
        this.mindSettingData.mindKeyboards = mindKeyboards;
        saveConfig();
    }

    public boolean getClickImagePreview() {
        return this.mindSettingData.clickImagePreview;
    }

    public boolean getDoubleClickCreateFreeNode() {
        return this.mindSettingData.doubleClickCreateFreeNode;
    }

    public int getMindExportImageSpace() {
        return this.mindSettingData.mindExportImageSpace;
    }

    public List<MindKeyboard> getMindKeyboards() {
        return this.mindSettingData.mindKeyboards;
    }

    /**
     * Unboxes the Boolean field, so a null value there would throw here.
     */
    public boolean getNodeLongPressShake() {
        return this.mindSettingData.nodeLongPressShake;
    }

    /**
     * The JSON is built inside the task, so it reflects the settings when the task runs; several
     * quick setter calls each queue their own write.
     */
    public void saveConfig() {
        IOController.get().queueExecutTask(
                new Runnable() {
                    @Override
                    public void run() {
                        String jsonStr = mindSettingData.toJSONString();
                        StorageManager.get().saveSettingConfig(jsonStr);
                    }
                }
        );
    }

    public void setClickImagePreview(boolean clickImagePreview) {
        this.mindSettingData.clickImagePreview = clickImagePreview;
        saveConfig();
    }

    public void setDoubleClickCreateFreeNode(boolean doubleClickCreateFreeNode) {
        this.mindSettingData.doubleClickCreateFreeNode = doubleClickCreateFreeNode;
        saveConfig();
    }

    public void setMindExportImageSpace(int mindExportImageSpace) {
        this.mindSettingData.mindExportImageSpace = mindExportImageSpace;
        saveConfig();
    }

    /**
     * Returns false, changing nothing, when another entry already uses key. With ADD_CHILD_NODE on
     * "1+2" and ADD_BROTHER_CHILD_NODE on "2+3", setting ADD_CHILD_NODE to "2+3" returns false,
     * while "1+3" updates it, saves and returns true. When no entry has this type, it returns true
     * without changing or saving anything.
     */
    public boolean setMindKeyboards(KeyboardValueType type, String key) {
        MindKeyboard mindKeyboardTmp = null;
        for (int i = 0, n = this.mindSettingData.mindKeyboards.size(); i < n; i++) {
            MindKeyboard mindKeyboard = this.mindSettingData.mindKeyboards.get(i);
            // The entry of the same type is matched first, so its own current key never counts as
            // a clash.
            if(mindKeyboard.type == type){
                mindKeyboardTmp = mindKeyboard;
            }else if(StringUtils.equalsNullSafe(key, mindKeyboard.key)){
                return false;
            }
        }
        if(mindKeyboardTmp != null){
            mindKeyboardTmp.key = key;
            saveConfig();
        }
        return true;
    }

    public void setNodeLongPressShake(Boolean nodeLongPressShake) {
        this.mindSettingData.nodeLongPressShake = nodeLongPressShake;
        saveConfig();
    }
}
