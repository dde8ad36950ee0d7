/*
 * Groups app-wide constants into nested holder classes: integer state codes for common results and
 * account checks, login type ids, role strings for permissions, key names for SharedPreferences,
 * string codes for web content types, and broadcast action names. All are static final primitives
 * or strings, so they are compile-time constants that callers inline.
 */
package com.huawei.hwc.Account.constants;

public class APPConstant {


    /**
     * Codes run from 0x01 through 0x14 in order, then jump to 0x7D1, 0x7D2 and 0x7D3 (2001 to
     * 2003) for like and favorite results; none of them repeats a value used in AccountState,
     * which continues at 0x15.
     */
    public static class CommonState {
        public final static int STATE_DISMISS_DIALOG = 0x01;
        public final static int STATE_CHECK_NETWORK = 0x02;
        public final static int STATE_NET_EXEPTION = 0x03;
        public final static int STATE_NO_CONNECTION = 0x04;
        public final static int STATE_LOAD_FAIL = 0x05;
        public final static int STATE_SHOW_TOAST = 0x06;
        public final static int STATE_GOTO_MAINACTIVITY = 0x07;
        public final static int STATE_GOTO_AVATARSETTINGACTIVITY = 0x08;
        public final static int STATE_LOGIN_COMPLETE = 0x09;
        public final static int STATE_LOAD_DATA_SUCCESS = 0x0A;
        // 忘记密码
        public final static int STATE_SEND_CODE_SUCCESS = 0x0B;
        public final static int STATE_SEND_CODE_FAILED = 0x0C;
        public final static int STATE_OTHER = 0x0D;
        public final static int STATE_AUTH_SUCCESSED = 0x0E;
        public final static int STATE_AUTH_FAILED = 0x0F;
        public final static int STATE_CODE_ERROR = 0x10;
        public final static int STATE_PERMISSION_SUCCESS = 0x11;
        // 请求成功
        public final static int STATE_REQUEST_SUCCESS = 0x12;
        // 请求失败
        public final static int STATE_REQUEST_FAILED = 0x13;
        // 跳转到选择偏好
        public final static int STATE_GOTO_PREFERENCESELECTACTIVITY = 0x14;
        // 点赞成功标识
        public final static int STATE_DO_LIKE_SUCCESS_MSG = 0x7D1;
        // 收藏成功标识
        public final static int STATE_ADD_FAVORITE_SUCCESS_MSG = 0x7D2;
        // 移除收藏成功标识
        public final static int STATE_REMOVE_FAVORITE_SUCCESS_MSG = 0x7D3;


    }

    /**
     * Plain int ids 1, 2 and 3 for the three ways to sign in; unlike the state codes they overlap
     * with small CommonState values, so the two sets are not interchangeable.
     */
    public static class LoginType {
        public final static int PHONE = 1;
        public final static int W3 = 2;
        public final static int EMAIL = 3;
    }

    /**
     * Values 0x15 to 0x1C (21 to 28) pick up where the first CommonState block stops at 0x14.
     */
    public static class AccountState {
        public final static int ACCOUNT_INVALID = 0x15;
        public final static int ACCOUNT_OTHER_MESSAGE = 0x16;
        public final static int ACCOUNT_GET_FAIL = 0x17;
        public final static int ACCOUNT_VALID = 0x18;
        public final static int ACCOUNT_NO_EXSIT = 0x19;
        public final static int ACCOUNT_EXSIT = 0x1A;
        public final static int ACCOUNT_ACTIVE = 0x1B;
        public final static int ACCOUNT_UNACTIVE = 0x1C;
    }

    /**
     * Role values are fixed upper-case strings, each distinct, and Java string matching on them is
     * case-sensitive.
     */
    public static class AccountPermission {
        // 游客
        public final static String PERMISSION_VISITOR = "GUEST";
        // VIP客户
        public final static String PERMISSION_CUSTOMER = "CUSTOMER";
        // 非VIP客户
        public final static String PERMISSION_NOT_VIP_CUSTOMER = "NOT_VIP_CUSTOMER";
        // 管理员
        public final static String PERMISSION_MANAGER = "MANAGER";
        // 华为员工
        public final static String PERMISSION_W3 = "W3";
    }

    /**
     * Key names under which values are stored in SharedPreferences; the phone number is kept under
     * the key "uid", not a key named after the phone. Renaming any string here leaves values saved
     * under the old key unread.
     */
    public static class SharedPreferences {
        // 1.是否第一次启动app
        public final static String IS_FIRST_LAUNCH = "is_first_launch";
        // 2.是否可以自动登录
        public final static String ISCANAUTOLOGIN = "isCanAutoLogin";
        // 3.屏幕宽度
        public final static String SCREENWIDTH = "screenWidth";

        /**
         * Key for a stored display date.
         */
        public final static String SHOW_DATE = "show_date";

        /**
         * Key for the day of the last check.
         */
        public final static String LASTCHECKDAY = "lastCheckDay";

        // 头像ID
        public final static String HEADIMGID = "headImgId";
        // 4.用户登录类型
        public final static String USERLOGINTYPE = "userLoginType";
        // 5.登陆用户名
        public final static String LOGINUSERNAME = "loginUsername";
        // 6.手机号码
        public final static String PHONENUMBER = "uid";
        // 7.用户账号
        public final static String USERACCOUNT = "userAccount";
        // 8.激活
        public final static String ACTIVATE = "activate";
        // 9.贡献度
        public final static String CONTRIBUTE = "contribute";
        // 10.账号状态更新
        public final static String ACCOUNTSTATEUPDATE = "accountStateUpdate";
        // 11.昵称
        public final static String NICKNAME = "nickname";
        // 12.本地账号
        public final static String USERID = "userId";
        // 13.角色名称
        public final static String ROLENAME = "roleName";
        // 14.用户名
        public final static String USERNAME = "userName";
        // 15.据点类型（是否为标签）
        public final static String NEXTMEDIA = "nextMedia";

        /**
         * Key for a flag on the first login.
         */
        public final static String FIRST_LOGIN_FLAG = "first_login_flag";

        //是否有新首页数据
        public final static String IS_HAS_NEW_HOMEPAGE = "is_has_new_homepage";
        //push开关
        public static final String NOTICE_IS_OPEN = "notice_is_open";
        //首页版本的最后更新时间
        public static final String HOMEPAGE_VERSION_LAST_TIME = "homepage_version_last_time";
        //最后一次显示认证对话框的记录
        public static final String LAST_SHOW_APPLYAUTHDIALOG = "last_show_applyauthdialog";
    }


    /**
     * Content type codes are the strings "1" to "7", not ints, so callers must compare them as
     * strings rather than numbers.
     */
    public static class webType {
        // 视频
        public final static String WEB_VIDEO = "1";
        // 应用
        public final static String WEB_APP = "2";
        // 话题
        public final static String WEB_TOPIC = "3";
        // 课程
        public final static String WEB_CHANNEL = "4";
        // 试卷
        public final static String WEB_TEST = "5";
        // 问卷
        public final static String WEB_QUEST = "6";
        // 考试
        public final static String WEB_SCORE = "7";
    }

    /**
     * Action names for broadcasts about channel subscription and about a finished channel test.
     */
    public static class BroadcastAction {
        // 渠道订阅
        public final static String ACTION_CHANNEL_SUB = "action_channel_sub";
        // 测试通过, 刷新渠道api状态
        public final static String ACTION_CHANNEL_TEST_COMPLETE = "action_channel_test_complete";
    }


}
