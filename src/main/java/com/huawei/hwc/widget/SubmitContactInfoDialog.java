/*
 * Shows a fixed-size modal form that collects a registration contact and passes it to an
 * OnSubmitContactInfoListener. Two tab labels flip isHaveCustom, which decides which rows are
 * visible, which fields packValue copies into a fresh RegisterContactInfo, and which fields
 * checkInput requires. Submitting builds and validates that object, and only if it is valid passes
 * it on with false and dismisses the dialog. Closing passes a placeholder object with true. Taps
 * on the right drawable of either phone field launch the system contact picker through the hosting
 * Activity, and setPhoneNumber and setHuaweiPhoneNumber write numbers into those fields.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.AreasAdapter;
import com.huawei.hwc.adapter.SpinnerArrayAdapter;
import com.huawei.hwc.entity.RegisterContactInfo;
import com.huawei.hwc.interfaces.OnSubmitContactInfoListener;

/**
 * Acts as the click listener only for the two tab labels; the buttons and phone fields use their
 * own anonymous listeners.
 */
public class SubmitContactInfoDialog extends Dialog implements View.OnClickListener {
    private OnSubmitContactInfoListener mSubmitListener;
    private ImageView mIvClose;
    private Button mBtnSubmit;
    private EditText mEtName;
    private EditText mEtCompany;
    private EditText mEtCustomName;
    private ContainsEmojiEditText mEtCustomPhone;
    private EditText mEtHuaweiName;
    private EditText mEtHuaweiPhone;

    private TextView mTvHaveCustom;
    private TextView mTvNotHaveCustom;
    private View mLineHaveCustom;
    private View mLineNotHaveCustom;

    private LinearLayout mLlCustomName;
    private LinearLayout mLlCustomPhone;
    private LinearLayout mLlProvince;
    private LinearLayout mLlHuaweiName;
    private LinearLayout mLlHuaweiPhone;

    private Spinner mSpinner;
    private String[] mAreas;
    private AreasAdapter mAreaAdapter;
    /**
     * Rebuilt from scratch by packValue or generateDefaultValue on every submit or close, so no
     * values carry over between attempts.
     */
    private RegisterContactInfo mContactInfo;
    /**
     * Form mode: true shows the customer rows, false shows the province and Huawei rows. It starts
     * in customer mode and only onClick changes it.
     */
    private boolean isHaveCustom = true;

    /**
     * The picker launches and runOnUiThread cast this to Activity, so the dialog must be built
     * with an Activity context or those casts throw ClassCastException.
     */
    private Context mContext;

