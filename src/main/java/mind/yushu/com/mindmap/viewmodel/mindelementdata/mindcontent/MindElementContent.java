/*
 * Base position and size shared by every element; the size defaults to 100 by 35.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

//基本元素的数据，所有元素都应该拥有这些数据
public class MindElementContent {
    //坐标,移动需要修改
    public int x = 0;
    public int y = 0;
    //宽 高
    //基本元素宽高
    public int width = 100;
    public int height = 35;
    public MindElementContent() {
    }
}
