/*
 * Shows a notice dialog with a title and one button that ignores taps outside it; tapping the
 * button calls OnBtnClickListener.onNext(). The button does not close the dialog itself, so
 * closing is left to the listener.
 */
package com.huawei.hwc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwc.R;

public class SingleNotifyDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String title;
    private Button btn_next;
    private TextView title_text;
    private OnBtnClickListener listener;

    public SingleNotifyDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_single_notify);
        this.context = context;
        initView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Delegates to the one-argument constructor first, so title_text is already found before the
     * title is set.
     */
    public SingleNotifyDialog(@NonNull Context context, String title) {
       this(context);
        this.title = title;
        title_text.setText(title);
    }

    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        title_text = (TextView) findViewById(R.id.title_1);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // setListener must be called before the button can be pressed.
                listener.onNext();
                break;
        }
    }

    public void setMyTitle(String text) {
        title_text.setText(text);
    }

    public void setCustomerTitle(String title) {
        // Puts the title into a string resource and colours the first place the title's text
        // appears. E.g. with formatted text "Save report" and title "report", characters 5 to 11
        // are coloured. The title must occur in the formatted text, and if the template itself
        // contains the same characters earlier, that earlier match is coloured instead.
        // SPAN_EXCLUSIVE_INCLUSIVE also colours text later inserted at the span's end.
        String text = String.format(context.getResources().getString(R.string.download_dialog_title_3), title);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_golden_color)),
                      text.indexOf(title), text.indexOf(title) + title.length(),
                      Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        title_text.setText(style);
    }

    public void setNetText(String text) {
        btn_next.setText(text);
    }

    public interface OnBtnClickListener {
        void onNext();
    }

    public void setListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

}
