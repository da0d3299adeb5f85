/*
 * Links one local mind map id to an iCloud id under a record id of its own.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

/**
 *  保存icloudId与本地mindId的映射关系
 */
public class IcloudIdDescribe {
    public long id;
    public long icloudId;
    public long mindId;

    /**
     * Arguments come in the order id, mindId, icloudId, which differs from the order of the
     * fields.
     */
    public IcloudIdDescribe(long id, long mindId,long icloudId){
        this.id = id;
        this.icloudId = icloudId;
        this.mindId = mindId;
    }

    /**
     * Builds a link whose record id is -1 and not yet assigned.
     */
    public static IcloudIdDescribe Then(long mindId,long icloudId){
        return new IcloudIdDescribe(-1,mindId,icloudId);
    }
}
