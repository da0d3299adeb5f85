/*
 * Gson type token for the plain String type.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import com.google.gson.reflect.TypeToken

class StringTypeToken : TypeToken<String>()