    public SubmitContactInfoDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        mContext = context;
        // Fixes the window at 300 by 482 dp, converted to pixels for the screen density, and gives
        // it a transparent background so the window itself draws nothing behind the layout.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = HCAppUtils.dip2px(context, 482.0F);
        attributes.width = HCAppUtils.dip2px(context, 300.0F);
        getWindow().setAttributes(attributes);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_register_contact_info);
        // Order matters: the listeners need the views found first, and initData fills the spinner
        // found here.
        findViews();
        setListeners();
        initData();

    }

    private void findViews() {
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvClose = (ImageView) findViewById(R.id.iv_close_dialog);
        mTvHaveCustom = (TextView) findViewById(R.id.tv_have_custom);
        mTvNotHaveCustom = (TextView) findViewById(R.id.tv_not_have_custom);

        mLlCustomName = (LinearLayout) findViewById(R.id.ll_custom_name);
        mLlCustomPhone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        mLlProvince = (LinearLayout) findViewById(R.id.ll_province);
        mLlHuaweiName = (LinearLayout) findViewById(R.id.ll_huawei_name);
        mLlHuaweiPhone = (LinearLayout) findViewById(R.id.ll_huawei_phone);

        mLineHaveCustom = findViewById(R.id.line_have_custom);

        mLineNotHaveCustom = findViewById(R.id.line_not_have_custom);

        mEtName = (EditText) findViewById(R.id.et_name);
        mEtCompany = (EditText) findViewById(R.id.et_company);
        mEtCustomPhone = (ContainsEmojiEditText) findViewById(R.id.et_custom_phone);
        mEtHuaweiPhone = (EditText) findViewById(R.id.et_huawei_phone);
        mEtCustomName = (EditText) findViewById(R.id.et_custom_name);
        mEtHuaweiName = (EditText) findViewById(R.id.et_huawei_name);
        mSpinner = (Spinner) findViewById(R.id.spinner);

        // For Chinese locales only, this recolours characters at indices 10 through 14 of the
        // notice text, because the end index 15 is exclusive. The text needs at least 15
        // characters for setSpan to accept that range.
        TextView notice = (TextView) findViewById(R.id.tv_notice);
        if (IPreferences.isChinese()) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(notice.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.hc_fbda9e));
            spannableStringBuilder.setSpan(foregroundColorSpan, 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notice.setText(spannableStringBuilder);
        }
    }

    private void setListeners() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached, the button does nothing and the dialog stays open.
                if (mSubmitListener != null) {
                    // checkInput reads the object that packValue has just built, so packValue must
                    // run first. When a check fails, a toast appears and the dialog is not
                    // dismissed.
                    packValue();
                    if (checkInput()) {
                        // The false flag marks a real submission; the close path below sends true.
                        mSubmitListener.submit(mContactInfo, false);
                        dismiss();
                    }
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubmitListener != null) {
                    // Closing sends a placeholder object that holds only a fixed contact string
                    // and none of the form values.
                    generateDefaultValue();
                    mSubmitListener.submit(mContactInfo, true);
                    dismiss();
                }
            }
        });

        // A tap on the right-hand drawable opens the contact picker
        mEtCustomPhone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isClick = false;
                // The band between width minus total right padding and width minus plain right
                // padding is where the right compound drawable sits. Example: width 300, padding
                // 10 and a 40 px drawable give a total padding of 50, so only an x between 250 and
                // 290 opens the picker.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (event.getX() > mEtCustomPhone.getWidth() - mEtCustomPhone.getTotalPaddingRight())
                        && (event.getX() < (mEtCustomPhone.getWidth() - mEtCustomPhone.getPaddingRight()))) {
                    // Request code 0 marks the customer phone field in the hosting activity's
                    // onActivityResult.
                    isClick = true;
                    ((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 0);
                }
                // Only the qualifying ACTION_UP is consumed, so every other touch reaches the
                // EditText and normal typing and cursor placement still work.
                return isClick;
            }
        });


        mEtHuaweiPhone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isClick = false;
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (event.getX() > mEtHuaweiPhone.getWidth() - mEtHuaweiPhone.getTotalPaddingRight())
                        && (event.getX() < (mEtHuaweiPhone.getWidth() - mEtHuaweiPhone.getPaddingRight()))) {
                    // Same drawable hit test as the customer phone field, but request code 1 marks
                    // the Huawei phone field.
                    isClick = true;
                    ((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), 1);
                }
                return isClick;
            }
        });

        mTvHaveCustom.setOnClickListener(this);
        mTvNotHaveCustom.setOnClickListener(this);
    }

    public void setPhoneNumber(String number) {
        mEtCustomPhone.setText(number);
    }

    public void setHuaweiPhoneNumber(String number) {
        mEtHuaweiPhone.setText(number);
    }

    private void initData() {
        // The string array is read inside a task handed to HwcApp: the province list for Chinese
        // locales, the country list otherwise. Creating the adapter is then posted with
        // runOnUiThread, since views may only be changed on the UI thread.
        HwcApp.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (IPreferences.isChinese()) {
                    mAreas = getContext().getResources().getStringArray(R.array.provinces);
                } else {
                    mAreas = getContext().getResources().getStringArray(R.array.countries);
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mAreas is read here only after the task above has assigned it, so the
                        // adapter always gets the list chosen for the locale.
                        SpinnerArrayAdapter arrayAdapter = new SpinnerArrayAdapter(mContext, mAreas);
                        mSpinner.setAdapter(arrayAdapter);
                    }
                });
            }
        });

    }

    /**
     * Copies only the fields of the current mode. Fields of the hidden mode stay unset on the new
     * object even if their views still hold text.
     */
    private void packValue() {
        mContactInfo = new RegisterContactInfo();
        mContactInfo.setName(mEtName.getText().toString());
        if (isHaveCustom) {
            mContactInfo.setCustomerName(mEtCustomName.getText().toString());
            mContactInfo.setCustomerPhone(mEtCustomPhone.getText().toString());
            mContactInfo.setCompany(mEtCompany.getText().toString());
        } else {
            mContactInfo.setCompany(mEtCompany.getText().toString());
            // The text of the spinner's selected entry becomes the province value.
            mContactInfo.setProvince(mSpinner.getSelectedItem().toString());
            mContactInfo.setHuaweiName(mEtHuaweiName.getText().toString());
            mContactInfo.setHuaweiPhone(mEtHuaweiPhone.getText().toString());
        }

    }


    private void generateDefaultValue() {
        mContactInfo = new RegisterContactInfo();
        mContactInfo.setContact("未知客户");
    }

    /**
     * Checks fields in order and stops at the first empty one, so exactly one toast is shown.
     * Customer mode requires name, customer name and customer phone, with company optional. The
     * other mode requires name, company and province, and the Huawei name and phone are not
     * checked.
     */
    private boolean checkInput() {
        Context ctx = getContext().getApplicationContext();
        if (isHaveCustom) {
            if (TextUtils.isEmpty(mContactInfo.getName())) {
                ToastUtils.show(ctx, R.string.name_required);
                return false;
            }
            if (TextUtils.isEmpty(mContactInfo.getCustomerName())) {
                ToastUtils.show(ctx, R.string.custom_name_required);
                return false;
            }
            if (TextUtils.isEmpty(mContactInfo.getCustomerPhone())) {
                ToastUtils.show(ctx, R.string.custom_phone_required);
                return false;
            }

        } else {
            if (TextUtils.isEmpty(mContactInfo.getName())) {
                ToastUtils.show(ctx, R.string.name_required);
                return false;
            }
            if (TextUtils.isEmpty(mContactInfo.getCompany())) {
                ToastUtils.show(ctx, R.string.company_required);
                return false;
            }
            if (TextUtils.isEmpty(mContactInfo.getProvince())) {
                ToastUtils.show(ctx, R.string.province_required);
                return false;
            }
        }
        return true;
    }

    public void setSubmitListener(OnSubmitContactInfoListener submitListener) {
        mSubmitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching tabs flips isHaveCustom, swaps row and underline visibility, changes the
            // company hint between optional and required, and clears name and company. The
            // customer and Huawei fields keep their text.
            case R.id.tv_have_custom:
                isHaveCustom = true;
                mLlCustomName.setVisibility(View.VISIBLE);
                mLlCustomPhone.setVisibility(View.VISIBLE);

                mLineHaveCustom.setVisibility(View.VISIBLE);
                mLineNotHaveCustom.setVisibility(View.GONE);

                mLlProvince.setVisibility(View.GONE);
                mLlHuaweiName.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps this row's space in the layout while it is
                // hidden.
                mLlHuaweiPhone.setVisibility(View.INVISIBLE);

                mEtCompany.setHint(R.string.option_write);

                mEtName.setText("");
                mEtCompany.setText("");
                break;
            case R.id.tv_not_have_custom:
                isHaveCustom = false;
                mLlCustomName.setVisibility(View.GONE);
                mLlCustomPhone.setVisibility(View.GONE);

                mLineHaveCustom.setVisibility(View.GONE);
                mLineNotHaveCustom.setVisibility(View.VISIBLE);

                mLlProvince.setVisibility(View.VISIBLE);
                mLlHuaweiName.setVisibility(View.VISIBLE);
                mLlHuaweiPhone.setVisibility(View.VISIBLE);

                mEtCompany.setHint(R.string.must_write);

                mEtName.setText("");
                mEtCompany.setText("");
                break;
            default:
                break;
        }
    }
}
