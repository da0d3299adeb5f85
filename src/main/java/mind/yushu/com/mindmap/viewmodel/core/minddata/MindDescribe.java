/*
 * Holds a mind map's metadata: names, preview image, the id of its detail record, local and server
 * times, the server file id and the length of a recording.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class MindDescribe {
    public long id;
    public String name;
    public String subtitle;
    public String imageurl;
    public long detailsId;
    public long createTime;
    public long modifyTime;
    public int  mindType = 0;    // 脑图类型
    public String serverId; //服务器端的文件ID
    /**
     * -1 means no server modification time is known.
     */
    public long serverModifyTime = -1;// 服务器最后修改时间

    public int audioSecond; //录音的秒数
    public String alias; //自己改动的标题

    /**
     * Takes all twelve fields in declaration order and stores each as given.
     */
    public MindDescribe(long id , String name, String subtitle,String imageurl ,long detailsId, long createTime,long modifyTime,int  mindType,String serverId,long serverModifyTime,int audioSecond,String alias){
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.imageurl = imageurl;
        this.detailsId = detailsId;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.mindType = mindType;
        this.serverId = serverId;
        this.serverModifyTime = serverModifyTime;
        this.audioSecond = audioSecond;
        this.alias = alias;
    }

    /**
     * Builds a local entry with id 0, times 0, empty subtitle, image, server id and alias,
     * serverModifyTime -1 and audioSecond 0. Only the name, the detail record id and the map type
     * come from the caller.
     */
    public static MindDescribe Then(String name,long detailsId,int type){
        return new MindDescribe(0,name,"","",detailsId,0,0,type,"",-1,0,"");
    }

    /**
     * Replaces the id, such as the 0 that Then puts in place.
     */
    public void setId(long id) {
        this.id = id;
    }
}
