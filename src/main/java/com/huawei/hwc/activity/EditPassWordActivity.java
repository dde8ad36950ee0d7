/*
 * Lets a signed-in user change the password by entering the old and the new one, each field with a
 * clear icon and a show/hide icon. onClick dispatches every icon and the commit button by view id.
 * Commit validates both fields, creates a loading dialog and, when a network connection exists,
 * posts a "modify" request. The response callback turns the result into FLAG_UPDATE_PW_SUCCESS or
 * FLAG_UPDATE_PW_FAIL messages sent through mHandle, and onHandleUIMessage handles them. Success
 * clears the fields, stores autoLogin as false, opens the login screen and finishes. A failure
 * shows a toast with the message.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.HashMap;

public class EditPassWordActivity extends BaseInputActivity implements
        OnHandleUIMessage {

    private ContainsEmojiEditText password_et;
    private ContainsEmojiEditText new_password_et;
    private ImageView old_password_del_iv;
    private ImageView new_password_del_iv;
    private ImageView new_password_visible_iv;
    private ImageView old_password_visible_iv;
    private Button commit_btn;
    private HWCLoadingDialog loadingDialog;

    /**
     * Created in onCreate with this activity and emptied in onDestroy; all network results reach
     * the UI through it.
     */
    private UIHandler<EditPassWordActivity> mHandle;
    /**
     * Message codes carried in Message.what between the network callback and onHandleUIMessage.
     */
    private final int FLAG_UPDATE_PW_FAIL = 1;
    private final int FLAG_UPDATE_PW_SUCCESS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandle = new UIHandler<EditPassWordActivity>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activty_settingpw;
    }

    @Override
    protected void init() {
        setHeadBackEnable(true);
        setHeadTitle(R.string.me_setting_main_passed_hint);
        initView();
    }

    private void initView() {
        password_et = (ContainsEmojiEditText) findViewById(R.id.et_set_password);
        new_password_et = (ContainsEmojiEditText) findViewById(R.id.new_password_et);
        old_password_del_iv = (ImageView) findViewById(R.id.iv_clear_pwd);
        new_password_del_iv = (ImageView) findViewById(R.id.new_password_del_iv);
        new_password_visible_iv = (ImageView) findViewById(R.id.new_password_visible_iv);
        old_password_visible_iv = (ImageView) findViewById(R.id.iv_show_pwd);
        // The activity itself is the click listener; onClick below tells the four icons and the
        // commit button apart by id.
        new_password_visible_iv.setOnClickListener(this);
        old_password_visible_iv.setOnClickListener(this);
        old_password_del_iv.setOnClickListener(this);
        new_password_del_iv.setOnClickListener(this);
        // Both fields share one watcher and one focus listener; each decides which field's icon to
        // change from focus or view identity.
        password_et.addTextChangedListener(watcher);
        new_password_et.addTextChangedListener(watcher);
        password_et.setOnFocusChangeListener(focusChangeListener);
        new_password_et.setOnFocusChangeListener(focusChangeListener);
        commit_btn = (Button) findViewById(R.id.commit_btn);
        commit_btn.setOnClickListener(this);
        password_et.setFilterSingleQuestionMark(false);
        new_password_et.setFilterSingleQuestionMark(false);

        password_et.setTypeface(Typeface.DEFAULT);
        new_password_et.setTypeface(Typeface.DEFAULT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                setVisiblePassWrod(password_et, old_password_visible_iv);
                break;
            case R.id.iv_clear_pwd:
                password_et.getText().clear();
                break;
            case R.id.new_password_del_iv:
                new_password_et.getText().clear();
                break;
            case R.id.new_password_visible_iv:
                setVisiblePassWrod(new_password_et, new_password_visible_iv);
                break;
            // A new dialog is made on every valid commit before updatePassword runs, so
            // loadingDialog is set whenever a result message is later handled.
            case R.id.commit_btn: {
                if (isValiable()) {
                    loadingDialog = new HWCLoadingDialog(this);
                    loadingDialog.setLoadingHint("");
                    updatePassword();
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both fields hold at least 8 characters. An empty field and a short
     * one give the same toast. Example: old password of 3 characters and new of 10 gives a toast
     * and false; 8 and 12 gives true.
     */
    private boolean isValiable() {
        boolean isValiable = false;
        if (!TextUtils.isEmpty(password_et.getText())
                && !TextUtils.isEmpty(new_password_et.getText())) {
            if ((password_et.getText().length() >= 8 && new_password_et
                    .getText().length() >= 8)) {
                isValiable = true;
            } else {
                ToastUtils.show(this, getResources().getString(
                        R.string.please_enter_8_characters_pwd));
            }
        } else {
            ToastUtils.show(this, getResources().getString(
                    R.string.please_enter_8_characters_pwd));
        }
        return isValiable;
    }

    // 设置显示或是隐藏登陆密码的
    private void setVisiblePassWrod(EditText passwrod, ImageView visibleButton) {
        // Toggles between two input types. The value commented as visible below marks the shown
        // state and sets the icon selected. Any other current type, including the initial one,
        // switches to visible, so the first tap reveals the text.
        int inputType = passwrod.getInputType();
        if (inputType == 0x00000090) {
            passwrod.setInputType(0x00000081);
            visibleButton.setSelected(false);
            passwrod.setTypeface(Typeface.DEFAULT);
        } else {
            passwrod.setInputType(0x00000090); // 密码可见
            visibleButton.setSelected(true);
        }
        // 设置光标，保证光标始终在最后
        if (passwrod.getText().length() == 0) {
            // With no text there is nothing to place the cursor after, so only the typeface is
            // reset.
            passwrod.setTypeface(Typeface.DEFAULT);
        } else {
            passwrod.setSelection(passwrod.getText().toString().length());
        }
    }

    /**
     * The changed text s can belong to either field. The focused field is the one being typed in,
     * so its clear icon follows s and the unfocused field's icon is hidden. Any field found empty
     * is reset to the default typeface.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (!TextUtils.isEmpty(s) && password_et.isFocused()) {
                old_password_del_iv.setVisibility(View.VISIBLE);
            } else {
                if (password_et.getText().length() == 0) {
                    password_et.setTypeface(Typeface.DEFAULT);
                }
                old_password_del_iv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(s) && new_password_et.isFocused()) {
                new_password_del_iv.setVisibility(View.VISIBLE);
            } else {
                if (new_password_et.getText().length() == 0) {
                    new_password_et.setTypeface(Typeface.DEFAULT);
                }
                new_password_del_iv.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Compares the view against each field so that one listener serves both; a field gaining focus
     * shows its clear icon only if it has text, and losing focus hides it.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if(v == new_password_et){
                if (hasFocus && new_password_et.length() > 0) {
                    new_password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    new_password_del_iv.setVisibility(View.GONE);
                }
            } else if(v == password_et){
                if (hasFocus && password_et.length() > 0) {
                    old_password_del_iv.setVisibility(View.VISIBLE);
                } else {
                    old_password_del_iv.setVisibility(View.GONE);
                }
            }
            
        }
    };

    // 修改密码消息的发送
    private void updatePassword() {
        // Without a connection only a toast is shown and the loading dialog stays hidden.
        if (HCNetUtils.isConnect(this)) {
            loadingDialog.show();
            NetWorkManage netWorkManage = new NetWorkManage(this);
            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put("appUrl", NetworkUrl.getAppUrl());
            parms.put("password", new_password_et.getText());
            parms.put("oldPassword", password_et.getText());
            parms.put("uid", HCSharedPreUtil.read("uid", " is null "));
            // Picks the Accept-Language header from the app's language setting, either Chinese or
            // English.
            if (HwcApp.getInstance().isChinese()) {
                netWorkManage.putHeader("Accept-Language", "zh_CN;q=1");
            } else {
                netWorkManage.putHeader("Accept-Language", "en_US;q=1");
            }
            netWorkManage.setJsonGetSuccessListener(
                    new NetWorkManage.JsonGetSuccessListener() {

                        @Override
                        public void success(String json, int requestCode) {
                            // An ackCode of "1" means success. Any other non-empty ackCode, a
                            // missing ackCode or a null object becomes a failure carrying the
                            // server's "message". If there is no "message", the update_fail string
                            // is used instead.
                            try {
                                if (!TextUtils.isEmpty(json)) {
                                    JSONObject jsonObject = JSON
                                            .parseObject(json);
                                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject
                                            .getString("ackCode"))) {
                                        if ("1".equals(jsonObject
                                                .getString("ackCode"))) {
                                            mHandle.obtainMessage(
                                                    FLAG_UPDATE_PW_SUCCESS)
                                                    .sendToTarget();
                                        } else {
                                            Message message = Message
                                                    .obtain();
                                            message.what = FLAG_UPDATE_PW_FAIL;
                                            message.obj = jsonObject
                                                    .getString("message") == null ? getResources()
                                                    .getString(
                                                            R.string.update_fail)
                                                    : jsonObject
                                                            .getString("message");
                                            mHandle.sendMessage(message);
                                        }
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = FLAG_UPDATE_PW_FAIL;
                                        message.obj = jsonObject == null || jsonObject
                                                .getString("message") == null ? getResources()
                                                .getString(
                                                        R.string.update_fail)
                                                : jsonObject
                                                        .getString("message");
                                        mHandle.sendMessage(message);
                                    }
                                }
                            } catch (JSONException e) {
                                Message message = Message.obtain();
                                message.what = FLAG_UPDATE_PW_FAIL;
                                message.obj = getResources().getString(
                                        R.string.update_fail);
                                mHandle.sendMessage(message);
                            }
                        }

                        // Network errors pass errorMessage unchanged as the toast text.
                        @Override
                        public void onFailure(String errorMessage, int requestCode) {
                            Message message = Message.obtain();
                            message.what = FLAG_UPDATE_PW_FAIL;
                            message.obj = errorMessage;
                            mHandle.sendMessage(message);
                        }
                    }, 200);
            netWorkManage
                    .getPostRequestByVolley(
                            NetworkUrl.getFullPasswordUrlByName("modify"), parms);
        } else {
            ToastUtils.show(this, R.string.no_connect_hint);
        }
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Both outcomes dismiss the dialog created in onClick before doing anything else.
        switch (msg.what) {
            case FLAG_UPDATE_PW_FAIL:
                loadingDialog.dismiss();
                ToastUtils.show(this, (String) msg.obj);
                break;
            case FLAG_UPDATE_PW_SUCCESS:
                loadingDialog.dismiss();
                password_et.getText().clear();
                new_password_et.getText().clear();
                HcHwaTools.onEvent("me_change_password_success", "客户修改密码成功",
                        "");
                ToastUtils.show(this, R.string.update_password_success);
                // With autoLogin stored as false, later launches route to the login screen;
                // GuiderActivity, for example, reads this flag to choose between MainActivity and
                // LoginMainActivity.
                HCSharedPreUtil.save("autoLogin", false);
                startActivity(new Intent(EditPassWordActivity.this,
                        LoginMainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so none is handled after the activity is destroyed.
        mHandle.removeCallbacksAndMessages(null);
    }

}
