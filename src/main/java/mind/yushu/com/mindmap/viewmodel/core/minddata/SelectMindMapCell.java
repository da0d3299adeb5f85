/*
 * Holds one row of a mind-map selection list: the map's id, title, subtitle, preview image,
 * creation time, type, serialized nodes, server file id, and whether the row is selected.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class SelectMindMapCell {
    /**
     * Not final, so assigning it elsewhere changes the sentinel for all code that reads it.
     */
    public static long INVALID_ID = -1;
    public long id;
    public String name = "";
    public String subtitle;
    public String imageurl;
    /**
     * The only constructor replaces this default of 1, just as it replaces the "" default of name.
     */
    public long createTime = 1;
    public String nodes;
    public int  mindType = 0;    // 脑图类型
    public String serverId; //服务器端的文件ID
    /**
     * Left out of the constructor, so each new cell starts unselected until setIsSeleted is
     * called.
     */
    public boolean isSelected = false;


    public SelectMindMapCell(long id , String name, String subtitle,String imageurl, long createTime,int  mindType,String nodes,String serverId){
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.imageurl = imageurl;
        this.createTime = createTime;
        this.nodes =nodes;
        this.mindType = mindType;
        this.serverId = serverId;
    }



    public void setId(long id) {
        this.id = id;
    }

    public void setIsSeleted(boolean isSeleted){
        this.isSelected = isSeleted;
    }
}
