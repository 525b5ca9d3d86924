/*
 * Keeps one process-wide map from class to live count, guarded by synchronized methods. register
 * adds one, starting at 1. unregister subtracts one and drops the entry when the count is 1 or
 * absent, so a stored count is always at least 1 and a missing key means none.
 */
package galvinex.com.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, per fragment class, the instances whose views are currently alive.
 */
public class FragmentRegistry {
    private static final FragmentRegistry instance = new FragmentRegistry();
    private final Map<Class<?>, Integer> live = new HashMap<>();

    public static FragmentRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Class<?> cls) {
        Integer n = live.get(cls);
        live.put(cls, n == null ? 1 : n + 1);
    }

    public synchronized void unregister(Class<?> cls) {
        Integer n = live.get(cls);
        if (n == null || n <= 1) {
            live.remove(cls);
        } else {
            live.put(cls, n - 1);
        }
    }
}
