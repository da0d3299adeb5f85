/*
 * Tracks OkHttp calls in an insertion-ordered set without duplicates. Every method is synchronized
 * on the instance, so threads can add, remove and check calls concurrently.
 */
package network;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;

public final class CallRegistry {
    private final Set<Call> calls = new LinkedHashSet<>();

    public synchronized void remove(Call call) {
        calls.remove(call);
    }
    public synchronized void add(Call call) {
        calls.add(call);
    }
    public synchronized boolean contains(Call call) {
        return calls.contains(call);
    }
}
