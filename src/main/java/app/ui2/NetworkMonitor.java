/*
 * Tells whether the device is on Wi-Fi, mobile data or offline, through one shared instance. Until
 * init() runs, each getNetworkStatus() call asks ConnectivityManager directly. init() registers a
 * connectivity receiver on the application context and stores a first reading; from then on the
 * receiver keeps the cached status current and reads return it.
 */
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
 * Keeps the device's current network status. init() listens to connectivity changes; before that,
 * each read asks the system.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * volatile so a value written by the receiver's callback is visible to threads that call
     * getNetworkStatus().
     */
    private volatile NetworkStatus status = NetworkStatus.UNKNOWN;
    private boolean listening;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        // The flag makes repeated init() calls register only one receiver.
        if (listening) {
            return;
        }
        listening = true;
        Context context = MindMapApplication.getAppContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status = read(c);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Stores a reading at once rather than waiting for the first broadcast.
        status = read(context);
    }

    private static NetworkStatus read(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network and a network that is not connected all give
        // NOT_CONNECTED; every connected type other than Wi-Fi counts as data.
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NOT_CONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI_CONNECTED : NetworkStatus.DATA_CONNECTED;
    }

    public NetworkStatus getNetworkStatus() {
        return listening ? status : read(MindMapApplication.getAppContext());
    }

    public boolean isConnected() {
        return getNetworkStatus() != NetworkStatus.NOT_CONNECTED;
    }
}
