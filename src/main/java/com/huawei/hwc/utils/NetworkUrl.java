/*
 * Builds and holds the HTTP endpoint strings the app's network layer uses, chosen by the build
 * environment that AppConfiguration reports. A static initializer reads the proxy base URL once
 * and composes four path prefixes: secured main, a copy of it, secured push and anonymous. It then
 * derives every endpoint constant by appending a module/action/version tail to one of these
 * prefixes. The static getters work differently: they query AppConfiguration again on every call
 * and return whole fixed URLs or append a caller-supplied name or id. As a result, the getters
 * follow environment flags as they stand at call time, while the constants keep the values seen at
 * class load.
 */
package com.huawei.hwc.utils;

import android.os.Environment;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.AppConfiguration;

/**
 * Configure network address configuration file
 */
public class NetworkUrl {

    /**
     * Default trailing version segment used by the one-argument getAnonymousUrl, so
     * getAnonymousUrl("log/saveLog") yields the same string as UPLOAD_CRASH_LOG.
     */
    public static final String VERSION = "1";

    public static final String BASESERVICE = "mcloud/umag/";
    public static final String WHITE_LIST_VERSION_02 = "2";
    public static final String WHITE_LIST_VERSION_04 = "4";
    /**
     * Host used by getFullAccountUrlByName and getFullPasswordUrlByName whenever the configuration
     * reports SIT or UAT; these two builders have no separate SIT host.
     */
    public static final String URL_DOMAIN_UAT = "http://mobile-beta.example";
    /**
     * Host for those two builders in production and in any configuration where neither SIT nor UAT
     * is set.
     */
    public static final String URL_DOMAIN_PRO = "http://mobile.example";
    /**
     * Paired with the UAT host only. Production uses the shorter password path below, so the two
     * environments differ in path shape as well as host.
     */
    public static final String URL_UAT_UNI_PORTAL_PASSWORD =
            "/mcloud/umag/ProxyForText/hwc_account/rest/password/";
    /**
     * Paired with the production host in getFullPasswordUrlByName; the caller's name is appended
     * directly after its trailing slash.
     */
    public static final String URL_PRO_UNI_PORTAL_PASSWORD = "/mcloud/umag/ProxyForText/hwc_pwd/";
    /**
     * Shared by every environment in getFullAccountUrlByName; only the host in front of it
     * changes. It ends in a slash, so the appended name needs none.
     */
    public static final String URL_UNI_PORTAL_ACCOUNT =
            "/mcloud/umag/FreeProxyForText/hwc_account/rest/public/account/";
    /* ********************** Shareurl start ************************** */
    public static final String SHARE_URL_CN = "http://t.cn/RVtuEzQ";
    public static final String SHARE_URL_EN = "http://t.cn/RVtumSp";
    /**
     * Secured main-channel prefix read by GET_CUSTOMER_URL and getFullMeUrlByName. The static
     * block builds it from exactly the same pieces as TEMP, so the two prefixes hold equal
     * strings.
     */
    private static final String TEMP_UMAG;
    /* ********************** Main page API ************************** */
    private static final String TEMP;
    /* ********************** Push messages API ************************** */
    private static final String TEMP_PUSH;
    /* ********************** Anonymous Access URL ************************** */
    private static final String TEMP_ANONYMOUS;
    /**
     * Built straight from the proxy base with its own service segment, so unlike most constants it
     * passes through neither env nor any of the four prefixes.
     */
    public static final String MCLOUD_CHECKVERSON;
    // query MDM Direct Manager
    public static final String GET_SEARCH_DIRECT_MANAGER;
    // add Points
    public static final String ADD_POINTS_URL;
    /**
     * Same points module as ADD_POINTS_URL but a different action; both sit under the secured
     * prefix with version 1.
     */
    public static final String ADD_POINTS_NEW_URL;
    // Get home page information interface
    public static final String GET_HOME_INFO_URL;
    /**
     * Anonymous twin of GET_HOME_INFO_URL: same action and version 2, but assigned from the
     * anonymous prefix instead of the secured one.
     */
    public static final String GET_HOME_INFO_ANONYMOUS_URL;
    // Get the basic information interface
    public static final String SEARCH_INFO__URL;
    /**
     * Each info constant ends in its own version segment; this one uses 4 while most siblings use
     * 1 or 2. Changing one endpoint's version therefore means editing that single assignment only.
     */
    public static final String FIND_INFO_DETAIL_URL;
    public static final String FIND_INFO_WITH_SIMILARITY_URL;
    public static final String FIND_INFO_BY_TAG_URL;
    public static final String GET_HISTORY_URL;
    public static final String FIND_HISTORY_URL;
    public static final String PLAY_COUNT_URL;
    public static final String SET_REMAIN_URL;
    public static final String CANCEL_REMAIN_URL;
    // me page
    public static final String GET_FAVORITE_URL;// get favorite list
    public static final String REMOVE_FAVORITE_URL;// remove favorite
    public static final String ADD_FAVORITE_URL;// add favorite
    public static final String GET_COMMENT_URL;// get comment list
    public static final String SEND_COMMENT_URL;// send comment
    public static final String DOLIKE_COMMENT_URL;// like
    public static final String DEL_COMMENT_URL;// delete comment
    public static final String GET_USER_DETAIL_URL;// get user detail
    public static final String GET_USER_PERMISSION_URL;// get user interaction permission
    public static final String SYNC_ACCOUNT_INFO_URL;// sync account info
    public static final String SET_NICKNAME_URL;// setting nickname
    public static final String SET_HEADIMAGE_URL;// update user portrait
    // message page
    public static final String SET_RECEIVABLE_URL;// open or close notify
    public static final String GET_RECEIVABLE_URL;// query notify open or close
    /**
     * The received and sent message lists use the main secured prefix even though they sit in the
     * message group; only the two receivable settings go through the push prefix.
     */
    public static final String GET_RECEIVE_MESSAGE_URL;// query received message list
    public static final String GET_SEND_MESSAGE_URL;// query send message list
    public static final String GET_CUSTOMER_URL;// query customer list
    public static final String OPEN_ACCOUNT_URL;// account open
    public static final String CLOSE_ACCOUNT_URL;// account close
    public static final String SEND_SMS_URL;// sms send
    public static final String GET_VERSION_URL;// check update url
    public static final String GET_LAST_VERSION_URL;// check version package info list
    public static final String GET_CLASS_URL;// get class info list
    /**
     * Assigned the same string as GET_CLASS_URL in the static block, so both names reach one
     * endpoint.
     */
    public static final String GET_CLASS_URL_2;// get class info list

