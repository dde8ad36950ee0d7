/*
 * Declares a device and session utility service reached over the message bus, plus a client-side
 * Proxy that implements it by forwarding each call by name. Every operation comes in two forms.
 * The blocking form calls MBusAccess.callServiceSync, casts the returned Object, and yields null
 * after logging any exception. The Async form hands a Callback to MBusAccess.callService and
 * returns at once. Each forwarded call carries the alias SERVICES_ALISA and a method-name literal,
 * followed by the method's own arguments in declared order. The Proxy keeps no mutable state, and
 * callers reach its single instance through asInterface.
 */
package com.huawei.hae.mcloud.bundle.midl;

import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.List;

/**
 * 模块service接口.
 *
 */

public interface ToolBundle {
	
	//服务名
	String SERVICES_ALISA = "ToolBundle";
	
	/**
	 * 获取设备id.
	 * 
	 * @return 返回设备id
	 */
	String getDeviceId();
	
	/**
	 * Async counterpart of getDeviceId: the result arrives through callback instead of being
	 * returned, and the Proxy invokes the same remote method name as the blocking form.
	 */
	void getDeviceIdAsync(Callback<String> callback);
	
	/**
	 * 保存cookie.
	 * 
	 * @param key 对应的cookie的保存的key值
	 * @param cookies 需要保存的cookie，可以存多个
	 */
	void saveSSOCookie(String key, String[] cookies);
	
	/**
	 * With a Void callback only completion or failure is signalled; there is no result value.
	 */
	void saveSSOCookieAsync(Callback<Void> callback, String key, String[] cookies);

	/**
	 * 获取cookie内容.
	 * 
	 * @param key cookie保存的key值
	 * @return cookie的值
	 */
	String getSSOCookie(String key);
	
	void getSSOCookieAsync(Callback<String> callback, String key);

	/**
	 * Returns the values stored under key as a List, where getSSOCookie returns a single String.
	 */
	List<String> getSSOCookieList(String key);
	
	void getSSOCookieListAsync(Callback<List<String>> callback, String key);
    
	/**
	 * 移除所有的SSOcookie.
	 */
	void removeAllSSOCookie();
	
	void removeAllSSOCookieAsync(Callback<Void> callback);
	
	/**
	 * 获取hostUrl.
	 * 
	 * @return 返回取到的hosturl
	 */
	String getHostUrl(boolean isUniportal);
	
	void getHostUrlAsync(Callback<String> callback, boolean isUniportal);
	
	/**
	 * 使用uniportal平台上获取的hostUrl.
	 * 
	 * @see #getHostUrl(boolean)
	 */
	String getHostUrlForJS(boolean isUniportal, IBinder token, ParcelableContext context);
	
	void getHostUrlForJSAsync(Callback<String> callback, boolean isUniportal, IBinder token, ParcelableContext context);
	
	/**
	 * 获取当前用户所处的公网环境 公有云、华为内网或华为外网.
	 */
	String getRuntimeEnvironment();
	
	void getRuntimeEnvironmentAsync(Callback<String> callback);
	
	/**
	 * 供JS调用的getRuntimeEnvironment.
	 * 
	 * @see #getRuntimeEnvironment()
	 */
	String getRuntimeEnvironmentForJS(IBinder token, ParcelableContext context);	
	
	void getRuntimeEnvironmentForJSAsync(Callback<String> callback, IBinder token, ParcelableContext context);	
	
	/**
	 * 获取运营商信息.
	 * 
	 * @return 返回运营商信息
	 */
	String getISP();
	
	void getISPAsync(Callback<String> callback);
	
	/**
	 * 获取网络类型 wifi或者2G3G4G.
	 * 
	 * @return 返回网络类型
	 */
	String getNetworkType();
	
	void getNetworkTypeAsync(Callback<String> callback);
	
	/**
	 * 获取移动云标识.
	 * 
	 * @return 返回标识
	 */
	String getUUID();
	
	void getUUIDAsync(Callback<String> callback);
	
	/**
	 * Client-side implementation: each method sends the alias, a method-name literal and its
	 * arguments to MBusAccess, and nothing is computed locally.
	 */
	public static class Proxy implements ToolBundle {
		
	    /**
	     * Created eagerly when the class loads; since the Proxy holds only constant fields, one
	     * shared instance serves every caller.
	     */
	    private static final Proxy sProxy = new Proxy();
	    
	    /**
	     * Passed as the first argument of every bus call to select the target service.
	     */
	    private final String mServicesAlias = ToolBundle.SERVICES_ALISA;
	    
	    /**
	     * Private so that sProxy, returned by asInterface, is the only instance.
	     */
	    private Proxy() {}
	    
	    public static Proxy asInterface() {
	        return sProxy;
	    }
	    
