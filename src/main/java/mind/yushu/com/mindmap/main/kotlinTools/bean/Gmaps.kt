/*
 * Serializable value holding an id, cover and title; equality compares all three.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class Gmaps( val id :String,
                  val cover : String,
                   val title : String):Serializable
