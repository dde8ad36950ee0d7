/*
 * Wraps the StatService statistics calls behind static helpers and collects the string ids that
 * name the reported events. The four lifecycle methods pass a Context or a support Fragment
 * straight through, with fixed null and true arguments. The four event methods first run the id
 * through getEventId, which adds an "EN_" prefix unless IPreferences.isChinese() returns true.
 * They then call StatService with either the caller's Context or Plugin.getContainerApplication().
 * The class keeps no mutable state: the language check is repeated on every call, and the rest of
 * the file is constant strings.
 */
package com.huawei.hc.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.it.hwa.android.mobstat.StatService;

/**
 * Declares no constructor, so Java supplies a public no-argument one. Every method is static and
 * the only fields are string constants, so an instance carries nothing.
 */
public class HcHwaTools {

	/**
	 * These four share the "v_show" stem, and the three below it append "_voice", "_video" and
	 * "_message", so a string match on the stem alone covers all four values.
	 */
	public static final String AIDE_SHOW = "v_show";
	public static final String AIDE_MEMU_VOICE = "v_show_voice";
	public static final String AIDE_MEMU_VIDEO = "v_show_video";
	public static final String AIDE_MEMU_MESSAGE = "v_show_message";

	/**
	 * Forwards the context with null and true as the fixed second and third arguments. Nothing is
	 * checked or transformed here, so a null context reaches StatService as it is.
	 */
	public static void onResume(Context context) {
		StatService.onResume(context, null, true);
	}

	/**
	 * Takes the support-library Fragment, not android.app.Fragment, so a platform fragment does
	 * not match this signature and resolves to neither Fragment overload.
	 */
	public static void onResume(Fragment fragment) {
		StatService.onResume(fragment, null, true);
	}

	/**
	 * Mirrors onResume(Context), with the same fixed null and true arguments, but sends them to
	 * StatService.onPause.
	 */
	public static void onPause(Context context) {
		StatService.onPause(context, null, true);
	}

	/**
	 * Fragment counterpart of onPause(Context); the only difference is the first argument's type.
	 */
	public static void onPause(Fragment fragment) {
		StatService.onPause(fragment, null, true);
	}

	/**
	 * 上报事件统计，英文环境下事件ID加 "EN_" 前缀
	 * 
	 * @param event_id 事件ID
	 * @param key 事件标签
	 * @param params 扩展数据
	 */
	public static final void onEvent(String event_id, String key, String params) {
		// Uses Plugin.getContainerApplication() as the Context, so this overload needs none from
		// its caller. The id goes through getEventId first, and the remaining slots are filled by
		// position: null, key, null, the constant 0, params, and true.
		StatService.onEvent(Plugin.getContainerApplication(), getEventId(event_id), null, key, null, 0, params,
				true);
	}

	/**
	 * Asks IPreferences.isChinese() anew on every call and caches nothing, so a change to that
	 * setting applies to the next event reported. Example: "search" stays "search" when it returns
	 * true and becomes "EN_search" when it returns false.
	 */
	private static String getEventId(String eventId) {
		// String concatenation turns a null id into "EN_null" on the false branch, while the true
		// branch returns null unchanged. The prefix is added without looking at the id, so one
		// already starting with "EN_" gains a second copy, for example "EN_EN_search".
		return IPreferences.isChinese() ? eventId : ("EN_" + eventId);
	}

	/**
	 * Same as the Plugin-based overload except that the caller supplies the Context. Both are
	 * static final, so a subclass cannot declare a static method with this signature to hide it.
	 */
	public static final void onEvent(Context context, String eventId, String key, String params) {
		// The 0 in the sixth position is the slot that onEventDuration fills with its
		// milliseconds; for plain events it is fixed at zero.
		StatService.onEvent(context, getEventId(eventId), null, key, null, 0, params, true);
	}

	/** 上报带时长的事件统计 */
	public static void onEventDuration(String event_id, String label, long milliseconds, String extendData) {
		// Same argument layout as onEvent, with milliseconds taking the place of the fixed 0 and
		// extendData that of params. The duration is passed through untouched, so a zero or
		// negative value reaches StatService as given.
		StatService.onEventDuration(Plugin.getContainerApplication(), getEventId(event_id), null, label, null,
				milliseconds, extendData, true);
	}

