/*
 * Plain value holder for one selectable font: a numeric id, a display name, the class name used
 * for lookup, and a font file name.
 */
package mind.yushu.com.mindmap.core.common.font;

public class FontData {
        public int  id         = 0;
        public String name      = "";
        public String className = "";
        public String file      = "";

        public FontData(int id , String name , String className , String file) {
            this.id = id;
            this.name = name;
            this.className = className;
            this.file = file;
        }
    }
