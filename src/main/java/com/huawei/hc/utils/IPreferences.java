/*
 * Wraps HCSharedPreUtil so each app setting is saved and read under a fixed key, giving callers
 * typed static getters and setters. Most string setters turn null into an empty string before
 * saving, and the account and name setters also lower-case the value, so reads return the
 * lower-cased form. Some keys are built per user by joining an account string with a fixed suffix.
 * Several "first show" flags are stored as ints, and an unset flag reads back as 2, which counts
 * as first time. Getters with nothing stored return the default given in each read call.
 */
package com.huawei.hc.utils;

/**
 * IPreferences  public SharedPreferences
 */
public class IPreferences {
	/**
	 *保存数据中心的工号
	 * @param w3Account
	 */
	public static void saveW3Account(String w3Account) {
	    // Null becomes empty so toLowerCase below is never called on null; the account is then
	    // stored lower-cased, e.g. "AB123" is saved as "ab123".
	    if(w3Account==null){
	        w3Account="";
        }
		HCSharedPreUtil.save("W3Account",w3Account.toLowerCase());
	}

    public static void saveJobNumber(String jobNumber) {
		if(jobNumber==null){
			jobNumber="";
		}
        HCSharedPreUtil.save("jobNumber",jobNumber.toLowerCase());
    }

    /**
     * 保存当前用户类型
     * @param type
     */
	public static void saveUserType(String type) {
        if(type==null){
            type="";
        }
		// Unlike the account setters, the type is saved exactly as given, without lower-casing.
		HCSharedPreUtil.save("userType",type);
	}

	/**
	 * 保存用户信息
	 *
	 * @param userInfo 对象序列化后的字符串
	 */
	public static void saveUserInfo(String userInfo) {
	    if(userInfo==null){
	        userInfo="";
        }
		HCSharedPreUtil.save("userInfo",userInfo);
	}

	/**
	 * 获取保存在本地的用户信息
	 *
	 * @return 获取保存在本地的用户信息
	 */
	public static String getUserInfo() {
		return HCSharedPreUtil.read("userInfo", "");
	}

	/**
	 * 保存配置信息
	 *
	 * @param config 对象序列化后的字符串
	 */
	public static void saveConfigInfo(String config) {
        if(config==null){
            config="";
        }
		HCSharedPreUtil.save("config_info",config);
	}

	/**
	 * 获取本地最新配置信息
	 *
	 * @return 获取保存在本地的配置信息
	 */
	public static String getConfigInfo() {
		return HCSharedPreUtil.read("config_info", "");
	}

    /**
     * 保存数据中心的中文名
     * @param w3Account
     */
    public static void saveUserNameCN(String w3Account) {
        if(w3Account== null){
            w3Account="";
        }
        HCSharedPreUtil.save("userNameCN",w3Account.toLowerCase());
    }

    /**
     * 保存数据中心的英文名
     * @param w3Account
     */
    public static void saveUserNameEN(String w3Account) {
        if(w3Account== null){
            w3Account="";
        }
        HCSharedPreUtil.save("userNameEN",w3Account.toLowerCase());
    }

	/**
	 * 设置是从引导页进来的全屏页面
	 * @param isFirst
	 */
	public static void setFullScreenGuideShow(int isFirst) {
		// Any int can be stored, but isFullScreenGuideFirstShow counts it as first show only while
		// it reads 2, so saving any other value marks the guide as shown.
		HCSharedPreUtil.save("isFullScreenGuideFirstShow",isFirst);
	}

	/**
	 * 设置仅语音更新入口第一次显示
	 * @param isFirst
	 */
	public static void setMediaOnlyVoiceGuideFirstShow(int isFirst) {
		HCSharedPreUtil.save("media_only_voice_guide_first_show",isFirst);
	}

	/**
	 * 设置DLNA提示语第一次显示
	 * @param isFirst
	 */
	public static void setDLNAFirstShow(int isFirst) {
		HCSharedPreUtil.save("dlva_tips_show",isFirst);
	}

	/**
	 * 是不是第一次显示DLNA提示语
	 */
	public static boolean isDLNAFirstShow() {
		// Defaults to 2 when nothing was stored, so the tip counts as first shown until
		// setDLNAFirstShow saves a value other than 2.
		return HCSharedPreUtil.read("dlva_tips_show",2)==2;
	}

	/**
	 * 获取数据中心的工号
	 * @return
	 */
	public static String getW3Account(){
		return HCSharedPreUtil.read("W3Account","");
	}

	/**
	 * 保存ID账号
	 * @param accId
	 */
	public static void saveUserAccount(String accId) {
        if(accId==null){
            accId="";
        }
		HCSharedPreUtil.save("loginUsername",accId);
	}

	/**
	 * 获取ID账号
	 * @return
	 */
	public static String getUserAccount(){
		return HCSharedPreUtil.read("loginUsername","");
	}

    public static void setAutoLogin(boolean value) {
        HCSharedPreUtil.save("autoLogin",value);
    }

    public static boolean getAutoLogin() {
        return HCSharedPreUtil.read("autoLogin",false);
    }

    /**
     * 激活状态获取、设置
     * @param userAccount
     */
    public static void setActivate(String userAccount) {
        // Activation is kept per account by appending "activate" to the account string, e.g.
        // account "ab1" uses key "ab1activate"; only true is written here.
        HCSharedPreUtil.save(userAccount +"activate",true);
    }