	/**
	 * Context-taking twin of the duration method above; only the first argument differs.
	 */
	public static void onEventDuration(Context context, String event_id, String label, long milliseconds,
			String extendData) {
		// Label and extendData keep their caller-supplied values, while the id is rewritten by
		// getEventId exactly as in onEvent, so duration events and plain events share one naming
		// rule.
		StatService.onEventDuration(context, getEventId(event_id), null, label, null, milliseconds, extendData, true);
	}

	// ///////////////////////////////////////////////////// 登录
	/** 自动登录--绑定失败总数 */
	public static final String LOGIN_BUNDLE_FAIL_AUTO = "login_bundle_fail_auto";

	/** 密码登录--绑定失败总数 */
	public static final String LOGIN_BUNDLE_FAIL = "login_bundle_fail";

	/** 密码登录--客户登录成功时点数 */
	public static final String LOGIN_SUCCESS_CUSTOMER = "login_customer_success";

	/** 密码登录--cc3登录成功时点数 */
	public static final String LOGIN_SUCCESS_MANAGER = "login_cc3_success";

	/** 密码登录--w3登录成功时点数 */
	public static final String LOGIN_SUCCESS_W3 = "login_w3_success";

	/** 登录--登录耗时次数 */
	public static final String LOGIN_TIME = "login_time";

	/** 登录--自动登录耗时次数 */
	public static final String LOGIN_AUTO_TIME = "login_auto_time";

	/** 登录--注册动作 */
	public static final String LOGIN_REGISTER = "login_regiest";

	/** 登录--注册成功时点数 */
	public static final String LOGIN_REGISTER_SUCCESS = "login_regiest_success";

	/** 登录--修改密码成功 */
	public static final String LOGIN_MODIFY_PWD_SUCCESS = "login_change_password_success";

	/** 登录--设置昵称时点数 */
	public static final String LOGIN_SET_NICKNAME = "login_set_nickname";

	/** 登录--设置头像时点数 */
	public static final String LOGIN_SET_AVATAR = "login_set_avatar";

	// ////////////////////////////////////////////////////主页

	/** 主页面--主页面停留时长 */
	public static final String HOMEPAGE_TIME = "homepage_time";

	/** 主页点击--推荐视屏 轮播图、最新上架、猜你喜欢 */
	public static final String BLOCK_RANK = "block_rank";

	/** 排行 */
	public static final String RANK = "rank";

	/** 主页点击--推荐音频、热门排行 轮播图、最新上架、猜你喜欢 */
	public static final String block_discovery_catalog = "block_discovery_catalog_1";

	// ///////////////////////////////////////////////////发现(视屏)

	/** 发现模块顶部轮播图 */
	public static final String BLOCK_DISCOVERY_SLIDER_1 = "block_discovery_slider_1";
	/**
	 * The slider ids differ only in their trailing digit. A string built as
	 * "block_discovery_slider_" + n equals one of these constants only for n from 1 to 5.
	 */
	public static final String BLOCK_DISCOVERY_SLIDER_2 = "block_discovery_slider_2";
	public static final String BLOCK_DISCOVERY_SLIDER_3 = "block_discovery_slider_3";
	public static final String BLOCK_DISCOVERY_SLIDER_4 = "block_discovery_slider_4";
	public static final String BLOCK_DISCOVERY_SLIDER_5 = "block_discovery_slider_5";

	/** 课程 */
	public static final String BLOCK_DISCOVERY_CATALOG_1 = "block_discovery_catalog_1";
	/** 主题 */
	public static final String BLOCK_DISCOVERY_CATALOG_2 = "block_discovery_catalog_2";
	/** 展会 */
	public static final String BLOCK_DISCOVERY_CATALOG_3 = "block_discovery_catalog_3";
	/** 采访 */
	public static final String BLOCK_DISCOVERY_CATALOG_4 = "block_discovery_catalog_4";
	/** 热门排行 */
	public static final String BLOCK_DISCOVERY_HOT = "block_discovery_hot";
	/** 主题-更多专题 */
	public static final String BLOCK_DISCOVERY_TOPIC = "block_discovery_topic";

	/** 发现模快进入视屏详情--页面停留 */
	public static final String HOMEPAGE_DISCOVERY_DETAIL_VIDEO = "homepage_discovery_detail_video";

	/** 主页-视图-更多页面浏览 */
	public static final String HOMEPAGE_VIDEO_BEST_MORE_DETAIL = "homepage_video_best_more_detail";

	// ///////////////////////////////////////////////////发现(音频)

