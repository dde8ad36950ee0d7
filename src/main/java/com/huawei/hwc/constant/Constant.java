/*
 * Central holder of app-wide fixed values, with no methods or state: media type tags, result and
 * message codes, broadcast action names, live-state strings and key strings. Every field is static
 * final with a constant initializer, so Java copies the value into each class that reads it. After
 * changing a value, recompile every class that uses it.
 */
package com.huawei.hwc.constant;

/**
 * 常量
 */
public class Constant {
    /**
     * Because this is the constant false, any code guarded by if (IS_LOGIN_W3) never runs.
     */
    public static final boolean IS_LOGIN_W3 = false;
    /**
     * These upper-case tags are separate from the lower-case MEDIA_TYPE_* strings below, so a
     * value from one set never equals a value from the other.
     */
    public static final String VIDEO_TYPE = "VIDEO";
    public static final String AUDIO_TYPE = "AUDIO";
    public static final String LIVE_TYPE = "LIVE";
    public static final String SYS_TYPE = "SYS";

    /**
     * Keep these two result codes distinct from each other and from any other code compared in the
     * same handler.
     */
    public static final int FINISH_ACT_RESULT_CODE = 1001;
    public static final int ALL_LIND_ACT_RESULT_CODE = 1234;


    /**
     * 作为当网络由不可用-->可用时，由广播接收器发出该消息
     */
    public static final String NET_WORK_CONNED_BROADCAST = "net_work_conned_broadcast";
    /**
     * 作为当网络由可用-->不可用时，由广播接收器发出该消息
     */
    public static final String NET_WORK_DISCONN_BROADCAST = "net_work_disconn_broadcast";


    /**
     * Start types are numbered 1 to 4. A value such as 0 or 5 matches none of them.
     */
    public static final int start_act_type_history = 1;
    public static final int start_act_type_notif = 2;
    public static final int start_act_type_share = 3;
    public static final int start_act_type_pre = 4;
    /**
     * 关闭音频页面的广播
     */
    public static final String FINISH_ACT_BROADCAST = "finish_audio_broadCast";
    /**
     * 最多只允许增加几张图片
     */
    public static final int MAX_ADD_IMG = 3;
    /**
     * 分享成功回调消息
     */
    public static final int SHARE_RESULT_CALL_BACK = 3001;
    /**
     * 105 and 106 sit next to 109 and 110 below. Pick new message codes outside these values so
     * handlers can still tell the messages apart.
     */
    public static final int DELETED_UPDATE_VIEW = 106;

    public static final int UPDATE_VIEW = 105;
    /**
     * 动态申请权限回调消息码
     */
    public static final int REQUEST_PERMISSION = 2;
    public static final int TIMEOUT_MSG_CODE = 109;
    public static final int CHECK_CHANGE_SOURCE_TIME_MSG = 110;
    public static final int TIMEOUT_CHANGE_DEFINITION_MSG_CODE = 110;
    public static final int REQUEST_OTHER_LANGUE_MSG = 3003;
    /**
     * 直播状态 ，播放中
     */
    public static final String LIVE_STATE_PLAYING = "1-PLAYING";
    /**
     * 直播状态 ，预热
     */
    public static final String LIVE_STATE_READY = "2-READY";
    /**
     * 直播状态 ，历史直播
     */
    public static final String LIVE_STATE_HISTORY = "历史直播";
    /**
     * 直播状态 结束
     */
    public static final String LIVE_STATE_END = "3-END";

    /**
     * Each value is compared as an exact, case-sensitive string. For example, "homekey" matches
     * SYSTEM_DIALOG_REASON_HOME_KEY, but "homeKey" matches nothing.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    /**
     * 媒体播放通知id
     */
    public static final int MEDIA_NOTIF_CODE = 3333;

    /**
     * 操作员
     */
    public static final int OPERATOR_TYPE = 1;
    /**
     * w3账号
     */
    public static final int W3_TYPE = 2;

    public static final String MEDIA_TYPE_VIDEO = "media_type_video";
    public static final String MEDIA_TYPE_AUDIO = "media_type_audio";
    public static final String MEDIA_TYPE_LIVE = "media_type_live";
    public static final String OTHER_ACT_ONCREATE_BROADCAST = "other_act_oncreate_broadcast";
    /**
     * These key strings must stay unique. Two keys with the same text would read and write the
     * same entry.
     */
    public static final String DOWN_LOAD_URL = "down_load_url";
    public static final String DOWN_LOAD_FILE = "down_load_file_name";
    public static final String IS_FIRST_LAUNCH = "is_first_launch";
    public static final String UN_ZIP_PATH = "un_zip_path";
    public static final String IS_NEED_UN_ZIP = "is_need_un_zip";
    public static final String CATEGORY_FEED_BACK = "feedback";
    public static final String KEY_SUBMIT_CATEGORY = "CATEGORY";
    /**
     * 保存图片路径的key
     */
    public static final String SAVE_KEY_IMG_PATH = "IMG_PATH";
    public static final int TRAFFICSTATS_START_MSG = 5002;

    /**
     * 音频焦点获得
     */
    public static final String AUDIOFOCUS_GAIN = "audiofocus_gain";
    /**
     * 音频焦点短时间失去
     */
    public static final String AUDIOFOCUS_LOSS_TRANSIENT = "audiofocus_loss_transient";
    /**
     * 音频焦点永久失去
     */
    public static final String AUDIOFOCUS_LOSS = "audiofocus_loss";


}
