/*
 * Handles registration by phone number. The user picks a country code, requests an SMS code, then
 * submits account, password and code; the screen then checks whether the account already exists
 * and what permission state the server reports before posting the create request. Permission
 * lookups start when the account field loses focus or on the first submit, and their results are
 * cached per account in mPermissionMap. mWaitPermissionBack decides whether a lookup reply only
 * fills that cache or also continues the flow through doNext or a permission toast. Network
 * replies reach the views through mHandler messages or runOnUiThread, and a successful create
 * reply starts an asynchronous login whose binder callback opens the next screen or falls back to
 * the login screen.
 */
package com.huawei.hwc.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hae.mcloud.bundle.midl.LoginBundleService;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.RegexValidateUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.entity.RegisterContactInfo;
import com.huawei.hwc.entity.UserAccountVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnSubmitContactInfoListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HCToast;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.MsgHintDialog;
import com.huawei.hwc.widget.SubmitContactInfoDialog;
import com.huawei.hwc.widget.TimeButton;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 注册页面 */

public class RegisterActivity extends BaseInputActivity implements OnHandleUIMessage {

    private static final String TAG = "RegisterActivity";

    /**
     * Has no case of its own in onHandleUIMessage, so handling it only runs the loading-dialog
     * dismiss that every message gets.
     */
    private static final int MSG_DISMISS_DIALOG = 1;// 关闭加载框

    /**
     * doNext and the next button act only while this is true; no shown code sets it to false.
     */
    private boolean isPhoneRegister = true;

    /**
     * Request codes given to the shared mServerCallback so onCallServerSuccess can tell SMS
     * replies from register replies. They are a separate number space from the MSG_ handler codes,
     * so REQUEST_SEND_SMS and MSG_DISMISS_DIALOG can both be 1.
     */
    private static final int REQUEST_SEND_SMS = 1;// 发送验证码
    private static final int REQUEST_REGISTER = 3;// 注册

    private static final int MSG_CHECK_NETWORK = 2;// 检查网络
    private static final int MSG_OTHER_MESSAGE = 4;// 其他消息

    private static final int MSG_SHOW_PERMISSION_TOAST = 6;// 展示没有权限的 toast
    private static final int MSG_CHECK_PERMISSION = 8;// 检查用户权限

    /**
     * Permission states, not handler codes: sendMessage puts one in msg.obj of
     * MSG_SHOW_PERMISSION_TOAST, and showNoPermissionToast maps it to a toast or to the contact
     * dialog.
     */
    private static final int GET_FAIL = 0; // 获取权限失败的状态
    private static final int NO_VALID = 1; // 无效的状态
    private static final int NO_EXSIT = 2; // 账户不存在的状态

    private static final int MSG_SHOW_TOAST = 7;// 展示 toast
    private static final int MSG_USER_EXIST = 9;// 该用户已经注册

    /**
     * Posted by the background country loader so that sorting the freshly replaced list happens in
     * onHandleUIMessage.
     */
    private static final int LOAD_DATA_SUCCESS = 10;
    private static final int UPADATE_VIEW = 11;// 更新【发送验证码】控件状态

    /**
     * Delivers every cross-thread message to onHandleUIMessage; it is created in getLayoutId, and
     * onDestroy drops its pending messages.
     */
    private UIHandler<RegisterActivity> mHandler;

    /**
     * Used as a set of account strings whose permission lookup has already been started; the shown
     * code only ever stores true, so a non-null get means "already queried".
     */
    private Map<String, Boolean> mNetworkMap;// 已经请求过权限的账号
    /**
     * Cache of the latest permission reply per trimmed account. A failed lookup stores an entry
     * with status "FAIL", which checkUserPermission treats like any non-VALID status and queries
     * again.
     */
    private Map<String, UserAccountVo> mPermissionMap;// 账号的权限状态，key：账号，value：账号状态

    private ImageButton mIBtnAgreeProtocol;// 同意协议按钮
    private boolean mIsProtocolAgreed = true;// 是否同意协议

    private HWCLoadingDialog mDlgLoading;// 进度条 dlg
    private TextView mTVAgreeProtocol;// 同意协议
    private ImageView mIVClearAccount;// 清除账号
    private ImageView mIVClearPwd;// 清除密码
    private ImageView mIVShowPwd;// 是否显示密码
    private Button mBtnRegister;// 注册
    private ContainsEmojiEditText mETAccount;
    private ContainsEmojiEditText mETPassword;
    private ImageButton mIBtnBack; // 返回按钮

    private String mAccount;
    private String mPassword;
    /**
     * Shared by two flows: the login binder stores the login "msg" here (later parsed as JSON by
     * afterLogin), and submitContactInfo reuses it for its success or failure text.
     */
    private String mLoginMessage;// 登录信息
    private HCToast mToast;
    private SubmitContactInfoDialog mSubmitContactInfoDialog;// 没有权限的反馈信息

    private boolean mIsMobileConnected;// 移动网络是否可用
    private boolean mIsWifiConnected;// wifi 网络是否可用

    /**
     * Set right after the login call starts, so the binder callback can report the login duration
     * as now minus this value.
     */
    private long initTime;// 开始登录的时间

    /**
     * When true, the next permission result (success or failure) also drives the flow: it either
     * continues to doNext or posts a permission state. When false, a result only fills
     * mPermissionMap.
     */
    private boolean mWaitPermissionBack = false; // 标记 等待中 是否已获取到了权限
    private long mPermissionStartTime;// 开始查询权限的时间