	/** 发现模快进入音频详情--页面停留 */
	public static final String HOMEPAGE_DISCOVERY_DETAIL_AUDIO = "homepage_discovery_detail_audio";

	// ///////////////////////////////////////////////////发现(直播)

	/** 发现模快进入直播详情--页面停留 */
	public static final String HOMEPAGE_DISCOVERY_DETAIL_LIVE = "homepage_discovery_detail_live";

	/** 发现-顶部 */
	public static final String HOMEPAGE_DISCOVERY = "homepage_discovery";

	/** 发现主题详情页 */
	public static final String HOMEPAGE_DISCOVERY_TOPIC_DETAIL = "homepage_discovery_topic_detail";

	// ////////////////////////////////////////////////// 搜索

	/**
	 * 搜索图标点击，点击搜索页面跳转
	 */
	public static final String SEARCH = "search";

	/**
	 * 搜索结果页点击，点击搜索结果页跳转
	 */
	public static final String SEARCH_RESULT = "search_result";

	/**
	 * 搜索标签点击，点击搜索标签
	 */
	public static final String SEARCH_LABEL = "search_label";

	/**
	 * 搜索停留在各个分页的时长和次数
	 */
	public static final String SEARCH_RESULT_TIME = "search_result_time";

	/**
	 * 从搜索结果到具体视频页
	 */
	public static final String SEARCH_RESULT_DETAIL = "search_result_detail";

	/**
	 * 从搜索标签到具体视频页
	 */
	public static final String SEARCH_LABEL_DETAIL = "search_label_detail";

	/**
	 * 搜索页面搜索关键字标签清空
	 */
	public static final String SEARCH_CLEAR = "search_clear";

	// ////////////////////////////////////////////////////直播

	/** 查看更多列表的停留时长和次数 */
	public static final String HOMEPAGE_LIVE_DETAIL = "homepage_live_detail";

	// ////////////////////////////////////////////////////音频--详情页

	/** 开始播放 */
	public static final String ARTICLE_AUDIO_START = "article_audio_start";

	/** 拖动播放进度条 */
	public static final String ARTICLE_AUDIO_SKIP_TIME = "article_audio_skip_time";

	/** 停留在播放页的时间（次数、时长） */
	public static final String ARTICLE_AUDIO_PLAY_TIME = "article_audio_play_time";

	/** 播放进度 */
	public static final String ARTICLE_AUDIO_PLAY_PROGRESS = "article_audio_play_progress";

	/** 点击收藏 */
	public static final String ARTICLE_AUDIO_FAVORITE = "article_audio_favorite";

	/** 取消收藏 */
	public static final String ARTICLE_AUDIO_CANCEL_FAVORITE = "article_audio_cancel_favorite";

	/** 点赞 */
	public static final String ARTICLE_AUDIO_LIKE = "article_audio_like";

	// ////////////////////////////////////////////////////视频--详情页

	/** 开始播放 */
	public static final String ARTICLE_VIDEO_START = "article_video_start";

	/** 拖动播放进度条 */
	public static final String ARTICLE_VIDEO_SKIP_TIME = "article_video_skip_time";

	/** 停留在播放页的时间（次数、时长） */
	public static final String ARTICLE_VIDEO_PLAY_TIME = "article_video_play_time";

	/** 播放进度 */
	public static final String ARTICLE_VIDEO_PLAY_PROGRESS = "article_video_play_progress";

	/** 点击收藏 */
	public static final String ARTICLE_VIDEO_FAVORITE = "article_video_favorite";

	/** 取消收藏 */
	public static final String ARTICLE_VIDEO_CANCEL_FAVORITE = "article_video_cancel_favorite";

	/** 点赞 */
	public static final String ARTICLE_VIDEO_LIKE = "article_video_like";

	/** 超时 */
	public static final String ARTICLE_VIDEO_TIMEOUT = "article_video_timeout";

	/** 高清 */
	public static final String ARTICLE_VIDEO_TYPE_HIGH = "article_video_type_high";
	/** 中清 */
	public static final String ARTICLE_VIDEO_TYPE_MEDIUM = "article_video_type_medium";
	/** 低清 */
	public static final String ARTICLE_VIDEO_TYPE_LOW = "article_video_type_low";

