/*
 * Declares the location service contract and a client-side proxy that forwards each call over
 * MBusAccess to the service registered under the alias "LBSBundle". Each operation comes in two
 * forms. The blocking form goes through callServiceSync, catches and logs any exception, and
 * yields null or nothing. The Async form hands a Callback to callService and returns straight
 * away. The ForJS variants add a ParcelableContext argument after the binder. The proxy keeps no
 * mutable state: it holds only the alias string and one shared instance obtained through
 * asInterface.
 */
package com.huawei.hae.mcloud.bundle.midl;

import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.HashMap;

/**
 * <h3><b style=color:#32a8a5>定位服务</b></h3>
 *
 */
public interface LBSBundleService {
    // 服务别名
    public static final String SERVICES_ALISA = "LBSBundle";

    /**
     * Callback shape that reports which operation finished, whether it succeeded, and an opaque
     * user object. Nothing in the proxy below calls it, so any use happens outside this interface.
     */
    public static interface ResultCallback{
        /*识别操作后的回调结果*/
        public void callResult(String methodName, boolean isSuccess, Object userData);
    }

    /**
     * 开始连续定位
     * @param simpleAccuracy 设置期望的定位精度：单位为米，
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       验证context有效性的辅助类
     * @return 返回定位回调句柄，包括定位结果,错误信息，定位状态
     */
    public HashMap<String,Object> startLocation(double simpleAccuracy, IBinder callback);

    /**
     * 开始连续定位
     * @param simpleAccuracy 设置期望的定位精度：单位为米，
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       验证context有效性的辅助类
     */
    public void startLocationAsync(Callback<HashMap<String,Object>> resultCallback, double simpleAccuracy, IBinder callback);


    /**
     * 开始连续定位（JS 调用）
     * @param simpleAccuracy
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       context是binder，传递了context上下文
     * @param parcAbleContext context是ParcelableContext 对象，使用了Android Parcelable序列化技术的context上下文
     */
    public HashMap<String,Object> startLocationForJS(double simpleAccuracy, IBinder callback,ParcelableContext parcAbleContext);

    /**
     * 开始连续定位（JS 调用）
     * @param simpleAccuracy
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       context是binder，传递了context上下文
     * @param parcAbleContext context是ParcelableContext 对象，使用了Android Parcelable序列化技术的context上下文
     */
    public void startLocationForJSAsync(Callback<HashMap<String, Object>> resultCallback,
                                        double simpleAccuracy,
                                        IBinder callback,
                                        ParcelableContext parcAbleContext);

    /**
     * 进行单次定位
     * @param simpleAccuracy 设置期望的定位精度：单位为米，
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       验证context有效性的辅助类
     * @return 返回定位回调句柄，包括定位结果、错误信息、定位状态
     */
    public HashMap<String,Object> getLocationOnce(double simpleAccuracy, IBinder callback);

    /**
     * 进行单次定位
     * @param simpleAccuracy 设置期望的定位精度：单位为米，
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       验证context有效性的辅助类
     */
    public void getLocationOnceAsync(Callback<HashMap<String, Object>> resultCallback,
                                     double simpleAccuracy,
                                     IBinder callback);

    /**
     * 进行单次定位
     * @param simpleAccuracy 设置期望的定位精度：单位为米，
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       context是binder，传递了context上下文
     * @param parcAbleContext context是ParcelableContext 对象，使用了Android Parcelable序列化技术的context上下文
     * @return 返回定位回调句柄，包括定位结果、错误信息、定位状态
     */
    public HashMap<String, Object> getLocationOnceForJS(double simpleAccuracy,
                                                        IBinder callback,
                                                        ParcelableContext parcAbleContext);

    /**
     * 进行单次定位（JS 调用）
     * @param simpleAccuracy
     *                       0：精确；100：高精度，
     *                       200-500：较高精度，
     *                       1000-1500：中等精度，
     *                       2000-3000：较低精度。
     * @param callback       context是binder，传递了context上下文
     * @param parcAbleContext context是ParcelableContext 对象，使用了Android Parcelable序列化技术的context上下文
     */
    public void getLocationOnceForJSAsync(Callback<HashMap<String,Object>> resultCallback,
                                          double simpleAccuracy,
                                          IBinder callback,
                                          ParcelableContext parcAbleContext);

    /**
     * 停止定位
     */
    public void stopLocation();

    /**
     * Asynchronous stop. The outcome arrives through resultCallback typed as Void, so the callback
     * carries no payload, only completion or failure as MBusAccess reports it.
     */
    public void stopLocationAsync(Callback<Void> resultCallback);

    /**
     * 停止定位（JS 调用）
     * @param callback       context是binder，传递了context上下文
     * @param parcAbleContext context是ParcelableContext 对象，使用了Android Parcelable序列化技术的context上下文
     */
    public void stopLocationForJS(IBinder callback, ParcelableContext parcAbleContext);

