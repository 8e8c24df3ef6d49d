package com.google.firebase.components;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c_2;
import com.google.firebase.a.d;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event publisher that holds events in a queue until a() is called once and delivers them directly
 * after that. A non-null pendingEvents means "not yet published".
 */
@SuppressWarnings("unchecked")
class o implements c_2, d {
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> handlerMap = new HashMap<>();
    private Queue<a_2<?>> pendingEvents = new ArrayDeque<>();
    private final Executor defaultExecutor;

    o(Executor executor) {
        this.defaultExecutor = executor;
    }

    public void a(a_2<?> event) {
        com.google.android.gms.common.internal.o.a(event);
        synchronized (this) {
            // Before publishing, events are only queued, and listeners see them later in arrival
            // order.
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        // The set is a live view of a ConcurrentHashMap, so it can be iterated outside the lock
        // while listeners are added.
        for (Map.Entry<b_2<Object>, Executor> entry : getHandlers(event)) {
            entry.getValue().execute(() -> ((b_2) entry.getKey()).a(event));
        }
    }

    private synchronized Set<Map.Entry<b_2<Object>, Executor>> getHandlers(a_2<?> event) {
        Map<b_2<Object>, Executor> map = handlerMap.get(event.a());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    @Override
    public synchronized <T> void a(Class<T> clazz, Executor executor, b_2<? super T> listener) {
        com.google.android.gms.common.internal.o.a(clazz);
        com.google.android.gms.common.internal.o.a(listener);
        com.google.android.gms.common.internal.o.a(executor);
        if (!handlerMap.containsKey(clazz)) {
            handlerMap.put(clazz, new ConcurrentHashMap<>());
        }
        // Registering the same listener again replaces its executor, so it is still called once
        // per event.
        handlerMap.get(clazz).put((b_2<Object>) listener, executor);
    }

    @Override
    public <T> void a(Class<T> clazz, b_2<? super T> listener) {
        // Uses the executor given to the constructor.
        a(clazz, defaultExecutor, listener);
    }

    /**
     * Publishes the events queued before this call. Afterwards events are delivered directly
     * and further calls do nothing.
     */
    final void a() {
        Queue<a_2<?>> pending = null;
        synchronized (this) {
            // Only the first call swaps the queue out, so the pending events are published only
            // once.
            if (pendingEvents != null) {
                pending = pendingEvents;
                pendingEvents = null;
            }
        }

        if (pending != null) {
            for (a_2<?> event : pending) {
                // pendingEvents is now null, so this delivers directly instead of queueing again. Events from
                // other threads may be delivered before the remaining pending ones.
                a(event);
            }
        }
    }
}
