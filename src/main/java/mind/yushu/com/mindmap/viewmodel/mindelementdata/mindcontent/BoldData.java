/*
 * Holds a bold flag together with a separate "set" marker recording whether the value was assigned
 * through setValue, so an explicit false can be told apart from an untouched default. The set
 * marker travels through copy and is part of equal.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

//黑体数据
public class BoldData {
    private boolean value = false;
    private boolean set = false;

    /**
     * Stores the value without marking it set, so isSet() stays false.
     */
    public BoldData(boolean value) {
        this.value = value;
    }

    public static BoldData create() {
        return new BoldData();
    }

    /**
     * The constructor leaves set false, so setValue is called only when the source was set; this
     * carries the set marker over along with the value.
     */
    public BoldData copy() {
        BoldData data = new BoldData(value);
        if (isSet()) {
            data.setValue(value);
        }
        return data;
    }

    /**
     * Two instances match only when both the set marker and the value agree; a null argument
     * throws.
     */
    public boolean equal(BoldData data) {
        if (data.isSet() != isSet()) {
            return false;
        }
        if (data.isValue() != isValue()) {
            return false;
        }
        return true;
    }

    public boolean isSet() {
        return set;
    }

    public boolean isValue() {
        return value;
    }

    /**
     * Every call marks the flag as set, even when the value does not change.
     */
    public void setValue(boolean value) {
        this.value = value;
        this.set = true;
    }

    public static BoldData create(boolean value) {
        return new BoldData(value);
    }

    public BoldData() {
    }
}
