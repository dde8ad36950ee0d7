/*
 * Declares the bundle operations offered under the alias MCloudRunTimeBundleService: version
 * checks, download, install, upgrade, uninstall and stop. It also covers queries of type, title,
 * icon, paths and sizes, SSO cookie handling and download-progress listeners. Most operations come
 * in pairs: a plain form, and a ForJS form that also takes an IBinder and a ParcelableContext for
 * callers from the web layer. Some results come back through the IBinder callback rather than the
 * return value, as with downloadBundle progress and forceUpgradeBundle.
 */
package com.huawei.hae.mcloud.rt.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.huawei.hae.mcloud.rt.mbus.access.ParcelableContext;

import java.util.List;

/**
 * 服务Bundle管理类
 *
 */
public interface MCloudRunTimeBundleService {

	/**
	 * Alias string equal to the interface's simple name, the same pattern the sibling service
	 * interfaces follow.
	 */
	public static final String SERVICES_ALISA = "MCloudRunTimeBundleService";

	/**
	 * 检测Bundle版本
	 * 
	 * @return 成功返回 true，如果当前Bundle已是最新版本，返回false
	 */
	public boolean checkBundleVersion(String bundle);
	
	/**
	 * 通过携带token方式获取更新信息
	 *
	 * @return 成功返回 true，如果当前Bundle已是最新版本，返回false
	 */
	public boolean checkBundleVersionByLogin(String bundle);
	/**
	 * 针对web层的重载方法
	 */
	public boolean checkBundleVersionForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Web-layer form of checkBundleVersionByLogin, taking the same iBinder and pContext as
	 * checkBundleVersionForJS.
	 */
	public boolean checkBundleVersionByLoginForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 检测所有Bundle的版本。
	 * 
	 * @return 若有升级，则返回需要更新的Bundle列表，否则返回null
	 */
	public String[] checkAllBundlesVersion();
	
	/**
	 * 通过携带token方式检测所有Bundle的版本
	 *
	 * @return 若有升级，则返回需要更新的Bundle列表，否则返回null
	 */
	public String[] checkAllBundlesVersionByLogin();

	/**
	 * 针对web层的重载方法
	 */
	public String[] checkAllBundlesVersionForJS(IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Web-layer form of checkAllBundlesVersionByLogin; as for checkAllBundlesVersion, null is
	 * documented as the result when no bundle needs updating.
	 */
	public String[] checkAllBundlesVersionByLoginForJS(IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 阻塞当前线程，执行升级流程。<b>注意：此方法会阻塞当前线程一直到升级完成成功或失败，注意不能阻塞主线程</b>
	 * 
	 * @return 是否升级成功
	 */
	public boolean upgradeBundle(String bundle);
	
	
	/**
	 * 通过携带token方式阻塞当前线程，执行升级流程。<b>注意：此方法会阻塞当前线程一直到升级完成成功或失败，注意不能阻塞主线程</b>
	 *
	 * @return 是否升级成功
	 */
	public boolean upgradeBundleByLogin(String bundle);


	/**
	 * 针对web层的重载方法
	 */
	public boolean upgradeBundleForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);
	
	/**
	 * 针对web层的重载方法，带有登录态的
	 */
	public boolean upgradeBundleByLoginForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 下载指定Bundle，会回调IBundleDownloadListener的 onProgressUpdated 方法更新执行相关进度
	 *
	 * @param bundle
	 *            下载Bundle的名称
	 */
	public String downloadBundle(String bundle, IBinder iBinder);
	
	/**
	 * 根据下载标识以及服务别名，下载指定Bundle，需要登录态。
	 *
	 * @param servicesAlias
	 *            下载Bundle的别名
	 * @param iBinder
	 *            回调标识，获取下载进度等信息。
	 */
	public String downloadBundleByLogin(String servicesAlias, IBinder iBinder);

	/**
	 * 针对web层的重载方法
	 */
	public String downloadBundleForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);