	/** 高清网络 */
	public static final String ARTICLE_VIDEO_HIGH_NETWORK = "article_video_high_network";
	/** 中清网络 */
	public static final String ARTICLE_VIDEO_MEDIUM_NETWORK = "article_video_medium_network";
	/** 低清网络 */
	public static final String ARTICLE_VIDEO_LOW_NETWORK = "article_video_low_network";

	/** 切换到高清 */
	public static final String ARTICLE_VIDEO_HIGH_NETWORK_CHANGE = "article_video_high_network_change";
	/** 切换到中清 */
	public static final String ARTICLE_VIDEO_MEDIUM_NETWORK_CHANGE = "article_video_medium_network_change";
	/** 切换到低清 */
	public static final String ARTICLE_VIDEO_LOW_NETWORK_CHANGE = "article_video_low_network_change";

	/** 切换播放 */
	public static final String ARTICLE_VIDEO_PLAY_CHANGE = "article_video_play_change";
	/** 切换播放返回 */
	public static final String ARTICLE_VIDEO_PLAY_CHANGE_BACK = "article_video_play_change_back";

	/**
	 * Plain "homepage" is also the leading segment of the HOMEPAGE_* values such as
	 * "homepage_time", so a prefix match on it covers those as well.
	 */
	public static final String HOMEPAGE = "homepage";

	/**
	 * 名家文章
	 */
	public static final String ARTICLE_COMMENT_MANUSCRIPTS = "article_comment_manuscripts";
	/**
	 * 退出名家文章
	 */
	public static final String ARTICLE_COMMENT_MANUSCRIPTS_OUT = "article_comment_manuscripts_out";

	/** 标签广场 */
	public static final String ARTICLE_LABEL = "article_label";

	/** 标签点击次数 */
	public static final String ARTICLE_LABEL_DETAIL = "article_label_detail";

	/** 分享按钮次数 */
	public static final String ARTICLE_SHARE = "article_share";

	// 分享文章-------------
	/** facebook分享 */
	public static final String ARTICLE_SHARE_FACEBOOK = "article_share_facebook";
	/** twitter 次数分享 */
	public static final String ARTICLE_SHARE_TWITTER = "article_share_twitter";
	/** linkedin 分享 */
	public static final String ARTICLE_SHARE_LINKEDIN = "article_share_linkedin";
	/** 手机短信分享 */
	public static final String ARTICLE_SHARE_SMS = "article_share_SMS";
	/** 分享链接次数 */
	public static final String ARTICLE_SHARE_LINK = "article_share_link";
	/** 微信 */
	public static final String ARTICLE_SHARE_WECHAT = "article_share_wechat";
	/** 分享给联系人成功 */
	public static final String ARTICLE_SHARE_CONTACT_SUCCESS = "article_share_contact_success";
	/** 分享给联系人 */
	public static final String ARTICLE_SHARE_CONTACT = "article_share_contact";
	/** 切换 */
	public static final String ARTICLE_SHARE_CHANGE = "article_share_change";

	/**
	 * Shares the "article_" stem with its neighbours. After getEventId it reads
	 * "EN_article_offline" whenever IPreferences.isChinese() returns false.
	 */
	public static final String ARTICLE_OFFLINE = "article_offline";

