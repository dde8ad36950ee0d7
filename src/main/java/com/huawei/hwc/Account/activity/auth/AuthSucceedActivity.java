/*
 * Shows the note passed by the authentication screens and, when Next is pressed, restarts
 * MainActivity in a cleared task so that back does not return to the auth flow.
 */
package com.huawei.hwc.Account.activity.auth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.widget.HWCLoadingDialog;

public class AuthSucceedActivity extends BaseActivity {
    private String TAG = AuthSucceedActivity.class.getSimpleName();
    private HWCLoadingDialog mDlgLoading;

    private String note;
    private TextView auto_succeed_note;
    private Button btn_next;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_succeed;
    }

    @Override
    protected void init() {
        initView();
        initData();

    }

    private void initView() {
        // header
        setHeadBackEnable(true,true);
        mDlgLoading = new HWCLoadingDialog(this);

        auto_succeed_note = (TextView) findViewById(R.id.auto_succeed_note);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(AuthSucceedActivity.this);
    }

    private void initData() {
        // The text comes from the "note" extra set by the screen that opened this one.
        note = getIntent().getStringExtra("note");
        auto_succeed_note.setText(note);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_next:
                Intent intent = new Intent(HwcApp.getInstance(),MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity becomes its
                // only activity. finish() then ends this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
