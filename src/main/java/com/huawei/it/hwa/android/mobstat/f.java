package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Custom events: page becomes the event id, component the event, action the object and label the
 * object type; bpu is the business code and a manual call is sent at once.
 */
final class f {
    /**
     * Stateless. Each call starts its own EventDataThread, so callers return at once and the
     * record is built off their thread.
     */
    private static final f INSTANCE = new f();

    static f a() {
        return INSTANCE;
    }

    /** Event start. */
    void a(Context context, String page, String component, String action, String label, long time, String bpu,
           boolean manual) {
        new EventDataThread(context, page, component, action, label, time, bpu, manual, EventType.EventStart).start();
    }

    /** Event end. */
    void b(Context context, String page, String component, String action, String label, long time, String bpu,
           boolean manual) {
        new EventDataThread(context, page, component, action, label, time, bpu, manual, EventType.EventEnd).start();
    }

    /** Event with a duration in ms. */
    void a(Context context, String page, String component, String action, String label, long time, long duration,
           String bpu, boolean manual) {
        // The duration and count overloads differ only in long versus int. An int literal such as
        // 5 selects the count overload, not this one.
        new EventDataThread(context, page, component, action, label, time, duration, bpu, manual,
                EventType.EventDuration).start();
    }

    /** Event counted value times. */
    void a(Context context, String page, String component, String action, String label, long time, int value,
           String bpu, boolean manual) {
        new EventDataThread(context, page, component, action, label, time, value, bpu, manual, EventType.Event).start();
    }
}