    private RelativeLayout mRlCountry;//国家信息
    private TextView mCountryName;//国家名字
    private EditText mEtCountryCode;//国家的国际代码
    private TimeButton mBtnSendSmsCode;// 发送验证码
    private EditText mETSmsCode;//短信验证码
    private ImageView mIbtnClearSmsCode;// 清除短信验证码
    private LinearLayout mLlSendCode;//发送验证码布局
    private ImageView mIvHead;//头部图
    private TextView mNoticeTv;//网络警告

    /**
     * Built as "+" plus the country-code field, for example "86" becomes "+86"; it is sent as
     * countryCode on register and prefixed to the number in sendSMs.
     */
    private String mCountryCode;//带 + 号的国家国际代码

    /**
     * Replaced as a whole by the background loader, then sorted on the handler. searchCountry
     * scans it, and it is passed to the country picker.
     */
    private ArrayList<CountryBean> countrys = new ArrayList<>();


    /**
     * Dispatches handler messages on the UI thread. The dismiss comes first and runs for every
     * code, including LOAD_DATA_SUCCESS and UPADATE_VIEW, so any loading dialog showing at that
     * moment closes.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        mDlgLoading.dismiss();
        switch (msg.what) {
            case MSG_CHECK_NETWORK:
                ToastUtils.show(mContext, R.string.check_network);
                break;
            case MSG_OTHER_MESSAGE:
                ToastUtils.show(mContext, mLoginMessage);
                break;
            case MSG_SHOW_PERMISSION_TOAST:
                // sendMessage passed the int state to obtainMessage as an Object, so it arrives
                // boxed as an Integer and is unboxed by this cast.
                int state = (int) msg.obj;
                showNoPermissionToast(state);
                break;
            case MSG_CHECK_PERMISSION:
                checkUserPermission();
                break;
            case MSG_SHOW_TOAST:
                String toast = (String) msg.obj;
                // An empty or null text falls back to arg1, which is shown as a string resource
                // id.
                if (TextUtils.isEmpty(toast)) {
                    ToastUtils.show(getApplicationContext(), msg.arg1);
                } else {
                    ToastUtils.show(getApplicationContext(), toast);
                }
                break;
            case MSG_USER_EXIST:
                showUserExistDialog();
                break;
            case LOAD_DATA_SUCCESS:
                // Sorting relies on CountryBean's natural ordering; it runs after the loader has
                // assigned the new list to countrys.
                Collections.sort(countrys);
                break;
            case UPADATE_VIEW:
                // Because checkPhoneNumber posts this right after showing the loading dialog,
                // handling it also dismisses that dialog before the SMS reply arrives.
                mBtnSendSmsCode.setTimeButtonValid();
                break;
            default:
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The handler is created here alongside returning the layout; every later message send
        // depends on it being non-null.
        mHandler = new UIHandler<>(this);
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        isLogin = true;
        // findViews fills the default country code before setListeners attaches the code watcher,
        // so the default "86" or "44" does not trigger searchCountry against the still-empty
        // country list.
        findViews();
        setListeners();
        initData();
        initViews();
        initBroadcast();
        HcHwaTools.onEvent(this, "login_regiest","开始注册","");
    }

    private void findViews() {
        mDlgLoading = new HWCLoadingDialog(this);
        mToast = new HCToast(this);
        mIBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mETAccount = (ContainsEmojiEditText) findViewById(R.id.et_account);
        mETPassword = (ContainsEmojiEditText) findViewById(R.id.et_pwd);
        mBtnRegister = (Button) findViewById(R.id.btn_next);
        mIBtnAgreeProtocol = (ImageButton) findViewById(R.id.ibtn_agree_protocol);
        mTVAgreeProtocol = (TextView) findViewById(R.id.huawei_enroll_agreement);
        mIVClearAccount = (ImageView) findViewById(R.id.iv_clear_account);
        mIVClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        mIVShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);

        mRlCountry = (RelativeLayout) findViewById(R.id.rl_country);
        mCountryName = (TextView) findViewById(R.id.country_name);
        mEtCountryCode = (EditText) findViewById(R.id.et_country_code);
        mBtnSendSmsCode = (TimeButton) findViewById(R.id.btn_send_sms_code);
        mETSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mIbtnClearSmsCode = (ImageView) findViewById(R.id.ibtn_clear_sms_code);
        mLlSendCode = (LinearLayout) findViewById(R.id.ll_send_code);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);

        // Defaults the country name and code from the app language; the code field holds digits
        // only, and the "+" is added when the code is read.
        if (IPreferences.isChinese()) {
            mCountryName.setText(R.string.china);
            mEtCountryCode.setText("86");
        }else {
            mCountryName.setText(R.string.england);
            mEtCountryCode.setText("44");
        }
    }

    private void setListeners() {
        // Both editors pass the account field to HCUtils.hideIMM; returning true consumes the
        // editor action, so no default IME action runs.
        mETAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                HCUtils.hideIMM(mContext, mETAccount);
                return true;
            }
        });
        mETPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                HCUtils.hideIMM(mContext, mETAccount);
                return true;
            }
        });
        mBtnRegister.setOnClickListener(this);
        mIBtnAgreeProtocol.setOnClickListener(this);
        mIVShowPwd.setOnClickListener(this);
        mTVAgreeProtocol.setOnClickListener(this);
        mIVClearAccount.setOnClickListener(this);
        mIVClearPwd.setOnClickListener(this);
        mIBtnBack.setOnClickListener(this);
        mETAccount.addTextChangedListener(mTextWatcher);
        mETPassword.addTextChangedListener(mTextWatcher);
        mETAccount.setOnFocusChangeListener(mFocusChangeListener); // 设置 获取到焦点 时的 监听
        mETPassword.setOnFocusChangeListener(mFocusChangeListener); // 设置 获取到焦点 时的 监听

        mRlCountry.setOnClickListener(this);
        mBtnSendSmsCode.setOnClickListener(this);
        mIbtnClearSmsCode.setOnClickListener(this);

        mEtCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the code field re-resolves the country name, and onActivityResult's
                // setText goes through this path too.
                searchCountry(editable.toString());
            }
        });

        mETSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The SMS clear icon shows only while the code field has at least one character.
                if (editable.toString().length()>0) {
                    mIbtnClearSmsCode.setVisibility(View.VISIBLE);
                }else {
                    mIbtnClearSmsCode.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Finds the first bean whose code equals "+" plus the typed digits and shows its country name.
     * If none matches, which includes the case where the list has not loaded yet, it shows the
     * select_correct_code text that checkPhoneNumber later compares against.
     */
    private void searchCountry(String s) {
        for (CountryBean countryBean:countrys) {
            // Example: typing "44" compares each bean's code with "+44".
            if (countryBean.getCode().equals("+"+s)) {
                mCountryName.setText(countryBean.getCountry());
                return;
            }
        }

        mCountryName.setText(R.string.select_correct_code);

    }

