/*
 * Lists the actions that a keyboard shortcut can trigger, each tied to an int code that is also
 * its JSON form through SerializedName.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools.setting;

import com.google.gson.annotations.SerializedName;

public enum  KeyboardValueType {
    @SerializedName("1")ADD_CHILD_NODE(1), //添加子节点
    @SerializedName("2")ADD_BROTHER_CHILD_NODE(2), //添加同级节点
    ;
    private final int value;
    KeyboardValueType(int value){
        this.value = value;
    }
    public int getValue(){
        return value;
    }
    /**
     * Unknown codes fall back to ADD_CHILD_NODE, so from(7) gives ADD_CHILD_NODE; the loop does
     * not stop early, so a later match would win.
     */
    public static KeyboardValueType from(int value){
        KeyboardValueType type = ADD_CHILD_NODE;
        for(KeyboardValueType value1 : values()){
            if(value1.getValue() == value) {
                type = value1;
            }
        }
        return type;
    }
}