    public static final String GET_HOT_RANK_LIST;// get hot rank info list

    // upload headimage
    public static final String UPLOAD_FILE_URL;
    /**
     * A local directory path rather than a URL. It is resolved from the platform's external
     * storage root when the class loads and stays fixed for the life of the process.
     */
    public static final String VERSION_SAVE_DIR;
    public static final String FIND_INFO_CLASS;
    public static final String INFO_ALL_CLASS;
    public static final String HOTTOPIC_LIST_INFO;
    /**
     * Built on the anonymous prefix, like the account-status, SMS and lookup constants, rather
     * than on the secured one.
     */
    public static final String UPLOAD_CRASH_LOG;
    public static final String UNBIND_DEVICE;
    public static final String HOT_TAGS;
    public static final String WEIXIN_SHARE;
    public static final String LIVE_LINE;
    public static final String GET_INDEX_INFO_URL;
    /**
     * Uses version 1 on the anonymous prefix, whereas the secured GET_INDEX_INFO_URL uses version
     * 2 for the same action.
     */
    public static final String GET_INDEX_INFO_ANONYMOUS_URL;
    /**
     * Same action as GET_CLASS_URL but with version 5 instead of 4.
     */
    public static final String GET_CLASSIFIED_QUERY_INFO_URL;
    public static final String GET_GUESSLIKE_INFO_URL;
    public static final String GET_ALL_VEDIOLIST_URL;
    public static final String GET_AUDIO_MUSICLIST;
    // activate account
    public static final String GET_FIND_ACCOUNTSTATUS_URL;
    public static final String GET_ACTIVATE_ACCOUNT_URL;
    public static final String GET_UPDATE_USERINFO_URL;
    public static final String SENDSMS_URL;
    public static final String VERIFYSMS_URL;
    public static final String GET_HOMEPAGE_URL;
    public static final String GETINFOCHATLIST_URL;
    public static final String SETLANGUAGE_URL;
    public static final String FIND_LOOK_UP;
    public static final String FIND_INFO_DETAIL_PERMISSION_URL;
    public static final String CHECKE_COOKIE_URL;
    public static final String GET_TAG_LIST_USER;
    public static final String PUT_SUBSCRIBETAGWISH;
    public static final String GET_INDEX_CLASS_LIST;
    /**
     * Carries a fixed query string (page size 100, first page). Any further parameters must be
     * joined with an ampersand, not a question mark.
     */
    public static final String GET_CONTACTERS_URL;
    public static final String GET_IM_FRIEND_LIST_URL;
    // verify friend
    public static final String VERIFY_FRIEND_URL;
    public static final String GET_CONTACTERS_by_mobiles_URL;
    public static final String CHANGE_RELATIONSHIP_URL;
    public static final String GET_ISREADABLEFORM;

