package com.huawei.hwc.Account.activity;

import android.content.Intent;
import android.os.Message;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.Account.utils.AccountUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.PreferenceSelectActivity;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.interfaces.OnHandleUIMessage;

/**
 * Base of the account screens (sign-in, registration, email and phone checks). They are input
 * forms and take their UIHandler messages through {@link #onHandleUIMessage(Message)}; the
 * screens call this base first. It handles the messages the account requests share: 9 a done
 * sign-in (obj: the login bundle's JSON), 7 and 20 the end of the sign-in chain (the user has
 * chosen preferences, or not yet), 21 a closed account, and the failure notes 2, 3, 5, 6, 12, 13.
 */
public abstract class BaseAccountActivity extends BaseInputActivity implements OnHandleUIMessage {

    /**
     * Subclasses call this first and then handle their own codes. Codes not listed here are
     * ignored.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        LogUtils.d(getClass().getSimpleName(), "onHandleUIMessage what=" + msg.what);
        switch (msg.what) {
            case 9:
                // A code 9 message without a String payload does nothing.
                if (msg.obj instanceof String) {
                    AccountUtil.afterLogin((String) msg.obj);
                }
                break;
            // The sign-in chain is done. The main screen opens with fromLogin, and the login and
            // e-mail entry screens are closed so Back does not lead back into the sign-in flow.
            case 7:
                Intent main = new Intent(this, MainActivity.class);
                main.putExtra("fromLogin", true);
                startActivity(main);
                AppManager.getAppManager().finishActivity(LoginMainActivity.class);
                AppManager.getAppManager().finishActivity(EmailInputActivity.class);
                finish();
                break;
            // Same cleanup as code 7, but the user goes on to choose preferences first.
            case 20:
                startActivity(new Intent(this, PreferenceSelectActivity.class));
                AppManager.getAppManager().finishActivity(LoginMainActivity.class);
                AppManager.getAppManager().finishActivity(EmailInputActivity.class);
                finish();
                break;
            case 21:
                // Auto sign-in is turned off so the closed account is not signed in again
                // automatically.
                IPreferences.setAutoLogin(false);
                ToastUtils.show(this, R.string.account_closed);
                break;
            case 2:
                ToastUtils.show(this, R.string.check_network);
                break;
            case 3:
                ToastUtils.show(this, R.string.net_exeption);
                break;
            case 5:
            case 12:
                ToastUtils.show(this, R.string.send_fail);
                break;
            case 6:
                // Code 6 carries its own text to show; without it nothing is shown.
                if (msg.obj != null) {
                    ToastUtils.show(this, String.valueOf(msg.obj));
                }
                break;
            case 13:
                ToastUtils.show(this, R.string.get_permission_fail);
                break;
            default:
                break;
        }
    }
}
