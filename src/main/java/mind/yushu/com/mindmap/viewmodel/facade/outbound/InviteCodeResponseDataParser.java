/*
 * Adds nothing of its own, so only the inherited parsing helpers and createJsonObject are
 * available.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class InviteCodeResponseDataParser extends HttpResponseDataParser {

}
