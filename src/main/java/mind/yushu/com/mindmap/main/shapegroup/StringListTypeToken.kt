/*
 * Gives Gson the full ArrayList<String> type for parsing tag lists.
 */
package mind.yushu.com.mindmap.main.shapegroup

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken:TypeToken<ArrayList<String>>()
