package com.huawei.it.hwa.android.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * <b>移动统计的主类</b>.<br/>
 * 以静态方法形式来调用.<br/>
 * <b>【注意埋点】</b><br/>
 * &nbsp;&nbsp;Application类中加入{@link #setOn(Context, int)}与{@link #sendDeviceInfo(Context)}方法;<br/>
 * &nbsp;&nbsp;如果要记录页面访问过程时长，请在各Acitivity或Fragment中加入生命周期方法。<br/>
 */
public class StatService {

    /** 启动模式为异常捕获模式的标识，用于{@link #setOn(Context, int)}. */
    public static final int EXCEPTION_LOG = 1;

    /** StatService是否已设置过. */
    private static boolean isOn = false;

    //===================================================业务函数区=======================================================

    /**
     * Call this method as early as possible to start sdk.<br/>
     * 在应用程序Application类中的onCreate方法中调用，开启SDK各种服务<br/>
     * 注意：开发阶段可以用{@link #setDebugOn(boolean)}输出统计LOG到LogCat中，需在本方法之前调用
     *
     * @param context mContext
     * @param mode    为{@link #EXCEPTION_LOG}时开启异常捕获模式
     */
    public static void setOn(Context context, int mode) {
        // Nothing happens when context is null or when an earlier setOn has not been undone by
        // onExit, so repeated calls start the services once.
        try {
            if (context != null && !isOn) {
                // The flag is raised before any service starts. If a later step throws, the
                // exception is swallowed and isOn stays true, so setOn will not run again until
                // onExit resets it. The flag also makes every setter guarded by !isOn ignore later
                // calls.
                isOn = true;
                // Only exactly EXCEPTION_LOG (1) passes true here; 0, 2 or any other mode passes
                // false.
                c.a().b(mode == EXCEPTION_LOG);
                // The services receive the application context, not the context passed in.
                s.a().a(context.getApplicationContext());
                i.a().a(context.getApplicationContext());
                i.a().a(context.getApplicationContext(), null);
                // The lookup gets the caller's context as passed. q is started only when o returns
                // true for the key HuaweiMobMI_USE, and then with the application context.
                if (o.a().a(context, "HuaweiMobMI_USE", false)) {
                    q.a().a(context.getApplicationContext());
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onDestroy(Context mContext)</b><br/>
     * 监听结束时调用本方法
     *
     * @param context mContext
     */
    public static synchronized void onDestroy(Context context) {
        // Static synchronized methods share the StatService class lock, so the lifecycle calls run
        // one at a time; the event methods are not synchronized. No null check is made here;
        // anything the call throws is swallowed.
        try {
            com.huawei.it.hwa.b.a.f.a().d(context);
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * This is the Fragment counterpart of onDestroy(Context). It makes no null check and no stack
     * check.
     */
    public static synchronized void onDestroy(Fragment fragment) {
        try {
            com.huawei.it.hwa.b.a.f.a().b(fragment);
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onResume(Context context)</b><br/>
     * Activity的onResume方法内被调用
     * <br/>同{@link #onResume(Context, String, boolean)}，名称为null，非手动模式
     *
     * @param context mContext
     */
    public static synchronized void onResume(Context context) {
        onResume(context, null, false);
    }

    /**
     * <b>onPause(Context context)</b><br/>
     * Activity的onPause方法内被调用
     * <br/>同{@link #onPause(Context, String, boolean)}，名称为null，非手动模式
     *
     * @param context mContext
     */
    public static synchronized void onPause(Context context) {
        onPause(context, null, false);
    }

    /**
     * <b>onResume(Context context, String acitivityName, boolean manual)</b><br/>
     * 带参数的Activity的onResume方法内被调用
     *
     * @param context      mContext
     * @param acitivityName acitivityName
     * @param isManual      isManual
     */
    public static synchronized void onResume(Context context, String acitivityName,
                                             boolean isManual) {
        // Resume with a Context does not check the call stack, unlike the pause side, so it
        // records from any caller.
        try {
            if (context != null) {
                // The timestamp is wall-clock time taken at this call. v records first, then the
                // second recorder, both with the same non-null context.
                v.a().a(context, System.currentTimeMillis(), acitivityName,
                        isManual);
                com.huawei.it.hwa.b.a.f.a().c(context);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onResume(Context context, boolean manual)</b><br/>
     * 同{@link #onResume(Context, String, boolean)}，名称为null
     *
     * @param context mContext
     * @param isManual      isManual
     */
    public static synchronized void onResume(Context context, boolean isManual) {
        onResume(context, null, isManual);
    }

    /**
     * <b>onPause(Context context, String acitivityName, boolean manual)</b><br/>
     * 带参数的Activity的onPause方法内被调用，不在Activity.onPause()中调用时只输出错误日志
     *
     * @param context      mContext
     * @param acitivityName acitivityName
     * @param isManual      isManual
     */
    public static synchronized void onPause(Context context, String acitivityName,
                                            boolean isManual) {
        try {
            if (context != null) {
                // Some frame on the stack must be a method named onPause in Activity or a
                // subclass. Otherwise the call only logs and records nothing.
                if (!isCalledInMethod(Activity.class, "onPause")) {
                    com.huawei.it.hwa.android.d.b.b("onPause(Context context)不在Activity.onPause()中被调用||"
                            + "onPause(Context context)is not called in Activity.onPause().");
                } else {
                    v.a().b(context, System.currentTimeMillis(),
                            acitivityName, isManual);
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onPause(Context context, boolean manual)</b><br/>
     * 同{@link #onPause(Context, String, boolean)}，名称为null
     *
     * @param context mContext
     * @param isManual      isManual
     */
    public static synchronized void onPause(Context context, boolean isManual) {
        onPause(context, null, isManual);
    }

    /**
     * <p>
     * <b>onResume(Fragment fragment)</b><br/>
     * 在Fragment的onResume方法内被调用.
     *
     * @param activity fragment
     */
    public static synchronized void onResume(Fragment activity) {
        onResume(activity, null, false);
    }

    /**
     * <b>onResume(Fragment fragment, String fragmentName, boolean manual)</b><br/>
     * 带参数的Fragment的onResume方法内被调用，不在Fragment.onResume()中调用时只输出错误日志
     *
     * @param fragment     fragment
     * @param fragmentName fragmentName
     * @param isManual     isManual
     */
    public static synchronized void onResume(Fragment fragment, String fragmentName, boolean isManual) {
        try {
            if (fragment != null) {
                // The stack must contain an onResume of the support Fragment class or a subclass;
                // other callers only get a log line.
                if (!isCalledInMethod(Fragment.class, "onResume")) {
                    com.huawei.it.hwa.android.d.b.b("onResume(Context context)不在Activity.onResume()中被调用||"
                            + "onResume(Context context)is not called in Activity.onResume().");
                } else {
                    // Only a fragment that passed the stack check is recorded, first by v and then
                    // by the second recorder.
                    v.a().a(fragment, System.currentTimeMillis(), fragmentName, isManual);

                    com.huawei.it.hwa.b.a.f.a().a(fragment);
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 同{@link #onResume(Fragment, String, boolean)}，名称为null
     *
     * @param fragment fragment
     * @param isManual isManual
     */
    public static synchronized void onResume(Fragment fragment, boolean isManual) {
        onResume(fragment, null, isManual);
    }

    /**
     * onPause(Fragment fragment)
     *
     * @param activity fragment
     */
    public static synchronized void onPause(Fragment activity) {
        onPause(activity, null, false);
    }

    /**
     * <b>onPause(Fragment fragment, String fragmentName, boolean manual)</b><br/>
     * 带参数的Fragment的onPause方法内被调用，不在Fragment.onPause()中调用时只输出错误日志
     *
     * @param fragment     fragment
     * @param fragmentName fragmentName
     * @param isManual     isManual
     */
    public static synchronized void onPause(Fragment fragment, String fragmentName, boolean isManual) {
        try {
            if (fragment != null) {
                // The stack must contain an onPause of the support Fragment class or a subclass;
                // otherwise nothing is recorded.
                if (!isCalledInMethod(Fragment.class, "onPause")) {
                    com.huawei.it.hwa.android.d.b.b("onPause(Context context)不在Activity.onPause()中被调用||"
                            + "onPause(Context context)is not called in Activity.onPause().");
                } else {
                    v.a().b(fragment, System.currentTimeMillis(), fragmentName, isManual);
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * @param fragment fragment
     * @param isManual isManual
     */
    public static synchronized void onPause(Fragment fragment, boolean isManual) {
        onPause(fragment, null, isManual);
    }

    /**
     * 在onResume内被调用.
     *
     * @param obj fragment对象
     */
    public static synchronized void onResume(Object obj) {
        onResume(obj, null, false);
    }

    /**
     * onResume(Object obj, String fragmentName, boolean
     * manual)在Fragment的onResume方法内被调用，
     * 以Object对象作为参数的回调方法
     *
     * @param obj          fragment对象
     * @param fragmentName fragmentName
     * @param isManual     isManual
     */
    public static synchronized void onResume(Object obj, String fragmentName, boolean isManual) {
        try {
            if (obj != null) {
                // The target class is the object's own runtime class, so the stack must hold an
                // onResume declared in that class or a subclass of it. An onResume inherited from
                // a superclass of the object's class does not count, because its frame names that
                // superclass.
                if (!isCalledInMethod(obj.getClass(), "onResume")) {
                    com.huawei.it.hwa.android.d.b.b("onResume(Context context)不在Activity.onResume()中被调用||"
                            + "onResume(Context context)is not called in Activity.onResume().");
                } else {
                    // v derives the context from the object. When that yields null, nothing is
                    // recorded.
                    Context context = v.a(obj);
                    if (context != null) {
                        v.a().a(context, System.currentTimeMillis(), fragmentName, isManual);
                    }
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * @param obj          fragment对象
     * @param isManual     isManual
     */
    public static synchronized void onResume(Object obj, boolean isManual) {
        onResume(obj, null, isManual);
    }

    /**
     * <p>
     * onPause(Object obj)<br/>
     * 在onPause()内被调用.<br/>
     * 配合{@link #onResume(Object, String, boolean)}
     *
     * @param obj fragment对象
     */
    public static synchronized void onPause(Object obj) {
        onPause(obj, null, false);
    }

    /**
     * <b>onPause(Object obj, String fragmentName, boolean manual)</b><br/>
     * 在Fragment的onPause方法内被调用，以Object对象作为参数的回调方法
     *
     * @param obj          obj
     * @param fragmentName fragmentName
     * @param isManual     isManual
     */
    public static synchronized void onPause(Object obj, String fragmentName, boolean isManual) {
        try {
            if (obj != null) {
                if (!isCalledInMethod(obj.getClass(), "onPause")) {
                    com.huawei.it.hwa.android.d.b.b("android.app.Fragment onPause(Context context)不在android.app.Fragment.onPause()中被调用||"
                            + "onPause(Context context)is not called in android.app.Fragment.onPause().");
                } else {
                    // Unlike the resume side, the object itself is passed on rather than a derived
                    // context.
                    v.a().a(obj, System.currentTimeMillis(), fragmentName, isManual);
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * @param obj          obj
     * @param isManual     isManual
     */
    public static synchronized void onPause(Object obj, boolean isManual) {
        onPause(obj, null, isManual);
    }

    /**
     * <p>
     * 在Activity/Fragment生命周期之外使用时，可以用onPageStart/onPageEnd对自定义页面进行采集工作<br/>
     * 一般情况下，直接配合{@link #onResume(Context, String, boolean)}与{@link #onPause(Context, String, boolean)}
     * 就足够了
     *
     * @param context mContext
     */
    public static synchronized void onPageStart(Context context, String pageName, String bpu,
                                                boolean isManual) {
        try {
            // A null or empty pageName is dropped without recording. onPageEnd applies the same
            // rule, so a start and an end with an empty name both record nothing.
            if (context != null && pageName != null && !pageName.equals("")) {
                v.a().a(context, System.currentTimeMillis(), pageName, bpu,
                        isManual);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 同{@link #onPageStart(Context, String, String, boolean)}，bpu为null
     *
     * @param pageName pageName
     * @param isManual isManual
     */
    public static synchronized void onPageStart(Context context, String pageName, boolean isManual) {
        onPageStart(context, pageName, null, isManual);
    }

    /**
     * 同{@link #onPageStart(Context, String, String, boolean)}配对使用的结束方法
     *
     * @param context mContext
     */
    public static synchronized void onPageEnd(Context context, String pageName,
                                              String bpu, boolean isManual) {
        if (context != null && pageName != null && !pageName.equals("")) {
            v.a().b(context, System.currentTimeMillis(), pageName, bpu, isManual);
        }
    }

    /**
     * 同{@link #onPageEnd(Context, String, String, boolean)}，bpu为null
     *
     * @param pagename pageName
     * @param isManual isManual
     */
    public static synchronized void onPageEnd(Context context, String pagename, boolean isManual) {
        onPageEnd(context, pagename, null, isManual);
    }

    /**
     * <b>onEventStart(Context context,String eventID,String label[,String bpu])方法</b>
     * <br>用以标记自定义事件的开始，当调用{@link #onEventEnd(Context, String, String, String, String, String, boolean)}
     * 时，算作一次事件结束，前者与后者组成一次事件计时粒度
     *
     * @param context mContext
     * @param eventId eventID
     * @param label   label
     */
    public static void onEventStart(Context context, String eventId, String label) {
        onEventStart(context, eventId, label, null);
    }

    /**
     * 同{@link #onEventStart(Context, String, String)}
     *
     * @param context mContext
     * @param eventId eventID
     * @param label   label
     * @param bpu     bpu
     */
    public static void onEventStart(Context context, String eventId, String label, String bpu) {
        // The short form maps onto the full one: eventId becomes page, label moves into the action
        // slot, and component and label are empty. For example, ("login", "ok") becomes page
        // "login", component "", action "ok", label "".
        onEventStart(context, eventId, "", label, "", bpu);
    }

    /**
     * <b>onEventStart(Context context, String page, String component, String action, String label, String bpu, boolean isManual)</b>
     * <br>用以标记自定义事件的开始，当调用{@link #onEventEnd(Context, String, String, String, String, String, boolean)}
     * 时，算作一次事件结束，前者与后者组成一次事件计时粒度
     *
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param bpu       bpu
     */
    public static void onEventStart(Context context, String page, String component, String action, String label, String bpu) {
        onEventStart(context, page, component, action, label, bpu, false);
    }

    /**
     * 同{@link #onEventStart(Context, String, String)}
     *
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param bpu       bpu
     * @param isManual  isManual
     */
    public static void onEventStart(Context context, String page, String component, String action, String label, String bpu, boolean isManual) {
        try {
            // page must be non-null and non-empty, or nothing is recorded. Component, action,
            // label and bpu are passed through unchanged, null or empty included.
            if (context != null && (page != null && (!page.equals("")))) {
                f.a().a(context, page, component, action, label, System.currentTimeMillis(), bpu, isManual);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onEventEnd(Context context,String eventID, String label[,String bpu])方法</b>
     * <br>用以结束前一次的自定义事件，前者与后者组成一次事件计时粒度
     *
     * @param context mContext
     * @param eventId eventID
     * @param label   label
     */
    public static void onEventEnd(Context context, String eventId, String label) {
        onEventEnd(context, eventId, label, null);
    }

    /**
     * 同{@link #onEventEnd(Context, String, String)}
     *
     * @param context mContext
     * @param eventId EventID
     * @param label   label
     * @param bpu     bpu
     */
    public static void onEventEnd(Context context, String eventId, String label, String bpu) {
        // This uses the same mapping as onEventStart, so the short start and end forms produce the
        // same page and action values for the same arguments.
        onEventEnd(context, eventId, "", label, "", bpu);
    }

    /**
     * <b>onEventEnd(Context context, String page, String component, String action, String label, String bpu)</b>
     * <br>用以标记自定义事件的结束，与{@link #onEventStart(Context, String, String, String, String, String, boolean)}
     * 组成一次事件计时粒度
     *
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param bpu       bpu
     */
    public static void onEventEnd(Context context, String page, String component, String action, String label, String bpu) {
        onEventEnd(context, page, component, action, label, bpu, false);
    }

    /**
     * 同{@link #onEventEnd(Context, String, String)}
     *
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param bpu       bpu
     * @param isManual  isManual
     */
    public static void onEventEnd(Context context, String page, String component, String action, String label, String bpu, boolean isManual) {
        try {
            if (context != null && (page != null && (!page.equals("")))) {
                f.a().b(context, page, component, action, label, System.currentTimeMillis(), bpu, isManual);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * <b>onEventDuration(Context context,String eventID, String label, long duration[,String bpu])方法</b>
     * <br>用以记录事件的发生时长，时长不大于0时不记录
     *
     * @param context mContext
     * @param eventId eventID
     * @param label   label
     */
    public static void onEventDuration(Context context, String eventId, String label, long duration) {
        onEventDuration(context, eventId, label, duration, null);
    }

    /**
     * 同{@link #onEventDuration(Context, String, String, long)}
     *
     * @param context   mContext
     * @param eventID   eventID
     * @param label     label
     * @param duration  时长
     * @param bpuString bpuString
     */
    public static void onEventDuration(Context context, String eventID, String label, long duration, String bpuString) {
        // This uses the same mapping: eventID becomes page and label becomes action, with
        // component and label empty.
        onEventDuration(context, eventID, "", label, "", duration, bpuString);
    }

    /**
     * 同{@link #onEventDuration(Context, String, String, long)}
     */
    public static void onEventDuration(Context context, String page, String component, String action, String label, long duration) {
        onEventDuration(context, page, component, action, label, duration, null);
    }

    /**
     * 同{@link #onEventDuration(Context, String, String, long)}
     *
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param duration  时长
     * @param bpu       bpu
     */
    public static void onEventDuration(Context context, String page, String component, String action, String label, long duration, String bpu) {
        onEventDuration(context, page, component, action, label, duration, bpu, false);
    }

    /**
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param bpu       bpu
     * @param isManual  isManual
     */
    public static void onEventDuration(Context context, String page, String component, String action, String label, long duration, String bpu, boolean isManual) {
        try {
            if (context != null && (page != null && (!page.equals("")))) {
                // Durations of zero or below are dropped. For example, 0 or -250 records nothing,
                // while 250 is passed on as is.
                if (duration > 0L) {
                    f.a().a(context, page,
                            component, action, label, System.currentTimeMillis(), duration, bpu, isManual);
                }
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 用以自定义事件的发生，粒度由用户自行控制,本方法适合对事件规定时间内的发生次数进行累加,例如复杂SQL搜索，
     * 浏览文章等<br>累计次数传int值,将value和label作为一个统计的key-value传入，value仅限int类型
     *
     * @param context  mContext
     * @param eventId  eventID
     * @param label    label
     * @param value    int类型
     * @param string   bpu
     * @param isManual isManual
     */
    public static void onEvent(Context context, String eventId, String label, int value, String string, boolean isManual) {
        // This uses the same mapping as the event start and end methods: eventId becomes page and
        // label becomes action, with component and label empty.
        onEvent(context, eventId, "", label, "", value, string, isManual);
    }

    /**
     * <p>
     * <b>onEvent(Context context,String eventID, String label, int value)方法</b>
     * <br>用以自定义事件的发生，粒度由用户自行控制,本方法适合对事件规定时间内的发生次数进行累加,例如复杂SQL搜索，
     * 浏览文章等<br>累计次数传int值,将其作为一个统计的key-value传入
     *
     * @param context mContext
     * @param eventId eventID
     * @param label   label
     */
    public static void onEvent(Context context, String eventId, String label, int value, boolean isManual) {
        onEvent(context, eventId, label, value, null, isManual);
    }

    /**
     * <b>onEvent(Context context,String eventID, String label, boolean isManual)方法</b>
     * <br>用以自定义事件的发生，次数记为1
     *
     * @param context mContext
     * @param eventId eventID
     */
    public static void onEvent(Context context, String eventId, String label, boolean isManual) {
        // This counts one occurrence, with value fixed at 1 and bpu null.
        onEvent(context, eventId, label, 1, isManual);
    }

    /**
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param value     int类型
     * @param bpu       bpu
     */
    public static void onEvent(Context context, String page, String component, String action, String label, int value, String bpu) {
        onEvent(context, page, component, action, label, value, bpu, false);
    }

    /**
     * @param context   mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param value     int类型
     * @param bpu       bpu
     * @param isManual  isManual
     */
    public static void onEvent(Context context, String page, String component, String action, String label, int value, String bpu, boolean isManual) {
        try {
            if (context != null && (page != null && (!page.equals("")))) {
                f.a().a(context, page, component, action,
                        label, System.currentTimeMillis(), value, bpu, isManual);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * @param context mContext
     * @param page      page
     * @param component component
     * @param action    action
     * @param label     label
     * @param value     int类型
     * @param isManual  isManual
     */
    public static void onEvent(Context context, String page, String component, String action, String label, int value, boolean isManual) {
        onEvent(context, page, component, action, label, value, null, isManual);
    }

    //===================================================Setting区========================================================
    //  以下设置方法需在setOn()之前调用，之后调用不生效

    /**
     * 向统计服务器上传用户自定义ID，userId为空或为"0"时不上传
     *
     * @param context mContext
     * @param userId  userId
     */
    public static void sendUserId(Context context, String userId) {
        try {
            // A null or empty userId and the literal "0" are skipped. This method does not check
            // isOn, so it runs before or after setOn.
            if (context == null || userId == null || "".equals(userId) || "0".equals(userId)) {
                return;
            } else {
                i.a().a(context.getApplicationContext(),userId);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 上传设备信息
     *
     * @param context mContext
     */
    public static void sendDeviceInfo(Context context) {
        try {
            if (context != null) {
                // No isOn check is made, so device info can be sent before or after setOn.
                i.a().c(context.getApplicationContext());
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 用于在SDK初始化之前指定统计SDK所用AppKey
     *
     * @param value AppKey
     */
    public static void setAppKey(String value) {
        try {
            // This is ignored once setOn has run, until onExit resets the flag.
            if (!isOn) {
                c.a().a(value);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 打印调试统计LOG，需在setOn()之前调用
     *
     * @param debugOn debugOn
     */
    public static void setDebugOn(boolean debugOn) {
        try {
            if (!isOn) {
                // The static field is written only while isOn is false, so the call must come
                // before setOn to have any effect.
                com.huawei.it.hwa.android.a.f.b = debugOn;
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 设定发送模式只在WIFI可用情况下才发送信息
     *
     * @param enable enable
     */
    public static void setOnlyWifi(boolean enable) {
        try {
            if (!isOn) {
                c.a().a(enable);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 设置SDK与服务器通信异常时的重发延时时长
     *
     * @param value int
     */
    public static void setLogSenderDelayed(int value) {
        try {
            if (!isOn) {
                // The int argument selects the int overload of c.a().a, which differs from the
                // String overload used by setAppKey and the boolean one used by setOnlyWifi.
                c.a().a(value);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 设置统计信息发送策略
     *
     * @param mode  发送策略
     * @param value 发送时间间隔
     */
    public static void setSendLogStrategy(com.huawei.it.hwa.android.b.f mode, int value, boolean enableReceiver) {
        try {
            if (!isOn) {
                c.a().a(mode, value, enableReceiver);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 设置统计信息发送策略
     *
     * @param mode 发送策略
     */
    public static void setSendStrategy(com.huawei.it.hwa.android.b.f mode) {
        try {
            if (!isOn) {
                c.a().a(mode);
            }
        } catch (Exception ex) {
            // 静默处理
        }
    }

    /**
     * 重置开启状态，之后可重新进行设置并调用{@link #setOn(Context, int)}
     *
     * @param context mContext
     */
    public static void onExit(Context context) {
        try {
            // Only the flag is reset. The context is not used, and nothing started by setOn is
            // stopped here.
            isOn = false;
        } catch (Exception ex) {
            // 静默处理
        }
    }

    //===================================================核心私函数区=====================================================

    /**
     * 检查调用栈中是否有名为methodName的方法属于targetClass或其子类
     *
     * @param targetClass targetClass
     * @param string      string
     * @return 是否在该方法中被调用
     */
    private static boolean isCalledInMethod(Class targetClass, String string) {
        // Frame 0 is this method and frame 1 its direct caller, so the scan starts at index 2.
        StackTraceElement[] stackCaptured = new Throwable().getStackTrace();
        boolean result = false;
        if (stackCaptured.length > 1) {
            // 跳过本方法及其直接调用者
            for (int j = 2, len = stackCaptured.length; j < len; j++) {
                StackTraceElement currentMethod = stackCaptured[j];
                // Frames match by method name only, so any method called onPause or onResume in a
                // qualifying class counts, whatever its parameters. When a short overload
                // delegates, frame 2 is that StatService overload, whose class never qualifies,
                // and the scan moves on.
                if (currentMethod.getMethodName().equals(string)) {
                    try {
                        // Class.forName uses the loader of this class. A frame whose class it
                        // cannot load throws, is logged, and the scan continues with the next
                        // frame.
                        Class c = Class.forName(currentMethod.getClassName());
                        if (c == targetClass) {
                            return true;
                        }
                        // This walks up until the next superclass is the target or the chain ends.
                        // For MyActivity extends BaseActivity extends Activity, c moves to
                        // BaseActivity, whose superclass is Activity, so the result is true.
                        while (c.getSuperclass() != null
                                && (c.getSuperclass() != targetClass)) {
                            c = c.getSuperclass();
                            // 沿继承链向上查找
                        }
                        // 父类为目标类时视为在其方法中被调用
                        result = c.getSuperclass() == targetClass;
                        if (result) {
                            break;
                        }
                    } catch (Exception e) {
                        com.huawei.it.hwa.android.d.b.b("StatService checkCallName:" + e.toString());
                    }
                }
            }
        }
        // The result is false when the stack has fewer than three frames or no frame qualifies.
        return result;
    }

}
