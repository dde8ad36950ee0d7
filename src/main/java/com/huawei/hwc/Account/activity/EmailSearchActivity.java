/*
 * Searches email suffixes as the user types: each non-empty edit sends the current text to the
 * suffix lookup service. A successful reply replaces mList and posts message 10. onHandleUIMessage
 * then dismisses the loading dialog and passes the new list to the adapter. It also sets a title
 * that either embeds the typed text in the searching string or shows a not-found text chosen from
 * the isFrom extra. Cancel returns result code 1 and closes the screen.
 */
package com.huawei.hwc.Account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.Account.adapter.EmailSuffixAdapter;
import com.huawei.hwc.Account.entity.EmailBean;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class EmailSearchActivity extends BaseAccountActivity {

    private String TAG = "EmailInputActivity";

    /**
     * Replaced in initData by the intent's "isFrom" extra, which is compared with TAG to pick the
     * not-found text.
     */
    private String isFrom = "isFrom";

    private TextView text_cancel;

    private EditText edit_email_suffix;

    private ImageView iv_clear_email_suffix;

    private HWCLoadingDialog mDlgLoading;

    private ListView emailList;

    private TextView title_2;

    private UIHandler<EmailSearchActivity> mHandler;

    /**
     * Replaced by a new list on each successful search, and the adapter receives that list through
     * setDataChange, not the instance given at construction.
     */
    private ArrayList<EmailBean> mList = new ArrayList<EmailBean>();

    private EmailSuffixAdapter mAdapter;

    private String notFind;

    private String searching;

    @Override
    public void onHandleUIMessage(Message msg) {
        super.onHandleUIMessage(msg);
        // Every message dismisses the loading dialog, including error message 3, which has no case
        // of its own here.
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 10:
                mAdapter.setDataChange(mList);
                // With results, the trimmed query is inserted into the searching text at character
                // offset 3 for Chinese, or at offset 31 with a space on each side otherwise, and
                // the result is trimmed before display.
                if (mList.size()>0){
                    StringBuilder sb = new StringBuilder(searching);
                    String note = edit_email_suffix.getText().toString().trim();
                    if (HwcApp.getInstance().isChinese()) {
                        sb.insert(3,note);
                        title_2.setText(sb.toString().trim());
                    }else {
                        note = " " + note + " ";
                        sb.insert(31,note);
                        title_2.setText(sb.toString().trim());
                    }
                }else {
                    // An empty result list shows the not-found text chosen in initData.
                    title_2.setText(notFind);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        mHandler = new UIHandler<>(this);
        return R.layout.activity_email_search;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        mDlgLoading = new HWCLoadingDialog(this);
        edit_email_suffix = (EditText) findViewById(R.id.edit_email_suffix);
        edit_email_suffix.addTextChangedListener(mTextWatcher);
        text_cancel = (TextView) findViewById(R.id.text_cancel);
        text_cancel.setOnClickListener(this);
        title_2 = (TextView) findViewById(R.id.title_2);
        iv_clear_email_suffix = (ImageView) findViewById(R.id.iv_clear_email_suffix);
        iv_clear_email_suffix.setOnClickListener(this);
        emailList = (ListView) findViewById(R.id.email_list);
    }

    private void initData() {
        isFrom = getIntent().getStringExtra("isFrom");
        // The not-found text depends on whether the caller passed TAG as "isFrom".
        if (isFrom.equals(TAG)) {
            notFind = getResources().getString(R.string.login_no_relevant_email_suffix2);
        }else {
            notFind = getResources().getString(R.string.login_no_relevant_email_suffix);
        }
        searching = getResources().getString(R.string.login_relevant_email_suffix);
        mAdapter = new EmailSuffixAdapter(this, mList);
        // The adapter starts on the initially empty list and is refreshed only through message 10.
        emailList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_cancel:
                // Result code 1 with an empty intent tells the caller the search was cancelled
                // without a choice.
                Intent intent = new Intent();
                ((Activity) mContext).setResult(1, intent);
                ((Activity) mContext).finish();
                break;
            case R.id.iv_clear_email_suffix:
                edit_email_suffix.setText("");
                break;
        }
    }

    // 输入变化时切换清除按钮并搜索邮箱后缀
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The clear icon shows only while the field has focus and holds text.
            if (!TextUtils.isEmpty(s) && edit_email_suffix.isFocused()) {
                iv_clear_email_suffix.setVisibility(View.VISIBLE);
            }else {
                iv_clear_email_suffix.setVisibility(View.GONE);
            }

            // Each non-empty change sends its own request, so typing "ab" queries "a" and then
            // "ab", and whichever reply is handled last decides the list shown.
            if (!TextUtils.isEmpty(s)&&s.length()>0){
                searchEmailSuffix(s.toString());
            }else if(s.length() == 0){
                // Emptying the field clears only the title; the list keeps its last results.
                title_2.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void searchEmailSuffix(final String suf) {
        final NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap();
        // The typed text is sent unchanged as the "userAccount" parameter.
        parmas.put("userAccount", suf);
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                LogUtils.e(TAG, "searchEmailSuffix response: " + response);
                ResultEntity result = ResultEntity.parse(response);
                // Only errCode "0000" counts as success; any other code posts message 3 and leaves
                // mList as it was.
                if (!"0000".equals(result.errCode)) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    String results = result.result;
                    // Gson turns the result string into a list of EmailBean, which replaces mList.
                    mList = new Gson().fromJson(results, new TypeToken<ArrayList<EmailBean>>() {
                    }.getType());
                    mHandler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(3);
                LogUtils.e(TAG, "getUserDetail onFailure error" + error);
            }
        }, 200);
        // The request is sent as a GET to the suffix URL with the parameter map.
        netManager.getRequestByVorry(NetworkUrl.GET_EMAIL_SUF_URL, parmas, false);
    }
}
