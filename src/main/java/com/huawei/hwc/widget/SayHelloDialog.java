/*
 * Greeting dialog using the dialog style, with a name line and one of two background images. The
 * content view is set and the views are looked up in the constructor, so the setters can be called
 * right after construction.
 */
package com.huawei.hwc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.R;

public class SayHelloDialog extends Dialog {

    private TextView mNickName;
    private Context mContext;
    private RelativeLayout mBackgroud;

    public SayHelloDialog(Context context) {
        super(context,R.style.dialog);
        setContentView(R.layout.dialog_say_hello);
        mContext=context;
        initView();
    }

    private void initView(){
        mNickName = findViewById(R.id.nickname);
        mBackgroud = findViewById(R.id.backgroud);
    }

    public void setNickName(String name){
            // A null or empty name falls back to the user string, giving the dear_user text, then
            // the user text, then ":".
            if (!TextUtils.isEmpty(name)){
                mNickName.setText(mContext.getResources().getString(R.string.dear_user) + name + ":");
            }else {
                mNickName.setText(mContext.getResources().getString(R.string.dear_user) + mContext.getResources().getString(R.string.user) + ":");
            }
    }

    public void setShowBack(boolean isback){
        if (isback){
            mBackgroud.setBackgroundResource(R.drawable.img_welcomeback);
        }else {
            mBackgroud.setBackgroundResource(R.drawable.img_welcome);
        }
    }
}
