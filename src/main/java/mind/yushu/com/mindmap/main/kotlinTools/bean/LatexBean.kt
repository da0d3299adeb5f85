/*
 * Keeps a JSON string and the string list parsed from it; call parse() to fill _data from json.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class LatexBean  constructor(
        val json :String ,
        var _data  : List<String>
){
    fun parse( ) {
        try {
            if (_data  == null){
                _data =  java.util.ArrayList()
            }
            // With empty json, _data keeps its current list.
            if (!TextUtils.isEmpty(json)){
                val type = object : TypeToken<List<String>>() {}.type
                _data  = Gson().fromJson(json, type)
            }

        } catch (e: Exception) {
            // Malformed JSON yields an empty list instead.
            _data = ArrayList()
        }
    }
}
