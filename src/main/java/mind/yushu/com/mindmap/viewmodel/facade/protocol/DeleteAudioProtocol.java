/*
 * Holds the delete-audio endpoint path and the body key under which the packet sends the audio
 * URL.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class DeleteAudioProtocol {
    public static final String URL = "mindmap/delete-audio";

    public static class Outbound {
        protected Outbound() {
        }
        public static final String audioUrl = "audioUrl";
    }
}
