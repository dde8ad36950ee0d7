/*
 * Runs the login screen: it checks the account and password, asks a server for the account's
 * status, passes the credentials to the login bundle service and then decides which screen comes
 * next. Each account's status is looked up early, when the account field loses focus or when
 * validation passes, and the answer is cached in permissionMap, so the real login can often start
 * at once. If a login is started while that reply is still pending, waitPermissionBack makes the
 * reply handler carry the login on. Results that need UI work are posted to mHandler as what
 * codes, and onHandleUIMessage shows the matching toast or dialog. Two login types, operator
 * (phone number) and W3, change the hints and the format check, and the chosen type is saved under
 * userLoginType.
 */
package com.huawei.hwc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.RegisterContactInfo;
import com.huawei.hwc.entity.UserAccountVo;
import com.huawei.hwc.entity.UserVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnSubmitContactInfoListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.SubmitContactInfoDialog;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnHandleUIMessage {

    private static final String TAG = "LoginActivity";
    /**
     * 关闭加载框
     */
    private static final int MSG_DISMISS_DIALOG = 1;
    /**
     * 检查网络
     */
    private static final int MSG_CHECK_NETWORK = 2;
    /**
     * 账号已失效
     */
    private static final int MSG_ACCOUNT_INVALID = 3;
    /**
     * 其它返回码
     */
    private static final int MSG_OTHER_MESSAGE = 4;
    /**
     * 自动登录标志
     */
    private static final int MSG_AUTO_LOGIN = 5;
    /**
     * Carries one of GET_FAIL, NO_CONNECTION, NO_VALID or NO_EXSIT in msg.obj, and
     * showNoPermissionToast turns that state into feedback.
     */
    private static final int MSG_SHOW_PERMISSION_TOAST = 6;
    /**
     * Posted when the user-detail query fails, returns a code other than 0000, or returns a body
     * that cannot be parsed.
     */
    private static final int MSG_NET_EXEPTION = 7;
    /**
     * 请求注册标志
     */
    private static final int REQUEST_REGISTER = 111;
    /**
     * 获取失败
     */
    private static final int GET_FAIL = 0;
    /**
     * NO_CONNECTION, NO_VALID and NO_EXSIT are the other permission states. They are message
     * payloads, not what codes, so sharing values with the MSG_ constants causes no clash.
     */
    private static final int NO_CONNECTION = 1;
    private static final int NO_VALID = 2;
    private static final int NO_EXSIT = 3;
    /**
     * 用户账号输入框
     */
    private ContainsEmojiEditText mETAccount;
    /**
     * 用户密码输入框
     */
    private ContainsEmojiEditText mETPwd;
    /**
     * 登陆按钮
     */
    private Button mBtnLogin;
    private ImageView mIVClearUserName;
    private ImageView mIVClearPwd;
    private ImageView mIVSeePwd;
    private Context mContext;
    /**
     * 连续点击两次退出的时间差标记
     */
    private long mExitTime;
    private HWCLoadingDialog mDlgLoading;
    private UIHandler<LoginActivity> mHandler;
    protected InputMethodManager mIMManger;
    private boolean mIsWifiConnected;
    private boolean mIsMobileConnected;
    /**
     * Set by the loading dialog's dismiss listener and cleared when login() starts an attempt.
     * While it is set, the next login result from the bundle is thrown away and the flag is
     * cleared.
     */
    private boolean loginCancel;
    /**
     * Holds the text that MSG_OTHER_MESSAGE shows: the msg of the last login result, a fixed
     * email-activation text, or a feedback outcome. After a successful login, afterLogin parses it
     * as JSON.
     */
    private String loginMessage;
    /**
     * Accounts whose permission query was already started by focus loss or validation. Entries are
     * only ever added, so those two paths query each account at most once for the life of the
     * activity.
     */
    private Map<String, Boolean> networkMap;
    /**
     * Last permission answer for each account: either the parsed UserAccountVo, or a placeholder
     * with status FAIL or NOCONNECTION when the query failed.
     */
    private Map<String, UserAccountVo> permissionMap;
    /**
     * True while a login waits for a permission reply. In that case the reply handlers carry the
     * login on or post a toast; otherwise they only fill the cache.
     */
    private boolean waitPermissionBack;
    /**
     * Start time of the latest permission query, used only to log how long it took. Each new query
     * overwrites it.
     */
    private long permissionStartTime;
    /**
     * Time at which login() was entered; when a result with code 200 arrives, the elapsed
     * milliseconds are reported as the login_time event.
     */
    private long initTime;
    private LinearLayout mLlOperator;
    private TextView mTvOperator;
    private View mOperatorLine;
    private LinearLayout mLlW3;
    private TextView mTvW3;
    private View mW3Line;
    private RelativeLayout mRlPhoneLogin;
    private ImageView mIvHuaweiSign;
    private TextView mNoticeTv;
    private SubmitContactInfoDialog mSubmitContactInfoDialog;
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Does the UI work for every message posted to mHandler. The loading dialog is dismissed first
     * for every what code, which also sets loginCancel through the dismiss listener from initView.
     * MSG_DISMISS_DIALOG and MSG_AUTO_LOGIN need nothing beyond that.
     */
    @Override
    public void onHandleUIMessage(final Message msg) {
        mDlgLoading.dismiss();
        switch (msg.what) {

            case MSG_CHECK_NETWORK:
                ToastUtils.show(mContext, R.string.check_network);
                break;
            case MSG_OTHER_MESSAGE:
                ToastUtils.show(mContext, loginMessage);
                break;
            case MSG_ACCOUNT_INVALID:
                showRegisterDialog();
                break;
            case MSG_SHOW_PERMISSION_TOAST:

                // sendMessage boxes the payload and it is unboxed here; it is always one of the
                // four permission states.
                int state = (int) msg.obj;
                showNoPermissionToast(state);
                break;
            case MSG_NET_EXEPTION:
                ToastUtils.show(mContext, R.string.net_exeption);
                break;
            case MSG_AUTO_LOGIN:
                break;
            default:
                break;
        }
    }

    /**
     * Besides returning the layout, creates mHandler bound to this activity. Every later post to
     * mHandler depends on this having run.
     */
    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<>(this);
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        mContext = this;
        mIMManger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();

    }

    /**
     * Binds the views and listeners, fills in the account, picks the login type and registers the
     * connectivity receiver. Exactly one of the two style methods runs here and each saves
     * userLoginType, so checkInputValid and the focus listener read 1 or 2 afterwards.
     */
    private void initView() {
        mDlgLoading = new HWCLoadingDialog(this);
        mETAccount = (ContainsEmojiEditText) findViewById(R.id.et_username);
        mETPwd = (ContainsEmojiEditText) findViewById(R.id.et_password);
        mIVClearUserName = (ImageView) findViewById(R.id.iv_clear_account);
        mIVClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        mIVSeePwd = (ImageView) findViewById(R.id.iv_show_pwd);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mLlOperator = (LinearLayout) findViewById(R.id.ll_operator);
        mTvOperator = (TextView) findViewById(R.id.tv_operator);
        mOperatorLine = (View) findViewById(R.id.operator_line);
        mLlW3 = (LinearLayout) findViewById(R.id.ll_w3);
        mTvW3 = (TextView) findViewById(R.id.tv_w3);
        mW3Line = (View) findViewById(R.id.w3_line);
        mRlPhoneLogin = (RelativeLayout) findViewById(R.id.rl_phone_login);
        mIvHuaweiSign = (ImageView) findViewById(R.id.iv_huawei_sign);
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);
        mETPwd.setFilterSingleQuestionMark(false);
        mIVClearUserName.setOnClickListener(this);
        mIVClearPwd.setOnClickListener(this);
        mIVSeePwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mLlOperator.setOnClickListener(this);
        mLlW3.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        // The same watcher serves both fields and is added to the password field below. It decides
        // which clear icon to show by focus, not by which field changed.
        mETAccount.addTextChangedListener(mTextWatcher);
        networkMap = new HashMap<String, Boolean>();
        permissionMap = new HashMap<String, UserAccountVo>();


        mETAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On the account field the keyboard action only hides the keyboard and consumes
                // the event; it never submits.
                HCUtils.hideIMM(mContext, mETAccount);
                return true;
            }
        });

        mETPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the password field the keyboard action submits like the login button, except
                // that the float view position is not reset.
                if (checkInputValid()) {
                    login();
                }
                return true;
            }
        });
        mETPwd.addTextChangedListener(mTextWatcher);
        mETAccount.setOnFocusChangeListener(mFocusChangeListener);
        mETPwd.setOnFocusChangeListener(mFocusChangeListener);
        mDlgLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Marks the current attempt as cancelled whenever the dialog goes away, whether
                // the user closed it, onStop dismissed it or onHandleUIMessage did. login() clears
                // the flag, and while it is set the result callback drops one result.
                loginCancel = true;

            }
        });


        // A phone number passed in by the caller takes precedence over the last saved account.
        String phoneNumber = getIntent().getStringExtra("PhoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            mETAccount.setText(phoneNumber);
        } else {
            mETAccount.setText(IPreferences.getUserAccount());
        }

        // Starts with the default typeface; the watcher switches the password field to monospace
        // when it holds text and is not focused.
        mETPwd.setTypeface(Typeface.DEFAULT);

        // userType 1 selects operator login and 2 selects W3 login. Any other value, including the
        // default 0, is decided from the prefilled account: text that passes checkAccount gets the
        // W3 layout and anything else gets the operator layout.
        int userType = getIntent().getIntExtra("userType", 0);

        if (userType == 1) {
            operatorUserStyle();
        } else if (userType == 2) {
            w3UserStyle();
        } else {
            if (RegexValidateUtil.checkAccount(mETAccount.getText().toString())) {
                w3UserStyle();
            } else {
                operatorUserStyle();
            }

        }


        // Registered here and unregistered in onDestroy.
        initBroadcast();

    }

    /**
     * 切换用户类型（W3）
     */
    private void w3UserStyle() {
        // Highlights the W3 tab, hides the phone-login row and shows the sign image. Saving 2
        // makes later format checks use checkAccount.
        mTvOperator.setTextColor(getResources().getColor(R.color.hc_30ffffff));
        mOperatorLine.setVisibility(View.INVISIBLE);
        mTvW3.setTextColor(getResources().getColor(R.color.text_primary));
        mW3Line.setVisibility(View.VISIBLE);
        mETAccount.setHint(R.string.use_w3_login);
        mRlPhoneLogin.setVisibility(View.GONE);
        mIvHuaweiSign.setVisibility(View.VISIBLE);
        mETPwd.setHint(getResources().getString(R.string.w3_password_hint));
        HCSharedPreUtil.save("userLoginType", 2);

    }

    /**
     * 切换用户类型（运营商）
     */
    private void operatorUserStyle() {
        // Mirror of w3UserStyle: highlights the operator tab and shows the phone-login row. Saving
        // 1 makes later format checks use checkCellphone.
        mTvOperator.setTextColor(getResources().getColor(R.color.text_primary));
        mOperatorLine.setVisibility(View.VISIBLE);
        mTvW3.setTextColor(getResources().getColor(R.color.hc_30ffffff));
        mW3Line.setVisibility(View.INVISIBLE);
        mETAccount.setHint(R.string.use_your_phone);
        mRlPhoneLogin.setVisibility(View.VISIBLE);
        mIvHuaweiSign.setVisibility(View.GONE);
        mETPwd.setHint(getResources().getString(R.string.password_hint));
        HCSharedPreUtil.save("userLoginType", 1);
    }

    /**
     * Asks the account-status endpoint about account. A reply goes to handelUserPermission and a
     * transport failure goes to getPermissionFail. Each call captures its own account, so replies
     * that arrive out of order are still cached under the right key. Whether a reply does more
     * than fill the cache depends on waitPermissionBack at the moment it arrives.
     */
    private void queryUserPermission(final String account) {
        LogUtils.i(TAG, "开始查询权限");
        permissionStartTime = System.currentTimeMillis();
        final NetWorkManage netManager = new NetWorkManage(getApplicationContext());
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("userAccount", account);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int id) {

                long time = System.currentTimeMillis() - permissionStartTime;
                LogUtils.i(TAG, "查询权限 用时" + time);
                LogUtils.e(TAG, "查询权限 response" + response);
                handelUserPermission(response, account);

            }

            @Override
            public void onFailure(final String error, int id) {
                LogUtils.e(TAG, "查询权限 onFailure error " + error);
                getPermissionFail(account);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_FIND_ACCOUNTSTATUS_URL, parmas, false);
    }


    /**
     * Caches the reply for account and, if a login is waiting, carries it on. A code other than
     * 0000 is cached as NOCONNECTION when the raw body contains NoConnection, and as FAIL
     * otherwise. With code 0000, status VALID starts the bundle login with the current password
     * text, INVALID posts NO_VALID, and any other status posts NO_EXSIT. Example: a waiting login
     * whose reply says INVALID ends with the account_closed toast.
     */
    private void handelUserPermission(String response, String account) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            if (response.contains("NoConnection")) {
                connectNetFail(account);
                LogUtils.e(TAG, "response.contains(\"NoConnection\")");
            } else {
                getPermissionFail(account);
            }

        } else {
            UserAccountVo userAccountVo;
            try {
                userAccountVo = JSONObject.parseObject(entity.result, UserAccountVo.class);

            } catch (Exception e) {
                e.printStackTrace();
                getPermissionFail(account);
                return;
            }
            if (userAccountVo == null) {
                getPermissionFail(account);
            } else {

                // Cached before the waiting check, so a later login() for an account with status
                // VALID logs in without another query.
                permissionMap.put(account,userAccountVo);
                LogUtils.i(TAG, "permissionMap.put" + account + " " + userAccountVo.status);
                if (waitPermissionBack) {
                    if ("VALID".equals(userAccountVo.status)) {
                        LogUtils.i(TAG, "查询完后 unipotal 登陆 ");
                        LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, account,mETPwd.getText().toString(),mLoginCallbackBinder);
                    } else if ("INVALID".equals(userAccountVo.status)) {
                        sendMessage(NO_VALID);

                    } else {
                        sendMessage(NO_EXSIT);

                    }

                }
                // Only a reply that parses clears the flag; the FAIL and NOCONNECTION paths leave
                // it as it was.
                waitPermissionBack = false;

            }
        }
    }

    /**
     * Caches a FAIL placeholder, so the next login() queries this account again, and posts
     * GET_FAIL only when a login is waiting.
     */
    private void getPermissionFail(String account) {
        permissionMap.put(account,new UserAccountVo("FAIL"));
        if (waitPermissionBack) {
            sendMessage(GET_FAIL);
        }
    }

    /**
     * Same as getPermissionFail, but records NOCONNECTION and posts NO_CONNECTION, which shows the
     * bad-signal toast.
     */
    private void connectNetFail(String account) {
        permissionMap.put(account, new UserAccountVo("NOCONNECTION"));
        if (waitPermissionBack) {
            sendMessage(NO_CONNECTION);
        }
    }


    /**
     * Wraps a permission state in MSG_SHOW_PERMISSION_TOAST so that the toast is shown from
     * onHandleUIMessage.
     */
    private void sendMessage(int obj) {
        Message message = mHandler.obtainMessage(MSG_SHOW_PERMISSION_TOAST, obj);
        mHandler.sendMessage(message);
    }

    /**
     * 登陆
     */
    private void login() {
        // Recorded first; the elapsed time is logged when a result with code 200 arrives.
        initTime = System.currentTimeMillis();

        // Without a connection nothing else happens: no dialog is shown and no flag changes.
        if (!HCNetUtils.isConnect(this)) {
            ToastUtils.show(getApplicationContext(), R.string.no_network);
            return;
        }

        mDlgLoading.setLoadingHint(R.string.logining);
        mDlgLoading.show();
        // Clears any cancellation left over from an earlier dismissal, so this attempt's result is
        // not dropped.
        loginCancel = false;
        String account = mETAccount.getText().toString().trim();
        // Three cases depend on the cache. A VALID entry logs in at once. A cached status other
        // than VALID queries again and waits. No entry means a query is already running, because
        // checkInputValid starts one for any new well-formed account before login() runs, so only
        // waitPermissionBack is set and that reply carries the login on.
        UserAccountVo userAccountVo = permissionMap.get(account);
        if (userAccountVo != null) {
            if ("VALID".equals(userAccountVo.status)) {
                LogUtils.i(TAG, "unipotal 登陆 ");
                LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, account,mETPwd.getText().toString(),mLoginCallbackBinder);
            } else {
                // Any status other than VALID, including FAIL, NOCONNECTION and INVALID, is asked
                // for again rather than trusted, and the reply decides whether to log in or show a
                // toast.
                // Set before the request is sent, as the reply can come back on another thread
                // before the next line runs.
                waitPermissionBack = true;
                queryUserPermission(account);
            }
        } else {
            waitPermissionBack = true;
        }

    }

    /**
     * Reports only whether the login bundle accepted the request; the login outcome itself arrives
     * through mLoginCallbackBinder. On false it records an event, dismisses the dialog, shows
     * login_fail and turns auto-login off. On true it does nothing.
     */
    Callback<Void> loginCallback = new Callback<Void>() {
        @Override
        public void callResult(boolean success, Void arg1) {
            LogUtils.e(TAG, "手动登陆回调 success=" + success);
            if (!success) {
                HcHwaTools.onEvent("login_bundle_fail", "手动登录启动LoginBundle失败",null);
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

    /**
     * Receives the login outcome as a map holding code and msg in the first result slot. A result
     * that arrives while loginCancel is set is discarded and the flag is cleared, so a dialog the
     * user closed does not lead to a later screen change.
     */
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {

        @Override
        public void onResult(CallbackResults arg0) throws RemoteException {
            if (loginCancel) {
                loginCancel = false;

            } else {
                @SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) arg0.getResults()[0];
                String code = map.get("code");
                loginMessage = map.get("msg");
                LogUtils.e(TAG, "手动登陆回调 code=" + code + " msg=" + loginMessage);
                // 200 means success. An account already marked as activated by startMainActivity
                // goes straight to MainActivity; otherwise user details are fetched first to
                // choose the next screen.
                if ("200".equals(code)) {
                    long loginTime = System.currentTimeMillis() - initTime;
                    LogUtils.i(TAG,"手动登陆成功 登陆用时"+loginTime);
                    HcHwaTools.onEventDuration("login_time", "登陆性能", loginTime, null);
                    boolean activateState = IPreferences.getActivateState(mETAccount.getText().toString().trim());
                    LogUtils.e(TAG, mETAccount.getText().toString().trim() + "activate= " + activateState);
                    if (activateState) {
                        startMainActivity();
                    } else {
                        getUserDetail();
                    }
                } else if ("MLN08".equals(code)) {

                    // MLN08 is reported as a network problem.
                    mHandler.sendEmptyMessage(MSG_CHECK_NETWORK);
                    IPreferences.setAutoLogin(false);
                } else if ("Login-10090001".equals(code)) {

                    // Login-10090001 opens the dialog that offers registration with the typed
                    // credentials.
                    mHandler.sendEmptyMessage(MSG_ACCOUNT_INVALID);
                    IPreferences.setAutoLogin(false);
                } else if ("LOGIN-10050008".equals(code)) {

                    // LOGIN-10050008 replaces the server's msg with the local email-not-activated
                    // text before the generic toast path.
                    loginMessage = getResources().getString(R.string.email_not_activated);
                    mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                    IPreferences.setAutoLogin(false);
                } else {
                    // Any other code shows the server's msg unchanged. Every failure branch here
                    // also turns auto-login off.
                    mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                    IPreferences.setAutoLogin(false);
                }
            }

        }
    };

    Callback<Void> sendMsmCallback = new Callback<Void>() {
        @Override
        public void callResult(boolean success, Void arg1) {
            LogUtils.e(TAG, "sendMsmCallback success=" + success);
            ToastUtils.show(LoginActivity.this, "sendMsmCallback success=" + success);
        }
    };

    /**
     * Fetches user details for the trimmed account after a successful login on an account not yet
     * marked as activated. A transport failure posts MSG_NET_EXEPTION; a reply goes to
     * handleUserDetail, which picks the next screen.
     */
    private void getUserDetail() {

        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("userAccount", mETAccount.getText().toString().trim());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int id) {
                LogUtils.e(TAG, "getUserDetail response: " + response);
                handleUserDetail(response);

            }

            @Override
            public void onFailure(final String error, int id) {
                mHandler.sendEmptyMessage(MSG_NET_EXEPTION);
                LogUtils.e(TAG, "getUserDetail onFailure error" + error);

            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.GET_USER_DETAIL_URL, parmas);

    }

    /**
     * A code other than 0000, a result that cannot be parsed, or a null object each post
     * MSG_NET_EXEPTION and leave the user on this screen. activeStatus ACTIVE goes to MainActivity
     * and any other status goes to AvatarSettingActivity.
     */
    private void handleUserDetail(String response) {
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            mHandler.sendEmptyMessage(MSG_NET_EXEPTION);
        } else {
            UserVo userVo;
            try {
                userVo = JSONObject.parseObject(entity.result, UserVo.class);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(MSG_NET_EXEPTION);
                e.printStackTrace();
                return;

            }
            if (userVo == null) {
                mHandler.sendEmptyMessage(MSG_NET_EXEPTION);
            } else {
                if ("ACTIVE".equals(userVo.activeStatus)) {
                    startMainActivity();
                } else {
                    startSettingActivity();
                }
            }
        }
    }

    //登陆之后保存 W3 账号，W3 姓名和工号
    private void afterLogin() {

        // loginMessage is expected here to be a JSON object with uid, userNameZH and userNameEN. A
        // JSONException is printed and nothing is saved.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(loginMessage);

            if (jsonObject != null) {
                String w3Account = jsonObject.getString("uid");
                String jobNumber;
                // A uid starting with test is used whole as the job number; any other uid drops
                // its first character, so x00123 gives 00123.
                if (!w3Account.startsWith("test")) {
                    jobNumber = w3Account.substring(1, w3Account.length());
                } else {
                    jobNumber = w3Account;
                }

                String userNameCN = jsonObject.getString("userNameZH");
                String userNameEN = jsonObject.getString("userNameEN");
                HCSharedPreUtil.save("uid", w3Account);

                IPreferences.saveW3Account(w3Account);
                IPreferences.saveJobNumber(jobNumber);
                IPreferences.saveUserNameCN(userNameCN);
                IPreferences.saveUserNameEN(userNameEN);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the account, marks it activated so later logins skip the detail query, turns
     * auto-login on and opens MainActivity with fromLogin set. The user-info update and afterLogin
     * run after startActivity but before finish(); they still read the account field and
     * loginMessage at that point.
     */
    private void startMainActivity() {
        String userName = mETAccount.getText().toString().trim();
        IPreferences.saveUserAccount(userName);
        IPreferences.setActivate(userName);
        IPreferences.setAutoLogin(true);
        mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromLogin", true);
        startActivity(intent);
        updateUserInfoNetwork();

        afterLogin();
        //统计当前用户
        StatService.sendUserId(mContext, userName.toLowerCase());
        finish();
    }

    /**
     * Like startMainActivity, but opens AvatarSettingActivity and does not mark the account
     * activated, so the next successful login queries user details again.
     */
    private void startSettingActivity() {
        final String userName = mETAccount.getText().toString().trim();
        StatService.sendUserId(mContext, userName.toLowerCase());
        IPreferences.saveUserAccount(userName);
        IPreferences.setAutoLogin(true);
        mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        Intent intent = new Intent(this, AvatarSettingActivity.class);
        startActivity(intent);
        afterLogin();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                // The code toggles between input types 144 and 129: 144 goes with the eye icon
                // selected (password shown) and 129 with it cleared.
                int inputType = mETPwd.getInputType();
                if (inputType == 144) {
                    mETPwd.setInputType(129);
                    mIVSeePwd.setSelected(false);
                    mETPwd.setTypeface(Typeface.DEFAULT);
                } else {
                    mETPwd.setInputType(144);
                    mIVSeePwd.setSelected(true);
                }

                // An empty field gets the default typeface; otherwise the caret is moved to the
                // end of the text.
                if (mETPwd.getText().length() == 0) {
                    mETPwd.setTypeface(Typeface.DEFAULT);
                } else {
                    mETPwd.setSelection(mETPwd.getText().toString().length());
                }
                break;
            case R.id.tv_register:
                // Opens the registration flow for a result; onActivityResult reads only a contact
                // URI from a RESULT_OK reply.
                Intent intent = new Intent(this, LoginMainActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER);
                break;
            case R.id.ll_operator:
                operatorUserStyle();
                // Switching tabs also empties both fields, and the watcher then hides the clear
                // icons.
                mETAccount.setText("");
                mETPwd.setText("");
                break;
            case R.id.ll_w3:
                w3UserStyle();
                mETAccount.setText("");
                mETPwd.setText("");
                break;
            case R.id.iv_clear_account:
                mETAccount.getText().clear();
                break;
            case R.id.iv_clear_pwd:
                mETPwd.getText().clear();
                break;
            case R.id.btn_login:
                // The float view position is reset on every press, whether or not the input was
                // valid.
                if (checkInputValid()) {
                    login();
                }
                HwcApp.getInstance().getFloatViewManager().resetPosition();
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields and, as a side effect, starts the permission query for a well-formed
     * account not seen before. It does this even when the password check below fails, so the reply
     * may already be cached when login() runs. Checks run in order and only the first failure is
     * shown: empty account, format for the login type, empty password, then fewer than 8
     * characters. Example: a W3 account that passes checkAccount with password abc1234 (7
     * characters) starts a query, shows pwd_at_least_8_characters and returns false.
     */
    private boolean checkInputValid() {
        boolean validate = false;
        String account = mETAccount.getText().toString().trim();
        int userType = HCSharedPreUtil.read("userLoginType", 0);
        boolean isFormatCorrect;
        if (userType == 1) {
            isFormatCorrect = RegexValidateUtil.checkCellphone(account);
        } else {
            isFormatCorrect = RegexValidateUtil.checkAccount(account);
        }
        if (isFormatCorrect && (networkMap.get(account) == null)) {
            networkMap.put(account, true);
            queryUserPermission(account);
        }

        if (mETAccount.length() == 0) {

            ToastUtils.show(getApplicationContext(), R.string.account_no_empty);

        } else if (!isFormatCorrect && userType == 1) {
            ToastUtils.show(getApplicationContext(), R.string.phone_num_format_is_wrong);
        } else if (!isFormatCorrect && userType == 2) {
            ToastUtils.show(getApplicationContext(), R.string.account_format_error);
        } else if (mETPwd.length() == 0) {

            ToastUtils.show(getApplicationContext(), R.string.empty_password);

        } else if (mETPwd.length() < 8) {

            ToastUtils.show(getApplicationContext(), R.string.pwd_at_least_8_characters);

        } else {
            validate = true;
        }

        return validate;
    }

    @Override
    protected void onResume() {
        mIsDisableFloatView = true;
        super.onResume();
        // Moves the caret to the end of any text restored in either field.
        int pwdLength = mETPwd.getText().toString().length();
        int accountLength = mETAccount.getText().toString().trim().length();
        if (accountLength > 0) {
            mETAccount.setSelection(accountLength);
        }
        if (pwdLength > 0) {
            mETPwd.setSelection(pwdLength);
        }
        // The floating window is hidden on this screen whenever a float view manager exists.
        if (HwcApp.getInstance().getFloatViewManager() != null) {
            HwcApp.getInstance().getFloatViewManager().hideFloatWindow();
        }


    }

    /**
     * Dismissing here fires the dismiss listener, so a login result that arrives after the user
     * leaves the screen is dropped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }

    /**
     * Back needs two presses within 2 seconds to exit. A press at 0 ms shows once_again and stores
     * the time; a second press at 1500 ms runs the default handling and, 500 ms later, exits the
     * whole app through AppManager; a second press at 2500 ms only shows the toast again. Back is
     * always reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - mExitTime > 2 * 1000) {
                    ToastUtils.show(this, R.string.once_again);
                    mExitTime = System.currentTimeMillis();
                } else {
                    super.onKeyDown(keyCode, event);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.exit();
                            AppManager.getAppManager().exit();
                        }
                    }, 500);
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;

        }
        return handled;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // s is the text of the field that changed, but each icon is shown only for the field that
        // has focus. When the password field is not focused, its typeface becomes monospace if it
        // holds text and default if it is empty.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s) && mETAccount.isFocused()) {
                mIVClearUserName.setVisibility(View.VISIBLE);
            } else {
                mIVClearUserName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(s) && mETPwd.isFocused()) {
                mIVClearPwd.setVisibility(View.VISIBLE);
            } else {
                if (mETPwd.getText().length() == 0) {
                    mETPwd.setTypeface(Typeface.DEFAULT);
                } else {
                    mETPwd.setTypeface(Typeface.MONOSPACE);
                }
                mIVClearPwd.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * On the account field, losing focus, or gaining it while empty, runs the format check for the
     * current login type. For a well-formed account not queried before, it starts a permission
     * query with waitPermissionBack cleared, so the reply only fills the cache and shows no toast.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mETAccount) {
                String account = mETAccount.getText().toString().trim();
                LogUtils.i(TAG, "hasFocus=" + hasFocus + "account=" + account);
                if (hasFocus && mETAccount.length() > 0) {
                    mIVClearUserName.setVisibility(View.VISIBLE);

                } else {
                    mIVClearUserName.setVisibility(View.GONE);
                    boolean isFormatCorrect;
                    int userType = HCSharedPreUtil.read("userLoginType", 0);
                    if (userType == 1) {
                        isFormatCorrect = RegexValidateUtil.checkCellphone(account);
                    } else {
                        isFormatCorrect = RegexValidateUtil.checkAccount(account);
                    }
                    if (isFormatCorrect && (networkMap.get(account) == null)) {
                        networkMap.put(account, true);
                        waitPermissionBack = false;
                        queryUserPermission(account);
                    }
                }
            } else if (v == mETPwd) {
                if (hasFocus && mETPwd.length() > 0) {
                    mIVClearPwd.setVisibility(View.VISIBLE);

                } else {
                    mIVClearPwd.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Turns a permission state into feedback. GET_FAIL, NO_CONNECTION and NO_VALID each show a
     * fixed toast. NO_EXSIT shows w3account_not_exist for an account that passes checkW3, and
     * otherwise opens the contact dialog, whose submit sends a login-feedback request.
     */
    private void showNoPermissionToast(int state) {
        if (state == GET_FAIL) {
            ToastUtils.show(this, R.string.get_permission_fail, true);
        } else if (state == NO_CONNECTION) {
            ToastUtils.show(this, R.string.media_bad_single_hint, true);
        } else if (state == NO_VALID) {
            ToastUtils.show(this, R.string.account_closed, true);
        } else if (state == NO_EXSIT) {
            if(RegexValidateUtil.checkW3(mETAccount.getText().toString().trim())){
                ToastUtils.show(this, R.string.w3account_not_exist, true);
            }else{
             showContactDlgWhenNoPermission();
            }


        }

    }

    /**
     * While a view has focus, a touch that reaches the activity hides the keyboard and returns
     * whatever hideSoftInputFromWindow reports, skipping the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null && mIMManger != null) {
           return mIMManger.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Offers registration when the account is rejected as invalid; confirming passes the typed
     * account and password to RegisterActivity.
     */
    private void showRegisterDialog() {
        View view = View.inflate(mContext, R.layout.dialog_regist, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
        TextView sureTv = (TextView) view.findViewById(R.id.sure);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.putExtra("account", mETAccount.getText().toString().trim().trim());
                intent.putExtra("password", mETPwd.getText().toString());
                startActivity(intent);

            }
        });

    }

    /**
     * Sent after a successful login without waiting for the result; both outcomes are only logged,
     * so a failure does not affect the screen change.
     */
    private void updateUserInfoNetwork() {
        LogUtils.i(TAG, "updateUserInfoNetwork");
        NetWorkManage netManager = new NetWorkManage(getApplicationContext());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int id) {
                LogUtils.i(TAG, "updateUserInfoNetwork response" + response);
            }

            @Override
            public void onFailure(final String error, int id) {
                LogUtils.i(TAG, "updateUserInfoNetwork onFailure error" + error);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_UPDATE_USERINFO_URL);
    }

    /**
     * Creates a new contact dialog each time; onActivityResult writes picked phone numbers into
     * the latest instance.
     */
    private void showContactDlgWhenNoPermission() {
        mSubmitContactInfoDialog = new SubmitContactInfoDialog(this);
        mSubmitContactInfoDialog.setSubmitListener(new OnSubmitContactInfoListener() {
                                                       @Override
                                                       public void submit(RegisterContactInfo contactInfo, boolean isClose) {
                                                           submitContactInfo(contactInfo, isClose);
                                                       }
                                                   }
        );
        mSubmitContactInfoDialog.show();
    }

    /**
     * isClose marks a submission made as the dialog closes: only the fixed prefix is sent, and no
     * loading dialog or result toast is shown. Otherwise the text holds the name plus either the
     * customer manager's name and phone (and the company when given) or the company, the province
     * and any filled-in contact name and phone. The outcome text goes into loginMessage and is
     * shown through MSG_OTHER_MESSAGE, which also dismisses the loading dialog.
     */
    private void submitContactInfo(RegisterContactInfo contactInfo, final boolean isClose) {
        NetWorkManage net = new NetWorkManage(this);
        JSONObject params = new JSONObject();
        String content;
        if (isClose) {
            content = "客户登录没权限";
        } else {
            if (!TextUtils.isEmpty(contactInfo.getCustomerName())) {
                content = "客户登录没权限" + " 姓名:" + contactInfo.getName() + ",客户经理:" + contactInfo.getCustomerName()
                        + ",客户经理电话:" + contactInfo.getCustomerPhone();
                if (!TextUtils.isEmpty(contactInfo.getCompany())) {
                    content = content + ",公司:" + contactInfo.getCompany();
                }

            } else {
                content = "客户登录没权限" + " 姓名:" + contactInfo.getName()
                        + ",公司:" + contactInfo.getCompany() + ",省份:" + contactInfo.getProvince();
                if (!TextUtils.isEmpty(contactInfo.getHuaweiName())) {
                    content = content + ",华为联系人姓名:" + contactInfo.getHuaweiName();
                }
                if (!TextUtils.isEmpty(contactInfo.getHuaweiPhone())) {
                    content = content + ",华为联系人电话:" + contactInfo.getHuaweiPhone();
                }
            }
        }
        params.put("content", content);
        // userId is the untrimmed account text, unlike the trimmed account used by the other
        // requests.
        params.put("userId", mETAccount.getText().toString());

        net.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int id) {
                if ("0000".equals(ResultEntity.parse(response).errCode)) {
                    loginMessage = getResources().getString(R.string.submit_success);
                } else {
                    loginMessage = getResources().getString(R.string.submit_failed);
                }
                if (!isClose) {
                    mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                loginMessage = getResources().getString(R.string.submit_failed);
                if (!isClose) {
                    mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                }
            }
        }, 0);
        net.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("me/loginFeedback", "2"), params, false);
        // The loading dialog is shown after the request is sent. When the result handler dismisses
        // it, loginCancel is set, and login() clears it again.
        if (!isClose) {
            mDlgLoading.setLoadingHint(R.string.submiting);
            mDlgLoading.show();
        }

    }

    /**
     * Listens for connectivity changes so that the notice text follows the network state while
     * this screen exists.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcastReceiver = new MyBroadcastReceiver();
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Drops messages still queued, so none reach onHandleUIMessage after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Handles a contact URI returned in data: it looks up that contact's phone numbers and writes
     * each one into the contact dialog, so when there are several numbers the last one is kept.
     * requestCode 0 fills the main phone field and any other code fills the other contact-phone
     * field. A null intent is ignored, and any exception during the phone lookup is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = this.managedQuery(contactData, null, null, null,
                    null);
            cursor.moveToFirst();

            try {
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, "contact_id = ?", new String[] {contactId}, null);
                while (phone.moveToNext()) {
                    String usernumber = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // The request code tells which field of the contact dialog asked for the
                    // number.
                    if (requestCode == 0) {
                        mSubmitContactInfoDialog.setPhoneNumber(usernumber);
                    } else {
                        mSubmitContactInfoDialog.setHuaweiPhoneNumber(usernumber);
                    }

                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the notice text whenever a received broadcast does not come with a working connection,
     * and hides it once connectivity returns.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && HCNetUtils.isConnect(HwcApp.getInstance())) {
                mNoticeTv.setVisibility(View.GONE);
            } else {
                mNoticeTv.setVisibility(View.VISIBLE);
            }

        }
    }
}
