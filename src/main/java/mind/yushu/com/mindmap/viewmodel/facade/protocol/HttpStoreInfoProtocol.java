/*
 * Holds only the path "user/storage-info"; its Result, Outbound and Inbound classes define no
 * constants.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取用户存储使用的信息
 */
public class HttpStoreInfoProtocol {

    public final static String URL = "user/storage-info";

    public static class Result {

        protected Result() {}

    }

    public static class Outbound {

        protected Outbound() {}

    }

    public final static class Inbound {

        private Inbound() {}

    }
}
