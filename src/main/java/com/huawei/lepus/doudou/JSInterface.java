package com.huawei.lepus.doudou;

/**
 * 提供给JS调用API接口
 * 
 * 
 */
public interface JSInterface {
	// 播放声音常量
	/** 播放震动声音-男 */
	public static final int RING_SHAKE_SOUND_MALE = 0;
	/** 播放震动声音-未匹配 */
	public static final int RING_SHAKE_NO_MATCH = 1;
	/** 播放震动声音-匹配 */
	public static final int RING_SHAKE_MATCH = 2;

	// 显示的浏览器
	public static final int BROWSER_SELF = 0; // 系统自带浏览器
	/**
	 * Both HighVersionJSImpl and LowVersionJSImpl implement this interface and wrap another
	 * implementation of it, so a method added here must be forwarded in both. The BROWSER_* values
	 * are the target argument of openBrowser, with 0 meaning the system browser.
	 */
	public static final int BROWSER_QQ = 1; // QQ浏览器
	public static final int BROWSER_UC = 2; // UC浏览器
	public static final int BROWSER_BAIDU = 3; // 百度浏览器
	public static final int BROWSER_360 = 4; // 360浏览器
	public static final int BROWSER_LIEBAO = 5; // 猎豹浏览器

	// 操作类型
	public static final int OPERATE_SHARE = 0; // 分享
	/**
	 * The OPERATE_* values reuse 0 to 2, the same numbers as RING_* and BROWSER_*, so a bare int
	 * does not show which set it belongs to.
	 */
	public static final int OPERATE_DEL = 1; // 删除
	public static final int OPERATE_OPEN_NEW_URL = 2;// 打开新链接

	// 分享类型
	public static final int SHARE_TYPE_SECRET = 100; // 保密
	/**
	 * The SHARE_TYPE_* values start at 100, clear of the 0 to 5 range of the other sets, and run
	 * without gaps to 107.
	 */
	public static final int SHARE_TYPE_LINK = 101; // 链接
	public static final int SHARE_TYPE_ARTICLE = 102; // 文章
	public static final int SHARE_TYPE_NEWS = 103; // 新闻
	public static final int SHARE_TYPE_COUPON = 104; // code券
	public static final int SHARE_TYPE_LIVE = 105; // live
	public static final int SHARE_TYPE_ESPACE = 106; // sp空间
	public static final int SHARE_TYPE_COMBATINDEX = 107; // 作战指标

	/**
	 * 开始感应器功能<br>
	 * 
	 */
	public void startGravity();

	/**
	 * 停止感应器功能<br>
	 * 
	 */
	public void stopGravity();

	/**
	 * 获取当前经纬度值<br>
	 * 
	 * @param tag
	 *            标识
	 * 
	 */
	public void getLocation(String tag);

	/**
	 * 经纬度转化为地域名称<br>
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param tag
	 *            标识
	 * 
	 */
	public void getLocationName(String latitude, String longitude,
			String tag);

	/**
	 * 获取当前地域名称<br>
	 * 
	 * @param tag
	 *            标识
	 * 
	 */
	public void getCurrentLocationName(String tag);

	/**
	 * 获取应用版本号<br>
	 * 
	 */
	public int getAppVersionCode();

	/**
	 * 获取应用版本名称<br>
	 * 
	 */
	public String getAppVersionName();

	/**
	 * 获取平台类型<br>
	 * 
	 */
	public int getPlatform();

	/**
	 * 判定是否为Lepus<br>
	 * 
	 */
	public boolean isLepus();

	/**
	 * 初始化更多页面<br>
	 * 
	 * @param jsonData
	 *            JSON数据
	 * @param tag
	 *            标识
	 */
	public void initMore(String jsonData, String tag);

	/**
	 * 显示分享<br>
	 * 
	 * @param content
	 *            分享的内容
	 * @param icon
	 *            分享的图标
	 * @param callbackData
	 *            回调数据
	 * @param tag
	 *            标识
	 */
	public void showShare(String content, String icon, String callbackData,
			String tag);

	/**
	 * 分享i-Sales events<br>
	 * 
	 */
	public void shareIsalesEvents();

	/**
	 * 已显示最后一页<br>
	 * 
	 */
	public void hasShowedLastPage();

	/**
	 * 打开浏览器<br>
	 * 
	 * @param url
	 *            url
	 * @param target
	 *            目标浏览器
	 * @param tag
	 *            标识
	 */
	public void openBrowser(String url, int target, String tag);

