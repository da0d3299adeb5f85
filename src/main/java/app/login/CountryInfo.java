/*
 * Represents one country dial-code entry (code, name, category, type) and converts it to and from
 * a JSON map through StringUtils. parse and toJson use the same four keys, so an entry written by
 * toJson can be read back by parse. The class is also its own Comparator: a throwaway instance is
 * passed to a sort to order entries by the first character of category, then by type.
 */
package app.login;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.utils.StringUtils;

public class CountryInfo implements Comparator<CountryInfo> {
    public String name;
    public String category;
    public String code;
    public int type;

    /**
     * Returns null for null input and for JSON that fails to parse, logging the parse exception
     * instead of throwing it. Missing keys leave the matching fields null, and type is converted
     * with toIntOrZero.
     */
    public static CountryInfo parse(String json){
        if(json == null) return null;
        Map<Object,Object> unit = null;
        try {
            unit = StringUtils.parseJsonObject(json);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if(unit != null){
            CountryInfo r = new CountryInfo();
            r.code = (String) unit.get("code");
            r.name  = (String) unit.get("name");
            r.category = (String) unit.get("category");
            r.type = StringUtils.toIntOrZero((String)unit.get("type"));
            return r;
        }else{
            return null;
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(CountryInfo lhs, CountryInfo rhs) {
        // Only the first character of category is compared, and an empty category sorts before
        // a non-empty one; two empty categories count as equal.
        if (!StringUtils.isEmpty(lhs.category)
                && !StringUtils.isEmpty(rhs.category)) {
            char left = lhs.category.charAt(0);
            char right = rhs.category.charAt(0);

            // Only the first character counts, so categories "Ab" and "Az" tie here and fall
            // through to the type comparison.
            if (left < right) {
                return -1;
            } else if (left > right) {
                return 1;
            } else{
                // Ties on the category letter sort by type ascending. For example, two "A" entries
                // with types 2 and 1 come out as type 1, then type 2.
                return Integer.compare(lhs.type, rhs.type);
            }
        } else {
            return Boolean.compare(!StringUtils.isEmpty(lhs.category), !StringUtils.isEmpty(rhs.category));
        }
    }

    /**
     * Writes the same keys that parse reads. On a serialization error it logs and returns null
     * instead of throwing.
     */
    public String toJson(){
        Map<Object,Object> unit = new HashMap<Object,Object>();
        unit.put("code", code);
        unit.put("name", name);
        unit.put("category", category);
        unit.put("type", type);
        try {
            return StringUtils.mapToJsonString(unit);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Passes code through StringUtils.emptyIfBlank; getDecodedName does the same for name.
     */
    public String getDecodedCode() {
        return StringUtils.emptyIfBlank(code);
    }

    public String getDecodedName() {
        return StringUtils.emptyIfBlank(name);
    }


    public CountryInfo() {

    }
    public CountryInfo(String code, String name, String category, int type) {
        this.code = code;
        this.name = name;
        this.category = category;
        this.type = type;
    }


}
