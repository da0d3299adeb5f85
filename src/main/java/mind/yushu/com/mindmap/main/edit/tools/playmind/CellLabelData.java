/*
 * Holds five independent text values, named primary through quinary. Each value can be read and
 * written on its own, with no checks or links between them.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

public class CellLabelData {

    /**
     * Every value starts as an empty string, so a getter returns "" until its setter is called; a
     * setter given null stores null.
     */
    private String primary = "";

    private String secondary = "";

    private String tertiary = "";

    private String quaternary = "";

    private String quinary = "";


    public String getTertiary() {
        return tertiary;
    }

    public String  getQuinary() {
        return quinary;
    }



    public String  getPrimary() {
        return primary;
    }

    public String  getSecondary() {
        return secondary;
    }

    public String  getQuaternary() {
        return quaternary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public void setQuinary(String quinary) {
        this.quinary = quinary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setQuaternary(String quaternary) {
        this.quaternary = quaternary;
    }
}
