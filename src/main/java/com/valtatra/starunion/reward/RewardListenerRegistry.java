/*
 * Keeps weakly referenced refresh listeners. Registering walks the list, calls onRefresh on each
 * live listener and drops cleared references. It appends the new listener only if the same
 * instance is not already present. A first registration does not refresh the new listener, while a
 * repeated one refreshes it along with the others.
 */
package com.valtatra.starunion.reward;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry for reward refresh listeners.
 */
public class RewardListenerRegistry {

    public interface RewardListener {
        void onRefresh();
    }

    /**
     * Weak references let listeners be collected without unregistering; cleared entries are
     * removed only during register.
     */
    private static List<WeakReference<RewardListener>> listeners = new ArrayList<>(2);

    /**
     * Register a listener and notify all live listeners.
     */
    public static void register(RewardListener listener) {
        boolean hasRegistered = false;
        if (!listeners.isEmpty()) {
            Iterator<WeakReference<RewardListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<RewardListener> ref = it.next();
                if (ref != null) {
                    RewardListener item = ref.get();
                    if (item != null) {
                        if (item == listener) {
                            hasRegistered = true; // mark existing
                        }

                        //刷新数据
                        item.onRefresh();
                    } else {
                        it.remove();
                    }
                }
            }
        }

        if (!hasRegistered) {
            listeners.add(new WeakReference<>(listener));
        }
    }
}
