/*
 * Wraps the platform NetworkBundle service for GET, JSON POST and file upload calls, sending a
 * fixed set of client headers with most of them. A caller creates an instance, registers a
 * listener with setJsonGetSuccessListener, and then calls a request method. The asynchronous
 * methods read the reply stream on a new thread in toResult and pass the text to success. A
 * missing reply or a thrown exception goes to onFailure, and so does no connectivity when a
 * listener is set. The listener, requestCode, header map and last result are instance fields
 * shared by every call on the same object. getPostRequest instead returns the body directly once
 * httpPost replies.
 */
package com.huawei.hwc.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.NetworkBundle;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hc.utils.AppConfiguration;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.IPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetWorkManage {
    /**
     * Log tag for request URLs, bodies and errors.
     */
    protected final static String tag = "HWChannel";
    protected static final String TPEY_UTF8_CHARSET = "charset=UTF-8";
    /**
     * Log tag that toResult uses for the URL of each reply it reads.
     */
    protected static final String tagurl = "tagurl";
    /**
     * 请求回调监听
     */
    private JsonGetSuccessListener mJsonGetSuccessListener;
    /**
     * 请求标识
     */
    private int requestCode;
    /**
     * Context passed to the connectivity check and to every NetworkBundle call.
     */
    private Context context;
    /**
     * Built in initHeader and changed later by addCancelTag, putHeader and the POST methods. The
     * Content-Type: application/json header that a POST adds stays in the map, so later GETs on
     * the same instance send it too.
     */
    private HashMap<String, String> mHeaders;
    /**
     * Text of the most recently read reply, written by the worker thread in toResult.
     */
    String result = null;
    int status = 1;

    /**
     * Callback pair for all asynchronous requests, each given the requestCode stored with the
     * listener. success runs on a thread started by toResult. onFailure can run on the caller's
     * thread (offline), on the request thread (exception) or on the service's callback thread (no
     * reply).
     */
    public interface JsonGetSuccessListener {
        void success(String json, int requestCode);

        void onFailure(String error, int requestCode);
    }

    /**
     * The langsys header comes from preferences: CN when IPreferences.isChinese() is true,
     * otherwise EN.
     */
    public NetWorkManage(Context context) {
        this.context = context;
        initHeader(null);
    }

    /**
     * A null or empty language falls back to the choice made from preferences. Any other value is
     * upper-cased, so "en" is sent as EN.
     */
    public NetWorkManage(Context context, String language) {
        this.context = context;
        initHeader(language);
    }

    /**
     * Creates a new map each time, so headers added before a second call are dropped.
     */
    void initHeader(String language) {
        mHeaders = new HashMap<String, String>();
        mHeaders.put("bundleName", AppConfiguration.getInstance().getBundleName());
        mHeaders.put("bundleVersion", AppConfiguration.getInstance().getVersionName());
        mHeaders.put("os", "ANDROID");
        if (TextUtils.isEmpty(language)) {
            language = IPreferences.isChinese() ? "CN" : "EN";
        }
        LogUtils.i("header", "NetWorkManage: " + language);
        mHeaders.put("langsys", language.toUpperCase());
        // The API level is sent as a string, so level 28 becomes "28".
        mHeaders.put("ossdkversion", "" + Build.VERSION.SDK_INT);
        mHeaders.put("osversion", Build.VERSION.RELEASE);
        mHeaders.put("osmodel", Build.MODEL);
    }

    /**
     * 添加取消标识
     */
    public void addCancelTag(String cancelTag) {
        // Stored as the "tag" header and sent with every later request from this instance that
        // passes mHeaders.
        mHeaders.put("tag", cancelTag);
    }

    /**
     * get请求，不要解析
     *
     * @param url http://***?a=***&b=***
     */
    public void getRequestByVorryByMap(final String url, HashMap<String, String> map) {
        // Always requires login. The map entries become the query string.
        getRequestByVorry(url, map, true);
    }

    public void getRequestByVorry(final String url, HashMap<String, String> map, final boolean isNeedLogin) {
        // When offline and a listener is set, the method reports "no network" and returns. When
        // offline with no listener set, the request is still sent.
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }
        // Each key and value is appended in its String form with no encoding step here, so a null
        // value is written as the text null.
        final StringBuffer buf = new StringBuffer(url);

        // '?' is always appended, so an empty map gives the URL followed by a bare '?'.
        buf.append("?");
        int count = 0;
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            // count puts '&' before every entry after the first, so {a=1, b=2} gives url?a=1&b=2,
            // in HashMap iteration order.
            if (count > 0) {
                buf.append("&");
            }
            buf.append(next.getKey()).append("=").append(next.getValue());
            count++;
        }

        // Called when the service answers. The reply map's "result" entry is cast to an
        // InputStream and handed to toResult, which reads it on a new thread.
        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                // A null reply map or a missing "result" stream is reported to the listener as a
                // failure.
                if (stringObjectHashMap == null) {
                    reportFailure("no result");
                    return;
                }
                InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                if (inputStream != null) {
                    toResult(inputStream, "utf-8", url);
                } else {
                    reportFailure("no result");
                }
            }
        };

        // The GET reply arrives through callback instead of a return value.
        NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
        try {
            networkService.httpGetAsync(callback, context, buf.toString(), null, isNeedLogin, false, mHeaders);
            // The URL, with its query, is logged only after httpGetAsync returns without throwing.
            LogUtils.d(tag, buf.toString());
        } catch (Exception e) {
            LogUtils.d(tag, e.getMessage());
            e.printStackTrace();
            // Like the offline check, this path reports only when a listener is set.
            reportFailure(e.getMessage());
        }
    }

    /**
     * get请求，不要解析，参数拼接在url后
     *
     * @param url http://***?
     */
    public void getRequestByVorry2(final String url, HashMap<String, Object> map, final boolean isNeedLogin) {
        // Same flow as the three-argument getRequestByVorry, but the map values are Objects
        // appended through String.valueOf, so an Integer 5 becomes 5 in the query.
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }
        // As in getRequestByVorry, '?' is always added and entries are joined with '&'.
        final StringBuffer buf = new StringBuffer(url);

        buf.append("?");
        int count = 0;
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
        Map.Entry<String, Object> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (count > 0) {
                buf.append("&");
            }
            buf.append(next.getKey()).append("=").append(next.getValue());
            count++;
        }

        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                if (stringObjectHashMap == null) {
                    reportFailure("no result");
                    return;
                }
                InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                if (inputStream != null) {
                    toResult(inputStream, "utf-8", url);
                } else {
                    reportFailure("no result");
                }
            }
        };

        NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
        try {
            networkService.httpGetAsync(callback, context, buf.toString(), null, isNeedLogin, false, mHeaders);
            LogUtils.d(tag, buf.toString());
        } catch (Exception e) {
            LogUtils.d(tag, e.getMessage());
            e.printStackTrace();
            reportFailure(e.getMessage());
        }
    }

    /**
     * The url is sent exactly as given, with any query already in it. The service call is made
     * from a new thread, so this method returns before the request is issued.
     */
    public void getRequestByVorry(final String url, final boolean isNeedLogin) {
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }
        new Thread() {
            public void run() {

                Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

                    @Override
                    public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                        if (stringObjectHashMap == null) {
                            reportFailure("no result");
                            return;
                        }

                        InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                        if (inputStream != null) {
                            toResult(inputStream, "utf-8", url);
                        } else {
                            reportFailure("no result");
                        }
                    }
                };

                NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
                try {
                    networkService.httpGetAsync(callback, context, url, null, isNeedLogin, false, mHeaders);
                    // Logged through HCLogUtil.infoAndRecord rather than LogUtils, unlike the
                    // map-based GETs.
                    HCLogUtil.infoAndRecord(tag, url);
                } catch (Exception e) {
                    HCLogUtil.errorAndRecord(tag, e.getMessage());
                    e.printStackTrace();
                    reportFailure(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Behaves like getRequestByVorry(url, isNeedLogin) with login always required.
     */
    public void getRequestByVorry(final String url) {
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }
        new Thread() {

            public void run() {
                Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

                    @Override
                    public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                        if (stringObjectHashMap == null) {
                            reportFailure("no result");
                            return;
                        }

                        InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                        if (inputStream != null) {
                            toResult(inputStream, "utf-8", url);
                        } else {
                            reportFailure("no result");
                        }
                    }
                };
                NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
                try {
                    // The fifth argument, true, is the isNeedLogin flag.
                    networkService.httpGetAsync(callback, context, url, null, true, false, mHeaders);
                    HCLogUtil.infoAndRecord(tag, url);
                } catch (Exception e) {
                    HCLogUtil.errorAndRecord(tag, e.getMessage());
                    e.printStackTrace();
                    reportFailure(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 同步post请求，不要解析
     *
     * @param url    http://***?
     * @param params 以JSON体发送的参数
     * @return 响应内容，失败时为空串
     */
    public String getPostRequest(final String url, final HashMap<String, Object> params) {
        // Requires login. It returns only after the synchronous httpPost hands back its reply map.
        return getPostRequest(url, params, true);
    }

    /**
     * Returns an empty string when offline, when the reply has no result stream, or when an
     * exception is thrown, so those cases look the same as an empty body. This method does not use
     * the listener.
     */
    public String getPostRequest(final String url, final HashMap<String, Object> params, final boolean isNeedLogin) {
        String body = "";

        if (HCNetUtils.isConnect(context) == false) {
            return body;
        }
        // The header stays in mHeaders after this call, so later requests on this instance send it
        // too.
        mHeaders.put("Content-Type", "application/json");

        NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
        InputStream inputStream = null;
        try {
            // fastjson builds the body from the map, so {id=3} is sent as {"id":3}.
            JSONObject jsonObject = new JSONObject(params);
            HashMap<String, Object> stringObjectHashMap = networkService.httpPost(context, url, null, isNeedLogin,
                    false, mHeaders, jsonObject.toString());
            // A null reply and a reply without the "result" key are both logged with the URL and
            // body, and then the empty string is returned.
            if (stringObjectHashMap == null || !stringObjectHashMap.containsKey("result")) {
                LogUtils.d(url + "   \n\r" + jsonObject + "    " + stringObjectHashMap);
                return body;
            }

            inputStream = (InputStream) stringObjectHashMap.get("result");
            if (inputStream == null) {
                return body;
            }
            // getInputStream closes the stream itself. The finally block below closes it a second
            // time.
            body = getInputStream(inputStream, "utf-8");
            LogUtils.w(url + "   \n\r" + jsonObject + "   \n\t " + body);
        } catch (Exception e) {
            LogUtils.d(tag, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(tag, e.getMessage());
                }
            }
        }
        return body;
    }

    /**
     * 以map转成的JSONObject为体的post 请求
     */
    public void getPostRequestByVolley(final String url, final HashMap<String, Object> params) {
        // Always requires login. fastjson turns params into a JSON object sent as the body.
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }
        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                // A null reply map and a missing stream both fall through to the single
                // reportFailure call below.
                if (stringObjectHashMap != null) {
                    InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                    if (inputStream != null) {
                        toResult(inputStream, "utf-8", url);
                        return;
                    }
                }
                reportFailure("no result");
            }
        };
        try {
            // Content-Type is put into the shared header map before sending, and it stays there
            // afterwards.
            mHeaders.put("Content-Type", "application/json");
            NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
            JSONObject jsonObject = new JSONObject(params);
            networkService.httpPostAsync(callback, context, url, null, true, false, mHeaders, jsonObject.toString());
            // The URL and the JSON body are logged only after httpPostAsync returns without
            // throwing.
            HCLogUtil.infoAndRecord(tag, url);
            HCLogUtil.infoAndRecord(tag, jsonObject.toString());
        } catch (Exception e) {
            HCLogUtil.errorAndRecord(tag, e.getMessage());
            e.printStackTrace();
            reportFailure(e.getMessage());
        }
    }

    /**
     * 带JSONOBject 体的post 请求
     */
    public void getPostRequestByVolley(final String url, final JSONObject object) {
        // Uses true as the default for isNeedLogin.
        getPostRequestByVolley(url, object, true);
    }

    /**
     * 带JSONOBject 体的post 请求
     */
    public void getPostRequestByVolley(final String url, final JSONObject object, final boolean isNeedLogin) {
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }

        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                if (stringObjectHashMap != null) {
                    InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                    if (inputStream != null) {
                        toResult(inputStream, "utf-8", url);
                        return;
                    }
                }
                reportFailure("no result");
            }
        };
        try {
            mHeaders.put("Content-Type", "application/json");
            NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
            // object.toString() produces the JSON text sent as the body.
            networkService.httpPostAsync(callback, context, url, null, isNeedLogin, false, mHeaders, object.toString());
            HCLogUtil.infoAndRecord(tag, url);
            HCLogUtil.infoAndRecord(tag, object.toString());
        } catch (Exception e) {
            HCLogUtil.errorAndRecord(tag, e.getMessage());
            e.printStackTrace();
            reportFailure(e.getMessage());
        }
    }

    /**
     * 带JSONArray 体的post 请求
     */
    public void getPostRequestByVolley(final String url, final JSONArray object, final boolean isNeedLogin) {
        // Same flow as the JSONObject overload, but with an array body: [1,2] is sent as the text
        // [1,2].
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }

        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                if (stringObjectHashMap != null) {
                    InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                    if (inputStream != null) {
                        toResult(inputStream, "utf-8", url);
                        return;
                    }
                }
                reportFailure("no result");
            }
        };
        try {
            // As in the other POSTs, this header stays for later requests on the instance.
            mHeaders.put("Content-Type", "application/json");
            NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
            networkService.httpPostAsync(callback, context, url, null, isNeedLogin, false, mHeaders, object.toString());
            HCLogUtil.infoAndRecord(tag, url);
            HCLogUtil.infoAndRecord(tag, object.toString());
        } catch (Exception e) {
            HCLogUtil.errorAndRecord(tag, e.getMessage());
            e.printStackTrace();
            reportFailure(e.getMessage());
        }
    }

    /**
     * No header map is passed to uploadFileAsync, so client headers, the cancel tag and putHeader
     * values are not sent with uploads. Login is always required.
     */
    public void uploadFileAsync(final String url, Map<String, String> params, File[] fileParams) {
        if (HCNetUtils.isConnect(context) == false && mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure("no network", requestCode);
            return;
        }

        Callback<HashMap<String, Object>> callback = new Callback<HashMap<String, Object>>() {

            @Override
            public void callResult(boolean success, HashMap<String, Object> stringObjectHashMap) {
                if (stringObjectHashMap != null) {
                    InputStream inputStream = (InputStream) stringObjectHashMap.get("result");
                    if (inputStream != null) {
                        toResult(inputStream, "utf-8", url);
                        return;
                    }
                }
                reportFailure("no result");
            }
        };
        try {
            NetworkBundle networkService = NetworkBundle.Proxy.asInterface();
            networkService.uploadFileAsync(callback, context, url, params, true, fileParams);
            HCLogUtil.infoAndRecord(tag, url);
        } catch (Exception e) {
            // Unlike the other request methods, this catch logs without printing the stack trace
            // before reporting the failure.
            HCLogUtil.errorAndRecord(tag, e.getMessage());
            reportFailure(e.getMessage());
        }

    }

    /**
     * 获取传过来的输入流
     *
     * @param inputStream 输入流
     * @param charSet     编码，为空时用UTF-8
     * @return 读到的内容，输入流为空时返回null
     * @throws IOException
     */
    public String getInputStream(InputStream inputStream, String charSet) throws IOException {
        String result = null;
        StringBuffer sb = null;
        BufferedReader reader = null;
        // A null stream returns null without calling the listener, and toResult relies on that
        // null to skip success.
        if (inputStream != null) {
            // A null or empty charSet falls back to UTF-8. An unknown charset name makes
            // InputStreamReader throw UnsupportedEncodingException before any reading.
            if (!TextUtils.isEmpty(charSet)) {
                reader = new BufferedReader(new InputStreamReader(inputStream, charSet));
            } else {
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            }
            String line = "";
            sb = new StringBuffer();
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings and each line gets '\n' back, so "a\r\nb" is
                    // read as "a\nb\n", ending in a newline even when the source did not.
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                HCLogUtil.errorAndRecord(tag, e.getMessage());
                Log.d("IOException", "IOException=" + e);
                // The exception is rethrown after logging so that the caller decides how to report
                // it, and the finally block still closes the stream.
                throw e;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HCLogUtil.errorAndRecord(tag, e.getMessage());
                    mJsonGetSuccessListener.onFailure(e.getMessage(), requestCode);
                }
            }
            // Reached only after the loop ends normally, so a failed read never returns partial
            // text.
            result = sb.toString();
        }
        return result;

    }

    /**
     * Tells the listener, when one is set, that the request failed.
     */
    private void reportFailure(String error) {
        if (mJsonGetSuccessListener != null) {
            mJsonGetSuccessListener.onFailure(error, requestCode);
        }
    }

    /**
     * Reads the stream on a new thread, so both success and onFailure from here run off the
     * caller's thread. Listeners that touch the UI must post back to their own looper, as the
     * Handler-based helpers do.
     */
    public void toResult(final InputStream inputStream, final String charSet, final String url) {
        new Thread() {
            public void run() {
                try {
                    // result is an instance field, so two reads running at once on one instance
                    // overwrite each other's text.
                    result = getInputStream(inputStream, charSet);
                    LogUtils.i(tagurl, "url:" + url);
                    LogUtils.i(tag, result);
                    // A null read, which happens only for a null stream, skips the listener
                    // entirely: neither success nor onFailure is called.
                    if (result != null && mJsonGetSuccessListener != null) {
                        mJsonGetSuccessListener.success(result, requestCode);
                    }
                } catch (IOException e) {
                    LogUtils.e(tag, e.getMessage());
                    mJsonGetSuccessListener.onFailure(e.getMessage(), requestCode);
                } finally {
                    try {
                        // getInputStream has already closed the stream. This second close runs
                        // however reading ended.
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(tag, e.getMessage());
                        mJsonGetSuccessListener.onFailure(e.getMessage(), requestCode);
                    }
                }
            }
        }.start();
    }

    /**
     * @param jsonGetSuccessListener 回调监听
     * @param requestCode            请求标识
     */
    public void setJsonGetSuccessListener(JsonGetSuccessListener jsonGetSuccessListener, int requestCode) {
        // Both values are read from the fields each time a callback fires, not captured per
        // request. Setting a new listener later therefore sends the replies of requests still in
        // flight to the new listener, with the new code.
        this.mJsonGetSuccessListener = jsonGetSuccessListener;
        this.requestCode = requestCode;
    }

    /**
     * @param headerName  请求头key
     * @param headerValue 请求头value
     */
    public void putHeader(String headerName, String headerValue) {
        // Adds or replaces a header for all later requests from this instance except
        // uploadFileAsync, which sends no header map.
        mHeaders.put(headerName, headerValue);
    }
}
