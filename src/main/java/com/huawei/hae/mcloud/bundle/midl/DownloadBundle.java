/*
 * Declares a download service contract and a Proxy that forwards every call through MBusAccess to
 * the service registered as "DownloadBundle". Each operation has a blocking form, which uses
 * callServiceSync, and an Async form, which uses callService with a Callback. Both forms pass
 * their arguments as an Object array in parameter order, with primitives boxed, and send the
 * remote method name without the Async suffix. The blocking forms catch any Exception, log it, and
 * return nothing or null, so a failure looks like an empty result. The ForJS variants take a
 * ParcelableContext last, and doubles for numeric options.
 */
package com.huawei.hae.mcloud.bundle.midl;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;
import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.HashMap;
import java.util.Map;

public abstract interface DownloadBundle
{
  /**
   * Service alias for MBusAccess lookups; Proxy holds the same string in mServicesAlias, so both
   * must change together or calls will target a different service than the constant names.
   */
  public static final String SERVICES_ALISA = "DownloadBundle";
  
  /**
   * Registers a listener binder described by params; the Async twin below differs only in
   * reporting through resultCallback.
   */
  public abstract void addMonitor(Map<String, Object> params, IBinder callback);
  
  public abstract void addMonitorAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback);
  
  public abstract void addMonitorForJS(Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  public abstract void addMonitorForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  /**
   * Addresses an existing task by its id string; multiDownload and the multiDownloadFile variants
   * are the methods here that return a String.
   */
  public abstract void cancelTask(String taskId);
  
  public abstract void cancelTaskAsync(Callback<Void> resultCallback, String taskId);
  
  public abstract void cancelTaskForJS(String taskId, IBinder callback, ParcelableContext context);
  
  public abstract void cancelTaskForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context);
  
  /**
   * The native-side download takes an Android Context first, while downloadForJS takes a
   * ParcelableContext last instead.
   */
  public abstract void download(Context context, Map<String, Object> params, IBinder callback);
  
  public abstract void downloadAsync(Callback<Void> resultCallback, Context context, Map<String, Object> params, IBinder callback);
  
  public abstract void downloadForJS(Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  public abstract void downloadForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  /**
   * Returns a String from the service, or null through the Proxy when the call throws or the
   * result is not a String.
   */
  public abstract String multiDownload(Context context, Map<String, Object> params, IBinder iBinder);
  
  public abstract void multiDownloadAsync(Callback<String> resultCallback, Context context, Map<String, Object> params, IBinder iBinder);
  
  /**
   * Spells out each option as its own parameter rather than a params map; threadCount and
   * isOverwriteFile are ints here.
   */
  @Deprecated
  public abstract String multiDownloadFile(Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback);
  
  public abstract void multiDownloadFileAsync(Callback<String> resultCallback, Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback);
  
  /**
   * Same options as multiDownloadFile, but the numeric ones are doubles and no Android Context is
   * taken.
   */
  @Deprecated
  public abstract String multiDownloadFileForJS(String url, boolean needLogin, String savePath, double threadCount, double isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback, ParcelableContext context);
  
  public abstract void multiDownloadFileForJSAsync(Callback<String> resultCallback, String url, boolean needLogin, String savePath, double threadCount, double isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback, ParcelableContext context);
  
  public abstract String multiDownloadForJS(Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  public abstract void multiDownloadForJSAsync(Callback<String> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  /**
   * Single-stream form of the spread-out parameters; there is no threadCount, and nothing is
   * returned.
   */
  @Deprecated
  public abstract void normalDownload(Context context, String url, boolean needLogin, String savePath, int isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback);
  
  public abstract void normalDownloadAsync(Callback<Void> resultCallback, Context context, String url, boolean needLogin, String savePath, int isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback);
  
  /**
   * Parameter order here is url, savePath, needLogin, unlike normalDownload's url, needLogin,
   * savePath; the Proxy forwards each in its own order.
   */
  @Deprecated
  public abstract void normalDownloadForJS(String url, String savePath, boolean needLogin, double isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback, ParcelableContext context);
  
  public abstract void normalDownloadForJSAsync(Callback<Void> resultCallback, String url, String savePath, boolean needLogin, double isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback, ParcelableContext context);
  
  /**
   * Pauses by task id, passing a binder alongside.
   */
  public abstract void pauseMultiDownloadFile(String taskId, IBinder iBinder);
  
  public abstract void pauseMultiDownloadFileAsync(Callback<Void> resultCallback, String taskId, IBinder iBinder);
  
  public abstract void pauseMultiDownloadFileForJS(String taskId, IBinder callback, ParcelableContext context);
  
  public abstract void pauseMultiDownloadFileForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context);
  
  /**
   * Unlike removeMonitorForJS, this form takes only the params map, with no binder or context.
   */
  public abstract void removeMonitor(Map<String, Object> params);
  
  public abstract void removeMonitorAsync(Callback<Void> resultCallback, Map<String, Object> params);
  
  public abstract void removeMonitorForJS(Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  public abstract void removeMonitorForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context);
  
  /**
   * Resumes by task id; the native form needs a Context, while the ForJS form takes a binder and
   * ParcelableContext.
   */
  public abstract void resumeTask(Context context, String taskId);
  
  public abstract void resumeTaskAsync(Callback<Void> resultCallback, Context context, String taskId);
  
  public abstract void resumeTaskForJS(String taskId, IBinder callback, ParcelableContext context);
  
  public abstract void resumeTaskForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context);
  
  /**
   * Client-side stub: every method is a one-call forward to MBusAccess, so adding an operation
   * means matching the remote method name and argument order exactly.
   */
  public static class Proxy
    implements DownloadBundle
  {
    /**
     * Eagerly created single instance; with the constructor private, asInterface is the only way
     * callers reach a Proxy.
     */
    private static final Proxy sProxy = new Proxy();
    /**
     * Alias passed to every MBusAccess call; holds the same value as SERVICES_ALISA.
     */
    private final String mServicesAlias = "DownloadBundle";
  
    private Proxy()
    {
    }
  
    /**
     * Always returns the same shared instance; Proxy keeps no per-call state beyond the constant
     * alias, so sharing it across threads adds no shared mutable data.
     */
    public static Proxy asInterface()
    {
      return sProxy;
    }
  
    public void addMonitor(Map<String, Object> params, IBinder callback)
    {
      try
      {
        // Blocks until the service answers; the return value is ignored because this operation
        // returns void.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "addMonitor", new Object[] { params, callback });
        return;
      }
      catch (Exception e)
      {
        // Any Exception from the call is logged with the class's simple name as tag and then
        // dropped, so the caller returns normally with no sign of failure.
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void addMonitorAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback)
    {
      // No try/catch here, so anything thrown by callService itself reaches the caller; the
      // outcome goes to resultCallback as MBusAccess delivers it.
      MBusAccess.getInstance().callService(this.mServicesAlias, "addMonitor", resultCallback, new Object[] { params, callback });
    }
  
    public void addMonitorForJS(Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      try
      {
        // The ForJS remote method receives params, callback and context in that order, matching
        // this method's parameters.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "addMonitorForJS", new Object[] { params, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void addMonitorForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "addMonitorForJS", resultCallback, new Object[] { params, callback, context });
    }
  
    public void cancelTask(String taskId)
    {
      try
      {
        // A one-element array carries the task id.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "cancelTask", new Object[] { taskId });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void cancelTaskAsync(Callback<Void> resultCallback, String taskId)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "cancelTask", resultCallback, new Object[] { taskId });
    }
  
    public void cancelTaskForJS(String taskId, IBinder callback, ParcelableContext context)
    {
      try
      {
        // The binder and ParcelableContext travel with the task id so the JS-side call has
        // somewhere to report.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "cancelTaskForJS", new Object[] { taskId, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void cancelTaskForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "cancelTaskForJS", resultCallback, new Object[] { taskId, callback, context });
    }
  
    public void download(Context context, Map<String, Object> params, IBinder callback)
    {
      try
      {
        // The Android Context is placed first in the array, matching the interface order.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "download", new Object[] { context, params, callback });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void downloadAsync(Callback<Void> resultCallback, Context context, Map<String, Object> params, IBinder callback)
    {
      // Sends to "download", the same remote name as the blocking form; only the delivery of the
      // result differs.
      MBusAccess.getInstance().callService(this.mServicesAlias, "download", resultCallback, new Object[] { context, params, callback });
    }
  
    public void downloadForJS(Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      try
      {
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "downloadForJS", new Object[] { params, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void downloadForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "downloadForJS", resultCallback, new Object[] { params, callback, context });
    }
  
    public String multiDownload(Context context, Map<String, Object> params, IBinder iBinder)
    {
      try
      {
        // The result is cast to String: a null result stays null, and a non-String result throws
        // ClassCastException, which the catch below turns into a logged error and a null return.
        String str = (String)MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "multiDownload", new Object[] { context, params, iBinder });
        return str;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
      // Reached only after an exception was caught, so null here means the call failed rather than
      // that the service returned null.
      return null;
    }
  
    public void multiDownloadAsync(Callback<String> resultCallback, Context context, Map<String, Object> params, IBinder iBinder)
    {
      // The Callback is typed String to match the value the blocking form returns.
      MBusAccess.getInstance().callService(this.mServicesAlias, "multiDownload", resultCallback, new Object[] { context, params, iBinder });
    }
  
    @Deprecated
    public String multiDownloadFile(Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback)
    {
      try
      {
        // Primitives are boxed for the Object array; for example, threadCount 3 becomes Integer 3
        // at index 4, after context, url, needLogin and savePath, and isOverwriteFile follows at
        // index 5.
        String str = (String)MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "multiDownloadFile", new Object[] { context, url, Boolean.valueOf(needLogin), savePath, Integer.valueOf(threadCount), Integer.valueOf(isOverwriteFile), fileName, properties, callback });
        return str;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
      return null;
    }
  
    public void multiDownloadFileAsync(Callback<String> resultCallback, Context context, String url, boolean needLogin, String savePath, int threadCount, int isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback)
    {
      // Builds the same nine-element array as multiDownloadFile, so both reach the remote method
      // with identical arguments.
      MBusAccess.getInstance().callService(this.mServicesAlias, "multiDownloadFile", resultCallback, new Object[] { context, url, Boolean.valueOf(needLogin), savePath, Integer.valueOf(threadCount), Integer.valueOf(isOverwriteFile), fileName, properties, callback });
    }
  
    @Deprecated
    public String multiDownloadFileForJS(String url, boolean needLogin, String savePath, double threadCount, double isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback, ParcelableContext context)
    {
      try
      {
        // Numeric options are boxed as Double, so 3 threads arrive as 3.0 rather than an Integer,
        // and the receiving method must accept Double in those slots.
        String str = (String)MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "multiDownloadFileForJS", new Object[] { url, Boolean.valueOf(needLogin), savePath, Double.valueOf(threadCount), Double.valueOf(isOverwriteFile), fileName, properties, callback, context });
        return str;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
      return null;
    }
  
    public void multiDownloadFileForJSAsync(Callback<String> resultCallback, String url, boolean needLogin, String savePath, double threadCount, double isOverwriteFile, String fileName, HashMap<String, String> properties, IBinder callback, ParcelableContext context)
    {
      // Same array layout as multiDownloadFileForJS, ending with the callback binder and the
      // ParcelableContext.
      MBusAccess.getInstance().callService(this.mServicesAlias, "multiDownloadFileForJS", resultCallback, new Object[] { url, Boolean.valueOf(needLogin), savePath, Double.valueOf(threadCount), Double.valueOf(isOverwriteFile), fileName, properties, callback, context });
    }
  
    public String multiDownloadForJS(Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      try
      {
        // As with multiDownload, a non-String or failed result ends in the null return below.
        String str = (String)MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "multiDownloadForJS", new Object[] { params, callback, context });
        return str;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
      return null;
    }
  
    public void multiDownloadForJSAsync(Callback<String> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      // Remote name "multiDownloadForJS" is shared with the blocking form.
      MBusAccess.getInstance().callService(this.mServicesAlias, "multiDownloadForJS", resultCallback, new Object[] { params, callback, context });
    }
  
    public void normalDownload(Context context, String url, boolean needLogin, String savePath, int isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback)
    {
      try
      {
        // The array follows this method's parameter order: isOverwriteFile goes as an Integer at
        // index 4, after savePath.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "normalDownload", new Object[] { context, url, Boolean.valueOf(needLogin), savePath, Integer.valueOf(isOverwriteFile), fileName, properties, callback });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void normalDownloadAsync(Callback<Void> resultCallback, Context context, String url, boolean needLogin, String savePath, int isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback)
    {
      // Identical array to normalDownload, with resultCallback given to MBusAccess rather than
      // placed in the array.
      MBusAccess.getInstance().callService(this.mServicesAlias, "normalDownload", resultCallback, new Object[] { context, url, Boolean.valueOf(needLogin), savePath, Integer.valueOf(isOverwriteFile), fileName, properties, callback });
    }
  
    @Deprecated
    public void normalDownloadForJS(String url, String savePath, boolean needLogin, double isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback, ParcelableContext context)
    {
      try
      {
        // The array keeps the JS order url, savePath, needLogin; swapping it to match
        // normalDownload would send a Boolean where the remote side expects the save path.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "normalDownloadForJS", new Object[] { url, savePath, Boolean.valueOf(needLogin), Double.valueOf(isOverwriteFile), fileName, properties, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void normalDownloadForJSAsync(Callback<Void> resultCallback, String url, String savePath, boolean needLogin, double isOverwriteFile, String fileName, Map<String, String> properties, IBinder callback, ParcelableContext context)
    {
      // Same argument order as normalDownloadForJS, with isOverwriteFile boxed as a Double.
      MBusAccess.getInstance().callService(this.mServicesAlias, "normalDownloadForJS", resultCallback, new Object[] { url, savePath, Boolean.valueOf(needLogin), Double.valueOf(isOverwriteFile), fileName, properties, callback, context });
    }
  
    public void pauseMultiDownloadFile(String taskId, IBinder iBinder)
    {
      try
      {
        // The binder goes after the task id.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "pauseMultiDownloadFile", new Object[] { taskId, iBinder });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void pauseMultiDownloadFileAsync(Callback<Void> resultCallback, String taskId, IBinder iBinder)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "pauseMultiDownloadFile", resultCallback, new Object[] { taskId, iBinder });
    }
  
    public void pauseMultiDownloadFileForJS(String taskId, IBinder callback, ParcelableContext context)
    {
      try
      {
        // The remote name keeps the ForJS suffix, so it targets a different service method from
        // pauseMultiDownloadFile.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "pauseMultiDownloadFileForJS", new Object[] { taskId, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void pauseMultiDownloadFileForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "pauseMultiDownloadFileForJS", resultCallback, new Object[] { taskId, callback, context });
    }
  
    public void removeMonitor(Map<String, Object> params)
    {
      try
      {
        // Only the params map is sent, so the service must find the monitor to remove from params
        // alone.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeMonitor", new Object[] { params });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void removeMonitorAsync(Callback<Void> resultCallback, Map<String, Object> params)
    {
      // resultCallback reports completion; the map is the only remote argument.
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeMonitor", resultCallback, new Object[] { params });
    }
  
    public void removeMonitorForJS(Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      try
      {
        // Carries a binder and context, unlike the native removeMonitor.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "removeMonitorForJS", new Object[] { params, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void removeMonitorForJSAsync(Callback<Void> resultCallback, Map<String, Object> params, IBinder callback, ParcelableContext context)
    {
      MBusAccess.getInstance().callService(this.mServicesAlias, "removeMonitorForJS", resultCallback, new Object[] { params, callback, context });
    }
  
    public void resumeTask(Context context, String taskId)
    {
      try
      {
        // The Context goes first and the task id second.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "resumeTask", new Object[] { context, taskId });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void resumeTaskAsync(Callback<Void> resultCallback, Context context, String taskId)
    {
      // The same two-element array as resumeTask, with the result routed to resultCallback.
      MBusAccess.getInstance().callService(this.mServicesAlias, "resumeTask", resultCallback, new Object[] { context, taskId });
    }
  
    public void resumeTaskForJS(String taskId, IBinder callback, ParcelableContext context)
    {
      try
      {
        // The ForJS form sends no Android Context, only the ParcelableContext last.
        MBusAccess.getInstance().callServiceSync(this.mServicesAlias, "resumeTaskForJS", new Object[] { taskId, callback, context });
        return;
      }
      catch (Exception e)
      {
        LogTools.getInstance().e(getClass().getSimpleName(), e.getMessage(), e);
      }
    }
  
    public void resumeTaskForJSAsync(Callback<Void> resultCallback, String taskId, IBinder callback, ParcelableContext context)
    {
      // Last of the forwarders; like every Async method it catches nothing and returns at once.
      MBusAccess.getInstance().callService(this.mServicesAlias, "resumeTaskForJS", resultCallback, new Object[] { taskId, callback, context });
    }
  }

  /**
   * A listener type with one method that receives the called method's name, a success flag and an
   * untyped result; no Proxy method here uses it.
   */
  public static abstract interface ResultCallback
  {
    /**
     * result is an Object, so the receiver must cast it according to the method name it is given.
     */
    public abstract void callResult(String method, boolean success, Object result);
  }
}
