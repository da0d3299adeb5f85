package mind.yushu.com.mindmap.core.dataformat;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleFormatData;

public class StyleFormat {
    public List<StyleFormatData> data = new ArrayList();
    /**
     * Never returns null. When json yields null, callers get a new StyleFormat whose data list is
     * empty.
     */
    public static StyleFormat format(String json) {
        StyleFormat format = GsonDataTypeAdaptor.getGson().fromJson(json, StyleFormat.class);
        if (format != null) {
            return format;
        }
        return new StyleFormat();
    }
}
