/*
 * Records one node of a tree of files and folders that the code builds from ids. A node names its
 * parent by parentId, where -1 marks the root level, and lists its children in the childIds
 * string. type tells a file (0) from a folder (1), and local and server times live alongside the
 * server id.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

/**
 *
 *  此对象用于对某些脑图的一个描述，比如包含了脑图名称，
 *  是否是文件内容，
 *  文件创建时间
 */


public class MindFileDescribe {
    public long id;
    public String name;  // 文件名字
    public long parentId = -1; // 如果是-1表示为根节点
    public long createTime;
    public long modifyTime;
    public String childIds = ""; //这个目录文件下的子文件没有为空
    public int type = 0; //0表示文件， 1表示文件夹
    public String serverId = "";
    public long serverModifyTime = -1;


    /**
     * Stores every argument as given, with no check that type is 0 or 1 or that parentId exists.
     */
    public MindFileDescribe(long id, String name, long parentId, long createTime,long modifyTime, String childIds, int type,String serverId, long serverModifyTime){
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.childIds = childIds;
        this.type = type;
        this.serverId = serverId;
        this.serverModifyTime = serverModifyTime;
    }



    /**
     * Builds a file (type 0) under parentId with id 0, times 0, no children, an empty server id
     * and serverModifyTime -1. For example, Then("a", -1) gives a top-level file.
     */
    public static MindFileDescribe Then(String name,long parentId){
        return new MindFileDescribe(0,name,parentId,0,0,"",0,"",-1);
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MindFileDescribe{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", parentId=" + parentId +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", childIds='" + childIds + '\'' +
                ", type=" + type +
                ", serverId='" + serverId + '\'' +
                ", serverModifyTime=" + serverModifyTime +
                '}';
    }
}