	/**
	 * JS 播放声音<br>
	 * 
	 * @param ringType
	 *            声音类型
	 */
	public void playRing(int ringType);

	/**
	 * JS 显示toast消息<br>
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void toast(String msg);

	/**
	 * 记录日志<br>
	 * 
	 * @param msg
	 *            日志内容
	 */
	public void log(String msg);

	/**
	 * 用户操作统计<br>
	 * 
	 * @param event_id
	 *            事件ID
	 * @param label
	 *            标签
	 * @param extendData
	 *            扩展数据
	 */
	public void onEvent(String event_id, String label, String extendData);

	/**
	 * 获取用户标识<br>
	 * 
	 * @return 用户标识
	 */
	public String getUserMark();

	/**
	 * 当前页面关闭<br>
	 * 
	 */
	public void close();

	/**
	 * 设置文字按钮是否可用<br>
	 * 
	 * @param enable
	 *            是否可用
	 */
	public void textButtonEnable(String enable);

	/**
	 * 获取网络状态<br>
	 * 
	 * @return true 表示有网 false 为无网
	 */
	public boolean isNetConnect();

	/**
	 * 处理http请求<br>
	 * 
	 * @param url
	 *            请求的链接地址
	 * @param param
	 *            请求参数
	 * @param requestType
	 *            请求类型
	 * @param header
	 *            请求头
	 * @param tag
	 *            标识
	 * 
	 */
	public void httpRequest(String url, String param, int requestType,
			String header, String tag);

	/**
	 * HTTP 显示等待对话框<br>
	 * 
	 */
	public void showProgress();

	/**
	 * Http 隐藏等待对话框<br>
	 * 
	 */
	public void hideProgress();

	/**
	 * 初始化完成<br>
	 * 
	 */
	public void initComplete();

	/**
	 * 启动一个新的Activity<br>
	 * 
	 * @param activityPkg
	 *            要启动的Activity
	 * @param appType
	 *            应用类型
	 * @param params
	 *            参数
	 * @param title
	 *            标题
	 */
	public void startActivity(String activityPkg, int appType, String params,
			String title);

	/**
	 * 回复私信<br>
	 * 
	 * @param msgId
	 *            私信id
	 * @param type
	 *            类型
	 */
	public void reply(String msgId, int type);

	/**
	 * 读取消息<br>
	 * 
	 * @param curPage
	 *            当前页
	 * @param size
	 *            消息条数
	 * @param type
	 *            类型
	 */
	public String readMsg(int curPage, int size, int type);

	/**
	 * 发送消息
	 * 
	 * @param param
	 *            参数
	 * @param type
	 *            类型
	 */
	public void sendMsg(String param, int type);

	/**
	 * 是否有新版本<br>
	 * 
	 */
	public boolean hasUpdate();

	/**
	 * 获取用户的roles<br>
	 * 
	 */
	public String getUserRoles();

	/**
	 * 设置全屏<br>
	 * 
	 */
	public void setFullScreen();

	/**
	 * 退出全屏<br>
	 * 
	 */
	public void quitFullScreen();

	/**
	 * 显示headBar<br>
	 * 
	 */
	public void showTitleBar();

	/**
	 * 隐藏headBar<br>
	 * 
	 */
	public void hideTitleBar();

	/**
	 * 设置屏幕方向<br>
	 * 
	 * @param flag
	 *            方向标志
	 */
	public void setScreenOrientation(int flag);

	/**
	 * 文档预览<br>
	 * 
	 * @param edmDocId
	 *            文档ID
	 * @param edmVersion
	 *            文档版本
	 */
	public void startDocPreview(String edmDocId, String edmVersion);

	/**
	 * 启动一个新的Activity 结果回调到本地H5页面<br>
	 * 
	 * @param requestCode
	 *            请求码
	 * @param activityPkg
	 *            要启动的Activity
	 * @param params
	 *            参数
	 * @param title
	 *            标题
	 */
	public void startActivityForResult(int requestCode, String activityPkg,
			String params, String title);

	/**
	 * 设置onResult 结果值<br>
	 * 
	 * @param result
	 *            结果数据
	 * @param resultCode
	 *            结果码
	 */
	public void setResultData(String result, int resultCode);

	/**
	 * 打开浏览器 并能回传结果到网页<br>
	 * 
	 * @param url
	 *            url
	 * @param requestCode
	 *            请求码
	 */
	public void openBrowserForResult(String url, int requestCode);
}
