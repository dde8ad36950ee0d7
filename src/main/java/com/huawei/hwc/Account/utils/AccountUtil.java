/*
 * Wraps account-related network calls for login, registration, verification codes and permission
 * checks. Most public methods build a fresh NetWorkManage, register an anonymous listener that
 * parses the server reply, and report the outcome to a caller-supplied Handler as a message code.
 * Replies come in three shapes: a JSON array whose first element carries ackCode, a JSON object
 * with ackCode and message, or a ResultEntity whose errCode "0000" marks success and whose result
 * holds a JSON payload. Several success paths write permissions, user status or login data into
 * IPreferences for later reads. The static fields countrys and mAccount are shared across calls.
 */
package com.huawei.hwc.Account.utils;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.Account.entity.HWCUserVo;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.entity.UserAccountVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so every caller shares countrys, mAccount and TAG.
 */
public class AccountUtil {
    /**
     * Log tag used by the listeners below; it is not final, so any class in the package can
     * reassign it.
     */
    static String TAG = "AccountUtil";
    /**
     * Replaced twice per loadCountryCodeData call: first with an empty list on the calling thread,
     * then with the parsed list from a background task. A reader between the two steps sees the
     * empty list.
     */
    static ArrayList<CountryBean> countrys;
    /**
     * Written only by the no-argument queryHWCPermission. getUserDetail, auth and the
     * four-argument queryHWCPermission take a parameter of the same name that shadows this field,
     * so they neither read nor change it.
     */
    static String mAccount = null;

    /**
     * accountType 0 looks the account up as a phone number and 1 as an email. Any other value
     * posts a params object with no key at all. An ackCode of "1" in the first array element sends
     * 26, any other ackCode sends 25, and a transport failure sends 3. A reply that cannot be
     * parsed is only logged, so the Handler gets no message.
     */
    public static void queryIfAccountExist(int accountType, final String account, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        JSONObject params = new JSONObject();
        // The "key" field names which of the other fields carries the account, so the two entries
        // must stay paired.
        if (accountType == 0) {
            params.put("key", "telephoneNumber");
            params.put("telephoneNumber", account);
        } else if (accountType == 1) {
            params.put("key", "email");
            params.put("email", account);
        }
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.i("queryIfAccountExist", response);
                try {
                    // The reply must be a JSON array. An empty array or an object reply throws
                    // here and ends in the catch below without notifying the Handler.
                    JSONObject json_response = JSON.parseArray(response).getJSONObject(0);
                    String ack_code = json_response.getString("ackCode");
                    if ("1".equals(ack_code)) {
                        mHandler.sendEmptyMessage(26);
                    } else {
                        mHandler.sendEmptyMessage(25);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("fetch"), params, false);
    }

    /**
     * 发送短信
     */
    public static void sendSMS(String account, NetWorkManage.JsonGetSuccessListener mServerCallback, int requestCode) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(mServerCallback, requestCode);
        JSONObject param = new JSONObject();
        param.put("appUrl", "http://scloud.example/hwcmodle");
        if (HwcApp.getInstance().isChinese()) {
            param.put("language", "zh");
        }
        param.put("mobile", account);

        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/sendsms"), param, false);
    }