	// ////////////////////////////-----我的-----////////////////////////////
	/** 我的 */
	public static final String ME = "me";
	/** 修改用户头像,点头像进入进入修改页面，则+1 */
	public static final String ME_INFO_AVATAR_UPDATE = "me_info_avatar_update";
	/** 设置昵称或者签名，点保存则+1 */
	public static final String ME_INFO_NICKNAME = "me_info_nickname";
	/** me版本升级检测按钮（停留次数） */
	public static final String ME_SETTING_ABOUT_CHECK_UPDATE = "me_setting_about_check_update";
	/** 修改密码成功,密码修改成功关闭页面（+1） */
	public static final String ME_CHANGE_PASSWORD = "me_change_password_success";
	/** 记录V视点数 */
	public static final String ME_V = "me_v";
	/** 点击私信图标（ +1） */
	public static final String ME_V_MESSAGE = "me_v_message";
	/** 设置（ +1） */
	public static final String ME_V_SETTING = "me_v_setting";
	/** 打开新消息提醒，点击打开+1 */
	public static final String ME_V_SETTING_ON = "me_v_setting_on";
	/** 关闭新消息提醒，点击关闭+1 */
	public static final String ME_V_SETTING_OFF = "me_v_setting_off";
	/** 检测更新，点击检测更新按钮+1 */
	public static final String ME_V_SETTING_UPDATE = "me_v_setting_update";
	/** 使用帮助，点击使用帮助按钮+1 */
	public static final String ME_V_SETTING_HELP = "me_v_setting_help";
	/** v视界视频浏览 */
	public static final String ME_V_VIDEO = "me_v_video";
	/** v视界声音浏览,列表浏览 +1 */
	public static final String ME_V_VOICE = "me_v_voice";
	/** 意见反馈 */
	public static final String ME_FEEDBACK = "me_feedback";
	/** 意见反馈提交成功 */
	public static final String ME_FEEDBACK_SUCCESS = "me_feedback_success";
	/** 点击我的投稿则加1 */
	public static final String ME_CONTRIBUTION = "me_contribution";
	/** 看完帮助页面返回投稿页面则加1 */
	public static final String ME_CONTRIBUTION_HELP_SUCCESS = "me_contribution_help_success";
	/** 成功提交稿件则+1 */
	public static final String ME_CONTRIBUTION_SUCCESS = "me_contribution_success";
	/** 个人中心--进入页面浏览 +1 */
	public static final String ME_SETTING = "me_setting";
	/** 清除缓存 用户点击清除缓存按钮，则+1 */
	public static final String ME_SETTING_CACHE_CLEAR = "me_setting_cache_clear";
	/** 打开推送 */
	public static final String ME_SETTING_PUSH_ON = "me_setting_push_on";
	/** 关闭推送 */
	public static final String ME_SETTING_PUSH_OFF = "me_setting_push_off";
	/** 协议 */
	public static final String ME_SETTING_AGREEMENT = "me_setting_agreement";
	/** 隐私协议 */
	public static final String ME_SETTING_AGREEMENT_PRIVACY = "me_setting_agreement_privacy";
	/** 权利声明 */
	public static final String ME_SETTING_AGREEMENT_RIGHT = "me_setting_agreement_right";
	/** 用户协议 */
	public static final String ME_SETTING_AGREEMENT_USER = "me_setting_agreement_user";

	// 分享app-------------
	/** 分享按钮 */
	public static final String ME_SETTING_SHARE = "me_setting_share";
	/** 切换 */
	public static final String ME_SETTING_SHARE_CHANGE = "me_setting_share_change";
	/** facebook分享 */
	public static final String ME_SETTING_SHARE_FACEBOOK = "me_setting_share_facebook";
	/** 分享链接 */
	public static final String ME_SETTING_SHARE_LINK = "me_setting_share_link";
	/** linkedin 分享 */
	public static final String ME_SETTING_SHARE_LINKEDIN = "me_setting_share_linkedin";
	/** 二维码分享 */
	public static final String ME_SETTING_SHARE_QRCODE = "me_setting_share_qrcode";
	/** 保存二维码 */
	public static final String ME_SETTING_SHARE_QRCODE_SAVE = "me_setting_share_qrcode_save";
	/** 手机短信分享 */
	public static final String ME_SETTING_SHARE_SMS = "me_setting_share_SMS";
	/** twitter 分享 */
	public static final String ME_SETTING_SHARE_TWITTER = "me_setting_share_twitter";
	/** 微信 */
	public static final String ME_SETTING_SHARE_WECHAT = "me_setting_share_wechat";

	/** 关于页面浏览 +1 */
	public static final String ME_SETTING_ABOUT = "me_setting_about";
	/** 点击下载升级按钮，则加1 */
	public static final String VERSION_DOWNLOAD = "version_download";
	/** 退出会损失页面（关闭） */
	public static final String VERSION_CLOSE = "version_close";
	/** 关闭按钮（稍后） */
	public static final String VERSION_EXIT = "version_exit";

	/** 我的消息列表 */
	public static final String ME_MESSAGE = "me_message";
	/** 系统消息 */
	public static final String ME_MESSAGE_SYSTEM = "me_message_system";
	/** 查看系统消息详情，点击后+1 */
	public static final String ME_MESSAGE_SYSTEM_SHOW = "me_message_system_show";
	/** 我的消息中详情页 */
	public static final String ME_MESSAGE_DETAIL = "me_message_detail";

