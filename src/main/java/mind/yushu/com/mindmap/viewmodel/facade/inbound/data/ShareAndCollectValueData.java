/*
 * Empty common base type that lets shared and collected items be held as one type.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class ShareAndCollectValueData {

}