    /* ***************************** Uni portal *********************************************** */
    public static final String SENDCODE_URL;
    /* ***************************** login and register start *********************************************** */
    public static final String REPORTINFO_URL;
    public static final String FINDUSERINFOEMAIL_URL;
    public static final String FINDUSERINFOPHONE_URL;
    public static final String AUTH_EMAIL_URL;
    public static final String AUTH_PHONE_URL;
    public static final String GET_EMAIL_SUF_URL;
    public static final String VERIFY_EMAIL_CODE_URL;
    public static final String GET_PREFERENCE_LIST_URL;
    public static final String SET_PREFERENCE_URL;
    public static final String GET_SELECTED_PREFERENCE_LIST_URL;
    public static final String GET_NOSELECTED_PREFERENCE_LIST_URL;
    public static final String SET_FEEDBACKVIDEO_URL;
    public static final String GET_TOPINFOLIST_URL;
    public static final String GET_ADVISORYLIST_URL;
    public static final String GET_FINDHOMELIST_URL;
    public static final String GET_LIVEINFO_URL;
    public static final String GET_LIVEALLCOUNT_URL;
    public static final String GET_HISLIVEINFO_URL;
    public static final String GET_SCHEDULELIST_URL;
    public static final String GET_ADDACTIVITY_URL;
    public static final String GET_GETHISINFOLOIST_URL;
    public static final String GET_USERAR_URL;
    public static final String GET_EXHIBITION;
    public static final String GET_GETAGENDA;
    public static final String GET_GUESTSBYID;
    public static final String GET_GUESTSLIST;
    public static final String GET_FINDEXHIBITIONNEWSLIST;
    public static final String GET_EXPO_MENU_INFOLIST;
    public static final String GET_FINDCHANNELLIST;
    public static final String GET_FINDATTENTIONLIST;
    public static final String GET_ISATTENTION;
    public static final String GET_FINDINFOCLASS;
    public static final String GET_FINDCHANNELINFO;
    public static final String GET_FINDUSERTEST;
    public static final String SEARCH_INFO_NEW_URL;
    public static final String GET_CUSTOMERSERVICE_URL;
    public static final String GET_COUNTDOWNLOAD_URL;
    public static final String GET_EVENTSPOP_URL;
    public static final String GET_RECORDEVENTACTION_URL;
    public static final String GET_UPDATEUSERTOKEN_URL;
    public static final String GET_VCHANNELINFO_URL;
    /**
     * Proxy base read from AppConfiguration once, during class initialization. Java runs static
     * initializers in source order, and the static block below reads this field by its simple
     * name, so it must stay declared above that block.
     */
    private static String networkUrl = AppConfiguration.getInstance().getProxyUrl();
    /**
     * Service segment inserted into the secured, push, anonymous and upload paths; assigned only
     * in the static block.
     */
    private static String env;