    /**
     * Creates both account maps before any focus change or click can read them.
     */
    private void initData() {
        mNetworkMap = new HashMap<>();
        mPermissionMap = new HashMap<>();
        loadCountryCodeData();
    }

    private void loadCountryCodeData() {
        // The asset read and JSON parse are handed to the app's submit, and the result is only
        // signalled back through mHandler.
        HwcApp.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String json = readFile();
                // Gson needs the TypeToken to build an ArrayList of CountryBean rather than a list
                // of generic maps.
                countrys = new Gson().fromJson(json, new TypeToken<ArrayList<CountryBean>>() {}.getType());
                mHandler.obtainMessage(LOAD_DATA_SUCCESS).sendToTarget();
            }
        });
    }


    private void initViews() {

        // Configures the SMS button's before and after labels and a count time of 60000 ms, then
        // disables it further down until a send starts.
        mBtnSendSmsCode.setTextBefore(getString(R.string.send_identifying_code))
                .setTextAfter(getString(R.string.send_identifying_code))
                .setCountTime(60000);

        mDlgLoading.setLoadingHint(R.string.loading);
        mETPassword.setFilterSingleQuestionMark(false);
        // Forces the default typeface on the password field; the text watcher and the
        // show-password toggle reapply it when the field is empty.
        mETPassword.setTypeface(Typeface.DEFAULT);

        // Optional "account" and "password" extras prefill the fields; an empty or missing extra
        // leaves the field untouched.
        Intent intent = getIntent();
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(account)) {
            mETAccount.setText(account);
            // Puts the cursor after the last character and shows the clear icon, because setText
            // here does not run the focus listener.
            mETAccount.setSelection(account.length());// 光标在最右边
            mIVClearAccount.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(password)) {
            mETPassword.setText(password);
        }

        // The first span colours the read_agree text white; the second colours the protocol text
        // starting at pleaseRead.length().
        String pleaseRead = getResources().getString(R.string.read_agree);
        String protocol = getResources().getString(R.string.register_protocol_and_privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(pleaseRead);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(protocol);
        // Example: with a 5-character prefix and a 10-character protocol text, the spans cover
        // [0,5) and [5,15).
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_primary)), pleaseRead.length(),
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTVAgreeProtocol.setText(ssb);

        mBtnSendSmsCode.setTimeButtonInvalid();

    }

    // =============================================================================
    // 检查账号权限：已查到有效权限时直接注册，否则重新查询并等待权限结果
    // =============================================================================
    private void checkUserPermission() {
        // Runs from MSG_CHECK_PERMISSION after the existence check. A cached VALID status
        // registers at once. Any other cached status is queried again with the wait flag set. With
        // no cache entry, only the flag is set, so the lookup already started by focus loss or
        // registerWithPhone continues the flow when it replies.
        mDlgLoading.show();
        String account = mETAccount.getText().toString().trim();
        UserAccountVo userAccountVo = mPermissionMap.get(account);
        if (userAccountVo != null) {
            if ("VALID".equals(userAccountVo.status)) {
                LogUtils.i(TAG, "unipotal 注册 ");
                doNext();
            } else {
                // The query is started before the flag is set, so the reply is only acted on if it
                // arrives after this method sets the flag.
                queryUserPermission(account);
                mWaitPermissionBack = true;
            }
        } else {
            mWaitPermissionBack = true;
        }
    }

    /**
     * Posts the create request with the validated mAccount, mPassword and mCountryCode captured by
     * registerWithPhone, plus the SMS code. Its reply comes back through mServerCallback tagged
     * REQUEST_REGISTER.
     */
    private void doNext() {
        // 走注册流程
        if (isPhoneRegister) {// 手机号注册
            NetWorkManage netManager = new NetWorkManage(this);
            netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_REGISTER);
            JSONObject params = new JSONObject();
            params.put("appUrl", NetworkUrl.getAppUrl());
            params.put("accountType", "1");
            params.put("countryCode", mCountryCode);
            params.put("password", mPassword);
            params.put("phoneNumber", mAccount);
            params.put("smsCode", mETSmsCode.getText().toString().trim());
            // The Accept-Language header follows the app language.
            if (HwcApp.getInstance().isChinese()){
                netManager.putHeader("Accept-Language", "zh_CN;q=1");
            }else {
                netManager.putHeader("Accept-Language", "en_US;q=1");
            }
            // 手机号注册接口
            netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("create"), params, false);
            // The dialog stays up until onCallServerSuccess or the failure branch of
            // mServerCallback dismisses it.
            mDlgLoading.show();

        }
    }

    /**
     * Posts a fetch by uid for the raw account text. An ackCode of "1" resolves the outcome from
     * the cached permission status. Any other ackCode, or a parse error, sends
     * MSG_CHECK_PERMISSION to continue toward registration.
     */
    private void queryIfUIDExist() {
        String account = mETAccount.getText().toString();
        // 传uid参数
        JSONObject params = new JSONObject();
        params.put("key", "uid");
        params.put("uid", account);

        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String obj, int requestCode) {
                try {
                    // The reply is read as a JSON array whose first element carries ackCode; a
                    // non-array or empty reply throws and is handled by the catch below.
                    JSONObject jsonObject = JSON.parseArray(obj).getJSONObject(0);
                    String ackCode = jsonObject.getString("ackCode");
                    if ("1".equals(ackCode)) {
                        String account = mETAccount.getText().toString().trim();
                        UserAccountVo userAccountVo = mPermissionMap.get(account);
                        // With no cached status yet, this branch sends nothing, and the flow stops
                        // here.
                        if (userAccountVo != null) {
                            if ("VALID".equals(userAccountVo.status)) {
                                mHandler.sendEmptyMessage(MSG_USER_EXIST);// 该用户已经注册
                            } else if ("INVALID".equals(userAccountVo.status)) {
                                sendMessage(NO_VALID);
                            } else {
                                sendMessage(NO_EXSIT);
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_CHECK_PERMISSION);// 检查用户权限
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    // Parse failures are treated like a non-"1" ackCode and go on to the
                    // permission check.
                    mHandler.sendEmptyMessage(MSG_CHECK_PERMISSION);// 检查用户权限
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                // The failure toast is posted with runOnUiThread.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(RegisterActivity.this, R.string.video_playing_err);
                    }
                });
            }
        }, 0);
        netManager.getPostRequestByVolley(NetworkUrl.getFullAccountUrlByName("fetch"), params, false);

    }

    /**
     * Requests the account status for one account and records the start time for the duration log.
     * The reply goes to handelUserPermission, and a transport failure goes to
     * getUserPermissionFail; both use the account captured at call time, not the current field
     * text.
     */
    private void queryUserPermission(String account) {
        LogUtils.i(TAG, "开始查询权限");
        mPermissionStartTime = System.currentTimeMillis();
        // Uses the application context for this request, while the other requests in this class
        // pass the activity.
        NetWorkManage netManager = new NetWorkManage(getApplicationContext());
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("userAccount", account);

        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                long time = System.currentTimeMillis() - mPermissionStartTime;
                LogUtils.i(TAG, "查询权限 用时" + time);
                LogUtils.e(TAG, "查询权限 response" + response);
                handelUserPermission(response, account);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG, "查询权限 onFailure error " + error);
                getUserPermissionFail(account);
            }
        }, 0);
        // 调用查询账号状态的接口
        netManager.getRequestByVorry(NetworkUrl.GET_FIND_ACCOUNTSTATUS_URL, parmas, false);

    }


    /**
     * Accepts only errCode "0000" with a result that parses to a non-null UserAccountVo; anything
     * else is recorded as a failure. On success it caches the status and, when the flow is
     * waiting, continues to doNext or posts NO_VALID or NO_EXSIT.
     */
    private void handelUserPermission(String response, String account) {
        ResultEntity resultEntity = ResultEntity.parse(response);
        if (!"0000".equals(resultEntity.errCode)) {
            getUserPermissionFail(account);
            return;
        }
        UserAccountVo userAccountVo;
        try {
            userAccountVo = JSONObject.parseObject(resultEntity.result, UserAccountVo.class);
        } catch (Exception e) {
            e.printStackTrace();
            getUserPermissionFail(account);
            return;
        }
        if (userAccountVo == null) {
            getUserPermissionFail(account);
            return;
        }
        // Caching happens whether or not the flow is waiting, so a later checkUserPermission can
        // act on the result without another request.
        mPermissionMap.put(account, userAccountVo);
        LogUtils.i(TAG, "mPermissionMap.put" + account + " " + userAccountVo.status);

        if (mWaitPermissionBack) {
            if ("VALID".equals(userAccountVo.status)) {
                LogUtils.i(TAG, "查询完后 unipotal 注册 ");
                doNext();
            } else if ("INVALID".equals(userAccountVo.status)) {
                sendMessage(NO_VALID);
            } else {
                sendMessage(NO_EXSIT);
            }
        }
        // Cleared after every successful parse, so only one waiting reply drives the flow; the
        // failure path leaves the flag as it was.
        mWaitPermissionBack = false;
    }


    private void getUserPermissionFail(String account) {
        // Stores a "FAIL" placeholder so the account has a non-VALID entry; a later
        // checkUserPermission then queries again rather than waiting.
        mPermissionMap.put(account, new UserAccountVo("FAIL"));
        if (mWaitPermissionBack) {
            int state = GET_FAIL;
            sendMessage(state);
        }
    }


    private void sendMessage(int state) {
        // Wraps a permission state (GET_FAIL, NO_VALID or NO_EXSIT) as msg.obj so the toast or
        // dialog is shown from onHandleUIMessage.
        Message message = mHandler.obtainMessage(MSG_SHOW_PERMISSION_TOAST, state);
        mHandler.sendMessage(message);
    }


    /**
     * Only these three states are handled; any other value shows nothing.
     */
    private void showNoPermissionToast(int state) {
        if (state == GET_FAIL) {
            ToastUtils.show(this, R.string.get_permission_fail, true);
        } else if (state == NO_VALID) {
            ToastUtils.show(this, R.string.account_closed, true);
        } else if (state == NO_EXSIT) {
            showContactDlgWhenNoPermission();
        }
    }

    /**
     * Single click handler for every view registered in setListeners; the view id selects the
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:// 下一步
                if (isPhoneRegister) {
                    registerWithPhone();
                }
                break;
            case R.id.ibtn_clear_sms_code://清除验证码
                mETSmsCode.setText("");
                break;
            case R.id.btn_send_sms_code:// 发送验证码
                checkPhoneNumber();
                break;
            case R.id.ibtn_agree_protocol:// 同意协议
                // Toggles the agreement flag and its icon; registerWithPhone refuses to continue
                // while the flag is false.
                if (mIsProtocolAgreed) {
                    mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_normal);
                    mIsProtocolAgreed = false;
                } else {
                    mIBtnAgreeProtocol.setImageResource(R.drawable.register_agree_iv_pressed);
                    mIsProtocolAgreed = true;
                }
                break;
            case R.id.huawei_enroll_agreement:// 查看协议
                HcHwaTools.onEvent("me_setting_agreement", "用户协议", null);
                Intent mIntent = new Intent(this, UserProtocolActivity.class);
                mIntent.putExtra("Type", 3);
                startActivity(mIntent);
                break;
            case R.id.iv_show_pwd:// 显示密码
                onShowPwdClick();
                break;
            case R.id.ibtn_back:// 返回
                finish();
                break;
            case R.id.iv_clear_account:// 清除账号
                mETAccount.setText("");
                break;
            case R.id.iv_clear_pwd:// 清除密码
                mETPassword.setText("");
                break;
            case  R.id.rl_country://国家页面
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // The country picker gets the loaded list and request code 1; its choice returns
                // through onActivityResult.
                intent.putExtra("countrys", countrys);
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号并发送验证码
     */
    private void checkPhoneNumber() {
        // Captures account and "+"-prefixed country code into fields that sendSMs reads, so they
        // must be set before the send.
        mAccount = mETAccount.getText().toString().trim();
        mCountryCode = "+"+mEtCountryCode.getText().toString().trim();

        // The country name equals select_correct_code text exactly when searchCountry found no
        // match for the typed code, so this blocks sending to an unknown code.
        if (mCountryName.getText().toString().equals(getResources().getString(R.string.select_correct_code))) {
            ToastUtils.show(this, R.string.select_correct_code);
            return;
        }

        // 账号为空
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.show(this, R.string.phone_num_can_not_empty);
        } else {
            // 账号只支持手机号注册
            boolean isPhone = RegexValidateUtil.checkCellphone(mAccount);
            if (!isPhone) {
                ToastUtils.show(this, R.string.phone_num_format_is_wrong);
            } else {
                //判断网络
                if (!noNetwork()) {
                    // Disables the button, shows the loading dialog, sends the request, then posts
                    // UPADATE_VIEW so the TimeButton switches to its valid state.
                    mBtnSendSmsCode.setEnabled(false);
                    mDlgLoading.show();
                    sendSMs();
                    mHandler.sendEmptyMessage(UPADATE_VIEW);
                }
            }
        }
    }

    /**
     * 注册
     */
    private void registerWithPhone() {
        // 如果未输入用户名和密码
        mAccount = mETAccount.getText().toString().trim();
        // The password and country code are captured here for doNext, which runs later from a
        // handler message or a permission reply.
        mPassword = mETPassword.getText().toString().trim();
        mCountryCode = "+"+mEtCountryCode.getText().toString().trim();
        // Checks run in a fixed order, and each failure shows one toast and stops: empty account,
        // empty password, empty country code, empty SMS code, protocol not agreed, password under
        // 8 characters.
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtils.show(this, R.string.phone_num_can_not_empty);
            return;
        }

        if (TextUtils.isEmpty(mETPassword.getText().toString())) {
            ToastUtils.show(this, R.string.empty_password);
            return;
        }
        if (TextUtils.isEmpty(mEtCountryCode.getText().toString())) {
            ToastUtils.show(this, R.string.not_empty_countrycode);
            return;
        }

        if (TextUtils.isEmpty(mETSmsCode.getText().toString())) {
            ToastUtils.show(getApplicationContext(), R.string.verify_code_can_not_empty);
            return;
        }

        if (!mIsProtocolAgreed) {
            ToastUtils.show(this, R.string.please_agree_protocol);
            return;
        }

        if (mETPassword.getText().length() < 8) {
            ToastUtils.show(this, R.string.pwd_at_least_8_characters);
            return;
        }
        // 断网的情况下的处理
        if (noNetwork()) {
            // When noNetwork() reports no connection, this method returns without a toast of its
            // own.
            return;
        } else {
            // 账号只支持手机号注册
            boolean isPhone = RegexValidateUtil.checkCellphone(mAccount);
            if (!isPhone) {
                ToastUtils.show(this, R.string.phone_num_format_is_wrong);
                return;
            }
            // Starts a permission lookup only the first time this account is seen; a lookup
            // started earlier by focus loss is reused through the cache or the wait flag.
            if (mNetworkMap.get(mAccount) == null) {
                mNetworkMap.put(mAccount, true);
                queryUserPermission(mAccount);
            }
            // The existence check always runs and leads, through MSG_CHECK_PERMISSION, to
            // checkUserPermission.
            queryIfUIDExist();
         }
    }

    /**
     * Shared by the account and password fields. The focus checks decide which field's clear icon
     * follows the changed text, because s alone does not say which field changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing in the focused password field sets s non-empty but mETAccount is not
            // focused, so the account clear icon is hidden.
            if (!TextUtils.isEmpty(s) && mETAccount.isFocused()) {
                mIVClearAccount.setVisibility(View.VISIBLE);
            } else {
                mIVClearAccount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s) && mETPassword.isFocused()) {
                mIVClearPwd.setVisibility(View.VISIBLE);
            } else {
                // When the password field is empty, the default typeface is reapplied so the hint
                // renders in it.
                if (mETPassword.getText().length() == 0) {
                    mETPassword.setTypeface(Typeface.DEFAULT);
                }
                mIVClearPwd.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows a field's clear icon only while it is focused and non-empty. For the account field,
     * losing focus also starts a one-time permission lookup.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mETAccount) {
                String str = mETAccount.getText().toString().trim();
                LogUtils.i(TAG, "hasFocus=" + hasFocus + "str=" + str);
                if (hasFocus && mETAccount.length() > 0) {
                    mIVClearAccount.setVisibility(View.VISIBLE);
                } else {
                    // The lookup is keyed by the trimmed text, which can be empty, and an empty
                    // string is then recorded in mNetworkMap like any account.
                    if (!hasFocus) {// 失去焦点的时候进行查询权限
                        mIVClearAccount.setVisibility(View.GONE);
                        // 已经请求过则不请求，未请求过则触发请求
                        if (mNetworkMap.get(str) == null) {
                            mNetworkMap.put(str, true);
                            // Clearing the wait flag makes this lookup only fill the cache; it
                            // cannot start registration by itself.
                            mWaitPermissionBack = false;
                            queryUserPermission(str);
                        }
                    } else {
                        mIVClearAccount.setVisibility(View.GONE);
                    }
                }
            } else if (v == mETPassword) {
                if (hasFocus && mETPassword.length() > 0) {
                    mIVClearPwd.setVisibility(View.VISIBLE);
                } else {
                    mIVClearPwd.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Toggles between the two input-type values 0x90 and 0x81, with the eye icon's selected state
     * following. After the change, the cursor is moved to the end, or the default typeface is
     * applied if the field is empty.
     */
    private void onShowPwdClick() {
        int inputType = mETPassword.getInputType();
        if (inputType == 0x90) {// 密码可见
            mETPassword.setInputType(0x81);
            mIVShowPwd.setSelected(false);
            mETPassword.setTypeface(Typeface.DEFAULT);
        } else {
            mETPassword.setInputType(0x90);
            mIVShowPwd.setSelected(true);
        }
        if (mETPassword.getText().length() == 0) {
            mETPassword.setTypeface(Typeface.DEFAULT);
        } else {
            mETPassword.setSelection(mETPassword.getText().toString().length());
        }
    }

    /***
     * 发送短信
     */
    private void sendSMs() {

        // Shares mServerCallback with doNext; REQUEST_SEND_SMS tags the reply for
        // onCallServerSuccess.
        NetWorkManage netManager = new NetWorkManage(this);
        netManager.setJsonGetSuccessListener(mServerCallback, REQUEST_SEND_SMS);

        JSONObject param = new JSONObject();
        param.put("appUrl", "http://scloud.corp.example/hwcmodle");

        // A language value is added only for Chinese; otherwise the parameter is left out.
        if (HwcApp.getInstance().isChinese()) {
            param.put("language", "zh");
        }
        // Joins the "+"-prefixed code and the number, so "+44" and "1234567890" give
        // "+441234567890".
        param.put("mobile", mCountryCode+mAccount);
        netManager.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("register/sendsms"), param, false);

    }

    // 服务端请求回调，结果切换到主线程处理
    NetWorkManage.JsonGetSuccessListener mServerCallback = new NetWorkManage.JsonGetSuccessListener() {
        @Override
        public void success(final String response, final int requestCode) {
            // Network replies are moved to the UI thread before any view or toast is touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallServerSuccess(response, requestCode);
                }
            });
        }

        @Override
        public void onFailure(String error, int requestCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDlgLoading.dismiss();
                    ToastUtils.show(RegisterActivity.this, R.string.video_playing_err);
                }
            });
        }
    };

    /**
     * Parses the reply as a JSON object. A null parse returns silently, and a parse exception
     * shows a toast. Otherwise requestCode routes to the SMS or register handling.
     */
    private void onCallServerSuccess(String result, int requestCode) {
        mDlgLoading.dismiss();
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(result);
            if (jsonObject == null) {
                return;
            }
        } catch (Exception e) {
            toastInUIThread(getResources().getString(R.string.parse_server_data_failed));
            return;
        }

        if (REQUEST_SEND_SMS == requestCode) {// 发送短信回调
            // A missing or non-"true" result counts as failure, and the server message is shown
            // only if it is non-empty.
            boolean success = "true".equals(jsonObject.getString("result"));
            if (!success) {
                String message = jsonObject.getString("message");
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(this, message);
                }
            }
        } else if (REQUEST_REGISTER == requestCode) {// 注册回调

            // On ackCode "1", the account and login type are saved, a success toast is shown, and
            // login starts. Any other value shows the server message or a generic failure text.
            boolean acNo = "1".equals(jsonObject.getString("ackCode"));
            if (acNo) {
                HcHwaTools.onEvent(this, "login_regiest_success","注册成功","");
                HCSharedPreUtil.save("PhoneNumber", mAccount);// 存偏好设置
                HCSharedPreUtil.save("userLoginType", 1);
                mToast.setText(R.string.register_success);
                mToast.show();
                // 注册成功，登录
                LoginBundleService.Proxy.asInterface().loginWithNamePwdAsync(loginCallback, mAccount, mPassword, mLoginCallbackBinder);
                // initTime is set after the call is made, so the measured login time starts when
                // the async call has been issued.
                initTime = System.currentTimeMillis();

            } else {// 注册失败
                String message = jsonObject.getString("message");
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(this, message);
                } else {
                    ToastUtils.show(this, R.string.register_failed);
                }
            }
        }

    }

    /**
     * Login result callback. The first result is read as a map holding code and msg. The handler
     * dismiss message is sent first; then "200" completes login, and "MLN08" or any other code
     * turns auto-login off and moves to LoginActivity with a toast.
     */
    private IBinder mLoginCallbackBinder = new IMBusAccessCallback.Stub() {
        @Override
        public void onResult(CallbackResults callbackResults) throws RemoteException {
            // An empty results array or a first element that is not a map throws here.
            Map<String, String> map = (Map<String, String>) callbackResults.getResults()[0];
            String code = map.get("code");
            mLoginMessage = map.get("msg");
            LogUtils.e("注册成功后登录回调 code=" + code + " msg=" + mLoginMessage);
            mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            // Success saves the account, enables auto-login and continues to startSettingActivity,
            // which parses mLoginMessage stored just above.
            if ("200".equals(code)) {
                long time = System.currentTimeMillis() - initTime;
                LogUtils.i("手动登陆成功 登陆用时" + time);
                HcHwaTools.onEventDuration("login_time", "登陆性能", time, null);
                // 登录成功，保存用户输入的用户名称.
                IPreferences.saveUserAccount(mAccount);
                IPreferences.setAutoLogin(true);
                startSettingActivity();
            } else if ("MLN08".equals(code)){
                mHandler.sendEmptyMessage(MSG_CHECK_NETWORK);
                IPreferences.setAutoLogin(false);
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }else{
                mHandler.sendEmptyMessage(MSG_OTHER_MESSAGE);
                IPreferences.setAutoLogin(false);
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }


    };


    /**
     * Reports only call failures: it dismisses the dialog, shows a login-failed toast and disables
     * auto-login. Success is left to mLoginCallbackBinder.
     */
    com.huawei.hae.mcloud.rt.mbus.access.Callback<Void> loginCallback = new com.huawei.hae.mcloud.rt.mbus.access.Callback<Void>() {

        @Override
        public void callResult(boolean isSuccess, Void result) {
            if (!isSuccess) {
                mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                ToastUtils.show(getApplicationContext(), R.string.login_fail);
                IPreferences.setAutoLogin(false);
            }
        }
    };

    /**
     * Stores the profile fields from the login message before opening the avatar settings screen,
     * sends the lower-cased account as the user id to StatService, and closes this screen.
     */
    private void startSettingActivity() {
        afterLogin();
        Intent intent = new Intent(this, AvatarSettingActivity.class);
        startActivity(intent);
        StatService.sendUserId(mContext, mAccount.toLowerCase());

        finish();
    }

    /**
     * Reads uid and both user names from the login message JSON and saves them. A null parse skips
     * saving, and a JSONException is caught and printed.
     */
    private void afterLogin() {
        try {
            JSONObject proJsonObject = JSONObject.parseObject(mLoginMessage);

            if (null != proJsonObject) {
                String w3Account = proJsonObject.getString("uid");
                String jobNumber;
                // Example: a uid "x12345" gives job number "12345"; a uid starting with "test" is
                // kept whole.
                if (!w3Account.startsWith("test")) {
                    jobNumber = w3Account.substring(1, w3Account.length());
                } else {
                    jobNumber = w3Account;
                }
                String userNameCN = proJsonObject.getString("userNameZH");
                String userNameEN = proJsonObject.getString("userNameEN");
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

    /*
     * 切换到主线程 toast 信息
     */
    private void toastInUIThread(final String text) {
        // Wraps the toast in runOnUiThread so it can be called from any thread.
        this.runOnUiThread(new Runnable() {
            public void run() {
                ToastUtils.show(RegisterActivity.this, text);
            }
        });

    }

    /**
     * Hides the network notice only when the broadcast is a connectivity change and the app
     * reports a connection; any other case shows it.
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


    /*
     * 没有权限时，弹出填写反馈联系信息的对话框
     */
    private void showContactDlgWhenNoPermission() {
        // A new dialog is built each time and kept in the field so onActivityResult can write
        // picked phone numbers into it.
        mSubmitContactInfoDialog = new SubmitContactInfoDialog(this);
        mSubmitContactInfoDialog.setSubmitListener(new OnSubmitContactInfoListener() {
            @Override
            public void submit(RegisterContactInfo info, boolean isNext) {
                submitContactInfo(info,isNext);
            }
        });
        mSubmitContactInfoDialog.show();
    }

    /**
     * Builds a feedback text from the dialog's fields and posts it with the account text as
     * userId. When isNext is true, only the base text is sent, and no loading dialog or result
     * toast is shown.
     */
    private void submitContactInfo(RegisterContactInfo info, final boolean isNext) {
        NetWorkManage net = new NetWorkManage(this);
        JSONObject params = new JSONObject();
        String content;
        // With a customer name, the text lists name, customer manager and phone plus an optional
        // company; without one, it lists name, company and province plus the optional contact name
        // and phone.
        if (!isNext) {
            if (!TextUtils.isEmpty(info.getCustomerName())) {
                content = "客户登录没权限 姓名:" + info.getName() + ",客户经理:" +info.getCustomerName() +",客户经理电话:"+info.getCustomerPhone();
                if (!TextUtils.isEmpty(info.getCompany())) {
                    content += ",公司:" + info.getCompany();
                }
            } else {
                content = "客户登录没权限 姓名:" + info.getName() + ",公司:" +info.getCompany() +",省份:"+info.getProvince();
                if (!TextUtils.isEmpty(info.getHuaweiName())) {
                    content += ",华为联系人姓名:"+info.getHuaweiName();
                }

                if (!TextUtils.isEmpty(info.getHuaweiPhone())) {
                    content += ",华为联系人电话:"+info.getHuaweiPhone();
                }
            }
        }else{
            content = "客户登录没权限";
        }
        params.put("content", content);
        params.put("userId", mETAccount.getText().toString());

        net.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String obj, int requestCode) {
                // Starts from the failure text, so a non-"0000" errCode or a parse exception both
                // leave the failure message in place.
                mLoginMessage = getResources().getString(R.string.submit_failed);// 当数据解析出错时会进入捕获异常
                try {
                    ResultEntity entity = ResultEntity.parse(obj);
                    if ("0000".equals(entity.errCode)) {
                        mLoginMessage = getResources().getString(R.string.submit_success);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
                // The result toast goes through MSG_SHOW_TOAST with the text in obj, and handling
                // it also dismisses the loading dialog shown below.
                if (!isNext) {
                    Message msg = mHandler.obtainMessage(MSG_SHOW_TOAST);
                    msg.obj = mLoginMessage;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mLoginMessage = getResources().getString(R.string.submit_failed);
                if (!isNext) {
                    Message msg = mHandler.obtainMessage(MSG_SHOW_TOAST);
                    msg.obj = mLoginMessage;
                    mHandler.sendMessage(msg);
                }
            }
        }, 0);
        net.getPostRequestByVolley(NetworkUrl.getAnonymousUrl("me/loginFeedback", "2"), params, false);
        //关闭对话框时，不用显示 dialog
        if (!isNext) {
            // The hint is switched to the submitting text before the dialog is shown for this
            // request.
            mDlgLoading.setLoadingHint(R.string.submiting);
            mDlgLoading.show();
        }
        }


    /**
     * Shown when the existence check finds the account with a VALID cached status. Confirming
     * finishes this screen and opens LoginActivity in a cleared task with the trimmed phone number
     * prefilled.
     */
    private void showUserExistDialog() {
        MsgHintDialog dialog = new MsgHintDialog(this);
        dialog.setConfirmCancelMode(true);
        dialog.setMsg(R.string.user_exist);
        dialog.setMsgGravity(Gravity.CENTER);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("PhoneNumber", mETAccount.getText().toString().trim());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                RegisterActivity.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initBroadcast is unregistered first.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
        // Dropping all pending messages keeps late replies from reaching onHandleUIMessage after
        // the views are gone; the TimeButton is then given its own onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        mBtnSendSmsCode.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume() so the base class sees it during that call.
        mIsDisableFloatView = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog that is still showing when the screen stops.
        mDlgLoading.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // The country picker returns its choice with result code 0. The code arrives with a leading
       // "+", which substring(1) removes, so "+44" becomes "44".
       if (data != null && resultCode == 0) {
            String code = data.getStringExtra("code");
            String countryName = data.getStringExtra("countryName");

            mCountryName.setText(countryName);
            mEtCountryCode.setText(code.substring(1));
       }
        // A RESULT_OK reply with data is treated as a picked contact: the contact's id is read,
        // then all its phone numbers are queried.
        if (resultCode == RESULT_OK && data != null) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            try {
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                while (phone.moveToNext()) {
                    String usernumber = phone
                            .getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Each phone row overwrites the previous one, so the last number wins. Request
                    // code 0 fills the dialog's phone field; any other code fills its second phone
                    // field.
                    if(requestCode==0) {
                        mSubmitContactInfoDialog.setPhoneNumber(usernumber);
                    }else{
                        mSubmitContactInfoDialog.setHuaweiPhoneNumber(usernumber);
                    }
                }

            }catch (Exception e) {

            }
        }
    }

    /**
     * Chooses the Chinese or English country asset by app language and returns its text for the
     * Gson parse in loadCountryCodeData.
     */
    private String readFile(){

        String filename;

        if ( HwcApp.getInstance().isChinese()) {
            filename = "CountryCN.json";
        }else{
            filename = "CountryEN.json";
        }

        return HCAppUtils.getAssetsFile(HwcApp.getInstance(), filename);
    }

    /**
     * Registers for connectivity changes so MyBroadcastReceiver can toggle the network notice.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mBroadcastReceiver = new MyBroadcastReceiver();
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Kept so onDestroy can unregister the same receiver instance; it stays null if initBroadcast
     * never ran.
     */
    private MyBroadcastReceiver mBroadcastReceiver;
}
