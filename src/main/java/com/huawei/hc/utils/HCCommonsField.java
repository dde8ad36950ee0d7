/*
 * Holds only public static final String constants and has no methods or state. Because they are
 * compile-time constants, their values are inlined into the code that reads them, so a changed
 * value takes effect only where that code is recompiled.
 */
package com.huawei.hc.utils;

public class HCCommonsField {
    public static final String USER_INFO = "userInfo";

    public static final String JOB_NUMBER = "jobNumber";

    public static final String USER_TYPE = "userType";

    public static final String USER_ROLE = "userRole";

    /**
     * This value does not follow the field name, unlike most constants here, whose values echo
     * their names in camel or snake case.
     */
    public static final String USER_NAME = "W3Account";

    public static final String USER_NAME_EN = "userNameEN";

    public static final String USER_NAME_CN = "userNameCN";

    public static final String FULL_SCREEN_GUIDE_FIRST_SHOW = "isFullScreenGuideFirstShow"; // 是否第一次进入全屏模式

    public static final String CONFIG_INFO = "config_info";

    public static final String AUTO_LOGIN = "isAutoLogin";

    public static final String LBSSUCCESS = "islbssuccess";// lbs是否初始化成功

    public static final String VERSION_V_SHOW = "version_v_show";// 版本是否更新

    public static final String ISCHINESE = "ischinese"; // 中文

    /**
     * java side define the field language
     */
    public static final String LANGUAGE = "lan";

    /**
     * 初始化语言
     */
    public static final String LANGUAGENEW = "lannew";

    /**
     * java side define the field media_only_voice_guide_first_show
     */
    public static final String MEDIA_ONLY_VOICE_GUIDE_FIRST_SHOW = "media_only_voice_guide_first_show";

    public static final String DLVA_TIPS_SHOW = "dlva_tips_show";// 声音技能层弹窗

    public static final String TIME_SHEET = "time_sheet";

    public static final String HAS_MAIN_ACT = "hasMainAct";  // 是否已存在MainAct
}
