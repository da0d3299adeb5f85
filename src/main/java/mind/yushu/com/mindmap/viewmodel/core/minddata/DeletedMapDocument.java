/*
 * Describes a deleted mind map: its local id, title, subtitle, preview image, creation time, map
 * type, serialized nodes and server file id.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class DeletedMapDocument {
    public long id;
    public String name;
    public String subtitle;
    public String imageurl;
    public long createTime;
    public String nodes;
    public int  mindType = 0;    // 脑图类型
    public String serverId = ""; //服务器端的文件ID

    /**
     * Arguments are stored as given, so the constructor replaces the mindType 0 and serverId ""
     * defaults, nulls included.
     */
    public DeletedMapDocument(long id , String name, String subtitle,String imageurl, long createTime,int  mindType,String nodes,String serverId){
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.imageurl = imageurl;
        this.createTime = createTime;
        this.nodes = nodes;
        this.mindType = mindType;
        this.serverId = serverId;
    }

    /**
     * Replaces the id, for example after the record is stored under a new key.
     */
    public void setId(long id) {
        this.id = id;
    }
}