    static {
        // Runs once, when the class is first used, so AppConfiguration's environment flags must
        // already be set by then; later flag changes alter no constant built here. All four
        // branches assign the same segment, so env does not vary with the environment. Every blank
        // final above must be assigned exactly once in this block, or the class will not compile.
        if (AppConfiguration.getInstance().isProduce()) {
            env = "hwcservice";
        } else if (AppConfiguration.getInstance().isUat()) {
            env = "hwcservice";
        } else if (AppConfiguration.getInstance().isSit()) {
            env = "hwcservice";
        } else {
            env = "hwcservice";
        }
        // Secured prefixes end in a slash, so each derived constant appends a relative
        // module/action/version tail. For example, TEMP plus "info/play/1" gives PLAY_COUNT_URL.
        TEMP_UMAG = networkUrl + "/mcloud/umag/ProxyForText/" + env + "/dispatch/secured/HuaweiChannel/EN/";
        TEMP = networkUrl + "/mcloud/umag/ProxyForText/" + env + "/dispatch/secured/HuaweiChannel/EN/";
        // Differs from TEMP only in its module segment; the receivable settings and the
        // device-unbind constant are built on it.
        TEMP_PUSH = networkUrl + "/mcloud/umag/ProxyForText/" + env + "/dispatch/secured/Message/EN/";
        // Switches both the proxy segment (FreeProxyForText) and the dispatch segment (anonymous).
        // Constants built on it and both getAnonymousUrl overloads share this base.
        TEMP_ANONYMOUS = networkUrl + "/mcloud/umag/FreeProxyForText/" + env + "/dispatch/anonymous/HuaweiChannel/EN/";
        MCLOUD_CHECKVERSON = networkUrl + "/mcloud/umag/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";
        // query MDM Direct Manager
        GET_SEARCH_DIRECT_MANAGER = networkUrl + "/m/Service/MEAPRESTServlet?service=idataws&PersonServlet?";
        // Each derived constant must be assigned after the prefix it reads. A blank final cannot
        // be read before its assignment, so moving these above the prefixes would fail to compile.
        ADD_POINTS_URL = TEMP + "point/addPoints/1";
        ADD_POINTS_NEW_URL = TEMP + "point/addPointForRegister/1";
        // Get home page information interface
        GET_HOME_INFO_URL = TEMP + "info/getHomeInfo/2";
        GET_HOME_INFO_ANONYMOUS_URL = TEMP_ANONYMOUS + "info/getHomeInfo/2";
        // Get the basic information interface
        SEARCH_INFO__URL = TEMP + "info/findInfo/2";
        FIND_INFO_DETAIL_URL = TEMP + "info/findInfoDetail/4";
        FIND_INFO_WITH_SIMILARITY_URL = TEMP + "info/findInfoWithSimilarity/2";
        FIND_INFO_BY_TAG_URL = TEMP + "info/findInfoByTag/2";
        GET_HISTORY_URL = TEMP + "info/getHistory/1";
        FIND_HISTORY_URL = TEMP + "info/findHistory/2";
        PLAY_COUNT_URL = TEMP + "info/play/1";
        SET_REMAIN_URL = TEMP + "info/setReminder/1";
        CANCEL_REMAIN_URL = TEMP + "info/cancelReminder/1";

        // me page
        GET_FAVORITE_URL = TEMP + "me/getFavorite/1";
        REMOVE_FAVORITE_URL = TEMP + "me/removeFavorite/1";
        ADD_FAVORITE_URL = TEMP + "me/addFavorite/1";
        GET_COMMENT_URL = TEMP + "me/findComment/1";
        SEND_COMMENT_URL = TEMP + "me/publishComment/1";
        DOLIKE_COMMENT_URL = TEMP + "me/doLike/1";
        DEL_COMMENT_URL = TEMP + "me/removeComment/1";
        GET_USER_DETAIL_URL = TEMP + "me/getUserDetail/1";
        GET_USER_PERMISSION_URL = TEMP + "me/getUserPermission/1";
        SYNC_ACCOUNT_INFO_URL = TEMP + "me/syncAccountInfo/1";
        SET_NICKNAME_URL = TEMP + "me/setNickname/1";
        SET_HEADIMAGE_URL = TEMP + "me/setHeadImage/1";

        // message page
        SET_RECEIVABLE_URL = TEMP_PUSH + "push/setReceivable/1";
        GET_RECEIVABLE_URL = TEMP_PUSH + "push/getReceivable/1";
        GET_RECEIVE_MESSAGE_URL = TEMP + "me/getReceiveMessage/2";
        GET_SEND_MESSAGE_URL = TEMP + "me/getSendMessage/1";

        // The only constant built on TEMP_UMAG. Because TEMP_UMAG equals TEMP,
        // getFullMeUrlByName("getCustomer") returns this same string.
        GET_CUSTOMER_URL = TEMP_UMAG + "me/getCustomer/1";
        OPEN_ACCOUNT_URL = TEMP + "me/openAccount/2";
        CLOSE_ACCOUNT_URL = TEMP + "me/closeAccount/2";
        SEND_SMS_URL = TEMP + "me/sendSMS/1";
        GET_VERSION_URL = TEMP + "me/getVersion/1";
        GET_LAST_VERSION_URL = TEMP + "me/getLastVersion/1";
        GET_CLASS_URL = TEMP + "info/findInfoByClass/4";
        GET_CLASS_URL_2 = TEMP + "info/findInfoByClass/4";
        GET_HOT_RANK_LIST = TEMP + "info/getHotListInfo/2";

        // upload user file
        UPLOAD_FILE_URL = networkUrl + "/mcloud/umag/ProxyForUpload/" + env + "/forward/intEdm/up/HuaweiChannel";
        // Computed here, during class initialization, from the external storage root's absolute
        // path plus a fixed subfolder.
        VERSION_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hwChannel/update";
        FIND_INFO_CLASS = TEMP + "info/findInfoClass/4";
        INFO_ALL_CLASS = TEMP + "info/InfoAllClass/1";
        HOTTOPIC_LIST_INFO = TEMP + "info/getHotTopicListInfo/1";
        // Built on the anonymous prefix, unlike the neighbouring info constants, which use the
        // secured one.
        UPLOAD_CRASH_LOG = TEMP_ANONYMOUS + "log/saveLog/1";

        // Device unbinding sits on the push prefix, next to the receivable settings.
        UNBIND_DEVICE = TEMP_PUSH + "push/removeBundle/1";
        HOT_TAGS = TEMP + "info/getHotTags/1";
        WEIXIN_SHARE = TEMP + "me/addShareCount/1";
        LIVE_LINE = TEMP + "info/isOrChangeLiveLine/1";
        GET_INDEX_INFO_URL = TEMP + "info/getIndexInfo/2";
        GET_INDEX_INFO_ANONYMOUS_URL = TEMP_ANONYMOUS + "info/getIndexInfo/1";
        GET_CLASSIFIED_QUERY_INFO_URL = TEMP + "info/findInfoByClass/5";
        GET_GUESSLIKE_INFO_URL = TEMP + "info/getGuessLikeInfo/2";
        GET_ALL_VEDIOLIST_URL = TEMP + "info/getHomeVideo/4";
        GET_AUDIO_MUSICLIST = TEMP + "info/getAudioMusicList/2";

        GET_FIND_ACCOUNTSTATUS_URL = TEMP_ANONYMOUS + "me/findAccountStatus/1";
        GET_ACTIVATE_ACCOUNT_URL = TEMP + "me/activateAccount/1";
        GET_UPDATE_USERINFO_URL = TEMP + "me/updateUserInfo/1";
        // SMS send and verify both use version 2 on the anonymous prefix;
        // getAnonymousUrl("register/sendsms", "2") builds the same string as this constant.
        SENDSMS_URL = TEMP_ANONYMOUS + "register/sendsms/2";
        VERIFYSMS_URL = TEMP_ANONYMOUS + "register/verifysms/2";
        GET_HOMEPAGE_URL = TEMP_ANONYMOUS + "info/getNaviPage/1";
        GETINFOCHATLIST_URL = TEMP + "info/getInfoChatList/1";
        SETLANGUAGE_URL = TEMP + "info/setUserLang/1";

        FIND_LOOK_UP = TEMP_ANONYMOUS + "register/findLookup/1";
        // Same info module as FIND_INFO_DETAIL_URL but a different action and version 2 instead of
        // 4.
        FIND_INFO_DETAIL_PERMISSION_URL = TEMP + "info/findInfoDetailAddPermission/2";

        CHECKE_COOKIE_URL = TEMP + "websocket/checkCookie/1";
        GET_TAG_LIST_USER = TEMP + "me/findTagWishListWithUser/1";
        PUT_SUBSCRIBETAGWISH = TEMP + "me/subscribeTagWish/1";
        GET_INDEX_CLASS_LIST = TEMP + "info/getHomeClassInfo/1";
        // query all contacters
        GET_CONTACTERS_URL = TEMP + "im/getContacters/1?pageSize=100&curPage=1";

        GET_IM_FRIEND_LIST_URL = TEMP + "im/getImFriendList/1";
        // verify friend
        VERIFY_FRIEND_URL = TEMP + "im/verifyFriend/1";
        GET_CONTACTERS_by_mobiles_URL = TEMP + "im/getContactersByMobiles/1";
        CHANGE_RELATIONSHIP_URL = TEMP + "im/changeRelationship/1";
        // isReadableForm(getByAccount)
        GET_ISREADABLEFORM = TEMP + "me/getByAccount/1";
        /* ***************************** uni portal *********************************************** */
        // send code by sms or email
        SENDCODE_URL = TEMP + "get/getcreate/1";
        /* ***************************** login and register *********************************************** */
        // Feed back log and report info
        REPORTINFO_URL = TEMP_ANONYMOUS + "me/loginFeedback/3";
        // get user info by email
        FINDUSERINFOEMAIL_URL = TEMP + "me/findUserInfoEmail/1";
        // get user info by phone
        FINDUSERINFOPHONE_URL = TEMP + "me/findUserInfoPhone/1";
        // auth email
        AUTH_EMAIL_URL = TEMP + "me/MCRemail/1";
        // auth phone
        AUTH_PHONE_URL = TEMP + "me/MCRmobileTel/1";
        // get email suffix
        GET_EMAIL_SUF_URL = TEMP_ANONYMOUS + "me/findEmail/1";
        // verify email verification code
        VERIFY_EMAIL_CODE_URL = TEMP_ANONYMOUS + "register/UniportalEmailVerifyCode/2";
        // Recruitment Together module get recommend preferencelist
        GET_PREFERENCE_LIST_URL = TEMP + "advisory/findPreferenceList/1";
        // Recruitment Together module set user preference
        SET_PREFERENCE_URL = TEMP + "advisory/adddPreference/1";
        // user get selected preference list in recruitmentmodule
        GET_SELECTED_PREFERENCE_LIST_URL = TEMP + "advisory/findUserPreferenceList/3";
        // user get not selected preference list in recruitment module
        GET_NOSELECTED_PREFERENCE_LIST_URL = TEMP + "advisory/notFindUserPreferenceList/2";
        // user set advisory relative video
        SET_FEEDBACKVIDEO_URL = TEMP + "advisory/addFeedbackVideo/1";
        // get top info list
        GET_TOPINFOLIST_URL = TEMP + "advisory/findTopInfoList/1";
        // get advisory list
        GET_ADVISORYLIST_URL = TEMP + "advisory/findAdvisoryList/1";
        // get find home list
        GET_FINDHOMELIST_URL = TEMP + "advisory/findHomeList/2";
        // get live info
        GET_LIVEINFO_URL = TEMP + "advisory/getLiveInfo/1";
        // get live all count info
        GET_LIVEALLCOUNT_URL = TEMP + "advisory/getLiveAllCount/1";
        // get his live info
        GET_HISLIVEINFO_URL = TEMP + "advisory/getHisLiveInfo/1";
        // get schedule list
        GET_SCHEDULELIST_URL = TEMP + "advisory/findScheduleList/1";
        // add activity
        GET_ADDACTIVITY_URL = TEMP_ANONYMOUS + "advisory/addActivity/1";
        // query live and schedule list
        GET_GETHISINFOLOIST_URL = TEMP + "advisory/getHisInfoLoist/1";
        // get user AR
        GET_USERAR_URL = TEMP + "advisory/getUserAR/1";

        // home page get exhibition header info
        GET_EXHIBITION = TEMP + "exhibition/findexhibition/1";
        // get agenda
        GET_GETAGENDA = TEMP + "exhibition/getAgenda/3";
        // get guests by id
        GET_GUESTSBYID = TEMP + "exhibition/findGuestsById/2";
        // get guests list
        GET_GUESTSLIST = TEMP + "exhibition/findGuestsList/2";
        // get find exhibition news list
        GET_FINDEXHIBITIONNEWSLIST = TEMP + "exhibition/findExhibitionNewsList/1";
        // get expo menu list
        GET_EXPO_MENU_INFOLIST = TEMP + "exhibition/findImageList/2";
        // get FindChannelList
        GET_FINDCHANNELLIST = TEMP + "exhibition/findChannelList/1";
        // get FindAttentionList
        GET_FINDATTENTIONLIST = TEMP + "exhibition/findAttentionList/1";
        // get is attention
        GET_ISATTENTION = TEMP + "exhibition/isattention/1";
        // get FindInfoClass
        GET_FINDINFOCLASS = TEMP + "exhibition/findInfoClass/5";
        // get FindChannelInfo
        GET_FINDCHANNELINFO = TEMP + "exhibition/findChannelInfo/1";
        // get FindUserTest
        GET_FINDUSERTEST = TEMP + "exhibition/findUserTest/1";
        // search new info
        SEARCH_INFO_NEW_URL = TEMP + "exhibition/findInfo/1";
        // The only constant in this final group on the anonymous prefix; the other five use the
        // secured one.
        GET_CUSTOMERSERVICE_URL = TEMP_ANONYMOUS + "info/getCustomerServiceList/1";
        GET_COUNTDOWNLOAD_URL = TEMP + "info/countDownload/1";
        GET_EVENTSPOP_URL = TEMP + "info/getEventsPopList/1";
        GET_RECORDEVENTACTION_URL = TEMP + "info/recordEventAction/1";
        GET_UPDATEUSERTOKEN_URL = TEMP + "info/updateUserToken/1";
        GET_VCHANNELINFO_URL = TEMP + "info/getVChannelInfo/1";
    }

