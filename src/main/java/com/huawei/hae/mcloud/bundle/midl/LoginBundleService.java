/*
 * Declares the client-side contract for a login service reached over MBus, plus a singleton Proxy
 * that implements it by forwarding each call to MBusAccess under the "LoginBundle" alias. Most
 * operations come as a blocking form and an Async form that takes a Callback, and many also have
 * ForJS forms that add a ParcelableContext. Blocking forms call callServiceSync inside a try that
 * catches any Exception, logs it, and returns null where a value is expected. Async forms pass the
 * callback to callService with no catch, so anything it throws reaches the caller. The remote
 * method is chosen only by a name string and positional arguments, and callers obtain the shared
 * instance through Proxy.asInterface().
 */
package com.huawei.hae.mcloud.bundle.midl;

import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.Map;

/**
 * Login bundle service, called over MBus.
 */
public interface LoginBundleService {

    /**
     * Callback shape carrying the name of the service that finished, a success flag and an untyped
     * payload; the Proxy below reports results through the MBus Callback type rather than through
     * this interface.
     */
    interface ResultCallback{
        void callResult(String serviceName,boolean result,Object data);
    }

    /**
     * Alias that addresses the login service on MBus; Proxy copies it into mServicesAlias and
     * passes it as the first argument of every call, so changing the value redirects every call in
     * this file to a different service.
     */
    String SERVICES_ALISA = "LoginBundle";

    /**
     * In Proxy this blocking form and initExAsync both send the remote name "initEx", so the sync
     * and Async pair must keep the same argument order after the callback.
     */
    void initEx(Map<String, Object> map, IBinder iBinder);

