/*
 * Puts a value of any type into an Intent under a key, choosing the putExtra overload from the
 * runtime type. Values matching no listed type are stored as a Gson JSON string, so the receiver
 * must read a String and parse it.
 */
package app.intent

import android.content.Intent
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable

object IntentExtras {

@JvmStatic
fun putExtra(intent: Intent, key: String, data: Any) {
    // Branch order decides the overload: a String also matches CharSequence and Serializable but
    // takes the first branch, and an object that is both Parcelable and Serializable is stored as
    // Parcelable.
    when (data) {
        is String -> intent.putExtra(key, data)
        is Int -> intent.putExtra(key, data)
        is Short -> intent.putExtra(key, data)
        is Long -> intent.putExtra(key, data)
        is Float -> intent.putExtra(key, data)
        is Double -> intent.putExtra(key, data)
        is Byte -> intent.putExtra(key, data)
        is Boolean -> intent.putExtra(key, data)
        is Char -> intent.putExtra(key, data)
        is CharSequence -> intent.putExtra(key, data)
        is Parcelable -> intent.putExtra(key, data)
        is Serializable -> intent.putExtra(key, data)
        else -> {
            val toJson = Gson().toJson(data)
            intent.putExtra(key, toJson)
        }
    }
}
}
