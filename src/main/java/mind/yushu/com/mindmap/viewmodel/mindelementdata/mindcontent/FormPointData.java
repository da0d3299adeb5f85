package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

/**
 * One segment of a form (table) layout's grid line, from (startX, startY) to (endX, endY),
 * relative to the line element.
 */
public class FormPointData {
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public FormPointData(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