	/**
	 * Web-layer form of downloadBundleByLogin; like the other download methods here, it is keyed
	 * by service alias.
	 */
	public String downloadBundleByLoginForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 暂停或者取消指定Bundle下载
	 * 
	 * @param saveDownloadedData
	 *            是否保存已下载数据
	 * @param servicesAlis
	 *            服务别名
	 */
	public boolean pauseOrCancelDownload(String servicesAlis,boolean saveDownloadedData );

	/**
	 * Web-layer form of pauseOrCancelDownload: the alias comes first and the flag second, followed
	 * by the usual iBinder and pContext.
	 */
	public boolean pauseOrCancelDownloadForJS(String servicesAlis,boolean saveDownloadedData ,IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Takes a bundle name and reports the outcome as a boolean; its web-layer form follows.
	 */
	public boolean uninstallBundle(String bundle);
	
	public boolean uninstallBundleForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Keyed by service alias rather than by bundle name, unlike uninstallBundle.
	 */
	public boolean deleteBundleAPKFile(String servicesAlias);
	
	public boolean deleteBundleAPKFileForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 *  返回当前Bundle安装路径
	 * 
	 * @return Bundle当前安装路径
	 */
	public String getBundleLocalPath(String bundle);

	/**
	 * 安装指定Bundle
	 */
	public boolean installBundle(String bundle);

	/**
	 * 安装指定Bundle，immediately为true时立即安装
	 */
	public boolean installBundle(String bundle, boolean immediately);
	
	/**
	 * Web-layer form of the single-argument installBundle; the overload taking immediately has no
	 * web-layer form.
	 */
	public boolean installBundleForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * @return Bundle的服务类型
	 */
	public int getBundleType(String bundle);
	
	/**
	 * Yields the same kind of type code as getBundleType but from a PackageInfo instead of a name,
	 * for example one returned by getPackageInfo or getPackageInfoByPath.
	 */
	public int getBundleTypeByPackageInfo(PackageInfo info);
	
	public int getBundleTypeForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Title, icon and the bundle list each have a web-layer form with the same extra iBinder and
	 * pContext arguments.
	 */
	public String getBundleTitle(String bundle);
	
	public String getBundleTitleForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	public Drawable getBundleIcon(String bundle);
	
	public Drawable getBundleIconForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	public String[] listBundles();

	public String[] listBundlesForJS(IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 根据服务别名获取Bundle的启动Intent
	 * @param servicesAlias 服务别名
	 */
	public Intent getBundleLaunchIntent(String servicesAlias);
	
	/**
	 * Web-layer form of getBundleLaunchIntent, also keyed by service alias.
	 */
	public Intent getBundleLaunchIntentForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 返回Bindle最新版本
	 */
	public String getBundleVersion(String bundle);

	/**
	 * 返回Bindle当前版本名称
	 */
	public String getBundleVersionName(String bundle);

	/**
	 * 根据ServicesAlisa 获取bundle basic info
     */
	public PackageInfo getPackageInfo(String bundle);

	/**
	 * 根据文件路径 获取bundle basic info
     */
	public PackageInfo getPackageInfoByPath(String path);


	/**
	 * 获取bundle文件的大小与占用空间大小, <br/>
	 *
	 * @return long[2] : long[0]为bundle文件大小，long[1]为bundle文件占用空间大小。
	 * 若长度为0表示没有该bundle文件
	 */
	public long[] getBundleInfoSize(String servicesAlias);

	/**
	 * 同getBundleInfoSize
     */
	public void getBundleInfoSizeForJS(String servicesAlias, IBinder iBinder, ParcelableContext pContext);


	/**
	 * 与<code>upgradeBundle(String bundle)</code>类似，添加了一个iBand回调，会回调IBundleUpdateListener
	 * 的onFailed方法，告诉执行结果。
	 * 
	 * @param bundle
	 *            升级的Bundle名字，此名字为服务名称，而不是apk中的名称。
	 */
	public void forceUpgradeBundle(final String bundle, IBinder iBinder);

	/**
	 * 停止指定bunble服务
	 */
	public boolean stopBundle(String bundle);
	
	/**
	 * Web-layer form of stopBundle.
	 */
	public boolean stopBundleForJS(String bundle, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * Takes a service alias and returns an array of aliases; getBundleAliasByPath below gives the
	 * same kind of result for a file path.
	 */
	public String[] getBundleServiceAlias(String servicesAlias);

	/**
	 * This web-layer form names its alias parameter string, but it takes the same alias as
	 * getBundleServiceAlias.
	 */
	public String[] getBundleServiceAliasForJS(String string, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 清除所有SSOCookie证书, <br/>
	 * <b>注意：</b>该方法只用于用户从登陆页面退出时，退出时的退出按钮事件中必须调用此方法,
	 * 以免下次用户在换用户登陆时可以使用之前用户保存的令牌信息当成其新的令牌信息
	 *
	 */
	public void removeAllSSOCookie();
	
	/**
	 * 保存指定服务别名的SSOCookie证书
	 * 
	 * @param servicesAlias
	 *            要保存SSOCookie的服务别名
	 * @param ssoCookies
	 *            要保存的SSOCookie证书
	 */
	public void saveSSOCookie(String servicesAlias, String[] ssoCookies);

	/**
	 * 从CookieManager获取指定服务别名的SSOCookie证书，用于请求中添加到HTTP头
	 * 
	 * @param servicesAlias
	 *            服务别名
	 * @return 成功保存返回Cookie的字符串，如果获取失败，返回null
	 */
	public String getSSOCookie(String servicesAlias);

	/**
	 * 根据ServicesAlias获取SSOCookie列表
	 * 
	 * @param servicesAlias
	 *            服务别名
	 * @return 返回SSOCookie列表
	 */
	public List<String> getSSOCookieList(String servicesAlias);

	/**
	 * 根据服务别名获取服务bundle包名
	 * @param servicesAlias 服务别名
	 * @return 若存在该服务名，则返回包名，否则返回null
     */
	public String getPackageNameByServiceAlias(String servicesAlias);

	/**
	 * Web-layer form of getPackageNameByServiceAlias; the plain form is documented to return null
	 * for an unknown alias.
	 */
	public String getPackageNameByServiceAliasForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 根据服务别名获取服务bundle安装路径
	 * @param servicesAlias 服务别名
	 * @return 若存在该服务名，则返回bundle包安装路径，否则返回null
     */
	public String getBundleDownloadedPath(String servicesAlias);

	/**
	 * Web-layer form of getBundleDownloadedPath.
	 */
	public String getBundleDownloadedPathForJS(String servicesAlias, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 根据bundle的安装路径获取服务别名
	 * @param path 安装路径
	 * @return 若存在该bundle文件，则返回服务别名，否则返回null
     */
	public String[] getBundleAliasByPath(String path);

	/**
	 * Web-layer form of getBundleAliasByPath, keyed by file path.
	 */
	public String[]  getBundleAliasByPathForJS(String path, IBinder iBinder,
			ParcelableContext pContext);


	/**
	 * 添加下载进度回调listener
     */
	public void downloadProgressListener(String servicesAlias, String path, IBinder iBinder, ParcelableContext pContext);

	/**
	 * Web-layer form of downloadProgressListener, whose plain form already takes iBinder and
	 * pContext.
	 */
	public void downloadProgressListenerForJS(String servicesAlias, String path, IBinder iBinder,
			ParcelableContext pContext);

	/**
	 * 移除指定bundle包名下某下载路径的回调接口
     */
	public void removeDownloadProgressListener(String servicesAlias, String packageName, boolean iparam);

	/**
	 * Web-layer form of removeDownloadProgressListener; iparam is taken alongside the same alias
	 * and package name.
	 */
	public void removeDownloadProgressListenerForJS(String servicesAlias, String packageName, boolean iparam, IBinder iBinder,
			ParcelableContext pContext);
}
