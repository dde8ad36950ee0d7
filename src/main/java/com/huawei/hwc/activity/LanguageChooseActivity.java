/*
 * Lets the user pick follow-system, Chinese or English and applies the choice when the header save
 * button is pressed. The stored language maps to a position (1 for Chinese, 2 otherwise). Each
 * check callback maps the tapped button to a language code and a position (0 auto, 1 zh, 2 en),
 * and save stays enabled only while the two positions differ. Saving needs a connection; it stores
 * the code under "lan", requests the customer service list, switches the app language and restarts
 * MainActivity.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.utils.AppLanguageUtils;

public class LanguageChooseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private RadioButton mLanChooseCn;
    private RadioButton mLanChooseEn;
    private RadioButton mLanChooseFlow;
    /**
     * Code written to "lan" on save; it starts from IPreferences.getLanguageType() and each check
     * callback overwrites it with auto, zh or en.
     */
    private String mLocalChooseModel;
    private boolean isInit = true;
    private int position = -1; //当前语言在选项中的位置
    private int mCurrentPosition = -1; //点击的语言在选项中的位置


    @Override
    protected int getLayoutId() {
        return R.layout.activity_language_choose;
    }

    @Override
    protected void init() {
        mLocalChooseModel = IPreferences.getLanguageType();
        setHeadBackEnable(true);
        // Save starts disabled because nothing differs from the stored language yet.
        mRightButton.setEnabled(false);
        setHeadTitle(R.string.language);
        setHeadRight(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, nothing is stored and the screen stays open.
                if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                    ToastUtils.show(LanguageChooseActivity.this, R.string.check_network);
                } else {
                    HCSharedPreUtil.save("lan", mLocalChooseModel);
                    CommonNetUtil.getCustomerServiceList();
                    LanguageChooseActivity.this.finish();
                    // The language is switched after finish, and MainActivity is started with the
                    // task cleared, so the screens already open are closed and the main screen is
                    // built again.
                    AppLanguageUtils.changeAppLanguage(HwcApp.getInstance().getApplicationContext());
                    Intent intent = new Intent(LanguageChooseActivity.this, MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK are set together.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLanChooseCn = (RadioButton) findViewById(R.id.lan_choose_cn);
        mLanChooseEn = (RadioButton) findViewById(R.id.lan_choose_en);
        mLanChooseFlow = (RadioButton) findViewById(R.id.lan_choose_flow);
    }

    private void initData() {
        // Any stored value other than zh, including auto or a missing value (read defaults to
        // empty), checks English and sets position 2; position 0 is never set here.
        if ("zh".equals(HCSharedPreUtil.read("lan", ""))) {
            mLanChooseCn.setChecked(true);
            position = 1;
        } else {
            mLanChooseEn.setChecked(true);
            position = 2;
        }
    }

    /**
     * Listeners are attached after initData, so the initial setChecked calls there do not reach
     * onCheckedChanged.
     */
    private void initListener() {
        mLanChooseFlow.setOnCheckedChangeListener(this);
        mLanChooseCn.setOnCheckedChangeListener(this);
        mLanChooseEn.setOnCheckedChangeListener(this);
    }

    /**
     * Only the Chinese and English buttons are cleared; the follow-system button is left as it is.
     */
    private void setNoChose() {
        mLanChooseCn.setChecked(false);
        mLanChooseEn.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setNoChose();
        buttonView.setChecked(isChecked);
        switch (buttonView.getId()) {
            case R.id.lan_choose_flow:
                mLocalChooseModel = "auto";
                mCurrentPosition = 0;
                break;
            case R.id.lan_choose_cn:
                mLocalChooseModel = "zh";
                mCurrentPosition = 1;
                break;
            case R.id.lan_choose_en:
                mLocalChooseModel = "en";
                mCurrentPosition = 2;
                break;
            default:
                break;
        }
        // For example, a stored zh gives position 1; tapping English sets 2 and enables save, and
        // tapping Chinese again sets 1 and disables it.
        if (position != mCurrentPosition) {
            Log.i("btncheck", "onCheckedChanged: " + position + " current " + mCurrentPosition);
            mRightButton.setEnabled(true);
        } else {
            Log.i("btncheck", "onCheckedChanged: " + position + " current " + mCurrentPosition);
            mRightButton.setEnabled(false);
        }
    }

}
