package com.huawei.hae.mcloud.bundle.midl;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BusAccessException;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络操作相关借口类
 */
public interface NetworkBundle {

	/**
	 * Bus alias that Proxy copies into mServicesAlias and passes as the first argument of every
	 * callServiceSync and callService call. Changing this value redirects every operation at once,
	 * because no Proxy method spells the alias itself.
	 */
	String SERVICES_ALISA = "NetworkBundle";

	/**
	 * 登录请求
	 */
	public HashMap<String, Object> login(Context context, final String urlStr, Map<String, String> headMap,
			Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 登录请求,异步化
	 */
	public void loginAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap,
			Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 登出请求
	 */
	public HashMap<String, Object> logout(Context context, final String urlStr, Map<String, String> headMap,
			Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 登出请求,异步化
	 */
	public void logoutAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap,
			Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,post请求
	 */
	public HashMap<String, Object> httpPost(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap,
			String body) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,post请求,异步化
	 */
	public void httpPostAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth,
			boolean isForceLogin, Map<String, String> headMap, String body) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
			UnknownHostException;

	/**
	 * HTTP请求,post请求,提供给h5调用的接口
	 */
	public HashMap<String, Object> httpPostForJS(final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, String body,
			IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,post请求,提供给h5调用的接口,异步化
	 */
	public void httpPostForJSAsync(Callback<HashMap<String, Object>> resultCallback, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
			String body, IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,get请求
	 */
	public HashMap<String, Object> httpGet(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,get请求,异步化
	 */
	public void httpGetAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
			Map<String, String> headMap) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,get请求,,提供给h5调用的接口
	 */
	public HashMap<String, Object> httpGetForJS(final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, IBinder callbackBinder,
			ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,get请求,,提供给h5调用的接口,异步化
	 */
	public void httpGetForJSAsync(Callback<HashMap<String, Object>> resultCallback, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
			IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,put请求
	 */
	public HashMap<String, Object> httpPut(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap, String body)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,put请求,异步化
	 */
	public void httpPutAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
			Map<String, String> headMap, String formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,put请求,提供给h5调用的接口
	 */
	public HashMap<String, Object> httpPutForJS(final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, String formParameters,
			IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,put请求,提供给h5调用的接口,异步化
	 */
	public void httpPutForJSAsync(Callback<HashMap<String, Object>> resultCallback, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
			String formParameters, IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,delete请求
	 */

	public HashMap<String, Object> httpDelete(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,delete请求,异步化
	 */

	public void httpDeleteAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
			Map<String, String> headMap) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,delete请求,提供给h5调用的接口
	 */

	public HashMap<String, Object> httpDeleteForJS(final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, IBinder callbackBinder,
			ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,delete请求,提供给h5调用的接口,异步化
	 */

	public void httpDeleteForJSAsync(Callback<HashMap<String, Object>> resultCallback, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
			IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,form表单请求
	 */

	public HashMap<String, Object> httpForm(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap,
			Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,form表单请求,异步化
	 */

	public void httpFormAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
			Map<String, String> headMap, Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
			UnknownHostException;

	/**
	 * HTTP请求,form表单请求,提供给h5调用的接口
	 */

	public HashMap<String, Object> httpFormForJS(final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, Object formObject, IBinder callbackBinder,
			ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,form表单请求,提供给h5调用的接口,异步化
	 */

	public void httpFormForJSAsync(Callback<HashMap<String, Object>> resultCallback, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
			Object formObject, IBinder callbackBinder, ParcelableContext pContext)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,分段上传请求
	 */

	public HashMap<String, Object> edmUpload(Context context, final String urlStr, Map<String, String> headMap, Map<String, Object> formParameters, long inputStreamPosition, long inputEndPosition)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,分段上传请求,异步化
	 */

	public void edmUploadAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap, Map<String, Object> formParameters,
			long inputStreamPosition, long inputEndPosition)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,分段上传请求,分段上传的进度需要提供进度的回调接口了
	 */

	public HashMap<String, Object> edmFileUpload(Context context, final String urlStr, Map<String, String> headMap, Map<String, Object> formParameters, long inputStreamPosition,
			long inputEndPosition, IBinder cBinder)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,分段上传请求,分段上传的进度需要提供进度的回调接口了,异步化
	 */

	public void edmFileUploadAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap, Map<String, Object> formParameters,
			long inputStreamPosition, long inputEndPosition, IBinder cBinder)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,post请求
	 */
	public HashMap<String, Object> edmHttpPost(Context context, final String urlStr, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap, String body)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * HTTP请求,post请求,异步化
	 */
	public void edmHttpPostAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap,
			String body) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 上传URI文件,指定URI位置
	 */

	public HashMap<String, Object> uploadFile(Context context, final String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 上传URI文件,指定URI位置,异步化
	 */
	public void uploadFileAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException;

	/**
	 * 上传业务数据文件,指定URI位置
	 */

	public HashMap<String, Object> uploadBigDataFile(Context context, final String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException;

	/**
	 * 上传业务数据文件,指定URI位置,异步化
	 */
	public void uploadBigDataFileAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
			throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException;

	/**
	 * 取消某个HTTP请求
	 */
	public void cancel(final String tag);

	/**
	 * 取消某个HTTP请求,异步化
	 */
	public void cancelAsync(Callback<Void> resultCallback, final String tag);

	/**
	 * 取消某个HTTP请求,提供给h5调用的接口
	 */
	public void cancelForJS(final String tag, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 取消某个HTTP请求,提供给h5调用的接口,异步化
	 */
	public void cancelForJSAsync(Callback<Void> resultCallback, final String tag, IBinder cBinder, ParcelableContext pContext);

	/**
	 * The result is declared as a String, and the arguments are an InputStream and a second
	 * String. Through Proxy, both arguments are forwarded unread under the name
	 * inputStream2String, and the method returns null if that call fails in any way.
	 */
	public String inputStream2String(InputStream inputStream, String string) throws IOException;

	/**
	 * Callback twin of inputStream2String. Through Proxy it sends the same operation name and the
	 * same two arguments, so the bus call differs only in the callback that receives the String.
	 */
	public void inputStream2StringAsync(Callback<String> resultCallback, InputStream inputStream, String string) throws IOException;

	/**
	 * 检测当前网络是否可用
	 */
	public boolean isNetworkAvailable(Context context);

	/**
	 * 检测当前网络是否可用,异步化
	 */
	public void isNetworkAvailableAsync(Callback<Boolean> resultCallback, Context context);

	/**
	 * 检测当前网络是否可用,提供给h5调用的接口
	 */
	public boolean isNetworkAvailableForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 检测当前网络是否可用,提供给h5调用的接口,异步化
	 */
	public void isNetworkAvailableForJSAsync(Callback<Boolean> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 判断当前网络是否是移动网络
	 */
	public boolean isMobileNetwork(Context context) throws IllegalStateException;

	/**
	 * 判断当前网络是否是移动网络,异步化
	 */
	public void isMobileNetworkAsync(Callback<Boolean> resultCallback, Context context) throws IllegalStateException;

	/**
	 * 判断当前网络是否是移动网络,提供给h5调用的接口
	 */
	public boolean isMobileNetworkForJS(IBinder cBinder, ParcelableContext pContext) throws IllegalStateException;

	/**
	 * 判断当前网络是否是移动网络,提供给h5调用的接口,异步化
	 */
	public void isMobileNetworkForJSAsync(Callback<Boolean> resultCallback, IBinder cBinder, ParcelableContext pContext) throws IllegalStateException;

	/**
	 * 获取可用的网络
	 */
	public int[] getAvailableNetwork(Context context);

	/**
	 * 获取可用的网络,异步化
	 */
	public void getAvailableNetworkAsync(Callback<int[]> resultCallback, Context context);

	/**
	 * 获取可用的网络,提供给h5调用的接口
	 */
	public int[] getAvailableNetworkForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 获取可用的网络,提供给h5调用的接口,异步化
	 */
	public void getAvailableNetworkForJSAsync(Callback<int[]> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 添加网络监听器, 当网络发生变化时回调该监听器
	 */
	public String addNetworkMonitor(Context context, IBinder callback);

	/**
	 * 添加网络监听器, 当网络发生变化时回调该监听器,异步化
	 */
	public void addNetworkMonitorAsync(Callback<String> resultCallback, Context context, IBinder callback);

	/**
	 * 添加网络监听器, 当网络发生变化时回调该监听器,提供给h5调用的接口
	 */
	public String addNetworkMonitorForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 添加网络监听器, 当网络发生变化时回调该监听器,提供给h5调用的接口,异步化
	 */
	public void addNetworkMonitorForJSAsync(Callback<String> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除网络监听
	 */
	public void removeNetworkMonitor(Context context, String id);

	/**
	 * 删除网络监听,异步化
	 */
	public void removeNetworkMonitorAsync(Callback<Void> resultCallback, Context context, String id);

	/**
	 * 删除网络监听,提供给h5调用的接口
	 */
	public void removeNetworkMonitorForJS(String id, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除网络监听,提供给h5调用的接口,异步化
	 */
	public void removeNetworkMonitorForJSAsync(Callback<Void> resultCallback, String id, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除所有的网络监听器
	 */
	public void removeAllNetworkMonitor(Context context);

	/**
	 * 删除所有的网络监听器,异步化
	 */
	public void removeAllNetworkMonitorAsync(Callback<Void> resultCallback, Context context);

	/**
	 * 删除所有的网络监听器,提供给h5调用的接口
	 */
	public void removeAllNetworkMonitorForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除所有的网络监听器,提供给h5调用的接口,异步化
	 */
	public void removeAllNetworkMonitorForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 添加网络速度监听器
	 */
	public String addNetworkSpeedMonitor(Context context, IBinder callback);

	/**
	 * 添加网络速度监听器,异步化
	 */
	public void addNetworkSpeedMonitorAsync(Callback<String> resultCallback, Context context, IBinder callback);

	/**
	 * 添加网络速度监听器,提供给h5调用的接口
	 */
	public String addNetworkSpeedMonitorForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 添加网络速度监听器,提供给h5调用的接口,异步化
	 */
	public void addNetworkSpeedMonitorForJSAsync(Callback<String> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除网络速度监听
	 */
	public void removeNetworkSpeedMonitor(Context context, String id);

	/**
	 * 删除网络速度监听,异步化
	 */
	public void removeNetworkSpeedMonitorAsync(Callback<Void> resultCallback, Context context, String id);

	/**
	 * 删除网络速度监听,提供给h5调用的接口
	 */
	public void removeNetworkSpeedMonitorForJS(String id, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除网络速度监听,提供给h5调用的接口,异步化
	 */
	public void removeNetworkSpeedMonitorForJSAsync(Callback<Void> resultCallback, String id, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除所有的网络速度监听器
	 */
	public void removeAllNetworkSpeedMonitor(Context context);

	/**
	 * 删除所有的网络速度监听器,异步化
	 */
	public void removeAllNetworkSpeedMonitorAsync(Callback<Void> resultCallback, Context context);

	/**
	 * 删除所有的网络速度监听器,提供给h5调用的接口
	 */
	public void removeAllNetworkSpeedMonitorForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 删除所有的网络速度监听器,提供给h5调用的接口,异步化
	 */
	public void removeAllNetworkSpeedMonitorForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * 设置Cookie失效
	 */
	public void setCookieInvalied();

	/**
	 * 设置Cookie失效,异步化
	 */
	public void setCookieInvaliedAsync(Callback<Void> resultCallback);

	/**
	 * 设置Cookie失效,提供给h5调用的接口
	 */
	public void setCookieInvaliedForJS(IBinder cBinder, ParcelableContext pContext);

	/**
	 * 设置Cookie失效,提供给h5调用的接口,异步化
	 */
	public void setCookieInvaliedForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext);

	/**
	 * Client-side implementation in which every method turns its arguments into one bus call and
	 * keeps nothing between calls. The only fields are final, so concurrent callers share nothing
	 * but the alias string and the singleton itself.
	 */
	public static class Proxy implements NetworkBundle {
		/**
		 * Created eagerly when Proxy is loaded. asInterface hands out this one instance, and the
		 * private constructor keeps code outside the class from making another.
		 */
		private static final Proxy sProxy = new Proxy();
		/**
		 * Instance copy of SERVICES_ALISA that every method reads. It is final, so the alias
		 * cannot be switched after construction, and each call goes to the same alias.
		 */
		private final String mServicesAlias = SERVICES_ALISA;

		/**
		 * Takes no IBinder and wraps nothing: every call returns the same sProxy, which is never
		 * null because it is assigned during class initialisation.
		 */
		public static Proxy asInterface() {
			return sProxy;
		}

		/**
		 * Private, so sProxy stays the only instance. The empty body means that creating it does
		 * no bus or network work; all such work happens per method call.
		 */
		private Proxy() {
		}

		/**
		 * Blocking login that sends context, urlStr, headMap and formParameters under the name
		 * login. It returns the service's map, or null after any failure, so callers must check
		 * for null rather than rely on the declared checked exceptions, which the catch below
		 * absorbs.
		 */
		@Override
		public HashMap<String, Object> login(Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// The try covers both the bus call and the cast. A failed call and a reply of the
			// wrong type therefore both land in the same catch.
			try {
				// The cast checks only the map class, not its key and value types. For example, a
				// LinkedHashMap reply passes because it extends HashMap, while a TreeMap reply
				// throws ClassCastException and becomes null.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "login", context, urlStr, headMap, formParameters);
			} catch (Exception e) {
				// Logs under the simple name of the runtime class, Proxy, together with the
				// exception's message, which is null for exceptions built without one; the
				// exception object is passed as well.
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// One null stands for every kind of failure, so the caller cannot tell which
				// exception occurred without reading the log.
				return null;
			}

		}

		/**
		 * Non-blocking login. It sends the same login name as the blocking form and places
		 * resultCallback right after the name; because there is no try or catch, anything
		 * callService throws reaches the caller directly.
		 */
		@Override
		public void loginAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// Returns nothing itself. The HashMap, if any, arrives only through resultCallback,
			// and when that happens is up to MBusAccess, not to this method.
			MBusAccess.getInstance().callService(mServicesAlias, "login", resultCallback, context, urlStr, headMap, formParameters);

		}

		/**
		 * Blocking logout with the same shape as login under the name logout: the map on success,
		 * null after logging any exception.
		 */
		@Override
		public HashMap<String, Object> logout(Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The bus receives the arguments as a positional list in the order context,
				// urlStr, headMap, formParameters. Only position tells them apart, so reordering
				// them changes their meaning on the receiving end.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "logout", context, urlStr, headMap, formParameters);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of logout that sends the same name. The two forms reach the bus
		 * identically except for how the map comes back.
		 */
		@Override
		public void logoutAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			MBusAccess.getInstance().callService(mServicesAlias, "logout", resultCallback, context, urlStr, headMap, formParameters);

		}

		/**
		 * Blocking POST that forwards context, urlStr, module, the two flags, headMap and the
		 * String body under httpPost. This method only passes module, doBasicAuth and isForceLogin
		 * along; their effect is decided by the service.
		 */
		@Override
		public HashMap<String, Object> httpPost(Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap, String body)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The booleans are autoboxed into the argument list, so doBasicAuth true travels
				// as Boolean.TRUE. A null headMap or body is passed on as null, with no check
				// here.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpPost", context, urlStr, module, doBasicAuth, isForceLogin, headMap, body);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null also results when the service replies with null, since casting null
				// succeeds; the cast alone does not signal an error.
				return null;
			}

		}

		/**
		 * Callback form of httpPost with the same operation name and argument order;
		 * resultCallback sits between the name and the arguments.
		 */
		@Override
		public void httpPostAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
				Map<String, String> headMap, String body) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// Seven arguments follow the callback, matching the blocking httpPost exactly.
			MBusAccess.getInstance().callService(mServicesAlias, "httpPost", resultCallback, context, urlStr, module, doBasicAuth, isForceLogin, headMap, body);

		}

		/**
		 * Blocking POST for the h5 path. The headers arrive as an untyped Object instead of a Map,
		 * and callbackBinder and pContext take the place of a Context; all of them are forwarded
		 * unchanged under httpPostForJS.
		 */
		@Override
		public HashMap<String, Object> httpPostForJS(String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, String body,
				IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// No conversion of headerObject happens here, so whatever object the caller built
				// is exactly what the bus receives, in sixth position after isForceLogin.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpPostForJS", urlStr, module, doBasicAuth, isForceLogin, headerObject, body, callbackBinder,
						pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// A failure on this path is only logged and returned as null here.
				return null;
			}

		}

		/**
		 * Callback form of httpPostForJS, using the same name and the same eight arguments after
		 * resultCallback.
		 */
		@Override
		public void httpPostForJSAsync(Callback<HashMap<String, Object>> resultCallback, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
				String body, IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// Unlike the sync form, no exception is caught here, so an unchecked failure from
			// callService is thrown to the h5-side caller.
			MBusAccess.getInstance().callService(mServicesAlias, "httpPostForJS", resultCallback, urlStr, module, doBasicAuth, isForceLogin, headerObject, body, callbackBinder, pContext);

		}

		/**
		 * Blocking GET that carries no body. The parameter is named url here, but it fills the
		 * same second slot, after context, that urlStr fills in the other methods.
		 */
		@Override
		public HashMap<String, Object> httpGet(Context context, String url, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// Sends six arguments under httpGet: context, url, module, doBasicAuth,
				// isForceLogin and headMap.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpGet", context, url, module, doBasicAuth, isForceLogin, headMap);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// A GET that fails and a GET whose service reply is null are indistinguishable to
				// the caller.
				return null;
			}

		}

		/**
		 * Callback form of httpGet that sends the same six arguments after resultCallback.
		 */
		@Override
		public void httpGetAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
				Map<String, String> headMap) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			MBusAccess.getInstance().callService(mServicesAlias, "httpGet", resultCallback, context, urlStr, module, doBasicAuth, isForceLogin, headMap);

		}

		/**
		 * Blocking h5 GET. Its argument list is httpPostForJS without the body: urlStr, module,
		 * the two flags, headerObject, callbackBinder and pContext.
		 */
		@Override
		public HashMap<String, Object> httpGetForJS(String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, IBinder callbackBinder,
				ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The chained callServiceSync call continues on the next line; the operation name
				// sent is httpGetForJS.
				return (HashMap<String, Object>) MBusAccess.getInstance()
						.callServiceSync(mServicesAlias, "httpGetForJS", urlStr, module, doBasicAuth, isForceLogin, headerObject, callbackBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null after logging, as with every blocking map-returning method here.
				return null;
			}

		}

		/**
		 * Callback form of httpGetForJS, forwarding the same seven values after resultCallback.
		 */
		@Override
		public void httpGetForJSAsync(Callback<HashMap<String, Object>> resultCallback, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
				IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// No try here, so exceptions raised while dispatching reach the caller.
			MBusAccess.getInstance().callService(mServicesAlias, "httpGetForJS", resultCallback, urlStr, module, doBasicAuth, isForceLogin, headerObject, callbackBinder, pContext);

		}

		/**
		 * Blocking PUT, identical in shape to httpPost apart from the name httpPut; the String
		 * body is the last argument.
		 */
		@Override
		public HashMap<String, Object> httpPut(Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap, String body)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// Arguments follow the httpPost order exactly, so one list serves both names.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpPut", context, urlStr, module, doBasicAuth, isForceLogin, headMap, body);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of httpPut. Its last parameter is named formParameters, but it is the same
		 * String that httpPut sends in the body position.
		 */
		@Override
		public void httpPutAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
				Map<String, String> headMap, String formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
				UnknownHostException {
			// Sends the name httpPut with formParameters as the seventh value after
			// resultCallback.
			MBusAccess.getInstance().callService(mServicesAlias, "httpPut", resultCallback, context, urlStr, module, doBasicAuth, isForceLogin, headMap, formParameters);

		}

		/**
		 * h5 PUT. Here formParameters is a String sent between headerObject and callbackBinder,
		 * exactly where httpPostForJS sends its body.
		 */
		@Override
		public HashMap<String, Object> httpPutForJS(String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, String formParameters,
				IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The list continues onto the next line; the eight values appear in the order they
				// are declared.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpPutForJS", urlStr, module, doBasicAuth, isForceLogin, headerObject, formParameters,
						callbackBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of httpPutForJS with the same name and argument order.
		 */
		@Override
		public void httpPutForJSAsync(Callback<HashMap<String, Object>> resultCallback, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
				String formParameters, IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// The chained callService continues on the next line; resultCallback precedes urlStr.
			MBusAccess.getInstance()
					.callService(mServicesAlias, "httpPutForJS", resultCallback, urlStr, module, doBasicAuth, isForceLogin, headerObject, formParameters, callbackBinder, pContext);

		}

		/**
		 * Blocking DELETE. Like httpGet it carries headers but no body, and it sends six arguments
		 * under httpDelete.
		 */
		@Override
		public HashMap<String, Object> httpDelete(Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The final modifier on urlStr has no effect on what is sent; the reference is
				// passed on unchanged.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpDelete", context, urlStr, module, doBasicAuth, isForceLogin, headMap);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null after logging, so a caller that checks only for a non-null map cannot tell
				// a failed delete from a null reply.
				return null;
			}

		}

		/**
		 * Callback form of httpDelete that forwards the same six values.
		 */
		@Override
		public void httpDeleteAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
				Map<String, String> headMap) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			MBusAccess.getInstance().callService(mServicesAlias, "httpDelete", resultCallback, context, urlStr, module, doBasicAuth, isForceLogin, headMap);

		}

		/**
		 * Blocking h5 DELETE, forwarding the same seven values as httpGetForJS under
		 * httpDeleteForJS.
		 */
		@Override
		public HashMap<String, Object> httpDeleteForJS(String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, IBinder callbackBinder,
				ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The name is on the continuation line; the argument order is identical to
				// httpGetForJS.
				return (HashMap<String, Object>) MBusAccess.getInstance()
						.callServiceSync(mServicesAlias, "httpDeleteForJS", urlStr, module, doBasicAuth, isForceLogin, headerObject, callbackBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of httpDeleteForJS.
		 */
		@Override
		public void httpDeleteForJSAsync(Callback<HashMap<String, Object>> resultCallback, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
				IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// Sends resultCallback followed by the seven h5 arguments, with no catch around the
			// call.
			MBusAccess.getInstance()
					.callService(mServicesAlias, "httpDeleteForJS", resultCallback, urlStr, module, doBasicAuth, isForceLogin, headerObject, callbackBinder, pContext);

		}

		/**
		 * Blocking form request. Unlike httpPost, the payload is a Map<String, Object> of form
		 * fields, forwarded as a single argument after headMap under httpForm.
		 */
		@Override
		public HashMap<String, Object> httpForm(Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap,
				Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The whole form map is one element of the argument list and is not spread, so an
				// empty map still occupies its slot; the service sees seven values either way.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpForm", context, urlStr, module, doBasicAuth, isForceLogin, headMap,
						formParameters);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Any failure, including a reply that is not a HashMap, ends here as null.
				return null;
			}

		}

		/**
		 * Callback form of httpForm that sends the same seven values after resultCallback.
		 */
		@Override
		public void httpFormAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin,
				Map<String, String> headMap, Map<String, Object> formParameters) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException,
				UnknownHostException {
			// Exceptions from dispatch are not caught and reach the caller.
			MBusAccess.getInstance().callService(mServicesAlias, "httpForm", resultCallback, context, urlStr, module, doBasicAuth, isForceLogin, headMap, formParameters);

		}

		/**
		 * Blocking h5 form request. Both headerObject and formObject are untyped and are forwarded
		 * as they are, one after the other, before callbackBinder.
		 */
		@Override
		public HashMap<String, Object> httpFormForJS(String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject, Object formObject,
				IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The name httpFormForJS is followed by eight values, continued on the next line.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "httpFormForJS", urlStr, module, doBasicAuth, isForceLogin, headerObject,
						formObject, callbackBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null after logging, as in the other h5 request methods.
				return null;
			}

		}

		/**
		 * Callback form of httpFormForJS.
		 */
		@Override
		public void httpFormForJSAsync(Callback<HashMap<String, Object>> resultCallback, String urlStr, String module, boolean doBasicAuth, boolean isForceLogin, Object headerObject,
				Object formObject, IBinder callbackBinder, ParcelableContext pContext)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// The chained callService continues below; resultCallback comes first after the name.
			MBusAccess.getInstance()
					.callService(mServicesAlias, "httpFormForJS", resultCallback, urlStr, module, doBasicAuth, isForceLogin, headerObject, formObject, callbackBinder, pContext);

		}

		/**
		 * Blocking segmented upload. It takes no module or flags, but two long positions follow
		 * the form map. Both longs are forwarded unchanged, and no rule between them is applied in
		 * this method.
		 */
		@Override
		public HashMap<String, Object> edmUpload(Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters, long inputStreamPosition, long inputEndPosition)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// The longs are boxed to Long. For example, positions 0 and 1048575 arrive as the
				// fifth and sixth values after context, urlStr, headMap and formParameters.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "edmUpload", context, urlStr, headMap, formParameters, inputStreamPosition,
						inputEndPosition);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// The declared checked exceptions never leave this method from the bus call; the
				// caller sees null instead.
				return null;
			}

		}

		/**
		 * Callback form of edmUpload, sending the same six values under the same name.
		 */
		@Override
		public void edmUploadAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters,
				long inputStreamPosition, long inputEndPosition)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// The continuation line carries resultCallback first and then the two positions last.
			MBusAccess.getInstance()
					.callService(mServicesAlias, "edmUpload", resultCallback, context, urlStr, headMap, formParameters, inputStreamPosition, inputEndPosition);

		}

