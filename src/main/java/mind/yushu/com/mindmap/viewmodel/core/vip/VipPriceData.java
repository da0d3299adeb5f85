/*
 * Holds one VIP price option: id, name, unit, current and original price, description, a selection
 * flag and its list of MemberRightData entries. Constructors and setters store values as given;
 * nothing here relates price to originalPrice or checks either.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * vip单个价格信息
 **/
public class VipPriceData {
    private String id;
    /**
     * Text fields default to "" and prices to 0, so only id is null when the no-argument
     * constructor is used.
     */
    private String name = "";
    private String unit = "";
    private float price = 0.0F;
    private float originalPrice = 0.0F;
    private String describe = "";
    private boolean isSelected = false;
    /**所拥有的会员权益*/
    private List<MemberRightData> memberRightDataList = new ArrayList<>();

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public List<MemberRightData> getMemberRightDataList() {
        return memberRightDataList;
    }

    public String getName() {
        return name;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Despite the name, adds one entry to the existing list and never replaces it.
     */
    public void setMemberRightDataList(MemberRightData data) {
        this.memberRightDataList.add(data);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public VipPriceData(String id, String name, String unit, float price, float originalPrice, String describe, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.price = price;
        this.originalPrice = originalPrice;
        this.describe = describe;
        this.isSelected = isSelected;
    }

    /**
     * Delegates to the full constructor with the selection flag false.
     */
    public VipPriceData(String id, String name, String unit, float price, float originalPrice, String describe) {
        this(id, name, unit, price, originalPrice, describe, false);
    }

    public VipPriceData() {
    }
}