    /**
     * Asynchronous stop for the JS path. It takes the same binder and ParcelableContext pair as
     * stopLocationForJS, plus the callback as its first parameter.
     */
    public void stopLocationForJSAsync(Callback<Void> resultCallback, IBinder callback, ParcelableContext parcAbleContext);


    /**
     * 获取定位结果,会调用界面,是否显示界面根据参数决定
     * @param isNeedShow 是否需要显示界面
     */
    public void getLocationInfo(Boolean isNeedShow, IBinder context);

    /**
     * Asynchronous counterpart of getLocationInfo. Callback<Void> means no location data is
     * delivered through this callback.
     */
    public void getLocationInfoAsync(Callback<Void> resultCallback, Boolean isNeedShow, IBinder context);

    /**
     * 获取定位结果,会调用界面,是否显示界面根据参数决定
     * @param isNeedShow 是否需要显示界面
     * @param context 上下文
     */
    public void getLocationInfoForJS(Boolean isNeedShow,
                                     IBinder context,
                                     ParcelableContext parcAbleContext);

    /**
     * Asynchronous counterpart of getLocationInfoForJS, with the callback placed first and the
     * remaining parameters in the same order as the blocking form.
     */
    public void getLocationInfoForJSAsync(Callback<Void> resultCallback,
                                          Boolean isNeedShow,
                                          IBinder context,
                                          ParcelableContext parcAbleContext);

    /**
     * Client-side implementation in which every method only forwards its arguments to the bus. The
     * string passed as the method name must match an operation the LBSBundle service exposes. The
     * arguments are forwarded positionally, so their order must match that operation's signature.
     */
    public static class Proxy implements LBSBundleService {
        /**
         * The same alias for every call. Because it is an instance field initialised from the
         * interface constant, renaming SERVICES_ALISA changes where all calls are routed.
         */
        private final String mServicesAlias = LBSBundleService.SERVICES_ALISA;
        /**
         * Created eagerly when Proxy is first loaded. Together with the private constructor, this
         * makes sProxy the one instance handed out.
         */
        private static final LBSBundleService.Proxy sProxy = new LBSBundleService.Proxy();

        private Proxy(){}

        /**
         * Always returns the same shared proxy. It needs no binding or setup call beforehand.
         */
        public static LBSBundleService.Proxy asInterface(){
            return sProxy;
        }

        /**
         * Blocking start of continuous location. If anything inside the try throws, the error is
         * logged with the class name and null is returned, so callers must null-check the map
         * before reading it.
         */
        @Override
        public HashMap<String, Object> startLocation(double simpleAccuracy, IBinder callback) {
            HashMap<String, Object> result;
            try {
                // The cast sits inside the try, so a reply that is not a HashMap raises
                // ClassCastException, which is caught, and the method returns null. Only the raw
                // HashMap type is checked at runtime, so the key and value types are not verified
                // here.
                result = (HashMap<String, Object>)MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "startLocation",
                        simpleAccuracy,
                        callback);
            } catch (Exception e) {
                result = null;
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return result;
        }