	/* message中介绍栏位 */
	/** 系统回复 */
	public static final String SYSTEM_MESSAGE_SYSTEM = "system_message_system";
	/** 直播回复 */
	public static final String SYSTEM_MESSAGE_LIVE = "system_message_live";
	/** 回复留言 */
	public static final String SYSTEM_MESSAGE_REPLY = "system_message_reply";
	/** 分享文章 */
	public static final String SYSTEM_MESSAGE_SHARE = "system_message_share";
	// 点击收藏
	public static final String ARTICLE_LIVE_FAVORITE = "article_live_favorite";
	// 取消收藏
	public static final String ARTICLE_LIVE_CANCEL_FAVORITE = "article_live_cancel_favorite";
	// 点赞
	public static final String ARTICLE_LIVE_LIKE = "article_live_like";
	// 设置新消息提醒
	public static final String ARTICLE_LIVE_NOTIFY = "article_live_notify";
	// 取消新消息提醒
	public static final String ARTICLE_LIVE_NOTIFY_CANCEL = "article_live_notify_cancel";
	// 弹幕打开
	public static final String ARTICLE_LIVE_BULLET_ON = "article_live_bullet_on";
	// 弹幕关闭
	public static final String ARTICLE_LIVE_BULLET_OFF = "article_live_bullet_off";
	// 从wifi切换到移动网络
	public static final String ARTICLE_PLAY_NETWORK_LTE = "article_play_network_LTE";
	// 取消使用移动网络播放
	public static final String ARTICLE_PLAY_NETWORK_LTE_CANCEL = "article_play_network_LTE_cancel";
	// 继续使用移动网络播放
	public static final String ARTICLE_PLAY_NETWORK_LTE_CONTINUE = "article_play_network_LTE_continue";
	// 发表评论
	public static final String ARTICLE_LIVE_COMMENT = "article_live_comment";
	// 查看我的消息
	public static final String ME_MESSAGE_SENT_DETAIL = "me_message_sent_detail";
	// 查看文章分享消息
	public static final String ME_MESSAGE_SHARE_DETAIL = "me_message_share_detail";
	// 点击相关推荐更多
	public static final String ARTICLE_RECOMMEND_MORE = "article_recommend_more";
	// 相关推荐
	public static final String ARTICLE_RECOMMEND = "article_recommend";
	// 评论(直接输入触发)
	public static final String ARTICLE_COMMENT = "article_comment";
	// 评论(使用新样式+1)
	public static final String ARTICLE_COMMENT_NEW = "article_comment_new";
	// 评论(删除)
	public static final String ARTICLE_COMMENT_DEL = "article_comment_del";
	// 评论(点赞)
	public static final String ARTICLE_COMMENT_LIKE = "article_comment_like";
	// 评论(情感)
	public static final String ARTICLE_COMMENT_EMOTION = "article_comment_emotion";
	// 评论(回复)
	public static final String ARTICLE_COMMENT_REPLY = "article_comment_reply";

	/**
	 * These values put the channel last, as in "share_article_facebook". ARTICLE_SHARE_FACEBOOK
	 * holds "article_share_facebook" instead, so the two are distinct ids and are reported
	 * separately.
	 */
	public static final String SHARE_ARTICLE_FACEBOOK = "share_article_facebook";

	public static final String SHARE_ARTICLE_LINKEDIN = "share_article_linkedin";

	/**
	 * App-level counterpart of SHARE_ARTICLE_FACEBOOK; only the middle segment changes, from
	 * article to app.
	 */
	public static final String SHARE_APP_FACEBOOK = "share_app_facebook";

	public static final String SHARE_APP_LINKEDIN = "share_app_linkedin";

	/**
	 * Here the channel comes first and the shared object second, as in "browser_article_share",
	 * the reverse of the SHARE_* order just above.
	 */
	public static final String BROWSER_ARTICLE_SHARE = "browser_article_share";

	public static final String WECHAT_ARTICLE_SHARE = "wechat_article_share";

	/**
	 * Pairs with BROWSER_ARTICLE_SHARE the same way the app and article SHARE_* values pair: only
	 * the middle segment changes.
	 */
	public static final String BROWSER_APP_SHARE = "browser_app_share";

	public static final String WECHAT_APP_SHARE = "wechat_app_share";

