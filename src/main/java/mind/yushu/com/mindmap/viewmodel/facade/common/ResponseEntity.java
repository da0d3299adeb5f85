package mind.yushu.com.mindmap.viewmodel.facade.common;

/**
 * The decoded text of one HTTP reply, as OkHttpRequest hands it to the protocol packet.
 */
public class ResponseEntity {

	private final String content;

	public ResponseEntity(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
