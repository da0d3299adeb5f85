/*
 * Adds a callback reporting a node id, map id and server id.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

public interface SelectConnectMapListVMDeleagte extends HomeViewVMDeleagte{

    void onCompleteConnectMap(int nodeId, long mindId, String serverId);
}