		/**
		 * Blocking POST variant without the module argument. It sends context, urlStr, the two
		 * flags, headMap and body under the name edmHttpPost.
		 */
		@Override
		public HashMap<String, Object> edmHttpPost(Context context, final String urlStr, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap, String body)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// Six values are sent. Because module is absent, the flags sit in the third and
				// fourth slots rather than the fourth and fifth as in httpPost.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "edmHttpPost", context, urlStr, doBasicAuth, isForceLogin, headMap, body);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of edmHttpPost with the same six values.
		 */
		@Override
		public void edmHttpPostAsync(Callback<HashMap<String, Object>> resultCallback, Context context, final String urlStr, boolean doBasicAuth, boolean isForceLogin, Map<String, String> headMap,
				String body) throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// There is no catch here, so unchecked dispatch failures reach the caller.
			MBusAccess.getInstance().callService(mServicesAlias, "edmHttpPost", resultCallback, context, urlStr, doBasicAuth, isForceLogin, headMap, body);

		}

		/**
		 * Blocking upload of a File array with an isSingleFile flag, sent under uploadFile.
		 */
		@Override
		public HashMap<String, Object> uploadFile(Context context, String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// Because files is passed alongside other values, the array travels as one element
				// and is not spread; a null array is sent as a single null element.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "uploadFile", context, urlStr, headMap, isSingleFile, files);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null after logging, so a caller cannot tell from the return value which of the
				// files, if any, reached the service.
				return null;
			}

		}

		/**
		 * Callback form of uploadFile, with the same five values after resultCallback.
		 */
		@Override
		public void uploadFileAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			MBusAccess.getInstance().callService(mServicesAlias, "uploadFile", resultCallback, context, urlStr, headMap, isSingleFile, files);

		}

		/**
		 * Same argument list as uploadFile under the name uploadBigDataFile. It declares no
		 * UnknownHostException, and the catch below absorbs every exception anyway.
		 */
		@Override
		public HashMap<String, Object> uploadBigDataFile(Context context, String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException {
			try {
				// Five values are sent: context, urlStr, headMap, isSingleFile and files.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "uploadBigDataFile", context, urlStr, headMap, isSingleFile, files);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of uploadBigDataFile.
		 */
		@Override
		public void uploadBigDataFileAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, boolean isSingleFile, File[] files)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException {
			MBusAccess.getInstance().callService(mServicesAlias, "uploadBigDataFile", resultCallback, context, urlStr, headMap, isSingleFile, files);

		}

		/**
		 * Blocking cancel by tag. The bus reply is discarded and failures are only logged, so the
		 * caller gets no sign of whether the cancel took effect.
		 */
		@Override
		public void cancel(final String tag) {
			try {
				// The Object returned by callServiceSync is ignored, and no cast is made.
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancel", tag);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of cancel. It declares no checked exceptions, which compiles only because
		 * callService declares none; every async method here can therefore fail only with
		 * unchecked exceptions.
		 */
		@Override
		public void cancelAsync(Callback<Void> resultCallback, String tag) {
			// The callback is typed Void, so it carries no result value.
			MBusAccess.getInstance().callService(mServicesAlias, "cancel", resultCallback, tag);

		}

		/**
		 * h5 cancel, sending tag, cBinder and pContext under cancelForJS; as with cancel, failures
		 * are only logged.
		 */
		@Override
		public void cancelForJS(String tag, IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelForJS", tag, cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of cancelForJS.
		 */
		@Override
		public void cancelForJSAsync(Callback<Void> resultCallback, String tag, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "cancelForJS", resultCallback, tag, cBinder, pContext);

		}

		/**
		 * Sends the stream object itself across the bus. Nothing here reads, wraps or closes it,
		 * so the caller keeps responsibility for closing it.
		 */
		@Override
		public String inputStream2String(InputStream inputStream, String string) throws IOException {
			try {
				// The cast accepts only a String reply; any other type throws ClassCastException,
				// which is caught below.
				return (String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "inputStream2String", inputStream, string);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Although IOException is declared, any IOException from the call is caught first
				// and surfaces here as null.
				return null;
			}

		}

		/**
		 * Callback form that uses the name inputStream2String, the same as the blocking method.
		 */
		@Override
		public void inputStream2StringAsync(Callback<String> resultCallback, InputStream inputStream, String string) throws IOException {
			MBusAccess.getInstance().callService(mServicesAlias, "inputStream2String", resultCallback, inputStream, string);

		}

		/**
		 * Blocking check that returns false both when the service reports the network unavailable
		 * and when the bus call fails, so false alone does not mean no network.
		 */
		@Override
		public boolean isNetworkAvailable(Context context) {
			try {
				// Unboxing happens inside the try. A null reply throws NullPointerException on
				// unboxing and a non-Boolean reply throws ClassCastException, and both end as
				// false below.
				return (Boolean) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isNetworkAvailable", context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// The fallback value chosen for every failure is false rather than true.
				return false;
			}

		}

		/**
		 * Callback form of isNetworkAvailable. The Boolean reaches the callback boxed, so null can
		 * be delivered there, unlike in the primitive blocking form.
		 */
		@Override
		public void isNetworkAvailableAsync(Callback<Boolean> resultCallback, Context context) {
			MBusAccess.getInstance().callService(mServicesAlias, "isNetworkAvailable", resultCallback, context);

		}

		/**
		 * h5 check that sends only cBinder and pContext under isNetworkAvailableForJS, and returns
		 * false on any failure.
		 */
		@Override
		public boolean isNetworkAvailableForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				// The same unboxing rule applies: a null or non-Boolean reply becomes false
				// through the catch.
				return (Boolean) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isNetworkAvailableForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return false;
			}

		}

		/**
		 * Callback form of isNetworkAvailableForJS.
		 */
		@Override
		public void isNetworkAvailableForJSAsync(Callback<Boolean> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "isNetworkAvailableForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Declares IllegalStateException, but any such exception from the bus call is caught below
		 * and turned into false.
		 */
		@Override
		public boolean isMobileNetwork(Context context) throws IllegalStateException {
			try {
				// A null reply fails on unboxing and is reported as false, the same as a genuine
				// false.
				return (Boolean) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isMobileNetwork", context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// false here covers a non-mobile network, an absent network and every failure
				// alike.
				return false;
			}

		}

		/**
		 * Here IllegalStateException, or any other unchecked exception, can propagate, because
		 * there is no catch around callService.
		 */
		@Override
		public void isMobileNetworkAsync(Callback<Boolean> resultCallback, Context context) throws IllegalStateException {
			MBusAccess.getInstance().callService(mServicesAlias, "isMobileNetwork", resultCallback, context);

		}

		/**
		 * h5 form of isMobileNetwork, sending cBinder and pContext under isMobileNetworkForJS.
		 */
		@Override
		public boolean isMobileNetworkForJS(IBinder cBinder, ParcelableContext pContext) throws IllegalStateException {
			try {
				// Unboxing inside the try turns a null reply into false, as in isMobileNetwork.
				return (Boolean) MBusAccess.getInstance().callServiceSync(mServicesAlias, "isMobileNetworkForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return false;
			}

		}

		/**
		 * Callback form of isMobileNetworkForJS.
		 */
		@Override
		public void isMobileNetworkForJSAsync(Callback<Boolean> resultCallback, IBinder cBinder, ParcelableContext pContext) throws IllegalStateException {
			MBusAccess.getInstance().callService(mServicesAlias, "isMobileNetworkForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Returns the int array from the service, or null on failure. Callers must tell null apart
		 * from an empty array, which this method would return unchanged as a successful reply.
		 */
		@Override
		public int[] getAvailableNetwork(Context context) {
			try {
				// The cast checks only that the reply is an int[]; an Integer[] or a List reply
				// fails the cast and yields null.
				return (int[]) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getAvailableNetwork", context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of getAvailableNetwork, delivering the int array through resultCallback.
		 */
		@Override
		public void getAvailableNetworkAsync(Callback<int[]> resultCallback, Context context) {
			MBusAccess.getInstance().callService(mServicesAlias, "getAvailableNetwork", resultCallback, context);

		}

		/**
		 * h5 form that sends cBinder and pContext under getAvailableNetworkForJS.
		 */
		@Override
		public int[] getAvailableNetworkForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				// The same int[] cast rule applies; any other reply type ends as null.
				return (int[]) MBusAccess.getInstance().callServiceSync(mServicesAlias, "getAvailableNetworkForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of getAvailableNetworkForJS.
		 */
		@Override
		public void getAvailableNetworkForJSAsync(Callback<int[]> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "getAvailableNetworkForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Registers the callback binder and returns the String reply. removeNetworkMonitor takes a
		 * String id, and a null result here, which comes from any failure, leaves the caller
		 * nothing to pass to it.
		 */
		@Override
		public String addNetworkMonitor(Context context, IBinder callback) {
			try {
				// Sends context and the callback binder under addNetworkMonitor; the binder is
				// forwarded as the object it is.
				return (String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "addNetworkMonitor", context, callback);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of addNetworkMonitor; the String arrives through resultCallback instead of
		 * as a return value.
		 */
		@Override
		public void addNetworkMonitorAsync(Callback<String> resultCallback, Context context, IBinder callback) {
			MBusAccess.getInstance().callService(mServicesAlias, "addNetworkMonitor", resultCallback, context, callback);

		}

		/**
		 * h5 registration that takes no separate callback binder: only cBinder and pContext are
		 * sent under addNetworkMonitorForJS.
		 */
		@Override
		public String addNetworkMonitorForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				// A reply that is not a String throws ClassCastException and ends as null.
				return (String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "addNetworkMonitorForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of addNetworkMonitorForJS.
		 */
		@Override
		public void addNetworkMonitorForJSAsync(Callback<String> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "addNetworkMonitorForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Blocking removal by id. Nothing is returned and any exception is only logged, so a
		 * failed removal produces no error for the caller from this method.
		 */
		@Override
		public void removeNetworkMonitor(Context context, String id) {
			try {
				// Sends context and id under removeNetworkMonitor and discards the reply.
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeNetworkMonitor", context, id);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeNetworkMonitor with a Void callback.
		 */
		@Override
		public void removeNetworkMonitorAsync(Callback<Void> resultCallback, Context context, String id) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeNetworkMonitor", resultCallback, context, id);

		}

		/**
		 * h5 removal. The id comes first here, before cBinder and pContext, unlike the Context
		 * form where context leads.
		 */
		@Override
		public void removeNetworkMonitorForJS(String id, IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeNetworkMonitorForJS", id, cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeNetworkMonitorForJS.
		 */
		@Override
		public void removeNetworkMonitorForJSAsync(Callback<Void> resultCallback, String id, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeNetworkMonitorForJS", resultCallback, id, cBinder, pContext);

		}

		/**
		 * Blocking call that sends only context under removeAllNetworkMonitor; failures are logged
		 * and otherwise invisible to the caller.
		 */
		@Override
		public void removeAllNetworkMonitor(Context context) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeAllNetworkMonitor", context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeAllNetworkMonitor.
		 */
		@Override
		public void removeAllNetworkMonitorAsync(Callback<Void> resultCallback, Context context) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeAllNetworkMonitor", resultCallback, context);

		}

		/**
		 * h5 form that sends cBinder and pContext under removeAllNetworkMonitorForJS.
		 */
		@Override
		public void removeAllNetworkMonitorForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeAllNetworkMonitorForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeAllNetworkMonitorForJS.
		 */
		@Override
		public void removeAllNetworkMonitorForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeAllNetworkMonitorForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Speed-monitor registration that mirrors addNetworkMonitor under the name
		 * addNetworkSpeedMonitor, returning the String reply or null after any failure.
		 */
		@Override
		public String addNetworkSpeedMonitor(Context context, IBinder callback) {
			try {
				// Sends context and callback. The ids from the two add methods are returned as
				// plain Strings, and nothing here keeps them separate.
				return (String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "addNetworkSpeedMonitor", context, callback);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of addNetworkSpeedMonitor.
		 */
		@Override
		public void addNetworkSpeedMonitorAsync(Callback<String> resultCallback, Context context, IBinder callback) {
			MBusAccess.getInstance().callService(mServicesAlias, "addNetworkSpeedMonitor", resultCallback, context, callback);

		}

		/**
		 * h5 speed-monitor registration, sending cBinder and pContext under
		 * addNetworkSpeedMonitorForJS.
		 */
		@Override
		public String addNetworkSpeedMonitorForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				// A reply that is not a String ends as null through the catch.
				return (String) MBusAccess.getInstance().callServiceSync(mServicesAlias, "addNetworkSpeedMonitorForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				return null;
			}

		}

		/**
		 * Callback form of addNetworkSpeedMonitorForJS.
		 */
		@Override
		public void addNetworkSpeedMonitorForJSAsync(Callback<String> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "addNetworkSpeedMonitorForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Blocking removal of one speed monitor by id, sent under removeNetworkSpeedMonitor;
		 * failures are only logged.
		 */
		@Override
		public void removeNetworkSpeedMonitor(Context context, String id) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeNetworkSpeedMonitor", context, id);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeNetworkSpeedMonitor.
		 */
		@Override
		public void removeNetworkSpeedMonitorAsync(Callback<Void> resultCallback, Context context, String id) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeNetworkSpeedMonitor", resultCallback, context, id);

		}

		/**
		 * h5 removal of a speed monitor, sending id, cBinder and pContext in that order.
		 */
		@Override
		public void removeNetworkSpeedMonitorForJS(String id, IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeNetworkSpeedMonitorForJS", id, cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeNetworkSpeedMonitorForJS.
		 */
		@Override
		public void removeNetworkSpeedMonitorForJSAsync(Callback<Void> resultCallback, String id, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeNetworkSpeedMonitorForJS", resultCallback, id, cBinder, pContext);

		}

		/**
		 * Blocking call that sends context under removeAllNetworkSpeedMonitor and discards the
		 * reply.
		 */
		@Override
		public void removeAllNetworkSpeedMonitor(Context context) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeAllNetworkSpeedMonitor", context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeAllNetworkSpeedMonitor.
		 */
		@Override
		public void removeAllNetworkSpeedMonitorAsync(Callback<Void> resultCallback, Context context) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeAllNetworkSpeedMonitor", resultCallback, context);

		}

		/**
		 * h5 form, sending cBinder and pContext under removeAllNetworkSpeedMonitorForJS.
		 */
		@Override
		public void removeAllNetworkSpeedMonitorForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeAllNetworkSpeedMonitorForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of removeAllNetworkSpeedMonitorForJS.
		 */
		@Override
		public void removeAllNetworkSpeedMonitorForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "removeAllNetworkSpeedMonitorForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Blocking call that sends nothing but the alias and the name setCookieInvalied. The name
		 * is sent exactly as spelled, so renaming the Java method alone does not change the string
		 * the bus receives.
		 */
		@Override
		public void setCookieInvalied() {
			try {
				// The argument list after the name is empty, so the service receives no values.
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "setCookieInvalied");
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form that sends the same name with only resultCallback after it.
		 */
		@Override
		public void setCookieInvaliedAsync(Callback<Void> resultCallback) {
			MBusAccess.getInstance().callService(mServicesAlias, "setCookieInvalied", resultCallback);

		}

		/**
		 * h5 form, sending cBinder and pContext under setCookieInvaliedForJS; failures are only
		 * logged.
		 */
		@Override
		public void setCookieInvaliedForJS(IBinder cBinder, ParcelableContext pContext) {
			try {
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "setCookieInvaliedForJS", cBinder, pContext);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
			}

		}

		/**
		 * Callback form of setCookieInvaliedForJS.
		 */
		@Override
		public void setCookieInvaliedForJSAsync(Callback<Void> resultCallback, IBinder cBinder, ParcelableContext pContext) {
			MBusAccess.getInstance().callService(mServicesAlias, "setCookieInvaliedForJS", resultCallback, cBinder, pContext);

		}

		/**
		 * Like edmUpload, with cBinder added as the seventh value after the two positions, sent
		 * under edmFileUpload. It returns the map, or null after any failure.
		 */
		@Override
		public HashMap<String, Object> edmFileUpload(Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters, long inputStreamPosition,
				long inputEndPosition, IBinder cBinder)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			try {
				// Sends context, urlStr, headMap, formParameters, the two boxed positions and then
				// cBinder, continued on the next line.
				return (HashMap<String, Object>) MBusAccess.getInstance().callServiceSync(mServicesAlias, "edmFileUpload", context, urlStr, headMap, formParameters, inputStreamPosition,
						inputEndPosition, cBinder);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
				// Null after logging, as for edmUpload, so the declared checked exceptions do not
				// escape from the bus call.
				return null;
			}

		}

		/**
		 * Callback form of edmFileUpload, sending the same seven values after resultCallback.
		 */
		@Override
		public void edmFileUploadAsync(Callback<HashMap<String, Object>> resultCallback, Context context, String urlStr, Map<String, String> headMap, Map<String, Object> formParameters,
				long inputStreamPosition, long inputEndPosition, IBinder cBinder)
				throws BusAccessException, KeyManagementException, NoSuchAlgorithmException, IOException, SecurityException, UnknownHostException {
			// No catch here, so unchecked failures from callService reach the caller.
			MBusAccess.getInstance().callService(mServicesAlias, "edmFileUpload", resultCallback, context, urlStr, headMap, formParameters, inputStreamPosition, inputEndPosition, cBinder);

		}

	}

	/**
	 * Nested callback type, implicitly public and static as a member of an interface. It reports a
	 * result string, a success flag and an extra object in one call; the Proxy methods above take
	 * the library Callback type instead.
	 */
	static interface ResultCallback {

		/**
		 * Being its only abstract method, it makes the type implementable by a lambda where the
		 * language level allows.
		 */
		public void callResult(String result, boolean success, Object extra);
	}
}
