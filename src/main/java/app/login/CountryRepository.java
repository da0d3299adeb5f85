/*
 * Loads the country list from a bundled XML asset, sorts it and indexes the hot entries (type 1)
 * by name. One shared instance is built when the class loads and is handed out by getInstance. The
 * constructor runs the load directly on the calling thread. The user's chosen hot country is
 * stored separately through UserDefaultUtils as CountryInfo.toJson output, with a fixed default
 * when nothing is stored.
 */
package app.login;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.core.storage.sharedPer.UserDefaultUtils;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.settings.login.CountryXmlHandler;
import mind.yushu.com.mindmap.utils.StringUtils.SaxUtils;
import mind.yushu.com.mindmap.utils.StringUtils.StreamCopier;

public class CountryRepository {

    private static CountryRepository instance = new CountryRepository();
    List<CountryInfo> countries = new ArrayList<>();
    Map<String, Integer> hotIndexes = new HashMap<>();

    public CountryRepository() {
        loadCountries();
    }

    public static CountryRepository getInstance() {
        if (instance == null) {
            instance = new CountryRepository();
        }
        return instance;
    }

    /**
     * If anything throws, only the message is logged and both fields keep their previous values,
     * which after construction are the empty list and map.
     */
    private void loadCountries() {
        final Map<String, Integer> hotIndexes = new HashMap<>();
        try {
            AssetManager am = MindMapApplication.getAppContext().getAssets();
            InputStream is = am.open("sortedChnames.xml");
            byte[] rawdata = StreamCopier.readStreamBytes(is);
            String xmlStr = new String(rawdata, "utf-8");
            CountryXmlHandler parser = new CountryXmlHandler();
            List<CountryInfo> result = SaxUtils.parseXml(parser, xmlStr);
            if (result != null) {
                // 按分类和类型排序
                Collections.sort(result, new CountryInfo());
                // Indexes are taken after sorting, so each value is a position in the list
                // returned by getCountries. A name that appears twice keeps its last index.
                for (int i = 0; i < result.size(); i++) {
                    CountryInfo unit = result.get(i);
                    if (unit.type == 1) {
                        hotIndexes.put(unit.name, i);
                    }
                }
            }
            // A null parse result is stored as it is, so getCountries then returns null.
            this.countries = result;
            this.hotIndexes = hotIndexes;
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * Returns null when the stored JSON fails to parse.
     */
    public static CountryInfo getHotCountry() {
        String json = UserDefaultUtils.loadString("SelectCountryActivity_Hot");
        if (json == null) {
            // 默认中国
            return new CountryInfo("+86", "中国", "热", 2);
        } else {
            return CountryInfo.parse(json);
        }
    }
    public static void saveHotCountry(CountryInfo hot) {
        if (hot != null) {
            UserDefaultUtils.saveString("SelectCountryActivity_Hot", hot.toJson());
        }
    }

    public Map<String, Integer> getHotIndexes() {
        return hotIndexes;
    }

    public List<CountryInfo> getCountries() {
        return countries;
    }
}
