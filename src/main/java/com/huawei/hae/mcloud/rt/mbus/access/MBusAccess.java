package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.BusRouterService;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterCallback;
import com.huawei.hae.mcloud.rt.mbus.mbusrouter.service.IBusRouterService;
import com.huawei.hae.mcloud.rt.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client side of the message bus. A call names a service alias, a method name and positional
 * arguments: the alias is resolved to an action URL by the bus router, turned into a bundle handle
 * by {@link BundleInfoFactory}, connected, and the method is invoked on it. Handles are cached per
 * alias.
 */
public class MBusAccess implements MBusErrorCode {

    private static final String TAG = "MBusAccess";

    /**
     * Longest wait for the router's answer or for a bundle to connect, in milliseconds.
     */
    private static final long WAIT_TIMEOUT_MS = 60000L;

    private static final MBusAccess sInstance = new MBusAccess();

    private final BusRouterConnector mRouterConnector = new BusRouterConnector();

    private final Map<String, BaseBundle> mBundles = new ConcurrentHashMap<String, BaseBundle>();

    private final Map<String, AtomicInteger> mUsingCounts = new ConcurrentHashMap<String, AtomicInteger>();

    private final Executor mExecutor = ThreadUtils.newAutoResizeExecutor(4, 32, 60000L);

    private final AtomicInteger mMessageId = new AtomicInteger();

    private volatile Context mContext;

    private BundleInfoFactory mBundleInfoFactory;

    private MBusAccess() {
    }

    public static MBusAccess getInstance() {
        return sInstance;
    }

