/*
 * Adds write helpers to JsonParser's readers, so a subclass can both parse and build JSON through
 * one base class. The put overloads write straight into the given JsonObject and store booleans as
 * TRUE (1) or 0. The Optional variants write only when a value is present. Creating objects and
 * arrays, either empty or from text, is delegated to JSONUtil, and the text forms declare
 * JSONException.
 */
package mind.yushu.com.mindmap.viewmodel.core.tools;

import com.google.common.base.Optional;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

public class Serializer extends JsonParser {

      /**
       * Protected, so the class is used through subclasses or through its static methods.
       */
      protected Serializer() {
       }

      protected static void put(final JsonObject json, final String key, final JsonArray jsonArray) {
          json.put(key, jsonArray);
      }

      protected static void put(final JsonObject json, final String key, final JsonObject jsonObject) {
          json.put(key, jsonObject);
      }

      public static JsonArray createJsonArray() {
          return JSONUtil.createJsonArray();
      }

      public static JsonObject createJsonObject(final String string) throws JSONException {
          return JSONUtil.createJsonObject(string);
      }


      /**
       * Unboxes value, so a null Boolean throws NullPointerException. True is written as TRUE (1)
       * and false as 0, which getBoolean's integer branch maps back to true and false.
       */
      protected static void put(final JsonObject json, final String key, final Boolean value) {
          json.put(key, value ? TRUE : 0);
      }

      protected static void put(final JsonObject json, final String key, final long value) {
          json.put(key, value);
      }

      protected static void put(final JsonObject json, final String key, final int value) {
          json.put(key, value);
      }

      protected static void put(final JsonObject json, final String key, final String value) {
          json.put(key, value);
      }

      protected static void put(final JsonObject json, final String key, final double value) {
          json.put(key, value);
      }

      protected static void put(final JsonObject json, final String key, final boolean value) {
          json.put(key, value ? TRUE : 0);
      }

      /**
       * asSet holds zero or one element, so the loop body runs once for a present value and not at
       * all for an absent one. intValue selects the int overload of put.
       */
      protected static void putOptionalInt(final JsonObject json, final String key, final Optional<Integer> value) {
          for (final Integer intValue : value.asSet()) {
              Serializer.put(json, key, intValue.intValue());
          }
      }

      protected static void putOptionalLong(final JsonObject json, final String key, final Optional<Long> value) {
          for (final Long longValue : value.asSet()) {
              Serializer.put(json, key, longValue.longValue());
          }
      }

      protected static void putOptionalString(final JsonObject json, final String key, final Optional<String> value) {
          for (final String strValue : value.asSet()) {
              Serializer.put(json, key, strValue);
          }
      }

      /**
       * Parses str into an array, and malformed text can surface as JSONException from JSONUtil.
       */
      protected static JsonArray createJsonArray(String str) throws JSONException {
          return JSONUtil.createJsonArray(str);
      }

      public static JsonObject createJsonObject() {
          return JSONUtil.createJsonObject();
      }
  }
