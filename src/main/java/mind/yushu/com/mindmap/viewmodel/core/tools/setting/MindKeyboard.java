package mind.yushu.com.mindmap.viewmodel.core.tools.setting;

/**
 * Pairs a shortcut key string and its description with the action it triggers, stored in
 * MindSettingData's shortcut list.
 */
public class MindKeyboard {
    public KeyboardValueType type = KeyboardValueType.ADD_CHILD_NODE; // 1:添加子节点 2：添加同级节点
    public String key = "";
    public String describe = "";//描述

    public MindKeyboard(KeyboardValueType type, String key, String describe){
        this.type = type;
        this.key = key;
        this.describe = describe;
    }
}
