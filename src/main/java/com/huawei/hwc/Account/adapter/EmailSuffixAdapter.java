/*
 * Shows a list of email suffixes, each row with the suffix and its company name in Chinese or
 * English depending on the app language. getView inflates a row once, keeps a ViewHolder in the
 * view's tag, and binds data from mList on every call. Tapping a row puts the shown suffix and
 * company text into an Intent, sets it as the result of the host and finishes it, so the Context
 * passed in must be an Activity. setDataChange swaps the whole list and asks the list to redraw.
 */
package com.huawei.hwc.Account.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwc.Account.entity.EmailBean;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;

import java.util.ArrayList;

/**
 * 邮箱适配器
 */
public class EmailSuffixAdapter extends BaseAdapter {

    private Context mContext;
    private boolean isSearch;
    private ArrayList<EmailBean> mList;

    /**
     * Keeps the given list reference itself; getCount calls size() on it, so a null list fails on
     * the first layout pass.
     */
    public EmailSuffixAdapter(Context context, ArrayList<EmailBean> emailList) {
        super();
        this.mList = emailList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * A recycled convertView already carries its ViewHolder in its tag, so findViewById and the
     * click listener setup run once per row view, not once per bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_email_suffix, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(position);
        return convertView;
    }

    /**
     * Replaces the list instead of changing it in place; notifyDataSetChanged makes the list call
     * getView again so rows show the new entries.
     */
    public void setDataChange(ArrayList<EmailBean> emailList) {
        this.mList = emailList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView text_suffix;
        TextView text_affiliation;
        LinearLayout item_email;

        public ViewHolder(View convertView) {
            text_suffix = (TextView) convertView.findViewById(R.id.text_suffix);
            text_affiliation = (TextView) convertView.findViewById(R.id.text_affiliation);
            item_email = (LinearLayout) convertView.findViewById(R.id.item_email);
            // The listener reads the TextViews only when clicked, so on a recycled view it returns
            // whatever row setData bound last, not the row it was created for.
            item_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("text_suffix", text_suffix.getText().toString().trim());
                    intent.putExtra("text_affiliation", text_affiliation.getText().toString().trim());
                    ((Activity) mContext).setResult(0, intent);
                    ((Activity) mContext).finish();
                }
            });
        }

        public void setData(int position) {
            // Both branches set the same suffix; only the company text switches between the
            // Chinese and English field.
            if (HwcApp.getInstance().isChinese()) {
                text_suffix.setText(mList.get(position).getEmailName());
                text_affiliation.setText(mList.get(position).getEmailCompnay_zh());
            } else {
                text_suffix.setText(mList.get(position).getEmailName());
                text_affiliation.setText(mList.get(position).getEmailCompnay_en());
            }

        }
    }
}
