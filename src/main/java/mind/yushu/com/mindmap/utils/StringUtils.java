/*
 * String helpers: null-safe comparisons, lenient conversions from text to numbers and booleans
 * that return sentinel values instead of throwing, whole-stream copying, SAX parsing with external
 * entities turned off, and recursive conversion between JSON text and nested Map and List values.
 * The JSON helpers call each other recursively: parseJsonArray and parseJsonObject (through
 * fillMapFromJson) turn nested JSON into maps and lists, while listToJsonString and
 * mapToJsonString go the other way. Nested values pass between levels as strings that are parsed
 * again.
 */
package mind.yushu.com.mindmap.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import app.ui2.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * String Utilities
 *
 */
public class StringUtils {

    /**
     * Null safe equality check
     *
     * @param str1 str1
     * @param str2 str2
     * @return true if str1 is null and str2 is null
     * - true if str1 is not null and str1.equals(str2)
     * - false otherwise
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        return (str1 == null && str2 == null)
                || (str1 != null && str2 != null && str1.equals(str2));
    }

    /**
     * Null safe case insensitive equality check
     *
     * @param str1 str1
     * @param str2 str2
     * @return true if str1 is null and str2 is null
     * - true if str1 is not null and str1.equalsIgnoreCase(str2)
     * - false otherwise
     */
    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        return (str1 == null && str2 == null)
                || (str1 != null && str2 != null && str1.equalsIgnoreCase(str2));
    }

    /**
     * Answer the boolean value of the receiver.
     *
     * @param pString The string to check
     * @return {@code true} if the receiver is "1" or "true" (ignoring case),
     * {@code false} otherwise.
     */
    public static boolean toBoolean(String pString) {
        // Null or empty gives false, and "1" gives true. Other values go to parseBoolean: "TRUE"
        // gives true, while "yes" gives false.
        if (isEmpty(pString)) return false;
        try {
            if (pString.equals("1"))
                return true;

            return Boolean.parseBoolean(pString);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return false;
    }

    /**
     * The receiver is converted to a float value and returned.
     *
     * @param pString The string to convert
     */
    public static float toFloat(String pString) {
        if (isEmpty(pString)) return 0;

        float result = 0;
        try {
            // Values starting with # or 0x go through Integer.decode, so "0x10" becomes 16.0 and
            // "#FF" becomes 255.0. An uppercase "0X" does not match this check.
            if (pString.startsWith("#") || pString.startsWith("0x")) return Integer.decode(pString);

            if (pString.startsWith("[") && pString.endsWith("]")) {
                // Strip the surrounding brackets
                LogUtils.d("parse string " + pString);
                // replace removes every bracket, not just the outer pair, so "[1.5]" becomes 1.5
                // and "[[2]]" becomes 2.0.
                return toFloat(pString.replace("[", "").replace("]", ""));
            }

            result = Float.parseFloat(pString);
        } catch (Exception e) {
            LogUtils.e(e);
            if (!pString.startsWith("")) {
                return toFloat("" + pString);
            }
        }

        return result;
    }

    /**
     * The receiver is converted to an integer value and returned.
     *
     * @param pString The string to convert
     */
    public static int toInt(String pString) {
        // -1 comes back both for null or empty input and for any failure, so it cannot be told
        // apart from a parsed "-1".
        if (isEmpty(pString)) return -1;
        try {
            if (pString.startsWith("")) {
                return Integer.decode(pString);
            }
            return Integer.parseInt(pString);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return -1;
    }

    public static int toIntOrZero(String pString) {
        if (isEmpty(pString)) return 0;
        try {
            // Plain decimal only: "42" gives 42, while "0x10" fails and gives 0.
            return Integer.parseInt(pString);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return 0;
    }

    public static long toLong(String pString) {
        if (isEmpty(pString)) return -1;
        long result = -1;
        try {
            // Values such as "12.5", or numbers beyond the long range, fail to parse and give -1.
            result = Long.parseLong(pString);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return result;
    }

    public static long toLongOrDefault(String pString, long defaultValue) {
        if (isEmpty(pString)) return defaultValue;
        long result = defaultValue;
        try {
            // The default is returned for null, empty or unparsable input.
            result = Long.parseLong(pString);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return result;
    }

    public static String emptyIfBlank(String pString) {
        // Only null or empty input is replaced; whitespace-only strings come back unchanged.
        if (isEmpty(pString)) return "";
        return pString;
    }

    public static String stackTraceToString(Throwable e) {
        if (null == e) return null;
        StackTraceElement[] stes = e.getStackTrace();
        if (null == stes) return null;

        StringBuilder sb = new StringBuilder();
        // Only the frames are written, one per line ending in a newline; the exception message and
        // cause are not included.
        for (StackTraceElement ste : stes) {
            sb.append(ste.toString() + "\n");
        }

        return sb.toString();
    }

    /***
     *
     * @param str
     * @return true: {@param str} is null or empty string; false: {@param str} is not empty string
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return null == str || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmptyCharSequence(CharSequence c) {
        return null == c || c.length() == 0;
    }

    /**
     * A class utilities for copy all bytes of the Stream to byte[]
     *
     */
    public static class StreamCopier {

        /**
         * Read all bytes from inputStream, and close.
         */
        public static byte[] readStreamBytes(InputStream inputStream) {
            return readStreamBytesAndClose(inputStream, true);
        }

        /**
         * Read all bytes from inputStream, and close it if necessary.
         */
        public static byte[] readStreamBytesAndClose(InputStream inputStream, boolean close) {
            // Null input or any read error gives null, while an empty stream gives an empty array.
            // The stream is closed only when close is true.
            if (null == inputStream) return null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[32 * 1024];
                int rc = 0;

                while ((rc = inputStream.read(buff)) > 0) {
                    baos.write(buff, 0, rc);
                    baos.flush();
                }

                if (close){
                    inputStream.close();
                }

                baos.close();
                return baos.toByteArray();
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }
    }

    /**
     * Remove line breaks "\r" and "\n"
     */
    public static String removeLineBreaks(String s) {
        if (isEmpty(s)) return "";
        // Each CR and each LF is removed separately, so "a\r\nb" becomes "ab"; other whitespace is
        // kept.
        return s.replaceAll("\r|\n", "");
    }

    /***
     *
     * @param htmlBoolStr true string can be "", "true"(ignore case)
     */
    public static boolean isTrueString(String htmlBoolStr) {
        // Null gives false, because equalsNullSafe fails with one side null and parseBoolean(null)
        // is false.
        return equalsNullSafe("", htmlBoolStr) || Boolean.parseBoolean(htmlBoolStr);
    }

    /**
     * Common XML Reading utilities
     *
     */
    public static class SaxUtils {

        public static abstract class XmlHandler<T> extends DefaultHandler {

            /**
             * Subclasses collect items in their SAX callbacks; parseXml calls this after parsing
             * ends.
             */
            public abstract List<T> getResult();
        }

        public static <T> List<T> parseXml(XmlHandler<T> handler, String string) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                javax.xml.parsers.SAXParser parse = factory.newSAXParser();
                XMLReader reader = parse.getXMLReader();
                // Do not resolve external entities
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setContentHandler(handler);

                reader.parse(new InputSource(new StringReader(string)));
                return handler.getResult();
            } catch (Exception e) {
                // Any failure, such as malformed XML or parser setup, is printed to standard
                // output and gives null, so callers must check for null.
                System.out.println("sax xml error:" + e.getMessage());
                return null;
            }
        }
    }

    /***
     *  Assume that in Json data format, the array item type inside are fixed.
     */
    public static List<Object> parseJsonArray(String jsonArrayString) throws JSONException {
        if (jsonArrayString == null) {
            return null;
        }

        // A leading byte-order mark (U+FEFF) is dropped before parsing.
        if (jsonArrayString.startsWith("\uFEFF")) {
            jsonArrayString = jsonArrayString.substring(1);
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            List<Object> mDataSource = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

                // Each element is read in its text form, so numbers and booleans become strings: 3
                // becomes "3" and true becomes "true".
                String item = jsonArray.getString(i);
                if (isEmptyCharSequence(item))
                    continue;

                // Nested values are converted by parsing their text again, recursively; for
                // example, [1,{"k":"v"},[]] becomes ["1", {k=v}, []].
                if (jsonArray.get(i) instanceof JSONObject) {
                    Map<Object, Object> map = parseJsonObject(item);
                    if (map != null) {
                        mDataSource.add(map);
                    }
                } else if (jsonArray.get(i) instanceof JSONArray) {
                    List<Object> list = parseJsonArray(item);

                    if (list != null) {
                        mDataSource.add(list);
                    }
                } else {
                    mDataSource.add(item);
                }
            }

            return mDataSource;
        } catch (JSONException e) {
            // Malformed JSON is logged, and null is returned.
            LogUtils.e(e);
        }

        return null;
    }

    /***
     * For parsing Json data, assume that the object item type inside are fixed.
     */
    public static Map<Object, Object> parseJsonObject(String json) throws JSONException {
        if (json == null) {
            return null;
        }

        if (json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }

        try {
            Map<Object, Object> mapData = new HashMap<Object, Object>();
            JSONObject jsonObject = new JSONObject(json);
            // Fills the map in place; an error partway through leaves the entries collected so
            // far, and that partial map is still returned.
            fillMapFromJson(jsonObject, mapData);

            return mapData;
        } catch (JSONException e) {
            LogUtils.e(e);
        }

        return null;
    }

    private static void fillMapFromJson(JSONObject jsonObject, Map<Object, Object> mapData) {

        Iterator<?> keys = jsonObject.keys();

        try {
            while (keys.hasNext()) {
                String objectKey = keys.next().toString();

                String itemValue = jsonObject.getString(objectKey);
                // Empty-string values are skipped, so their keys are missing from the map.
                if (isEmptyCharSequence(itemValue))
                    continue;

                if (jsonObject.get(objectKey) instanceof JSONArray) {
                    List<Object> list = parseJsonArray(itemValue);
                    if (list != null) {
                        mapData.put(objectKey, list);
                    }

                } else if (jsonObject.get(objectKey) instanceof JSONObject) {
                    Map<Object, Object> map = parseJsonObject(itemValue);
                    if (map != null) {
                        mapData.put(objectKey, map);
                    }

                } else {
                    mapData.put(objectKey, itemValue);
                }
            } // end while
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    /***
     * Parsing simple List map to Json String
     */
    public static String listToJsonString(List<?> list) throws JSONException {
        if (list == null) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (Object item : list) {

            if (item instanceof Map<?, ?>) {
                // Nested maps and lists are serialized recursively, then parsed again into real
                // JSON values rather than quoted strings.
                String json = mapToJsonString((Map) item);
                if (!isEmptyCharSequence(json)) {
                    array.put(new JSONObject(json));
                }
            } else if (item instanceof List<?>) {
                String json = listToJsonString((List<?>) item);
                if (!isEmptyCharSequence(json)) {
                    array.put(new JSONArray(json));
                }
            } else {

                // Null items are dropped from the output array.
                if (item != null) {
                    String itemString = item.toString();

                    // Strings containing both braces are tried as objects: "{\"a\":1}" becomes an
                    // object, while "{oops}" fails and stays a string. Numbers are written as
                    // strings, so 5 becomes "5".
                    if (itemString.contains("{") && itemString.contains("}")) {
                        try {
                            JSONObject itemObject = new JSONObject(itemString);
                            array.put(itemObject);
                        } catch (JSONException e) {
                            array.put(itemString);
                        }
                    } else {
                        array.put(itemString);
                    }
                }
            }
        }

        return array.toString();
    }

    /***
     * Parsing simple map to Json String
     */
    public static String mapToJsonString(Map<Object, Object> map) throws JSONException {
        if (map == null) {
            return null;
        }

        Iterator<Map.Entry<Object, Object>> iter = map.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();

        try {
            while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = iter.next();
                // Keys are cast to String. Any other key type throws ClassCastException, which the
                // outer catch turns into "" for the whole result.
                String objectKey = (String) entry.getKey();
                Object objectValue = entry.getValue();

                if (objectValue instanceof Map) {
                    String json = mapToJsonString((Map) objectValue);

                    if (!isEmptyCharSequence(json)) {
                        jsonObject.put(objectKey, new JSONObject(json));
                    }
                } else if (objectValue instanceof List) {
                    String json = listToJsonString((List<?>) objectValue);

                    if (!isEmptyCharSequence(json)) {
                        jsonObject.put(objectKey, new JSONArray(json));
                    }
                } else {
                    // Null values are written as "".
                    String itemValue = objectValue != null ? objectValue.toString() : "";

                    try {
                        if (itemValue.contains("{") &&
                                itemValue.contains("}")) {
                            JSONObject itemObject = new JSONObject(itemValue);
                            jsonObject.put(objectKey, itemObject);
                        } else {
                            jsonObject.put(objectKey, itemValue);
                        }
                    } catch (JSONException e) {
                        jsonObject.put(objectKey, itemValue);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
            // Failure gives "" rather than null; a parent call skips such an empty nested result
            // through its isEmptyCharSequence check.
            return "";
        }

        return jsonObject.toString();
    }

    /**
     * Values are put as plain strings with no brace detection, so a value such as "{...}" stays a
     * quoted string, unlike in mapToJsonString.
     */
    public static String stringMapToJsonString(Map<String, String> strMap) throws JSONException {
        if (strMap == null)
            return null;

        Iterator<Map.Entry<String, String>> iter = strMap.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();

        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            jsonObject.put(entry.getKey(), entry.getValue());
        }

        return jsonObject.toString();
    }
}
