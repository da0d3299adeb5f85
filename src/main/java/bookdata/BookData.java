package bookdata;

/**
 * What a BookView draws for one archive: its size, cover colour and image, name, sheet count and
 * creation time. An archive with no id is the empty slot, drawn with a plus mark.
 */
public class BookData {
    public int width;
    public int height;
    public int color;
    public String name = "";
    public int sheetNum;
    public long createTime;
    public String id = "";
    public String cover = "";

    public boolean isAddItem() {
        return id == null || id.isEmpty();
    }
}
