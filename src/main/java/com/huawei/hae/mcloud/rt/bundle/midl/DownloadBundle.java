/*
 * Declares the download operations of a bundle service and a client-side proxy that forwards each
 * one over the message bus. Every operation has a blocking form and an Async form that takes a
 * Callback, and the ForJS forms also carry a ParcelableContext. Proxy is one shared instance that
 * sends each call to MBusAccess under the DownloadBundle alias. It names the remote method by its
 * non-Async name and passes the arguments in declared order. Blocking forms catch any exception,
 * log its message and return null where a String is expected; Async forms pass the callback to
 * callService and catch nothing.
 */
package com.huawei.hae.mcloud.rt.bundle.midl;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.HashMap;

public interface DownloadBundle {
	/**
	 * Holds the same value as the alias Proxy routes its calls under.
	 */
	public static final String SERVICES_ALISA = "DownloadBundle";
	
	/**
	 * Blocking form. Its Async sibling takes the same arguments after a leading Callback and
	 * returns nothing directly.
	 */
	public void normalDownload(android.content.Context context, String url, boolean needLogin, String savePath, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback);
	public void normalDownloadAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, android.content.Context context, String url, boolean needLogin, String savePath, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback);

	public void normalDownloadForJS(String url, String savePath, boolean needLogin, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback, ParcelableContext context);
	public void normalDownloadForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String url, String savePath, boolean needLogin, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback, ParcelableContext context);
	/**
	 * Returns a String from the service; the ForJS variant below takes the thread count and
	 * overwrite flag as double instead of int.
	 */
	public String multiDownloadFile(android.content.Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback);
	public void multiDownloadFileAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, android.content.Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback);

	public String multiDownloadFileForJS(String url, boolean needLogin, String savePath, double threadCount, double isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback, ParcelableContext context);
	public void multiDownloadFileForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String url, boolean needLogin, String savePath, double threadCount, double isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback, ParcelableContext context);
	/**
	 * The binder parameter is named uri here and in the cancel ForJS forms; it is forwarded as
	 * given.
	 */
	public void pauseMultiDownloadFile(String key, android.os.IBinder uri);
	public void pauseMultiDownloadFileAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder uri);

	public void pauseMultiDownloadFileForJS(String key, android.os.IBinder uri, ParcelableContext context);
	public void pauseMultiDownloadFileForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder uri, ParcelableContext context);
	public void cancelTask(String taskId);
	public void cancelTaskAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String taskId);

	public void cancelTaskForJS(String taskId, android.os.IBinder uri, ParcelableContext context);
	public void cancelTaskForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String taskId, android.os.IBinder uri, ParcelableContext context);
	public void downloadProgressListenerForJS(String url, android.os.IBinder progressListener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context);
	public void downloadProgressListenerForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String url, android.os.IBinder progressListener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context);
	public void downloadProgressListener(String key, android.os.IBinder process, ParcelableContext context);
	public void downloadProgressListenerAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder process, ParcelableContext context);

	/**
	 * The interface names this parameter url while Proxy names it key; either way it is sent as
	 * the first argument.
	 */
	public void removeDownloadProgressListener(String url, boolean isNormal);
	public void removeDownloadProgressListenerAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, boolean isNormal);

	public void removeDownloadProgressListenerForJS(String key, boolean isNormal, android.os.IBinder process, ParcelableContext context);
	public void removeDownloadProgressListenerForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, boolean isNormal, android.os.IBinder process, ParcelableContext context);
	public String getDownloadPath(String key, android.os.IBinder process, ParcelableContext context);
	public void getDownloadPathAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String key, android.os.IBinder process, ParcelableContext context);

	public String getDownloadPathForJS(String key, android.os.IBinder process, ParcelableContext context);
	public void getDownloadPathForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String key, android.os.IBinder process, ParcelableContext context);

	/**
	 * Callback type taking a message, a result flag and an action type; Proxy neither implements
	 * nor calls it.
	 */
	static interface ResultCallback {
		public void callResult(String msg, boolean isResult, Object actionType);
	}

	/**
	 * Client-side implementation whose every method is a thin forwarding call; it keeps no state
	 * beyond the alias.
	 */
	class Proxy implements DownloadBundle {
		/**
		 * Alias every call below is routed under.
		 */
		private final String mServicesAlias = "DownloadBundle";
		/**
		 * Built eagerly when Proxy is first loaded; with the private constructor, asInterface
		 * returns this one instance every time.
		 */
		private static final Proxy sProxy = new Proxy();
		private Proxy() {
		}

		public static Proxy asInterface() {
			return sProxy;
		}
		@Override
		public void normalDownload(android.content.Context context, String url, boolean needLogin, String savePath, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback) {
			// Blocks until callServiceSync returns. Any exception, including one from the remote
			// side, is logged by message only and the method returns normally, so the caller sees
			// no error.
			try {
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "normalDownload",context, url, needLogin, savePath, isOverwritefiles, fileName, properties, processCallback);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void normalDownloadAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, android.content.Context context, String url, boolean needLogin, String savePath, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback) {
			// The callback goes before the arguments, and both this and the blocking form target
			// the remote method normalDownload.
			MBusAccess.getInstance().callService(mServicesAlias, "normalDownload", resultCallback, context, url, needLogin, savePath, isOverwritefiles, fileName, properties, processCallback);
		}
		@Override
		public void normalDownloadForJS(String url, String savePath, boolean needLogin, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback, ParcelableContext context) {
			try {
					// The argument order differs from normalDownload: url and savePath come first
					// and the ParcelableContext last, and they are forwarded in exactly this
					// order.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "normalDownloadForJS",url, savePath, needLogin, isOverwritefiles, fileName, properties, processCallback, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void normalDownloadForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String url, String savePath, boolean needLogin, int isOverwritefiles, String fileName, java.util.Map<String,String> properties, android.os.IBinder processCallback, ParcelableContext context) {
			MBusAccess.getInstance().callService(mServicesAlias, "normalDownloadForJS", resultCallback, url, savePath, needLogin, isOverwritefiles, fileName, properties, processCallback, context);
		}
		@Override
		public String multiDownloadFile(android.content.Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback) {
			// Stays null if the call throws, or if the reply is not a String, since the
			// ClassCastException from the cast below is caught too.
			String result = null;
			try {
					result = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "multiDownloadFile",context, url, needLogin, savePath, threadCount, isOverwritefiles, fileName, properties, iDownLoadFileCallback);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}
		public void multiDownloadFileAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, android.content.Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback) {
			// The String result reaches the caller only through resultCallback.
			MBusAccess.getInstance().callService(mServicesAlias, "multiDownloadFile", resultCallback, context, url, needLogin, savePath, threadCount, isOverwritefiles, fileName, properties, iDownLoadFileCallback);
		}
		@Override
		public String multiDownloadFileForJS(String url, boolean needLogin, String savePath, double threadCount, double isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback, ParcelableContext context) {
			String result = null;
			try {
					// threadCount and isOverwritefiles travel as doubles, unlike in
					// multiDownloadFile; no conversion to int happens here.
					result = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "multiDownloadFileForJS",url, needLogin, savePath, threadCount, isOverwritefiles, fileName, properties, iDownLoadFileCallback, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}
		public void multiDownloadFileForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String url, boolean needLogin, String savePath, double threadCount, double isOverwritefiles, String fileName, HashMap<String,String> properties, android.os.IBinder iDownLoadFileCallback, ParcelableContext context) {
			// Same remote method as the blocking ForJS form, with the callback inserted after the
			// method name.
			MBusAccess.getInstance().callService(mServicesAlias, "multiDownloadFileForJS", resultCallback, url, needLogin, savePath, threadCount, isOverwritefiles, fileName, properties, iDownLoadFileCallback, context);
		}
		@Override
		public void pauseMultiDownloadFile(String key, android.os.IBinder uri) {
			try {
					// Forwards the key and binder unchanged; failures are logged only.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "pauseMultiDownloadFile",key, uri);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void pauseMultiDownloadFileAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder uri) {
			// The Callback of type Void carries only completion or error, as no value is returned.
			MBusAccess.getInstance().callService(mServicesAlias, "pauseMultiDownloadFile", resultCallback, key, uri);
		}
		@Override
		public void pauseMultiDownloadFileForJS(String key, android.os.IBinder uri, ParcelableContext context) {
			try {
					// Adds the ParcelableContext as the third argument; otherwise identical to
					// pauseMultiDownloadFile.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "pauseMultiDownloadFileForJS",key, uri, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void pauseMultiDownloadFileForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder uri, ParcelableContext context) {
			MBusAccess.getInstance().callService(mServicesAlias, "pauseMultiDownloadFileForJS", resultCallback, key, uri, context);
		}
		@Override
		public void cancelTask(String taskId) {
			try {
					// Only the task id is sent; the ForJS form also sends a binder and a context.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelTask",taskId);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void cancelTaskAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String taskId) {
			// Exceptions thrown by callService are not caught here and reach the caller.
			MBusAccess.getInstance().callService(mServicesAlias, "cancelTask", resultCallback, taskId);
		}
		@Override
		public void cancelTaskForJS(String taskId, android.os.IBinder uri, ParcelableContext context) {
			try {
					// Remote method cancelTaskForJS, a different name from cancelTask, so the
					// service receives the extra binder and context.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "cancelTaskForJS",taskId, uri, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void cancelTaskForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String taskId, android.os.IBinder uri, ParcelableContext context) {
			MBusAccess.getInstance().callService(mServicesAlias, "cancelTaskForJS", resultCallback, taskId, uri, context);
		}
		@Override
		public void downloadProgressListenerForJS(String url, android.os.IBinder progressListener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
			try {
					// Registers the progress binder for a url; failures are logged and the
					// listener may not be registered.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "downloadProgressListenerForJS",url, progressListener, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void downloadProgressListenerForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String url, android.os.IBinder progressListener, com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext context) {
			// Same three arguments as the blocking form, after the callback.
			MBusAccess.getInstance().callService(mServicesAlias, "downloadProgressListenerForJS", resultCallback, url, progressListener, context);
		}
		@Override
		public void downloadProgressListener(String key, android.os.IBinder process, ParcelableContext context) {
			try {
					// Keyed by key rather than url, unlike the ForJS variant.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "downloadProgressListener",key, process, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void downloadProgressListenerAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, android.os.IBinder process, ParcelableContext context) {
			// Callback gets no value; only success or failure is reported.
			MBusAccess.getInstance().callService(mServicesAlias, "downloadProgressListener", resultCallback, key, process, context);
		}
		@Override
		public void removeDownloadProgressListener(String key, boolean isNormal) {
			try {
					// Sends the key and the isNormal flag with no binder or context.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeDownloadProgressListener",key, isNormal);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void removeDownloadProgressListenerAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, boolean isNormal) {
			// Remote method name matches the blocking form, removeDownloadProgressListener.
			MBusAccess.getInstance().callService(mServicesAlias, "removeDownloadProgressListener", resultCallback, key, isNormal);
		}
		@Override
		public void removeDownloadProgressListenerForJS(String key, boolean isNormal, android.os.IBinder process, ParcelableContext context) {
			try {
					// Also sends the process binder and context that the plain form omits.
					MBusAccess.getInstance().callServiceSync(mServicesAlias, "removeDownloadProgressListenerForJS",key, isNormal, process, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
		}
		public void removeDownloadProgressListenerForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> resultCallback, String key, boolean isNormal, android.os.IBinder process, ParcelableContext context) {
			// Callback placed first, then key, flag, binder and context in declared order.
			MBusAccess.getInstance().callService(mServicesAlias, "removeDownloadProgressListenerForJS", resultCallback, key, isNormal, process, context);
		}
		@Override
		public String getDownloadPath(String key, android.os.IBinder process, ParcelableContext context) {
			String result = null;
			try {
					// Returns null when the call fails or the reply is not a String, so null also
					// covers the error case.
					result = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getDownloadPath",key, process, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}
		public void getDownloadPathAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String key, android.os.IBinder process, ParcelableContext context) {
			// The path string is delivered to resultCallback instead of being returned.
			MBusAccess.getInstance().callService(mServicesAlias, "getDownloadPath", resultCallback, key, process, context);
		}
		@Override
		public String getDownloadPathForJS(String key, android.os.IBinder process, ParcelableContext context) {
			String result = null;
			try {
					// Same handling as getDownloadPath but targets getDownloadPathForJS on the
					// remote side.
					result = (String)MBusAccess.getInstance().callServiceSync(mServicesAlias, "getDownloadPathForJS",key, process, context);
			} catch (Exception e) {
				LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}
		public void getDownloadPathForJSAsync(com.huawei.hae.mcloud.rt.mbus.access.Callback<String> resultCallback, String key, android.os.IBinder process, ParcelableContext context) {
			// Like every Async form, this lets exceptions from callService reach the caller
			// instead of logging them.
			MBusAccess.getInstance().callService(mServicesAlias, "getDownloadPathForJS", resultCallback, key, process, context);
		}
	}
}
