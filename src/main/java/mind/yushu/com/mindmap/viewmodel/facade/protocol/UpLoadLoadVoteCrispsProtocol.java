/*
 * Gives the paths to vote and unvote a Crisps entry, both sent with the single CRISPS_ID key;
 * Result defines no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 点赞问题
 */
public class UpLoadLoadVoteCrispsProtocol {
    public static final String URL = "crisps/vote-crisps";
    /**
     * This is the undo path paired with URL, and it takes the same request key.
     */
    public static final String URL_UN = "crisps/unvote-crisps";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String CRISPS_ID = "crispsId";
    }

    public static class Result {
        protected Result() {
        }

    }
}
