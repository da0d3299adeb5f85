/*
 * Provides one identifier string per installation. A UUID is cached in a static field, read back
 * from StorageManager when one was saved, and otherwise derived from ANDROID_ID, then from the
 * telephony device id, then generated at random, and saved. get() lazily creates a shared
 * instance, and getDeviceIdAndDeviceName prefixes the device model to the same UUID.
 */
package mind.yushu.com.mindmap.core.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;

public class AndroidDeviceUuidGenerator {
    private static AndroidDeviceUuidGenerator sharedInstance = null;
    private String device;

    public static synchronized AndroidDeviceUuidGenerator get() {
        if (sharedInstance == null) {
            sharedInstance = new AndroidDeviceUuidGenerator();
        }
        return sharedInstance;
    }

    public String getDeviceIdAndDeviceName() {
        return Build.MODEL + "_" + getDeviceUuid();
    }

    private static UUID uuid;

    /**
     * The first caller computes the UUID inside a lock on the class, and later calls return the
     * cached value.
     */
    public String getDeviceUuid() {
        if (uuid == null) {
            synchronized (AndroidDeviceUuidGenerator.class) {
                if (uuid == null) {
                    String androidUId = StorageManager.get().getDevideUUid();
                    if (androidUId != null) {
                        uuid = UUID.fromString(androidUId);
                    } else {
                        final String androidId = Settings.Secure.getString(MindMapApplication.getAppContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            // A name-based UUID from the UTF-8 bytes makes the same id always give
                            // the same UUID. One fixed ANDROID_ID value is handled as if no id
                            // were present.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) MindMapApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                uuid = deviceId != null ? 
                                		UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The checked encoding exception is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                        // Saving the value lets later launches take the stored branch and return
                        // the same identifier.
                        StorageManager.get().saveDevideUUid(uuid.toString());
                    }
                }
            }
        }
        // Returns an empty string only when no UUID has been set.
        return uuid != null ? uuid.toString() : "";
    }
}
