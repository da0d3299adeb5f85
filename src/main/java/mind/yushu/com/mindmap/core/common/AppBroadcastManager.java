/*
 * Routes intents between receivers in this process. registerReceiver records each filter per
 * receiver and indexes one record per filter action. sendBroadcast and sendOrderedBroadcast match
 * the intent against the records for its action, queue a BroadcastRecord, and post a message to a
 * main-looper Handler that later drains the queue and calls onReceive. Ordered broadcasts are
 * sorted by filter priority and stop early when a receiver sets the abort extra on the intent.
 * sendBroadcastSync drains the normal queue on the caller's thread, and getInstance creates the
 * single shared manager on first use.
 */
package mind.yushu.com.mindmap.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * In-process broadcast bus. The receivers map is the single lock guarding receivers, actions and
 * both pending queues.
 */
public class AppBroadcastManager {

    private static final String TAG = "MindmapBroadcastManager";
    private static final boolean DEBUG = false;

    /**
     * A receiver of an ordered broadcast puts true under this extra key on the intent to stop
     * delivery to the receivers after it.
     */
    public static final String MINDMAP_ABORT_BROADCAST_KEY = "MindmapAbortBroadcast";

    /**
     * Maps each receiver to every filter it registered with; unregisterReceiver uses it to find
     * that receiver's actions.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receivers = new HashMap<>();
    /**
     * Maps each action to one record per registered filter and receiver pair; it is the only
     * lookup used when sending.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    private static AppBroadcastManager instance;
    private final Context appContext;
    private final Handler handler;

    private final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();
    private final ArrayList<BroadcastRecord> pendingOrderedBroadcasts = new ArrayList<>();

    static final int MSG_EXEC_PENDING_BROADCASTS = 1;
    static final int MSG_EXEC_PENDING_ORDERED_BROADCASTS = 2;

    /**
     * Guards only the creation of the shared instance, separately from the receivers lock.
     */
    private static final Object lock = new Object();