    /**
     * Binds the bus to the application. Only the first call has an effect. When the application is
     * the runtime itself, the router's binder object is used in-process instead of binding
     * BusRouterService, so lookups never wait for a service connection.
     */
    public synchronized void init(Context context) {
        if (mContext != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBundleInfoFactory = new BundleInfoFactory(appContext);
        mBundleInfoFactory.setRuntimePackageName(appContext.getPackageName());
        if (appContext instanceof MCloudRunTime) {
            BusRouterService router = new BusRouterService();
            router.attachApplication((MCloudRunTime) appContext);
            mRouterConnector.mBusRouter = IBusRouterService.Stub.asInterface(router.onBind(null));
        } else {
            mRouterConnector.connect();
        }
        mContext = appContext;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Calls the method on a worker thread and reports through cb (which may be null):
     * callResult(true, result) on success, callResult(false, null) on any failure.
     */
    public <T> void callService(final String alias, final String method, final Callback<T> cb, final Object... args) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseBundle bundle = getConnectedBundle(alias, true);
                    if (bundle.hasAsyncMethod(method)) {
                        invokeAsync(bundle, alias, method, cb, args);
                    } else {
                        deliver(cb, true, invoke(bundle, alias, method, args));
                    }
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, "callService failed: " + alias + "." + method + ", " + describe(e), e);
                    deliver(cb, false, null);
                }
            }
        });
    }

    /**
     * Calls the method and returns its result. It blocks until the bundle is found and connected,
     * so it is refused on the main thread (-4).
     */
    public Object callServiceSync(String alias, String method, Object... args) throws BusAccessException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new BusAccessException(ERROR_CALLED_IN_MAIN_THREAD, MBusErrorUtils.getErrorMessage(ERROR_CALLED_IN_MAIN_THREAD));
        }
        return invoke(getConnectedBundle(alias, true), alias, method, args);
    }

    /**
     * Delivers msg to the provider's handleMessage(Object) on a worker thread and then tells
     * callback (which may be null). Returns the message id.
     */
    public int sendMessage(final String alias, final Object msg, final boolean isForceInstall, final MessageCallback<Object> callback) {
        final int msgId = mMessageId.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    invoke(getConnectedBundle(alias, isForceInstall), alias, "handleMessage", msg);
                } catch (Exception e) {
                    LogTools.getInstance().e(TAG, "sendMessage failed: " + alias + ", " + describe(e));
                }
                if (callback != null) {
                    callback.onMessageSent(alias, msgId, msg);
                }
            }
        });
        return msgId;
    }

    /**
     * Finds and connects the bundle behind alias in the background, without calling it.
     */
    public void preLoadBundle(final String alias) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getConnectedBundle(alias, false);
                } catch (Exception e) {
                    LogTools.getInstance().w(TAG, "preLoadBundle failed: " + alias + ", " + describe(e));
                }
            }
        });
    }

    /**
     * True while at least one call on alias is running.
     */
    public boolean isBundleUsing(String alias) {
        AtomicInteger count = alias == null ? null : mUsingCounts.get(alias);
        return count != null && count.get() > 0;
    }

    /**
     * Forgets the cached handle, so the next call looks the alias up again.
     */
    public void removeBundleCache(String alias) {
        if (alias != null) {
            mBundles.remove(alias);
        }
    }

    /**
     * Drops the connection to alias; the handle's service connection is released with it.
     */
    public void disConnectBundle(String alias) {
        BaseBundle bundle = alias == null ? null : mBundles.get(alias);
        removeBundleCache(alias);
        if (bundle instanceof RemoteAppBundle) {
            ((RemoteAppBundle) bundle).disconnect();
        }
    }

    /**
     * Returns the cached handle for alias, or looks the alias up and connects it.
     */
    private BaseBundle getConnectedBundle(String alias, boolean isForceInstall) throws BusAccessException {
        if (mContext == null) {
            throw new BusAccessException(ERROR_UNKNOWN, "MBusAccess is not initialized");
        }
        if (TextUtils.isEmpty(alias)) {
            throw new BusAccessException(ERROR_BUNDLE_NOT_INSTALLED, "empty service alias");
        }
        BaseBundle bundle = mBundles.get(alias);
        if (bundle == null || !bundle.isValidate()) {
            String actionURL = findService(alias, isForceInstall);
            bundle = mBundleInfoFactory.createBundleInfo(alias, actionURL);
            if (bundle == null) {
                throw new BusAccessException(ERROR_BUNDLE_LOAD_FAILED, "cannot create bundle for " + alias + " from " + actionURL);
            }
            mBundles.put(alias, bundle);
        }
        if (!bundle.isConnected()) {
            int code = connect(bundle);
            if (code != SUCCESS) {
                mBundles.remove(alias);
                throw new BusAccessException(code, "failed to connect " + alias);
            }
        }
        return bundle;
    }

    /**
     * Asks the router for the action URL of alias and waits for its answer.
     */
    private String findService(String alias, boolean isForceInstall) throws BusAccessException {
        IBusRouterService router = mRouterConnector.mBusRouter;
        if (router == null) {
            throw new BusAccessException(ERROR_CONNECT_ROUTER_FAILED, MBusErrorUtils.getErrorMessage(ERROR_CONNECT_ROUTER_FAILED));
        }
        final String[] url = new String[1];
        final int[] code = {ERROR_CONNECT_ROUTER_FAILED};
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            router.findService(alias, isForceInstall, new IBusRouterCallback.Stub() {
                @Override
                public void onFindServiceResult(String actionURL, int errorCode) {
                    url[0] = actionURL;
                    code[0] = errorCode;
                    latch.countDown();
                }
            });
            if (!latch.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new BusAccessException(ERROR_CONNECT_ROUTER_FAILED, "router gave no answer for " + alias);
            }
        } catch (RemoteException e) {
            throw new BusAccessException(ERROR_CONNECT_ROUTER_FAILED, "router call failed for " + alias, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new BusAccessException(ERROR_UNKNOWN, "interrupted while finding " + alias, e);
        }
        if (code[0] != SUCCESS || TextUtils.isEmpty(url[0])) {
            int errorCode = code[0] != SUCCESS ? code[0] : ERROR_BUNDLE_NOT_INSTALLED;
            throw new BusAccessException(errorCode, "cannot find service " + alias + ": " + MBusErrorUtils.getErrorMessage(errorCode));
        }
        return url[0];
    }

    /**
     * Connects the handle and waits for its result code.
     */
    private int connect(BaseBundle bundle) {
        final int[] code = {ERROR_CONNECT_BUNDLE_FAILED};
        final CountDownLatch latch = new CountDownLatch(1);
        bundle.connect(mContext, new CallbackEx<Void>() {
            @Override
            public void callResult(int result, Void v) {
                code[0] = result;
                latch.countDown();
            }
        });
        try {
            if (!latch.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return ERROR_CONNECT_BUNDLE_FAILED;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ERROR_UNKNOWN;
        }
        return code[0];
    }

    private Object invoke(BaseBundle bundle, String alias, String method, Object... args) throws BusAccessException {
        AtomicInteger count = usingCount(alias);
        count.incrementAndGet();
        try {
            return bundle.invoke(method, args);
        } catch (Exception e) {
            throw e instanceof BusAccessException ? (BusAccessException) e
                    : new BusAccessException(ERROR_METHOD_INVOKE_FAILED, "failed to invoke " + alias + "." + method, e);
        } finally {
            count.decrementAndGet();
        }
    }

    /**
     * Calls the provider's "<method>Async(CallbackEx, args...)" form; the provider reports through
     * the CallbackEx, 0 meaning success.
     */
    private <T> void invokeAsync(BaseBundle bundle, final String alias, String method, final Callback<T> cb, Object... args) throws BusAccessException {
        Object[] asyncArgs = new Object[args.length + 1];
        asyncArgs[0] = new CallbackEx<Object>() {
            @Override
            public void callResult(int result, Object value) {
                deliver(cb, result == SUCCESS, result == SUCCESS ? value : null);
            }
        };
        System.arraycopy(args, 0, asyncArgs, 1, args.length);
        invoke(bundle, alias, method.endsWith("Async") ? method : method + "Async", asyncArgs);
    }

    private AtomicInteger usingCount(String alias) {
        AtomicInteger count = mUsingCounts.get(alias);
        if (count == null) {
            synchronized (mUsingCounts) {
                count = mUsingCounts.get(alias);
                if (count == null) {
                    count = new AtomicInteger();
                    mUsingCounts.put(alias, count);
                }
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback<T> cb, boolean success, Object result) {
        if (cb == null) {
            return;
        }
        try {
            cb.callResult(success, (T) result);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "callback threw an exception", e);
        }
    }

    private static String describe(Exception e) {
        return e instanceof BusAccessException ? ((BusAccessException) e).getErrorMessage() + " " + e.getMessage() : String.valueOf(e);
    }
}
