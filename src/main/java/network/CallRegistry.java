package network;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.w_2;

public final class CallRegistry {
    /**
     * Access is synchronized on this instance; duplicates are ignored and insertion order is kept.
     */
    private final Set<w_2> calls = new LinkedHashSet<>();

    public synchronized void remove(w_2 call) {
        calls.remove(call);
    }
    public synchronized void add(w_2 call) {
        calls.add(call);
    }
    public synchronized boolean contains(w_2 call) {
        return calls.contains(call);
    }
}
