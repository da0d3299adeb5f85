package app.identifier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the device's OAID from the system identifier provider (VMS), where the device has one.
 * The value is cached; IdentifierObserver drops it when the provider reports a change, so the next
 * read asks the provider again.
 */
public class IdentifierManager {
    static final int TYPE_OAID = 0;
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private static final Uri OAID_URI = Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID");
    private static IdentifierManager instance;

    private final Context context;
    private String oaid;
    private boolean observing;

    private IdentifierManager(Context context) {
        this.context = context;
    }

    public static synchronized IdentifierManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new IdentifierManager(app != null ? app : context);
        }
        return instance;
    }

    public boolean isSupported() {
        return context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    /** The OAID, or null where the device has no identifier provider or no OAID. */
    public synchronized String getOAID() {
        if (oaid == null && isSupported()) {
            oaid = query(OAID_URI);
            if (!observing) {
                context.getContentResolver().registerContentObserver(OAID_URI, false,
                        new IdentifierObserver(this, TYPE_OAID, oaid));
                observing = true;
            }
        }
        return oaid;
    }

    synchronized void onIdChanged(int type, String value) {
        if (type == TYPE_OAID) {
            oaid = null;
        }
    }

    private String query(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int column = cursor.getColumnIndex("value");
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