    /**
     * Sends the code through the LoginBundleService proxy instead of NetWorkManage. The result
     * arrives through sendMsmCallback, and mLoginCallbackBinder is forwarded unchanged. Only the
     * mobile number is sent, with no language or app URL.
     */
    public static void sendSMS(final String account, final Callback<Void> sendMsmCallback,
                               final IBinder mLoginCallbackBinder) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", account);
        LoginBundleService.Proxy.asInterface().getSMSCodeAsync(sendMsmCallback, params, mLoginCallbackBinder);
    }

    /**
     * 发送邮件短信
     */
    public static void sendHWCEmailCode(String account, final Handler mhandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("sentTo", account);
        parmas.put("type", "email");
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                if ("0000".equals(entity.errCode)) {
                    mhandler.sendEmptyMessage(11);
                } else {
                    mhandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mhandler.sendEmptyMessage(3);
            }
        }, 1);
        netManager.getRequestByVorryByMap(NetworkUrl.SENDCODE_URL, parmas);
    }

    /**
     * 发送手机短信
     */
    public static void sendHWCSMSCode(String account, String countryCode, final Handler mhandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("sentTo", account);
        parmas.put("type", "mobile");
        parmas.put("countryCode", countryCode);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                ResultEntity entity = ResultEntity.parse(response);
                if ("0000".equals(entity.errCode)) {
                    mhandler.sendEmptyMessage(11);
                } else {
                    mhandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mhandler.sendEmptyMessage(3);
            }
        }, 1);
        netManager.getRequestByVorryByMap(NetworkUrl.SENDCODE_URL, parmas);
    }

    /**
     * 发送邮件验证码
     */
    public static void sendEmailCode(String mAaccount, int codeType, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                JSONObject json;
                try {
                    // An unparsable reply returns here silently. Unlike onFailure, it sends no
                    // message 3.
                    json = JSONObject.parseObject(response);
                } catch (Exception e) {
                    return;
                }
                String ack_code = json.getString("ackCode");
                if ("1".equals(ack_code)) {
                    mHandler.sendEmptyMessage(11);
                } else {
                    String jmsg = json.getString("message");
                    if (!StringUtils.isEmpty(jmsg)) {
                        Message msg = mHandler.obtainMessage(6, jmsg);
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        JSONObject param = new JSONObject();
        param.put("codeType", codeType);
        param.put("identity", mAaccount);
        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/sendUniportalEmailVerifyCode"),
                param, false);
    }

    /* 校验邮箱 */
    public static void verifyEmailCode(String mAaccount, int codeType, String mCode, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                JSONObject json;
                try {
                    json = JSONObject.parseObject(response);
                } catch (Exception e) {
                    return;
                }
                String ack_code = json.getString("ackCode");
                if ("1".equals(ack_code)) {
                    mHandler.sendEmptyMessage(14);
                } else {
                    String jmsg = json.getString("message");
                    if (!StringUtils.isEmpty(jmsg)) {
                        Message msg = mHandler.obtainMessage(6, jmsg);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(13);
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        JSONObject param = new JSONObject();
        param.put("codeType", codeType);
        param.put("identity", mAaccount);
        param.put("verifyCode", mCode);
        netManager.getPostRequestByVolley(NetworkUrl.VERIFY_EMAIL_CODE_URL, param, false);
    }


    /* 更新用户信息的网络请求 */
    public static void updateUserInfoNetwork(final String tag) {
        LogUtils.i(tag, "updateUserInfoNetwork");
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.i(tag, "updateUserInfoNetwork response" + response);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.i(tag, "updateUserInfoNetwork onFailure error" + error);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_UPDATE_USERINFO_URL);
    }

    /* 查询是否有权限 */
    public static void queryUserPermission(String account, final Handler mHandler) {
        LogUtils.i(TAG, "开始查询权限");
        // Captured as final so the listener can compute the round-trip time. For example, a start
        // at 1000 ms and a reply at 1350 ms log 350.
        final long permissionStartTime = System.currentTimeMillis();
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userAccount", account);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                long time = (System.currentTimeMillis() - permissionStartTime);
                LogUtils.i(TAG, "查询权限 用时" + time);
                LogUtils.d(TAG, "查询权限 response" + response);
                ResultEntity entity = ResultEntity.parse(response);
                if (!"0000".equals(entity.errCode)) {
                    // A "NoConnection" reply is only logged here; the Handler still receives
                    // nothing on this branch.
                    if (response.contains("NoConnection")) {
                        LogUtils.d(TAG, "response.contains(\"NoConnection\")");
                    }
                } else {
                    UserAccountVo userAccountVo;
                    try {
                        userAccountVo = JSONObject.parseObject(entity.result, UserAccountVo.class);
                        if (null == userAccountVo) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if ("VALID".equals(userAccountVo.status)) {
                        IPreferences.setPermission("W3");
                        mHandler.sendEmptyMessage(17);
                    } else if ("INVALID".equals(userAccountVo.status)) {
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.d(TAG, "查询权限 onFailure error " + error);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_FIND_ACCOUNTSTATUS_URL, parmas, false);
    }

    /**
     * 获取用户详情
     */
    public static void getUserDetail(final Handler mHandler, final String mAccount) {

        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userAccount", mAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "getUserDetail response: " + response);
                ResultEntity entity = ResultEntity.parse(response);
                if (!"0000".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    HWCUserVo userVo;
                    try {
                        userVo = JSONObject.parseObject(entity.result, HWCUserVo.class);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(3);
                        e.printStackTrace();
                        return;
                    }
                    if (null == userVo) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        if ("VALID".equals(userVo.userStatus)) {
                            IPreferences.setUserStatus(mAccount, true);
                            PreNetUtil.getSelectedPreTab(mHandler);
                        } else {
                            IPreferences.setUserStatus(mAccount, false);
                            mHandler.sendEmptyMessage(21);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.d(TAG, "getUserDetail onFailure error" + error);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.GET_USER_DETAIL_URL, parmas);
    }


    /* 查询欢创权限 */
    public static void queryHWCPermission(int type, String mAccount, String countryCode, final Handler mHandler) {

        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userAccount", mAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "getHWCUserDetail response: " + response);
                ResultEntity entity = ResultEntity.parse(response);
                if (!"0000".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(13);
                } else {
                    String result = entity.result;
                    String permissions;
                    JSONObject object;
                    try {
                        // Tabs, newlines and semicolons are stripped before parsing, so a result
                        // of {"permissions":"A";} becomes {"permissions":"A"}. This also removes
                        // semicolons inside string values. A null result throws inside the try and
                        // returns silently.
                        result = result.replaceAll("\t|\n|;", "");
                        object = JSONObject.parseObject(result);
                    } catch (Exception e) {
                        return;
                    }
                    permissions = object.getString("permissions");
                    if (!TextUtils.isEmpty(permissions)) {
                        IPreferences.setPermission(permissions);
                        mHandler.sendEmptyMessage(17);
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
                LogUtils.d(TAG, "queryHWCPermission onFailure error" + error);
            }
        }, 200);
        // The parameter map is filled after the listener is set but before the request goes out,
        // which the request needs in order to carry these fields.
        if (type == 0) {
            parmas.put("countryCode", countryCode);
            manage.getRequestByVorryByMap(NetworkUrl.FINDUSERINFOPHONE_URL, parmas);
        } else if (type == 1) {
            parmas.put("emailCompanyName", countryCode);
            manage.getRequestByVorryByMap(NetworkUrl.FINDUSERINFOEMAIL_URL, parmas);
        }

    }

    /* 查询欢创权限 */
    public static void queryHWCPermission() {
        /**
         * type 1 手机号码 3员工邮箱
         */
        int loginType = IPreferences.getUserLoginType();
        if (loginType == 1) {
            mAccount = IPreferences.getUserAccount();
        } else if (loginType == 3) {
            mAccount = IPreferences.getUserAccount();
        }

        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userAccount", mAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "getHWCUserDetail response: " + response);
                ResultEntity entity = ResultEntity.parse(response);
                // A non-"0000" errCode is ignored here, so the stored permission keeps its
                // previous value.
                if (!"0000".equals(entity.errCode)) {
                } else {
                    String result = entity.result;
                    String permissions;
                    JSONObject object;
                    try {
                        result = result.replaceAll("\t|\n|;", "");
                        object = JSONObject.parseObject(result);
                    } catch (Exception e) {
                        return;
                    }
                    permissions = object.getString("permissions");
                    if (!TextUtils.isEmpty(permissions)) {
                        IPreferences.setPermission(permissions);
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.d(TAG, "queryHWCPermission onFailure error" + error);
            }
        }, 200);
        if (loginType == 1) {
            manage.getRequestByVorryByMap(NetworkUrl.FINDUSERINFOPHONE_URL, parmas);
        } else if (loginType == 3) {
            manage.getRequestByVorryByMap(NetworkUrl.FINDUSERINFOEMAIL_URL, parmas);
        }

    }

    /**
     * The whole reply, not only a result field, is cleaned of tabs, newlines and semicolons before
     * parsing. ackCode "1" records a statistics event and sends 11. Any other ackCode sends
     * message 6 with the server's message, which may be null. Transport failures are ignored, so
     * the Handler gets nothing.
     */
    public static void setNewPassword(String uid, String newPassword, final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                JSONObject json;
                try {
                    json = JSONObject.parseObject(response.replaceAll("\t|\n|;", ""));
                } catch (Exception e) {
                    return;
                }
                String ack_code = json.getString("ackCode");
                if ("1".equals(ack_code)) {
                    // The statistics event is recorded before the Handler is notified, so the
                    // order of these two steps is fixed.
                    HcHwaTools.onEvent(HwcApp.getInstance(), "login_change_password_success", "修改密码成功", "");
                    mHandler.sendEmptyMessage(11);
                } else {
                    Message message = mHandler.obtainMessage(6, json.getString("message"));
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        }, 0);
        JSONObject param = new JSONObject();
        // The app URL here comes from NetworkUrl.getAppUrl, while sendSMS uses a fixed value. The
        // language tag here is "zh_CN", where sendSMS sends "zh".
        param.put("appUrl", NetworkUrl.getAppUrl());
        param.put("uid", uid);
        param.put("password", newPassword);
        if (HwcApp.getInstance().isChinese()) {
            param.put("language", "zh_CN");
        }
        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/findPwd"), param, false);
    }

    /**
     * 手机号登录
     * 查询帐号
     */
    public static void queryIfAccountExist(final Handler mHandler, String account) {
        JSONObject params = new JSONObject();
        params.put("key", "telephoneNumber");
        params.put("telephoneNumber", account);
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.i("queryIfAccountExist", response);
                try {
                    JSONObject json_response = JSON.parseArray(response).getJSONObject(0);
                    String ack_code = json_response.getString("ackCode");
                    if ("1".equals(ack_code)) {
                        mHandler.sendEmptyMessage(26);
                    } else {
                        mHandler.sendEmptyMessage(25);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("fetch"), params, false);
    }

    /**
     * 登录鉴权
     */
    public static void auth(int type, String mAccount, String codeValue, String countryCode, final Handler mHandler) {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "auth response: " + response);
                ResultEntity entity = ResultEntity.parse(response);
                String result = entity.result;
                String permissions;
                JSONObject object;
                try {
                    result = result.replaceAll("\t|\n|;", "");
                    object = JSONObject.parseObject(result);
                } catch (Exception e) {
                    // Unparsable results are dropped here for every errCode except "9999". For
                    // example, "0000" with a garbled result sends nothing rather than 13.
                    if (!"9999".equals(entity.errCode)) {
                        return;
                    }
                    object = null;
                }
                // The result is parsed before errCode is checked; a "9999" reply whose result
                // is empty or not JSON still reaches the error branch.
                permissions = object == null ? null : object.getString("permissions");
                if ("1111".equals(entity.errCode)) {
                    if (!TextUtils.isEmpty(permissions)) {
                        IPreferences.setPermission(permissions);
                        mHandler.sendEmptyMessage(15);
                        IPreferences.saveAutnState(true);
                    } else {
                        mHandler.sendEmptyMessage(13);
                    }
                } else if ("0000".equals(entity.errCode)) {
                    if (!TextUtils.isEmpty(permissions)) {
                        IPreferences.setPermission(permissions);
                        mHandler.sendEmptyMessage(14);
                        IPreferences.saveAutnState(true);
                    } else {
                        mHandler.sendEmptyMessage(13);
                    }
                } else if ("9999".equals(entity.errCode)) {
                    Message message = mHandler.obtainMessage(6,
                            HwcApp.getInstance().getResources().getString(R.string.login_code_error));
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
                LogUtils.d(TAG, "auth onFailure error" + error);
            }
        }, 200);
        // Filled after the listener is registered and before either request is sent.
        parmas.put("userAccount", mAccount);
        parmas.put("codeValue", codeValue);
        if (type == 0) {
            parmas.put("countryCode", countryCode);
            manage.getRequestByVorryByMap(NetworkUrl.AUTH_PHONE_URL, parmas);
        } else if (type == 1) {
            parmas.put("emailCompanyName", countryCode);
            manage.getRequestByVorryByMap(NetworkUrl.AUTH_EMAIL_URL, parmas);
        }
    }


    /* 加载国家编码 */
    public static void loadCountryCodeData(final Handler mHandler) {
        countrys = new ArrayList<>();
        HwcApp.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String jsonString = readFile();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CountryBean elements instead of maps.
                countrys = new Gson().fromJson(jsonString, new TypeToken<ArrayList<CountryBean>>() {
                }.getType());
                Message message = mHandler.obtainMessage(10, countrys);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Chooses the Chinese or English country asset according to the app language at call time, and
     * returns its text as loaded by HCAppUtils.getAssetsFile.
     */
    private static String readFile() {
        String name;
        if (HwcApp.getInstance().isChinese()) {
            name = "CountryCN.json";
        } else {
            name = "CountryEN.json";
        }
        return HCAppUtils.getAssetsFile(HwcApp.getInstance(), name);
    }

    /**
     * Parses the login payload and copies uid, both user names and the derived job number into
     * preferences. The account is stored twice, under HCSharedPreUtil key "uid" and in the account
     * and W3 account preferences. It then enables auto-login and sends the lowercased account to
     * StatService as the user id. Only JSONException is caught, and a null parse result skips
     * every step.
     */
    public static void afterLogin(final String loginMessage) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(loginMessage);
            if (null != jsonObject) {
                String account = jsonObject.getString("uid");
                String jobNumber;
                if (!account.startsWith("test")) {
                    // Drops the first character unless the account starts with "test". For
                    // example, "x12345" gives job number "12345", while "test01" stays "test01".
                    jobNumber = account.substring(1, account.length());
                } else {
                    jobNumber = account;
                }
                String userNameCN = jsonObject.getString("userNameZH");
                String userNameEN = jsonObject.getString("userNameEN");

                HCSharedPreUtil.save("uid", account);
                IPreferences.saveW3Account(account);
                IPreferences.saveJobNumber(jobNumber);
                IPreferences.saveUserNameCN(userNameCN);
                IPreferences.saveUserNameEN(userNameEN);
                IPreferences.saveUserAccount(account);
                IPreferences.setAutoLogin(true);
                // hwa
                StatService.sendUserId(HwcApp.getInstance(), account.toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter map. A non-"0000" errCode sends 3, a successful reply sends
     * nothing, and a transport failure is only logged, so the caller hears back only on a
     * server-side error.
     */
    public static void getUserAR(final Handler mHandler) {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<>();
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.d(TAG, "getUserAR response: " + response);
                ResultEntity entity = ResultEntity.parse(response);
                if (!"0000".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.d(TAG, "getUserAR onFailure error" + error);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.GET_USERAR_URL, parmas);
    }

}
