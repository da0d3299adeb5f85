package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data naming one uploaded audio file by its url.
 */
public class DeleteAudioRequest {
    private final String audioUrl;

    public DeleteAudioRequest(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }
}
