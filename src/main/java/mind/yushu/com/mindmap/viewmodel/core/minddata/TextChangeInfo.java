/*
 * Immutable record of one text edit: the text plus the start, before and count numbers. The fields
 * are private and have no setters, so a record can be built only through create, empty or the
 * constructor.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class TextChangeInfo {
    static public TextChangeInfo create(String text, int start, int before, int count) {
        return new TextChangeInfo(text, start, before, count);
    }

    /**
     * Returns a placeholder with empty text and -1 in all three numbers, which are the same values
     * the field initialisers hold.
     */
    static public TextChangeInfo empty() {
        return new TextChangeInfo("", -1, -1, -1);
    }

    private String text = "";
    private int start = -1;
    private int before = -1;
    private int count = -1;

    public TextChangeInfo(String text, int start, int before, int count) {
        this.text = text;
        this.start = start;
        this.before = before;
        this.count = count;
    }

    public int getBefore() {
        return before;
    }

    public int getCount() {
        return count;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }
}
