/*
 * Names the path that lists system avatars and the systemAvatars key of its response; the request
 * sends no fields, so Outbound is empty.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取系统图标
 */
public class UpLoadSystemAvatarProtocol {
    public static final String URL = "user/list-system-avatars";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

    }

    public static class Result {
        protected Result() {
        }

        public static final String SYSTEM_AVATARS = "systemAvatars";
    }
}