	/** me退出客户登录 */
	public static final String ME_CUSTOMER_CLOSE = "me_customer_close";
	/** 客户详情页停留时间 */
	public static final String ME_CUSTOMER_DETAIL_TIME = "me_customer_detail_time";
	/** 客户页面停留时间 */
	public static final String ME_CUSTOMER_TIME = "me_customer_time";
	/** 点击客户登录 */
	public static final String ME_CUSTOMER_OPEN = "me_customer_open";
	/** 发送短信 */
	public static final String ME_CUSTOMER_OPEN_SMS = "me_customer_open_sms";
	/** 再次发送短信 */
	public static final String ME_CUSTOMER_OPEN_SMS_AGAIN = "me_customer_open_sms_again";
	/* 收藏夹查询 */
	/** 收藏夹编辑按钮点击 */
	public static final String ME_FAVORITE_EDIT = "me_favorite_edit";
	/** 收藏夹编辑，全选按钮点击 */
	public static final String ME_FAVORITE_EDIT_ALL = "me_favorite_edit_all";
	/** 收藏夹编辑，取消按钮点击 */
	public static final String ME_FAVORITE_EDIT_CANCEL = "me_favorite_edit_cancel";
	/** 收藏夹编辑，删除按钮点击 */
	public static final String ME_FAVORITE_EDIT_DELETE = "me_favorite_edit_delete";
	/** 点击收藏夹 */
	public static final String ME_FAVORITE_DETAIL = "me_favorite_detail";
	/** 历史记录编辑，全选按钮点击 */
	public static final String ME_HISTORY_EDIT_ALL = "me_history_edit_all";
	/** 历史记录编辑，取消按钮点击 */
	public static final String ME_HISTORY_EDIT_CANCEL = "me_history_edit_cancel";
	/** 历史记录编辑，删除按钮点击 */
	public static final String ME_HISTORY_EDIT_DELETE = "me_history_edit_delete";
	/** 历史点击 */
	public static final String ME_HISTORY_DETAIL = "me_history_detail";
	/* 收藏栏位 */
	/** 进入收藏栏位 */
	public static final String ME_FAVORITE = "me_favorite";
	/** 进入历史记录栏位 */
	public static final String ME_HISTORY = "me_history";
	/** 直播点击进入 */
	public static final String ARTICLE_LIVE_PLAY = "article_live_play";
	/** 直播详情界面，选择原声 */
	public static final String ARTICLE_LIVE_CHOOSE_SOUND = "article_live_choose_sound";
	/** 问答 */
	public static final String ARTICLE_LIVE_TAB_CHAT = "article_live_tab_chat";
	/** 简介 */
	public static final String ARTICLE_LIVE_TAB_DESC = "article_live_tab_desc";
	/** 扫一扫按钮点击进入登录界面次数加1 */
	public static final String ARTICLE_TV = "article_tv";
	/** 扫描按钮点击进入扫描界面次数加1 */
	public static final String ARTICLE_TV_SEARCH = "article_tv_search";
	/** 扫一扫登录按钮点击进入验证码界面次数加1 */
	public static final String ARTICLE_TV_SELECT = "article_tv_select";
	/** 取消扫一扫按钮点击次数加1 */
	public static final String ARTICLE_TV_CANCEL = "article_tv_cancel";
	/** 查看帮助，点击进入使用帮助界面 */
	public static final String ARTICLE_TV_HELP = "article_tv_help";
	/** 退出扫一扫 */
	public static final String ARTICLE_TV_QUIT = "article_tv_quit";
	/** me数据报表-(点击进入-1) */
	public static final String ME_DATA_REPORT = "me_data_report";

	// ////////////////////////////-----首页-----////////////////////////////
	/** homepage -in the employee Direct -- 栏位点击点数 */
	public static final String BLOCK_HOMEPAGE_AUDIO = "block_homepage_audio";
	/** 音频栏位第一个视频 */
	public static final String BLOCK_HOMEPAGE_AUDIO_1 = "block_homepage_audio_1";
	/** 整列表第二个视频 */
	public static final String BLOCK_HOMEPAGE_AUDIO_2 = "block_homepage_audio_2";
	/** 整列表第三个视频 */
	public static final String BLOCK_HOMEPAGE_AUDIO_3 = "block_homepage_audio_3";
	/** 整列表第四个视频 */
	public static final String BLOCK_HOMEPAGE_AUDIO_4 = "block_homepage_audio_4";
	/** 整列表第五个视频 */
	public static final String BLOCK_HOMEPAGE_AUDIO_5 = "block_homepage_audio_5";
	/** homepage - tabs bottom - I column. - Click on points */
	public static final String BLOCK_HOMEPAGE_CATALOG_1 = "block_homepage_catalog_1";