    public static boolean getActivateState(String userAccount) {
        return HCSharedPreUtil.read(userAccount +"activate",false);
    }

    /**
     * 获取用户登录方式
     *
     * @return 类型
     */
    public static int getUserLoginType() {
        // Returns 1 when no login type was saved.
        return HCSharedPreUtil.read("userLoginType",1);
    }

    /**
     * 设置用户当前登录方式
     *
     * @param type
     */
    public static void setUserLoginType(int type) {
        HCSharedPreUtil.save("userLoginType",type);
    }

    public static String getLanguageType() {
        return HCSharedPreUtil.read("lan","");
    }

	public static boolean isChinese() {
		// Compares the stored "lan" value exactly against "zh"; an empty or unset value gives
		// false.
		return "zh".equals(getLanguageType());
	}

	/**
	 * 传了lan值的情况使用
	 * @param lan
	 * @return
     */
	public static boolean isChinese(String lan) {
		return "zh".equals(lan);
	}

	public static boolean isLocalChinese(){
        return HCSharedPreUtil.read("ischinese",true);
    }

    /**
     * 是否定位成功
     *
     * @return
     */
    public static boolean isLBSSuccess() {
        return HCSharedPreUtil.read("islbssuccess",false);
    }


	public static String getUserType(){
		return  HCSharedPreUtil.read("userType","");
	}

	public static boolean isFullScreenGuideFirstShow(){
		return HCSharedPreUtil.read("isFullScreenGuideFirstShow",2)==2;
	}

	public static boolean isMediaOnlyVoiceGuideFirstShow(){
		return HCSharedPreUtil.read("media_only_voice_guide_first_show",2)==2;
	}

	public static boolean isOnlyWifiDownload(){
	    return HCSharedPreUtil.read("isOnlyWifi",true);
    }

    public static void setOnlyWifiDownload(boolean isOnlyWifi){
	    HCSharedPreUtil.save("isOnlyWifi",isOnlyWifi);
    }

	/**
	 * 距上次记录的时间是否已满五天
	 *
	 * @return
	 */
	public static boolean isFiveDaysAgo() {
		long mFiveDays = 432000000L;// 1000 * 60 * 60 * 24 * 5 五天的毫秒数
		// The time is stored as a string under "time_sheet" plus the current user account; with
		// nothing stored the default is the current time, so the difference is about zero and the
		// result is false. A stored value that is not a decimal long makes Long.valueOf throw
		// NumberFormatException.
		long lastTime = Long.valueOf(HCSharedPreUtil.read("time_sheet" + getUserAccount(),System.currentTimeMillis()+""));
		long nowTime = System.currentTimeMillis();
		// For example, a record made 4 days earlier gives 345600000 ms, below 432000000, so false;
		// 5 days or more gives true.
		return nowTime - lastTime >= mFiveDays;// 当前日期是否大于等于五天之后
	}

    /**
     * 获取授权回复内权限
     * @return
     */
    public static String getPermission(){
        // Falls back to "GUEST" when no permission has been saved.
        return HCSharedPreUtil.read("_PERMISSION","GUEST");
    }

    /**
     * 保存授权回复内权限
     */
    public static void setPermission(String permission){
        // The value goes to the store as passed, without the null-to-empty step the other string
        // setters use.
        HCSharedPreUtil.save("_PERMISSION",permission);
    }

	/**
	 * 记录输入账号
	 *
	 * @param
	 */
	public static void saveInputAccount(String accId) {
        if(accId== null){
            accId="";
        }
		HCSharedPreUtil.save("inputUsername",accId);
	}

	/**
	 * 获取输入账号
	 * @return
	 */
	public static String getInputAccount(){
		return HCSharedPreUtil.read("inputUsername","");
	}

	/**
	 * 是否已授权
	 * @return
     */
	public static boolean getAutnState(){
		return HCSharedPreUtil.read("autnstate",false);
	}
	/**
	 * 设置是否授权
	 */
	public static void saveAutnState(boolean value) {
		HCSharedPreUtil.save("autnstate",value);
	}

	/**
	 * 用户登录状态记录
	 * @param u
	 * @param value
     */
	public static void setUserStatus(String u,boolean value) {
		// Status is kept per user under u plus "userstatus"; getUserStatus reads the same key and
		// returns true when nothing was saved.
		HCSharedPreUtil.save(u+"userstatus",value);
	}
	public static boolean getUserStatus(String u){
		return HCSharedPreUtil.read(u+"userstatus",true);
	}

	/**
	 * 获取保存登录时选择的国家代码
	 * @return
     */
	public static String getCountryCode(){
		// Defaults to "+86" when no code has been chosen.
		return HCSharedPreUtil.read("countrycode","+86");
	}

	/**
	 * 保存登录时选择的国家代码
	 * @param countrycode
     */
	public static void setCountryCode(String countrycode) {
		HCSharedPreUtil.save("countrycode",countrycode);
	}

	/**
	 * 是否需要清除推荐未点击的信息
	 *
	 */
	public static boolean isNeedClearRecommendInfo() {
		return HCSharedPreUtil.read("isNeedClearRecommendInfo",true);
	}

	/**
	 * 是否需要清除推荐未点击的信息
	 *
	 */
	public static boolean setNeedClearRecommendInfo() {
		return HCSharedPreUtil.read("isNeedClearRecommendInfo",false);
	}

}