    /**
     * Returns a whole fixed URL per environment instead of composing it from the push prefix, so
     * it ignores the proxy base read at class load. Flags are checked SIT, then UAT, then
     * production; production and the fallback return the same string.
     */
    public static String getBaiduBundleUrl() {
        String bundleUrl;
        if (AppConfiguration.getInstance().isSit()) {
            bundleUrl = "http://mobile-alpha.example/mcloud/umag/ProxyForText/hwcservice/dispatch/secured/Message"
                    + "/EN/push/bundleAccountMobile/1";
        } else if (AppConfiguration.getInstance().isUat()) {
            bundleUrl = "http://mobile-beta.example/mcloud/umag/ProxyForText/hwcservice/dispatch/secured/Message"
                    + "/EN/push/bundleAccountMobile/1";
        } else if (AppConfiguration.getInstance().isProduce()) {
            bundleUrl =
                    "http://mobile.example/mcloud/umag/ProxyForText/hwcservice/dispatch/secured/Message/EN/push/bundleAccountMobile/1";
        } else {
            bundleUrl =
                    "http://mobile.example/mcloud/umag/ProxyForText/hwcservice/dispatch/secured/Message/EN/push/bundleAccountMobile/1";
        }
        return bundleUrl;
    }

    /**
     * Same SIT, then UAT, then production precedence as the bundle getter, so if both SIT and UAT
     * were reported the SIT host would win. The fallback matches production.
     */
    public static String getShareUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/promotion/1";
        } else if (AppConfiguration.getInstance().isUat()) {
            shareUrl = "http://mobile-beta.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/promotion/1";
        } else if (AppConfiguration.getInstance().isProduce()) {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/promotion/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/promotion/1";
        }
        return shareUrl;
    }

    /**
     * Differs from getShareUrl only in its final page segment; same precedence and the same
     * production fallback.
     */
    public static String getShareAppUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/index/1";
        } else if (AppConfiguration.getInstance().isUat()) {
            shareUrl = "http://mobile-beta.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/index/1";
        } else if (AppConfiguration.getInstance().isProduce()) {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/index/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/index/1";
        }
        return shareUrl;
    }

    /**
     * Distinguishes only SIT from everything else, so UAT gets the production host here, unlike in
     * getShareUrl.
     */
    public static String getChannelSharUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/channel/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/channel/1";
        }
        return shareUrl;
    }

    /**
     * Same two-way SIT-or-other choice as getChannelSharUrl, with a different page segment.
     */
    public static String getChannelTestSharUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/channelTest/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/channelTest/1";
        }
        return shareUrl;
    }

    /**
     * Same two-way SIT-or-other choice; UAT and production both receive the production-host
     * string.
     */
    public static String getChannelQuestionnaireSharUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/questionnaire/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/questionnaire/1";
        }
        return shareUrl;
    }

    /**
     * Same two-way SIT-or-other choice as the other channel share getters, with its own page
     * segment.
     */
    public static String getChannelScoreSharUrl() {
        String shareUrl;
        if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/achievement/1";
        } else {
            shareUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/achievement/1";
        }
        return shareUrl;
    }

    /*
     * Outside SIT, the last path segment of the given url is used as the
     * download id on the download proxy.
     */
    public static String getVideoDownloadUrl(String videoUrl) {
        // String.split drops trailing empty strings, so a url ending in a slash yields the segment
        // before that slash. An empty url gives one empty element and therefore an empty id, and a
        // null url throws NullPointerException. The split runs even in SIT, where its result goes
        // unused.
        String[] temp = videoUrl.split("/");
        // For example, "a/b/clip.mp4" splits into three parts, and the last one, "clip.mp4",
        // becomes the id.
        String videoId = temp[temp.length - 1];
        // Every environment other than SIT, UAT included, gets the download proxy path with the id
        // appended; SIT returns the input unchanged.
        if (!AppConfiguration.getInstance().isSit()) {
            return "http://mobile.example/mcloud/umag/ProxyForDownLoad/hwcdownload/" + videoId;
        }
        return videoUrl;
    }

    /**
     * Production and the fallback share one prefix. SIT alone uses a different host and service
     * path, and UAT falls through to the fallback because it is never tested here.
     */
    public static String getDownloadEdmUrl(String url) {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString = "http://mobile.example/mcloud/umag/FreeProxyForTextWithCache/huaweilink_web/ioc/commonService"
                    + "/customerDownSelf/HuaweiChannel/10*10/V1/";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString =
                    "http://mobile-beta.example/mcloud/umag/FreeProxyForTextWithCache/hwweb/services/ioc/commonService"
                            + "/customerDownSelf/HuaweiChannel/10*10/V1/";
        } else {
            urlString = "http://mobile.example/mcloud/umag/FreeProxyForTextWithCache/huaweilink_web/ioc/commonService"
                    + "/customerDownSelf/HuaweiChannel/10*10/V1/";
        }
        // ".jpg" is always appended, so the caller passes a bare name. String concatenation turns
        // a null url into the text "null" rather than throwing.
        return urlString + url + ".jpg";
    }

    /**
     * Same SIT, then UAT, then production precedence as getShareUrl; the fallback equals the
     * production string.
     */
    public static String getDataReportUrl() {
        String dataReportUrl;
        if (AppConfiguration.getInstance().isSit()) {
            dataReportUrl = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/overview/1";
        } else if (AppConfiguration.getInstance().isUat()) {
            dataReportUrl = "http://mobile-beta.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/overview/1";
        } else if (AppConfiguration.getInstance().isProduce()) {
            dataReportUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/overview/1";
        } else {
            dataReportUrl = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN/html/overview/1";
        }
        return dataReportUrl;
    }

    /**
     * Joins the main prefix, the "me" module, the caller's action name and a fixed version 1. For
     * example, "getUserDetail" yields a string equal to GET_USER_DETAIL_URL, because TEMP_UMAG
     * equals TEMP. Since the prefix was fixed at class load, this method does not follow later
     * environment changes.
     */
    public static String getFullMeUrlByName(String name) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(TEMP_UMAG).append("me/").append(name).append("/1");

        return buffer.toString();
    }

    /**
     * SIT and UAT both map to the UAT host, and any other configuration uses the production host.
     * The account path is the same for all, and name is appended raw, with no version segment and
     * no encoding.
     */
    public static String getFullAccountUrlByName(String name) {
        StringBuffer buffer = new StringBuffer();
        if (AppConfiguration.getInstance().isSit() || AppConfiguration.getInstance().isUat()) {
            buffer.append(URL_DOMAIN_UAT);
        } else {
            buffer.append(URL_DOMAIN_PRO);
        }
        buffer.append(URL_UNI_PORTAL_ACCOUNT);
        buffer.append(name);
        return buffer.toString();
    }

    /**
     * Host and path are chosen together: a SIT or UAT configuration always pairs the UAT host with
     * the longer password path, and everything else pairs the production host with the shorter
     * one.
     */
    public static String getFullPasswordUrlByName(String name) {
        StringBuffer buffer = new StringBuffer();
        if (AppConfiguration.getInstance().isSit() || AppConfiguration.getInstance().isUat()) {
            buffer.append(URL_DOMAIN_UAT);
            buffer.append(URL_UAT_UNI_PORTAL_PASSWORD);
        } else {
            buffer.append(URL_DOMAIN_PRO);
            buffer.append(URL_PRO_UNI_PORTAL_PASSWORD);
        }
        buffer.append(name);
        return buffer.toString();
    }

    /**
     * Appends name, a slash and VERSION to the anonymous prefix. For example, "me/findEmail" gives
     * the same string as GET_EMAIL_SUF_URL.
     */
    public static String getAnonymousUrl(String name) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(TEMP_ANONYMOUS).append(name).append("/").append(VERSION);
        return buffer.toString();
    }

    /**
     * Same as the one-argument form but with the caller's version segment; passing "1" reproduces
     * that form exactly.
     */
    public static String getAnonymousUrl(String name, String version) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(TEMP_ANONYMOUS).append(name).append("/").append(version);
        return buffer.toString();
    }

    /**
     * Checks production first, then UAT, then SIT, the reverse of the share getters, so production
     * wins if several flags are set. SIT alone differs in the segment before V1.
     */
    public static String getImageUrl(String rs) {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString = "http://mobile.example/mcloud/umag/ProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                    + "/10*10/V1/";
        } else if (AppConfiguration.getInstance().isUat()) {
            urlString = "http://mobile-beta.example/mcloud/umag/ProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/10*10/V1/";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString = "http://mobile-alpha.example/mcloud/umag/ProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/100*100/V1/";
        } else {
            urlString = "http://mobile.example/mcloud/umag/ProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/10*10/V1/";
        }
        // The resource name gets ".jpg" appended, so callers pass it without an extension.
        return urlString + rs + ".jpg";
    }

    /**
     * Mirrors getImageUrl in branch order and suffix, but goes through the FreeProxyForText
     * segment that the anonymous prefix uses instead of ProxyForText.
     */
    public static String getImageUrlUnLogin(String rs) {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/";
        } else if (AppConfiguration.getInstance().isUat()) {
            urlString =
                    "http://mobile-beta.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                            + "/HuaweiChannel/10*10/V1/";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/100*100/V1/";
        } else {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/";
        }
        return urlString + rs + ".jpg";
    }

    /**
     * Returns a complete image URL per environment with no caller input. Each environment names
     * its own fixed file, and the fallback matches production.
     */
    public static String getShareImageUrlUnLogin() {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R1S442D003039214201610152210564705085.jpg";
        } else if (AppConfiguration.getInstance().isUat()) {
            urlString =
                    "http://mobile-beta.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                            + "/HuaweiChannel/10*10/V1/R1S396D0980680962016101522172191189211.jpg";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/100*100/V1/R1S400D09806808620161015222154520110169.jpg";
        } else {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R1S442D003039214201610152210564705085.jpg";
        }
        return urlString;
    }

    /**
     * UAT returns the same production-host string as production and the fallback; only SIT differs
     * here.
     */
    public static String getShareImageUrlUnLogin2() {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D00303921420180719160846374319396.jpg";
        } else if (AppConfiguration.getInstance().isUat()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D00303921420180719160846374319396.jpg";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/100*100/V1/R1S400D09806808620180719164634718452793.jpg";
        } else {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D00303921420180719160846374319396.jpg";
        }
        return urlString;
    }

    /**
     * Same layout as getShareImageUrlUnLogin2: production, UAT and the fallback share one string,
     * and SIT has its own host and file.
     */
    public static String getShareImageDefault() {
        String urlString;
        if (AppConfiguration.getInstance().isProduce()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D0030381752018072714523797631955.jpg";
        } else if (AppConfiguration.getInstance().isUat()) {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D0030381752018072714523797631955.jpg";
        } else if (AppConfiguration.getInstance().isSit()) {
            urlString = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down"
                    + "/HuaweiChannel/100*100/V1/R1S400D09806808620180727104119326520329.jpg";
        } else {
            urlString =
                    "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel"
                            + "/10*10/V1/R4S442D0030381752018072714523797631955.jpg";
        }
        return urlString;
    }

    /**
     * Ignores the environment entirely and returns one production-host image URL on every call.
     */
    public static String getTwitterShareImageUrlLogin() {
        String urlString =
                "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/forward/intEdm/down/HuaweiChannel/10*10"
                        + "/V1/R1S442D0030391742017011911560924132027.jpg";
        return urlString;
    }

    /*
     * @return websocket url
     */
    public static String getWebSocketUrl() {
        String shareUrl;
        // UAT and SIT share the test push host, while production and the fallback share the
        // production push host. The value is returned as stored, with an http scheme.
        if (AppConfiguration.getInstance().isProduce()) {
            shareUrl = "http://push.example/hwcpush/websocket/hwc";
        } else if (AppConfiguration.getInstance().isUat()) {
            shareUrl = "http://push-test.example/hwcpush/websocket/hwc";
        } else if (AppConfiguration.getInstance().isSit()) {
            shareUrl = "http://push-test.example/hwcpush/websocket/hwc";
        } else {
            shareUrl = "http://push.example/hwcpush/websocket/hwc";
        }
        return shareUrl;
    }

    public static String getVersionUrl() {
        // Logs the UAT and SIT flags under the tag "netword" before choosing, which helps trace
        // which branch a build takes.
        LogUtils.i("netword",
                "getVersionUrl: " + "uat " + AppConfiguration.getInstance().isUat() + " sit "
                        + AppConfiguration.getInstance().isSit());
        String url;
        if (AppConfiguration.getInstance().isProduce()) {
            url = "http://mobile.example/mcloud/umag/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleByName"
                    + "/HWCMobile/0";
        } else if (AppConfiguration.getInstance().isUat()) {
            url =
                    "http://mobile-beta.example/mcloud/umag/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleByName"
                            + "/HWCMobile/0";
        } else if (AppConfiguration.getInstance().isSit()) {
            // SIT alone returns a servlet download address with query parameters instead of the
            // bundle-by-name path. Production, UAT and the fallback differ only in host.
            url = "http://mobile-beta.example/m/Service/ClientDownloadServlet?osType=3&appId=050&flag=0";
        } else {
            url =
                    "http://mobile.example/mcloud/umag/fg/FreeProxyForDownLoad/mamservice/rest/downLoad/bundleByName"
                            + "/HWCMobile/0";
        }
        return url;
    }

    /**
     * Production and the fallback return the push-host open-app page. Only SIT routes that page
     * through the anonymous proxy's share path; the url parameter is part of the fixed string.
     */
    public static String getShareDomain() {
        String url;
        if (AppConfiguration.getInstance().isProduce()) {
            url = "http://push.example/hwcpush/openApp.html?url=html";
        } else if (AppConfiguration.getInstance().isSit()) {
            url = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/share/hwcpush/openApp.html?url=html";
        } else {
            url = "http://push.example/hwcpush/openApp.html?url=html";
        }
        return url;
    }

    /**
     * Same three-way layout as getShareDomain, but the url parameter points at the promotion page.
     */
    public static String getShareDetailDomain() {
        String url;
        if (AppConfiguration.getInstance().isProduce()) {
            url = "http://push.example/hwcpush/openApp.html?url=html/promotion/1";
        } else if (AppConfiguration.getInstance().isSit()) {
            url = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/share/hwcpush/openApp.html"
                    + "?url=html/promotion/1";
        } else {
            url = "http://push.example/hwcpush/openApp.html?url=html/promotion/1";
        }
        return url;
    }

    /**
     * Production and SIT return a direct promotion page ending in 12 on their own hosts. Every
     * other configuration, UAT included, gets the push-host open-app form ending in 1.
     */
    public static String getLiveShareDetailDomain() {
        String url;
        if (AppConfiguration.getInstance().isProduce()) {
            url = "http://mobile.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel/EN"
                    + "/html/promotion/12";
        } else if (AppConfiguration.getInstance().isSit()) {
            url = "http://mobile-alpha.example/mcloud/umag/FreeProxyForText/hwcservice/dispatch/anonymous/HuaweiChannel"
                    + "/EN/html/promotion/12";
        } else {
            url = "http://push.example/hwcpush/openApp.html?url=html/promotion/1";
        }
        return url;
    }

    /**
     * Only two outcomes: production gets one host, and every other configuration gets the
     * UAT-style host.
     */
    public static String getAppUrl() {
        String url;
        if (AppConfiguration.getInstance().isProduce()) {
            url = "http://models.example/hwcmodle";
        } else {
            url = "http://models-uat.example/hwcmodle";
        }
        return url;
    }
}
