package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;

/**
 * Page visits of activities, fragments and named pages; each call builds one page record on a
 * SessionDataThread. A manual call is sent at once, others are cached for the next send.
 */
final class v {
    private static final v INSTANCE = new v();

    static v a() {
        return INSTANCE;
    }

    /** The Context of a Context, a fragment (its activity) or any object with getActivity/getContext. */
    static Context a(Object obj) {
        if (obj instanceof Context) {
            return (Context) obj;
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).getActivity();
        }
        // getMethod finds only public methods. getActivity is tried before getContext, and any
        // failure moves on to the next name.
        for (String name : new String[] {"getActivity", "getContext"}) {
            try {
                Method m = obj.getClass().getMethod(name);
                Object result = m.invoke(obj);
                if (result instanceof Context) {
                    return (Context) result;
                }
            } catch (Exception e) {
                // try the next one
            }
        }
        return null;
    }

    /** Activity resume. */
    void a(Context context, long time, String name, boolean manual) {
        new SessionDataThread(context, time, name, null, manual, SessionEvent.Resume_1).start();
    }

    /** Fragment resume. */
    void a(Fragment fragment, long time, String name, boolean manual) {
        // The name argument is not passed on; the thread receives the fragment itself.
        new SessionDataThread(fragment, time, null, manual, SessionEvent.Resume_2).start();
    }

    /** Pause of a fragment or of another object's context. */
    void a(Object obj, long time, String name, boolean manual) {
        // Overloads are chosen by static type. A value typed as Context calls the resume
        // a(Context, ...), not this method. Any object other than a support Fragment, a platform
        // Fragment included, is recorded as an activity pause. Without a Context nothing is
        // recorded.
        if (obj instanceof Fragment) {
            b((Fragment) obj, time, name, manual);
        } else {
            Context context = a(obj);
            if (context != null) {
                b(context, time, name, manual);
            }
        }
    }

    /** Named page start. */
    void a(Context context, long time, String pageName, String bpu, boolean manual) {
        // Only named pages carry bpu; activity and fragment records pass null.
        new SessionDataThread(context, time, pageName, bpu, manual, SessionEvent.PageStart).start();
    }

    /** Activity pause. */
    void b(Context context, long time, String name, boolean manual) {
        new SessionDataThread(context, time, name, null, manual, SessionEvent.Pause_1).start();
    }

    /** Fragment pause. */
    void b(Fragment fragment, long time, String name, boolean manual) {
        new SessionDataThread(fragment, time, null, manual, SessionEvent.Pause_2).start();
    }

    /** Named page end. */
    void b(Context context, long time, String pageName, String bpu, boolean manual) {
        new SessionDataThread(context, time, pageName, bpu, manual, SessionEvent.PageEnd).start();
    }
}