    /**
     * Async forms put the Callback first; Proxy hands it to callService as its own parameter, and
     * the remaining arguments then match the blocking form one to one.
     */
    void initExAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder);

    /**
     * ForJS forms target a separate remote name ending in "ForJS" and append the ParcelableContext
     * as the last argument.
     */
    void initExForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    void initExForJSAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    /**
     * Takes only the binder; it is the sole payload sent with the remote "login" call.
     */
    void login(IBinder iBinder);

    void loginAsync(Callback<Void> callback, IBinder iBinder);

    void loginForJS(IBinder iBinder, ParcelableContext context);

    void loginForJSAsync(Callback<Void> callback, IBinder iBinder, ParcelableContext context);

    void startLoginActivity(IBinder iBinder);

    void startLoginActivityAsync(Callback<Void> callback, IBinder iBinder);

    void startLoginActivityForJS(IBinder iBinder, ParcelableContext context);

    void startLoginActivityForJSAsync(Callback<Void> callback, IBinder iBinder, ParcelableContext context);

    /**
     * The two strings are sent as userName then password, in that order, ahead of the binder.
     */
    void loginWithNamePwd(String userName, String password, IBinder iBinder);

    void loginWithNamePwdAsync(final Callback<Void> callback, String userName, String password, IBinder iBinder);

    void loginWithNamePwdForJS(String userName, String password, IBinder iBinder, ParcelableContext context);

    void loginWithNamePwdForJSAsync(final Callback<Void> callback, String userName, String password, IBinder iBinder, ParcelableContext context);

    void autoLogin(Map<String, Object> map, IBinder iBinder);

    void autoLoginAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder);

    void autoLoginForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    void autoLoginForJSAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    /**
     * The boolean is sent as the first positional argument of the remote "logout" call, ahead of
     * the binder.
     */
    void logout(boolean redirectLoginPage, IBinder iBinder);

    void logoutAsync(Callback<Void> callback, boolean redirectLoginPage, IBinder iBinder);

    void logoutForJS(boolean redirectLoginPage, IBinder iBinder, ParcelableContext context);

    void logoutForJSAsync(Callback<Void> callback, boolean redirectLoginPage, IBinder iBinder, ParcelableContext context);

    /**
     * The blocking query methods that return a map give back null when the MBus call throws, so
     * callers must handle a null result.
     */
    Map<String, String> getIMAuthedInfo(Map<String, Object> map);

    /**
     * The callback's type parameter matches the map type that the blocking form returns.
     */
    void getIMAuthedInfoAsync(Callback<Map<String, String>> callback, Map<String, Object> map);

    Map<String, String> getIMAuthedInfoForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    void getIMAuthedInfoForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    /**
     * The login state comes back as a String map rather than a boolean, so callers read it from
     * the returned entries; the blocking form returns null on failure.
     */
    Map<String, String> isLogined(Map<String, Object> map);

    void isLoginedAsync(Callback<Map<String, String>> callback, Map<String, Object> map);

    Map<String, String> isLoginedForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    void isLoginedForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    /**
     * Follows the same pattern as isLogined: a String map result, with null from the blocking form
     * when the call fails.
     */
    Map<String, String> getLastLoginTime(Map<String, Object> map);

    void getLastLoginTimeAsync(Callback<Map<String, String>> callback, Map<String, Object> map);

    Map<String, String> getLastLoginTimeForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    void getLastLoginTimeForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context);

    /**
     * The int type is sent before the map, so its position must match what the remote
     * "autoLoginForCookieExpired" method expects.
     */
    void autoLoginForCookieExpired(int type, Map<String, Object> map, IBinder iBinder);

    void autoLoginForCookieExpiredAsync(Callback<Void> callback, int type, Map<String, Object> map, IBinder iBinder);

    /**
     * get MDM info
     */
    Map<String, Object> getMdmInfo();

    /**
     * Async form with no arguments besides the callback; the remote name is "getMdmInfo", the same
     * as the blocking form.
     */
    void getMdmInfoAsync(Callback<Map<String, Object>> callback);

    /**
     * This and the following verification and SMS methods have no ForJS forms; each sends its
     * payload followed by the binder.
     */
    void getVerifyCode(String phoneNumberOrEmail, IBinder iBinder);

    void getVerifyCodeAsync(Callback<Void> callback, String phoneNumberOrEmail, IBinder iBinder);

    /**
     * The arguments are sent as factoryType, then code, then the binder.
     */
    void verify(String factoryType, String code, IBinder iBinder);

    void verifyAsync(Callback<Void> callback, String factoryType, String code, IBinder iBinder);

    /**
     * The map is forwarded unchanged as one argument; Proxy does not read or check its entries.
     */
    void getSMSCode(Map<String, Object> phoneAndTime, IBinder iBinder);

    void getSMSCodeAsync(Callback<Void> callback, Map<String, Object> phoneAndTime, IBinder iBinder);

    /**
     * Like getSMSCode, the map is passed through without inspection.
     */
    void loginWithSMSCode(Map<String, Object> phoneAndCode, IBinder iBinder);

    void loginWithSMSCodeAsync(Callback<Void> callback, Map<String, Object> phoneAndCode, IBinder iBinder);

    /**
     * The map is passed through as a single argument ahead of the binder.
     */
    void loginByPhoneAndPassword(Map<String, Object> phoneAndPassword, IBinder iBinder);

    void loginByPhoneAndPasswordAsync(Callback<Void> callback, Map<String, Object> phoneAndPassword, IBinder iBinder);


    /**
     * Implements every interface method as a thin forwarder to MBusAccess; it holds only final
     * fields, so the one shared instance keeps no per-call state.
     */
    public static class Proxy implements LoginBundleService {
        /**
         * Instance copy of the alias, passed as the service name in every forwarded call below.
         */
        private final String mServicesAlias = SERVICES_ALISA;

        /**
         * Created eagerly when the class initialises, so asInterface never returns null and always
         * returns the same object.
         */
        private final static Proxy sProxy = new Proxy();

        /**
         * The private constructor means sProxy is the only instance, reachable only through
         * asInterface.
         */
        private Proxy() {
        }

        /**
         * Returns the shared singleton; callers do not need to cache it, because repeated calls
         * yield the same object.
         */
        public static Proxy asInterface() {
            return sProxy;
        }


        @Override
        public void initEx(Map<String, Object> map, IBinder iBinder) {
            // The blocking call is wrapped so that any Exception from MBus is logged and dropped;
            // the caller cannot tell that initEx failed.
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "initEx", map, iBinder);
            } catch (Exception e) {
                // The tag is getClass().getSimpleName(), which for this nested class is "Proxy";
                // e.getMessage() may be null, but the exception itself is still passed along for
                // logging.
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void initExAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder) {
            // There is no try here, so an exception thrown by callService itself reaches the
            // caller; outcomes delivered later go through the callback.
            MBusAccess.getInstance().callService(mServicesAlias, "initEx", callback, map, iBinder);
        }

        @Override
        public void initExForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            try {
                // Compared with initEx, the only differences are the remote name and the trailing
                // context argument.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "initExForJS", map, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void initExForJSAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            // Same argument list as initExForJS, with the callback inserted after the method name.
            MBusAccess.getInstance().callService(mServicesAlias, "initExForJS", callback, map, iBinder, context);
        }

        @Override
        public void login(IBinder iBinder) {
            try {
                // The binder is the only payload; a failure is logged and the method returns
                // normally.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "login", iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void loginAsync(Callback<Void> callback, IBinder iBinder) {
            // Reuses the remote name "login", so the sync and Async paths reach the same remote
            // method.
            MBusAccess.getInstance().callService(mServicesAlias, "login", callback, iBinder);
        }

        @Override
        public void loginForJS(IBinder iBinder, ParcelableContext context) {
            try {
                // The context follows the binder, matching the order of the interface parameters.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "loginForJS", iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void loginForJSAsync(Callback<Void> callback, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "loginForJS", callback, iBinder, context);
        }

        @Override
        public void startLoginActivity(IBinder iBinder) {
            try {
                // Like login, it forwards only the binder, and exceptions are logged rather than
                // rethrown.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "startLoginActivity", iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void startLoginActivityAsync(Callback<Void> callback, IBinder iBinder) {
            // Uses the same remote name as the blocking form, with the callback passed separately.
            MBusAccess.getInstance().callService(mServicesAlias, "startLoginActivity", callback, iBinder);
        }

        @Override
        public void startLoginActivityForJS(IBinder iBinder, ParcelableContext context) {
            try {
                // Sends the binder, then the context, to the ForJS remote name.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "startLoginActivityForJS", iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void startLoginActivityForJSAsync(Callback<Void> callback, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "startLoginActivityForJS", callback, iBinder, context);
        }

        @Override
        public void loginWithNamePwd(String userName, String password, IBinder iBinder) {
            try {
                // Credentials travel as plain positional strings; their order relative to iBinder
                // has to match the remote method.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "loginWithNamePwd", userName, password, iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void loginWithNamePwdAsync(final Callback<Void> callback, String userName, String password, IBinder iBinder) {
            // The final modifier on callback has no effect on the call; the callback is passed
            // straight to callService.
            MBusAccess.getInstance().callService(mServicesAlias, "loginWithNamePwd", callback, userName, password, iBinder);
        }

        @Override
        public void loginWithNamePwdForJS(String userName, String password, IBinder iBinder, ParcelableContext context) {
            try {
                // Same order as loginWithNamePwd, with the context appended last.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "loginWithNamePwdForJS", userName, password, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void loginWithNamePwdForJSAsync(final Callback<Void> callback, String userName, String password, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "loginWithNamePwdForJS", callback, userName, password, iBinder, context);
        }

        @Override
        public void autoLogin(Map<String, Object> map, IBinder iBinder) {
            try {
                // The map is sent as one argument before the binder; an error is logged and the
                // method returns normally.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "autoLogin", map, iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void autoLoginAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder) {
            // The callback is separated from the payload, and the remaining map and binder match
            // the blocking form.
            MBusAccess.getInstance().callService(mServicesAlias, "autoLogin", callback, map, iBinder);
        }

        @Override
        public void autoLoginForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            try {
                // Adds the context after the binder for the ForJS remote name.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "autoLoginForJS", map, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void autoLoginForJSAsync(Callback<Void> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "autoLoginForJS", callback, map, iBinder, context);
        }

        @Override
        public void logout(boolean redirectLoginPage, IBinder iBinder) {
            try {
                // The boolean is boxed when passed as an argument to the MBus call, and it leads
                // the argument list.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "logout", redirectLoginPage, iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void logoutAsync(Callback<Void> callback, boolean redirectLoginPage, IBinder iBinder) {
            // Keeps redirectLoginPage ahead of the binder, the same as the blocking form.
            MBusAccess.getInstance().callService(mServicesAlias, "logout", callback, redirectLoginPage, iBinder);
        }

        @Override
        public void logoutForJS(boolean redirectLoginPage, IBinder iBinder, ParcelableContext context) {
            try {
                // The flag, binder and context are sent in the same order as the method's
                // parameters.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "logoutForJS", redirectLoginPage, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void logoutForJSAsync(Callback<Void> callback, boolean redirectLoginPage, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "logoutForJS", callback, redirectLoginPage, iBinder, context);
        }

        @Override
        public Map<String, String> getIMAuthedInfo(Map<String, Object> map) {
            // Starts as null so that the catch path falls through to returning null.
            Map<String, String> map1 = null;
            try {
                // The cast is unchecked: a non-Map result throws ClassCastException here, which is
                // caught and leaves map1 null, while a Map holding non-String values passes and
                // fails only later, when an entry is read as a String.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getIMAuthedInfo", map);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            // Returns null either when the call threw or when the service itself returned null,
            // and the caller cannot tell these apart.
            return map1;
        }

        @Override
        public void getIMAuthedInfoAsync(Callback<Map<String, String>> callback, Map<String, Object> map) {
            // The map is the only payload; this query sends no binder.
            MBusAccess.getInstance().callService(mServicesAlias, "getIMAuthedInfo", callback, map);
        }

        @Override
        public Map<String, String> getIMAuthedInfoForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            Map<String, String> map1 = null;
            try {
                // Unlike the plain form, the ForJS variant also sends the binder and context after
                // the map.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getIMAuthedInfoForJS", map, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            // The same null rule applies as in getIMAuthedInfo.
            return map1;
        }

        @Override
        public void getIMAuthedInfoForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            // Mirrors getIMAuthedInfoForJS with the callback inserted after the method name.
            MBusAccess.getInstance().callService(mServicesAlias, "getIMAuthedInfoForJS", callback, map, iBinder, context);
        }

        @Override
        public Map<String, String> isLogined(Map<String, Object> map) {
            Map<String, String> map1 = null;
            try {
                // The same unchecked-cast and catch pattern as getIMAuthedInfo applies, so a
                // failed or mistyped result yields null.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isLogined", map);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return map1;
        }

        @Override
        public void isLoginedAsync(Callback<Map<String, String>> callback, Map<String, Object> map) {
            // Sends only the map; the callback receives the String map result.
            MBusAccess.getInstance().callService(mServicesAlias, "isLogined", callback, map);
        }

        @Override
        public Map<String, String> isLoginedForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            Map<String, String> map1 = null;
            try {
                // Adds the binder and context for the ForJS remote name.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isLoginedForJS", map, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return map1;
        }

        @Override
        public void isLoginedForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            MBusAccess.getInstance().callService(mServicesAlias, "isLoginedForJS", callback, map, iBinder, context);
        }

        @Override
        public Map<String, String> getLastLoginTime(Map<String, Object> map) {
            Map<String, String> map1 = null;
            try {
                // The same pattern applies: an unchecked cast, with any exception logged and null
                // returned.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getLastLoginTime", map);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return map1;
        }

        @Override
        public void getLastLoginTimeAsync(Callback<Map<String, String>> callback, Map<String, Object> map) {
            // Uses the remote name "getLastLoginTime", shared with the blocking form.
            MBusAccess.getInstance().callService(mServicesAlias, "getLastLoginTime", callback, map);
        }

        @Override
        public Map<String, String> getLastLoginTimeForJS(Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            Map<String, String> map1 = null;
            try {
                // The ForJS form sends the map, binder and context in that order.
                map1 = (Map<String, String>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getLastLoginTimeForJS", map, iBinder, context);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return map1;
        }

        @Override
        public void getLastLoginTimeForJSAsync(Callback<Map<String, String>> callback, Map<String, Object> map, IBinder iBinder, ParcelableContext context) {
            // Forwards the same three arguments as the blocking ForJS form, plus the callback.
            MBusAccess.getInstance().callService(mServicesAlias, "getLastLoginTimeForJS", callback, map, iBinder, context);
        }

        @Override
        public void autoLoginForCookieExpired(int type, Map<String, Object> map, IBinder iBinder) {
            try {
                // The int is boxed when passed to the MBus call and sent before the map; failures
                // are logged and dropped.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "autoLoginForCookieExpired", type, map, iBinder);
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void autoLoginForCookieExpiredAsync(Callback<Void> callback, int type, Map<String, Object> map, IBinder iBinder) {
            // Keeps type, map and binder in the same order as the blocking form.
            MBusAccess.getInstance().callService(mServicesAlias, "autoLoginForCookieExpired", callback, type, map, iBinder);
        }

        @Override
        public Map<String, Object> getMdmInfo() {
            // Declared null so that a caught exception returns null.
            Map<String, Object> map = null;
            try {
                // Called with only the alias and method name; no payload is sent, and the result
                // is cast unchecked to an Object-valued map.
                map = (Map<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getMdmInfo");
            } catch (Exception e) {
                LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
            }
            return map;
        }


        @Override
        public void getMdmInfoAsync(Callback<Map<String, Object>> callback) {
            // The callback is the only extra argument.
            MBusAccess.getInstance().callService(mServicesAlias, "getMdmInfo", callback);
        }

        /**
         * From here to the end, blocking forms report failures with printStackTrace, which writes
         * to standard error instead of going through LogTools, so they do not appear under the
         * "Proxy" tag.
         */
        @Override public void getVerifyCode(String phoneNumberOrEmail, IBinder iBinder) {
            try {
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "getVerifyCode", phoneNumberOrEmail, iBinder);
            } catch (Exception e) {
                // The exception is printed and dropped; the caller returns normally.
                e.printStackTrace();
            }
        }

        @Override public void getVerifyCodeAsync(Callback<Void> callback, String phoneNumberOrEmail, IBinder iBinder) {
            // The address string is sent, then the binder.
            MBusAccess.getInstance().callService(mServicesAlias, "getVerifyCode", callback, phoneNumberOrEmail, iBinder);
        }

        @Override public void verify(String factoryType, String code, IBinder iBinder) {
            try {
                // The order is factoryType, code, then iBinder, matching the interface parameters.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "verify", factoryType,code,iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void verifyAsync(Callback<Void> callback, String factoryType, String code, IBinder iBinder) {
            // Uses the same argument order as verify, after the callback.
            MBusAccess.getInstance().callService(mServicesAlias, "verify", callback, factoryType,code,iBinder);
        }

        @Override public void getSMSCode(Map<String, Object> phoneAndTime, IBinder iBinder) {
            try {
                // The map goes through unchanged, and a failure is printed rather than logged.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "getSMSCode", phoneAndTime, iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void getSMSCodeAsync(Callback<Void> callback, Map<String, Object> phoneAndTime, IBinder iBinder) {
            // Uses the same remote name and payload as getSMSCode.
            MBusAccess.getInstance().callService(mServicesAlias, "getSMSCode", callback, phoneAndTime, iBinder);
        }

        @Override public void loginWithSMSCode(Map<String, Object> phoneAndCode, IBinder iBinder) {
            try {
                // Sends the map and binder; exceptions are printed and swallowed.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "loginWithSMSCode", phoneAndCode, iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void loginWithSMSCodeAsync(Callback<Void> callback, Map<String, Object> phoneAndCode, IBinder iBinder) {
            // The callback is separated, and the map and binder follow.
            MBusAccess.getInstance().callService(mServicesAlias, "loginWithSMSCode", callback, phoneAndCode, iBinder);
        }

        @Override public void loginByPhoneAndPassword(Map<String, Object> phoneAndPassword, IBinder iBinder) {
            try {
                // The map is forwarded as is, and a failure leaves the caller with no signal.
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "loginByPhoneAndPassword", phoneAndPassword, iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void loginByPhoneAndPasswordAsync(Callback<Void> callback, Map<String, Object> phoneAndPassword, IBinder iBinder) {
            // Like every Async form here, it has no try, so errors thrown by callService itself
            // propagate to the caller.
            MBusAccess.getInstance().callService(mServicesAlias, "loginByPhoneAndPassword", callback, phoneAndPassword, iBinder);
        }
    }
}
