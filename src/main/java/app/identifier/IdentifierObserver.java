/*
 * Listens for content changes and forwards each one to IdentifierManager.onIdChanged with the id
 * type and value captured at construction, so every notification repeats the same pair; selfChange
 * is ignored.
 */
package app.identifier;

import android.database.ContentObserver;
import android.util.Log;

/**
 * describe：OAID&AAID监听类
 */
public class IdentifierObserver extends ContentObserver {

    private IdentifierManager client;
    private int idType;
    private String idValue;


    public IdentifierObserver(IdentifierManager manager, int type, String value) {
        // No Handler is given, so onChange is not posted to a particular looper thread.
        super(null);
        client = manager;
        idType = type;
        idValue = value;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.onIdChanged(idType, idValue);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
