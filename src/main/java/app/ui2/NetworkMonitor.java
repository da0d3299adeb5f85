package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Tracks the device's connection. init() starts listening for connectivity changes; the status is
 * also read afresh whenever it is asked for.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private volatile NetworkStatus status = NetworkStatus.UNKNOWN;
    private boolean registered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public static NetworkMonitor get() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = MindMapApplication.getAppContext();
        if (registered || context == null) {
            return;
        }
        registered = true;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status = readStatus();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        status = readStatus();
    }

    private NetworkStatus readStatus() {
        Context context = MindMapApplication.getAppContext();
        if (context == null) {
            return NetworkStatus.UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NOT_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI_CONNECTED : NetworkStatus.DATA_CONNECTED;
    }

    public NetworkStatus getNetworkStatus() {
        NetworkStatus now = readStatus();
        if (now != NetworkStatus.UNKNOWN) {
            status = now;
        }
        return status;
    }

    public NetworkStatus getNetworkType() {
        return getNetworkStatus();
    }

    public boolean isConnected() {
        NetworkStatus s = getNetworkStatus();
        return s == NetworkStatus.WIFI_CONNECTED || s == NetworkStatus.DATA_CONNECTED;
    }
}
