/*
 * Static shortcuts that ask the IdentifierManager instance for the given context whether OAID
 * lookup is supported, and for the OAID itself.
 */
package app.identifier;

import android.content.Context;

public class IdentifierUtils {

    /**
     * 设备是否支持OAID&AAID获取
     */
    public static boolean isSupported(Context context){
        return IdentifierManager.getInstance(context).isSupported();
    }

    /**
     * 获取OAID
     */
    public static String getIdentifier(Context context){
        return IdentifierManager.getInstance(context).getOAID();
    }
}