		@Override
		public String getDeviceId() {
			String resData = null;
			
			try{
				// If the call throws, or the result is not a String and the cast throws, the catch
				// below leaves resData null. Callers therefore cannot tell a failed call from a
				// genuine null result.
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getDeviceId");
			}catch(Exception e){
				// The exception is logged under the Proxy's simple class name and not rethrown.
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getDeviceIdAsync(Callback<String> callback) {
	    	// No try/catch here, so any exception from callService reaches the caller. The remote
	    	// target is chosen by the string literal, not by this Java method's name, so renaming
	    	// the method does not change what is called.
	    	MBusAccess.getInstance().callService(mServicesAlias, "getDeviceId", callback);
		}
		
		@Override
		public void saveSSOCookie(String urlKey, String[] cookies) {
			try{
				// The bus result is discarded; a failure is only logged, and the caller gets no
				// signal.
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "saveSSOCookie", urlKey, cookies);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
		}
		
		@Override
		public void saveSSOCookieAsync(Callback<Void> callback, String key, String[] cookies) {
	    	// The callback goes before the remote method's own arguments, which keep their
	    	// declared order: key, then cookies.
	    	MBusAccess.getInstance().callService(mServicesAlias, "saveSSOCookie", callback, key, cookies);
		}

		@Override
		public String getSSOCookie(String key) {
			String resData = null;
			
			try{
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getSSOCookie", key);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}
		
		@Override
		public void getSSOCookieAsync(Callback<String> callback, String key) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getSSOCookie", callback, key);
		}

		@SuppressWarnings("unchecked")
		@Override
		public List<String> getSSOCookieList(String key) {
			List<String> resData = null;
			
			try{
				// The generic cast is unchecked because of erasure. Element types are not verified
				// here, so a non-String element would only fail later, when it is read as a
				// String.
				resData = (List<String>)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getSSOCookieList", key);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getSSOCookieListAsync(Callback<List<String>> callback, String key) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getSSOCookieList", callback, key);
		}

		@Override
		public void removeAllSSOCookie() {
			try{
				MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeAllSSOCookie");
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
		}
		
		@Override
		public void removeAllSSOCookieAsync(Callback<Void> callback) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "removeAllSSOCookie", callback);
		}

		@Override
		public String getHostUrl(boolean isUniportal) {
			String resData = null;
			
			try{
				// The boolean flag is the only argument forwarded to the remote getHostUrl.
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getHostUrl", isUniportal);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getHostUrlAsync(Callback<String> callback, boolean isUniportal) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getHostUrl", callback, isUniportal);
		}

		@Override
		public String getHostUrlForJS(boolean isUniportal, IBinder token, ParcelableContext context) {
			String resData = null;
			
			try{
				// The flag, token and context are forwarded unchanged and in this order, matching
				// the remote method's parameter list.
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getHostUrlForJS", isUniportal, token, context);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getHostUrlForJSAsync(Callback<String> callback, boolean isUniportal, IBinder token, ParcelableContext context) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getHostUrlForJS", callback, isUniportal, token, context);
		}

		@Override
		public String getRuntimeEnvironment() {
			String resData = null;
			
			try{
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getRuntimeEnvironment");
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}
		
		@Override
		public void getRuntimeEnvironmentAsync(Callback<String> callback) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getRuntimeEnvironment", callback);
		}

		@Override
		public String getRuntimeEnvironmentForJS(IBinder token, ParcelableContext context) {
			String resData = null;
			
			try{
				// Token and context are forwarded unchanged; on failure the result is null, as
				// with the other blocking calls.
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getRuntimeEnvironmentForJS", token, context);
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getRuntimeEnvironmentForJSAsync(Callback<String> callback, IBinder token, ParcelableContext context) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getRuntimeEnvironmentForJS", callback, token, context);
		}

		@Override
		public String getISP() {
			String resData = null;
			
			try{
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getISP");
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getISPAsync(Callback<String> callback) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getISP", callback);
		}

		@Override
		public String getNetworkType() {
			String resData = null;
			
			try{
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getNetworkType");
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}

		@Override
		public void getNetworkTypeAsync(Callback<String> callback) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getNetworkType", callback);
		}

		@Override
		public String getUUID() {
			String resData = null;
			
			try{
				resData = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getUUID");
			}catch(Exception e){
				LogTools.getInstance().e(getClass().getSimpleName() , e.getMessage() , e);				
			}
			return resData;		
		}		
		
		@Override
		public void getUUIDAsync(Callback<String> callback) {
	    	MBusAccess.getInstance().callService(mServicesAlias, "getUUID", callback);
		}
	}

	/**
	 * As a member of an interface, this type is implicitly public and static; callResult pairs an
	 * RPC token with a success flag and the result data.
	 */
	interface ResultCallback {
		public void callResult(String rpcToken, boolean success, Object resultData);
	}

}