        /**
         * Sends the remote name "startLocation", the same name the blocking form uses; the two
         * forms differ only in how the reply is delivered. There is no try/catch here, so anything
         * callService throws reaches the caller instead of being logged.
         */
        @Override
        public void startLocationAsync(Callback<HashMap<String,Object>> resultCallback, double simpleAccuracy, IBinder callback) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "startLocation",
                    resultCallback,
                    simpleAccuracy,
                    callback
            );
        }



        /**
         * Same flow as startLocation, but it targets "startLocationForJS" and appends
         * parcAbleContext as a third positional argument. A failure again yields null after
         * logging.
         */
        @Override
        public HashMap<String, Object> startLocationForJS(double simpleAccuracy,
                                                          IBinder callback,
                                                          ParcelableContext parcAbleContext) {
            HashMap<String, Object> result;
            try {
                result = (HashMap<String, Object>)MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "startLocationForJS",
                        simpleAccuracy,
                        callback,
                        parcAbleContext);
            } catch (Exception e) {
                result = null;
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return result;
        }

        /**
         * Non-blocking form of startLocationForJS. The callback comes first in the Java signature
         * but is handed to callService separately from the three forwarded arguments, so the
         * remote side receives accuracy, binder and context in that order.
         */
        @Override
        public void startLocationForJSAsync(Callback<HashMap<String, Object>> resultCallback,
                                            double simpleAccuracy,
                                            IBinder callback,
                                            ParcelableContext parcAbleContext) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "startLocationForJS",
                    resultCallback,
                    simpleAccuracy,
                    callback,
                    parcAbleContext
            );
        }

        /**
         * Blocking single-shot location request. It follows the same error handling as
         * startLocation: a thrown exception or a wrong reply type gives null.
         */
        @Override
        public HashMap<String, Object> getLocationOnce(double simpleAccuracy, IBinder callback) {
            HashMap<String, Object> result;
            try {
                result = (HashMap<String, Object>)MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "getLocationOnce",
                        simpleAccuracy,
                        callback);
            } catch (Exception e) {
                result = null;
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return result;
        }

        /**
         * Non-blocking single-shot request routed to "getLocationOnce". Errors thrown while
         * dispatching are not caught here.
         */
        @Override
        public void getLocationOnceAsync(Callback<HashMap<String, Object>> resultCallback,
                                         double simpleAccuracy,
                                         IBinder callback) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "getLocationOnce",
                    resultCallback,
                    simpleAccuracy,
                    callback
            );
        }

        /**
         * Single-shot request for the ForJS path, forwarding accuracy, binder and
         * ParcelableContext. A null result means the call or the cast failed and the cause was
         * logged.
         */
        @Override
        public HashMap<String, Object> getLocationOnceForJS(double simpleAccuracy,
                                                            IBinder callback,
                                                            ParcelableContext parcAbleContext) {
            HashMap<String, Object> result;
            try {
                result = (HashMap<String, Object>)MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "getLocationOnceForJS",
                        simpleAccuracy,
                        callback,
                        parcAbleContext);
            } catch (Exception e) {
                result = null;
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return result;
        }

        /**
         * Non-blocking ForJS single-shot request. It shares the remote name "getLocationOnceForJS"
         * with the blocking form above.
         */
        @Override
        public void getLocationOnceForJSAsync(Callback<HashMap<String, Object>> resultCallback,
                                              double simpleAccuracy,
                                              IBinder callback,
                                              ParcelableContext parcAbleContext) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "getLocationOnceForJS",
                    resultCallback,
                    simpleAccuracy,
                    callback,
                    parcAbleContext
            );
        }

        /**
         * Any reply from the bus is discarded. A failure is only logged, so the caller cannot tell
         * whether stopping worked.
         */
        @Override
        public void stopLocation() {
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "stopLocation");
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        /**
         * Passes no arguments after the callback, which matches the parameterless remote
         * "stopLocation".
         */
        @Override
        public void stopLocationAsync(Callback<Void> resultCallback) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "stopLocation",
                    resultCallback
            );
        }

        /**
         * Forwards the binder and ParcelableContext to "stopLocationForJS". As with stopLocation,
         * the reply is ignored and exceptions are only logged.
         */
        @Override
        public void stopLocationForJS(IBinder callback, ParcelableContext parcAbleContext) {
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "stopLocationForJS",
                        callback,
                        parcAbleContext);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        /**
         * Non-blocking stop for the ForJS path. Unlike the blocking form, it does not catch
         * exceptions.
         */
        @Override
        public void stopLocationForJSAsync(Callback<Void> resultCallback,
                                           IBinder callback,
                                           ParcelableContext parcAbleContext) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "stopLocationForJS",
                    resultCallback,
                    callback,
                    parcAbleContext
            );
        }

        /**
         * isNeedShow is a boxed Boolean forwarded without unboxing, so a null value does not throw
         * here; how the service treats it is decided remotely. Any reply is dropped, and errors
         * are logged.
         */
        @Override
        public void getLocationInfo(Boolean isNeedShow, IBinder context) {
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "getLocationInfo",
                        isNeedShow,
                        context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        /**
         * Non-blocking form that shares the remote name "getLocationInfo". The order of isNeedShow
         * then context must match the blocking call.
         */
        @Override
        public void getLocationInfoAsync(Callback<Void> resultCallback,
                                         Boolean isNeedShow,
                                         IBinder context) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "getLocationInfo",
                    resultCallback,
                    isNeedShow,
                    context
            );
        }

        /**
         * Same as getLocationInfo, with parcAbleContext appended as the third forwarded argument.
         * The result is discarded and failures are logged.
         */
        @Override
        public void getLocationInfoForJS(Boolean isNeedShow,
                                         IBinder context,
                                         ParcelableContext parcAbleContext) {
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias,
                        "getLocationInfoForJS",
                        isNeedShow,
                        context,
                        parcAbleContext);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        /**
         * Non-blocking ForJS info request. The callback is Void-typed, so any location data this
         * operation produces must come back by some other route than this callback.
         */
        @Override
        public void getLocationInfoForJSAsync(Callback<Void> resultCallback,
                                              Boolean isNeedShow,
                                              IBinder context,
                                              ParcelableContext parcAbleContext) {
            MBusAccess.getInstance().callService(
                    mServicesAlias,
                    "getLocationInfoForJS",
                    resultCallback,
                    isNeedShow,
                    context,
                    parcAbleContext
            );
        }
    }
}
