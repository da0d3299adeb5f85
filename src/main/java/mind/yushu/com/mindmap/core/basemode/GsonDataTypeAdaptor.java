/*
 * Builds a Gson that skips HTML escaping and swaps in lenient readers for int, Integer and
 * primitive long, which map null, empty and unparsable values to fallback numbers and log parse
 * failures rather than abort. Boxed Long is not registered, so it keeps Gson's default handling.
 */
package mind.yushu.com.mindmap.core.basemode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.utils.StringUtils;

public class GsonDataTypeAdaptor {
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        builder.registerTypeAdapter(Integer.TYPE, new IntTypeAdapter()).registerTypeAdapter(Long.TYPE, new LongTypeAdapter()).registerTypeAdapter(Integer.class, new IntTypeAdapter());
        return builder.create();
    }

    public static class IntTypeAdapter extends TypeAdapter<Number> {
        @Override
        public Number read(JsonReader jsonReader) throws IOException {
            // Null is consumed so the reader moves past it, then read as 0.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return 0;
            }
            try {
                // nextString also accepts number tokens; the path names the member just read.
                String nextString = jsonReader.nextString();
                String path = jsonReader.getPath();
                if (StringUtils.isEmpty(nextString)) {
                    // An empty string yields the fixed value 3355443, not 0.
                    return 3355443;
                }
                double d;
                try {
                    d = Double.parseDouble(nextString);
                } catch (NumberFormatException e) {
                    d = StringUtils.toFloat(nextString);
                }
                if (path != null && !path.isEmpty()) {
                    // Only the last path segment is tested, case-insensitively: $.style.lineColor
                    // gives .linecolor, so a value of exactly 1 in any field ending in color
                    // becomes ThemeColors.DEFAULT_COLOR.
                    if ((path.contains(".") ? path.substring(path.lastIndexOf(".")) : path).toLowerCase().endsWith("color") && d == 1.0d) {
                        return ThemeColors.DEFAULT_COLOR;
                    }
                }
                // The cast truncates toward zero: "12.9" gives 12.
                return Integer.valueOf((int) d);
            } catch (NumberFormatException e) {
                LogUtils.e(new JsonSyntaxException(e));
                // An escaping NumberFormatException is logged and replaced by the fixed value
                // 16724736.
                return 16724736;
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Number number) throws IOException {
            jsonWriter.value(number);
        }
    }

    public static class LongTypeAdapter extends TypeAdapter<Long> {
        @Override
        public Long read(JsonReader jsonReader) {
            try {
                // Null, boolean and other non-number, non-string tokens are consumed and give 0.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return 0L;
                } else if (jsonReader.peek() == JsonToken.BOOLEAN) {
                    jsonReader.nextBoolean();
                    return 0L;
                } else if (jsonReader.peek() == JsonToken.STRING) {
                    String nextString = jsonReader.nextString();
                    StringUtils.toFloat(nextString);
                    // Quoted numbers such as "42" go through StringUtils.toLong.
                    return Long.valueOf(StringUtils.toLong(nextString));
                } else if (jsonReader.peek() != JsonToken.NUMBER) {
                    jsonReader.skipValue();
                    return 0L;
                } else {
                    try {
                        return Long.valueOf(jsonReader.nextLong());
                    } catch (NumberFormatException e) {
                        // nextLong rejects numbers with a fraction such as 1.5; the value is then
                        // skipped and read as 0.
                        jsonReader.skipValue();
                        return 0L;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(new JsonSyntaxException(e));
                return 0L;
            }
        }

        @Override
        public void write(JsonWriter jsonWriter, Long l) {
            try {
                Long value;
                // A null Long is written as 0, never as JSON null.
                if (l == null) {
                    value = 0L;
                } else {
                    value = l;
                }
                jsonWriter.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