	/**
	 * Catalogs 1 to 4 carry a single numeric suffix. The constants further down add a second
	 * suffix, so "block_homepage_catalog_1_3" extends "block_homepage_catalog_1".
	 */
	public static final String BLOCK_HOMEPAGE_CATALOG_2 = "block_homepage_catalog_2";

	public static final String BLOCK_HOMEPAGE_CATALOG_3 = "block_homepage_catalog_3";

	public static final String BLOCK_HOMEPAGE_CATALOG_4 = "block_homepage_catalog_4";
	/** homepage - tabs bottom - I column. -More than the number of clicks */
	public static final String BLOCK_HOMEPAGE_CATALOG_MORE = "block_homepage_catalog_more";

	/**
	 * The second suffix runs from 1 to 5 in this group and in the _2_ group. No _3_ or _4_ groups
	 * exist, so "block_homepage_catalog_" + n + "_" + m matches a constant only for n of 1 or 2
	 * and m from 1 to 5.
	 */
	public static final String BLOCK_HOMEPAGE_CATALOG_1_1 = "block_homepage_catalog_1_1";
	public static final String BLOCK_HOMEPAGE_CATALOG_1_2 = "block_homepage_catalog_1_2";
	public static final String BLOCK_HOMEPAGE_CATALOG_1_3 = "block_homepage_catalog_1_3";
	public static final String BLOCK_HOMEPAGE_CATALOG_1_4 = "block_homepage_catalog_1_4";
	public static final String BLOCK_HOMEPAGE_CATALOG_1_5 = "block_homepage_catalog_1_5";

	/**
	 * Same 1-to-5 second suffix as the _1_ group above, applied to catalog 2.
	 */
	public static final String BLOCK_HOMEPAGE_CATALOG_2_1 = "block_homepage_catalog_2_1";
	public static final String BLOCK_HOMEPAGE_CATALOG_2_2 = "block_homepage_catalog_2_2";
	public static final String BLOCK_HOMEPAGE_CATALOG_2_3 = "block_homepage_catalog_2_3";
	public static final String BLOCK_HOMEPAGE_CATALOG_2_4 = "block_homepage_catalog_2_4";
	public static final String BLOCK_HOMEPAGE_CATALOG_2_5 = "block_homepage_catalog_2_5";

	/** homepage - tabs bottom - the original line II. - Click on points! */
	public static final String BLOCK_HOMEPAGE_BEST_1 = "block_homepage_best_1";
	/**
	 * Same 1-to-5 numbering as the slider and rank ids. BLOCK_HOMEPAGE_BEST_MORE below is the only
	 * member of this family without a digit.
	 */
	public static final String BLOCK_HOMEPAGE_BEST_2 = "block_homepage_best_2";
	public static final String BLOCK_HOMEPAGE_BEST_3 = "block_homepage_best_3";
	public static final String BLOCK_HOMEPAGE_BEST_4 = "block_homepage_best_4";
	public static final String BLOCK_HOMEPAGE_BEST_5 = "block_homepage_best_5";
	/** home - tab down - the original II column -- more than clicks! */
	public static final String BLOCK_HOMEPAGE_BEST_MORE = "block_homepage_best_more";
	/** 猜你喜欢 */
	public static final String BLOCK_HOMEPAGE_GUESS = "block_homepage_guess";
	/** 热门影视， 直播栏位三， 点击排名依次第1,2,3,4,5 */
	public static final String BLOCK_HOMEPAGE_RANK = "block_homepage_rank";
	/**
	 * Ranks 1 to 5 extend BLOCK_HOMEPAGE_RANK with a numeric suffix. Under the "EN_" rule, the
	 * third becomes "EN_block_homepage_rank_3".
	 */
	public static final String BLOCK_HOMEPAGE_RANK_1 = "block_homepage_rank_1";
	public static final String BLOCK_HOMEPAGE_RANK_2 = "block_homepage_rank_2";
	public static final String BLOCK_HOMEPAGE_RANK_3 = "block_homepage_rank_3";
	public static final String BLOCK_HOMEPAGE_RANK_4 = "block_homepage_rank_4";
	/**
	 * Like every String field here, this is a static final field initialised with a literal, so
	 * Java inlines its value into each class that references it. Changing a value therefore takes
	 * effect there only after those classes are recompiled.
	 */
	public static final String BLOCK_HOMEPAGE_RANK_5 = "block_homepage_rank_5";
}