    /**
     * The Handler runs on the main looper, so queued broadcasts are delivered on the main thread
     * whichever thread sent them.
     */
    private AppBroadcastManager() {
        appContext = MindMapApplication.getAppContext().getApplicationContext();
        handler = new Handler(MindMapApplication.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXEC_PENDING_BROADCASTS:
                        dispatchPendingBroadcasts(AppBroadcastManager.this);
                        break;
                    case MSG_EXEC_PENDING_ORDERED_BROADCASTS:
                        dispatchPendingOrderedBroadcasts(AppBroadcastManager.this);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    static void dispatchPendingBroadcasts(AppBroadcastManager manager) {
        manager.executePendingBroadcasts();
    }

    static void dispatchPendingOrderedBroadcasts(AppBroadcastManager manager) {
        manager.executePendingOrderedBroadcasts();
    }

    public static AppBroadcastManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppBroadcastManager();
            }
            return instance;
        }
    }

    /**
     * Each call adds new records, so registering the same receiver and filter twice gives two
     * records and two deliveries per matching broadcast.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.receivers) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<IntentFilter> filters = this.receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                this.receivers.put(receiver, filters);
            }
            filters.add(filter);
            // A filter without actions is stored but indexed under no action, so it is never
            // matched.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = this.actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    this.actions.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Removes every record of this receiver under every action of its filters, and drops action
     * lists that become empty; an unknown receiver is a no-op.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (this.receivers) {
            ArrayList<IntentFilter> filters = this.receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<ReceiverRecord> receivers = this.actions.get(action);
                    if (receivers != null) {
                        for (int k = 0; k < receivers.size(); k++) {
                            if (receivers.get(k).receiver == receiver) {
                                receivers.remove(k);
                                // Stepping the index back keeps the element that moved into the
                                // removed slot from being skipped.
                                k--;
                            }
                        }
                        if (receivers.size() <= 0) {
                            this.actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called with the receivers lock held. Only records stored under the intent's exact
     * action are candidates, and each then passes the full IntentFilter.match. It returns null
     * when nothing matches.
     */
    private ArrayList<ReceiverRecord> getReceivers(Intent intent) {
        ArrayList<ReceiverRecord> receivers = null;
        String action = intent.getAction();
        String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
        Uri data = intent.getData();
        String scheme = intent.getScheme();
        Set<String> categories = intent.getCategories();
        boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
        if (debug) {
            Log.v(TAG, "Resolving type " + type + " scheme " + scheme
                    + " of intent " + intent);
        }
        ArrayList<ReceiverRecord> entries = this.actions.get(intent.getAction());
        if (entries != null) {
            if (debug) {
                Log.v(TAG, "Action list: " + entries);
            }
            for (int i = 0; i < entries.size(); i++) {
                ReceiverRecord receiver = entries.get(i);
                if (debug) {
                    Log.v(TAG, "Matching against filter " + receiver.filter);
                }
                // A record already collected in this lookup is skipped, so it is listed at most
                // once; the senders clear the flag afterwards.
                if (receiver.broadcasting) {
                    if (debug) {
                        Log.v(TAG, "  Filter's target already added");
                    }
                } else {
                    int match = receiver.filter.match(action, type,
                            scheme, data, categories, "LiaoBroadcastManager");
                    // IntentFilter.match returns a non-negative value on a match and a negative
                    // NO_MATCH code otherwise.
                    if (match >= 0) {
                        if (debug) {
                            Log.v(TAG, "  Filter matched!  match=0x"
                                    + Integer.toHexString(match));
                        }
                        if (receivers == null) {
                            receivers = new ArrayList<>();
                        }
                        receivers.add(receiver);
                        receiver.broadcasting = true;
                    } else {
                        if (debug) {
                            String reason;
                            switch (match) {
                                case IntentFilter.NO_MATCH_ACTION:
                                    reason = "action";
                                    break;
                                case IntentFilter.NO_MATCH_CATEGORY:
                                    reason = "category";
                                    break;
                                case IntentFilter.NO_MATCH_DATA:
                                    reason = "data";
                                    break;
                                case IntentFilter.NO_MATCH_TYPE:
                                    reason = "type";
                                    break;
                                default:
                                    reason = "unknown reason";
                                    break;
                            }
                            Log.v(TAG, "  Filter did not match: " + reason);
                        }
                    }
                }
            }
        }
        return receivers;
    }

    /**
     * Returns false and queues nothing when no receiver matches; otherwise it returns true before
     * any receiver has run.
     */
    public boolean sendBroadcast(Intent intent) {
        synchronized (this.receivers) {
            ArrayList<ReceiverRecord> receivers = getReceivers(intent);
            if (receivers == null) {
                return false;
            }
            for (int i = 0; i < receivers.size(); i++) {
                receivers.get(i).broadcasting = false;
            }
            this.pendingBroadcasts.add(new BroadcastRecord(intent, receivers));
            // One pending message is enough because a single drain empties the whole queue.
            if (!this.handler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                this.handler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
            }
            return true;
        }
    }

    public boolean sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return sendBroadcast(intent);
    }

    public boolean sendOrderedBroadcast(Intent intent) {
        synchronized (this.receivers) {
            ArrayList<ReceiverRecord> receivers = getReceivers(intent);
            if (receivers == null) {
                return false;
            }
            // Highest priority comes first, and because Collections.sort is stable, equal
            // priorities keep their registration order.
            Collections.sort(receivers, new SortByPriority());
            for (int i = 0; i < receivers.size(); i++) {
                receivers.get(i).broadcasting = false;
            }
            pendingOrderedBroadcasts.add(new BroadcastRecord(intent, receivers));
            if (!handler.hasMessages(MSG_EXEC_PENDING_ORDERED_BROADCASTS)) {
                handler.sendEmptyMessage(MSG_EXEC_PENDING_ORDERED_BROADCASTS);
            }
            return true;
        }
    }

    private class SortByPriority implements Comparator<ReceiverRecord> {
        @Override
        public int compare(ReceiverRecord intentFilter, ReceiverRecord intentFilter1) {
            if (intentFilter.filter.getPriority() > intentFilter1.filter.getPriority()) {
                return -1;
            }
            if (intentFilter.filter.getPriority() < intentFilter1.filter.getPriority()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Delivers on the calling thread at once, including any broadcasts queued earlier. The message
     * already posted then finds the queue empty.
     */
    public void sendBroadcastSync(Intent intent) {
        if (sendBroadcast(intent)) {
            executePendingBroadcasts();
        }
    }

    /**
     * Snapshots the queue under the lock and delivers outside it, so onReceive may register,
     * unregister or send. Loops until the queue is empty, so broadcasts sent during delivery go
     * out in the same pass. Ordered broadcasts have their own queue and executor.
     */
    private void executePendingBroadcasts() {
        while (true) {
            final int N;
            final BroadcastRecord[] brs;
            synchronized (this.receivers) {
                N = this.pendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new BroadcastRecord[N];
                this.pendingBroadcasts.toArray(brs);
                this.pendingBroadcasts.clear();
            }
            for (int i = 0; i < N; i++) {
                BroadcastRecord br = brs[i];
                int nbr = br.receivers.size();
                for (int j = 0; j < nbr; j++) {
                    ReceiverRecord rec = br.receivers.get(j);
                    rec.receiver.onReceive(appContext, br.intent);
                }
            }
        }
    }

    /**
     * Works like executePendingBroadcasts, but reads the abort extra from the shared intent after
     * each receiver. Abort stops only that broadcast; other broadcasts in the same snapshot are
     * still delivered.
     */
    private void executePendingOrderedBroadcasts() {
        while (true) {
            final int N;
            final BroadcastRecord[] brs;
            synchronized (receivers) {
                N = pendingOrderedBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new BroadcastRecord[N];
                pendingOrderedBroadcasts.toArray(brs);
                pendingOrderedBroadcasts.clear();
            }
            for (int i = 0; i < N; i++) {
                BroadcastRecord br = brs[i];
                int nbr = br.receivers.size();
                for (int j = 0; j < nbr; j++) {
                    ReceiverRecord rec = br.receivers.get(j);
                    rec.receiver.onReceive(appContext, br.intent);
                    if (br.intent.getBooleanExtra(MINDMAP_ABORT_BROADCAST_KEY, false)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * broadcasting is only a temporary mark used while getReceivers collects matches.
     */
    private static class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean broadcasting;

        ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            filter = _filter;
            receiver = _receiver;
        }

        @Override
        public String toString() {
            return "Receiver{" + receiver + " filter=" + filter + "}";
        }
    }

    /**
     * The receiver list is fixed when the broadcast is sent, so a receiver unregistered after that
     * still gets this intent.
     */
    private static class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        BroadcastRecord(Intent _intent, ArrayList<ReceiverRecord> _receivers) {
            intent = _intent;
            receivers = _receivers;
        }
    }

}
