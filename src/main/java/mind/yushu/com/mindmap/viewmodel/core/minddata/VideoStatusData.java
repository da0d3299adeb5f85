/*
 * Tracks one video's state: a VideoStatus starting at NORMAL, the node it belongs to
 * (IdGenerator.INVALID_ID until set), its url, and two byte counters.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.VideoStatus;

public class VideoStatusData {
    public VideoStatus status = VideoStatus.NORMAL;
    public int nodeId = IdGenerator.INVALID_ID;
    public String url = "";

    //保存上传文件的总字节数
    public long totalSize = 0;
    //保存上传文件已上传的字节数
    public long uploadSize = 0;
}
