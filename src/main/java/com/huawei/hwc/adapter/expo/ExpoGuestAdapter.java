/*
 * Lists ExpoGuestBean guests, binding each row's name, position, company and avatar. Only rows
 * whose isSpeaker is the string "true" show the action icon and respond to clicks, which open
 * ExpoGuestDetailActivity with the guest's id. getView inflates item_expo_guest once per recycled
 * view and stores a ChildViewHolder as its tag, and setData rebinds that holder for each position.
 * setData on the adapter swaps the whole list and refreshes.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.expo.ExpoGuestDetailActivity;
import com.huawei.hwc.entity.expo.ExpoGuestBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主办方嘉宾列表适配器
 *
 */
public class ExpoGuestAdapter extends BaseAdapter {

    private BaseActivity mContext;
    private List<ExpoGuestBean> datas;

    private int screenWidth;

    public ExpoGuestAdapter(Context context, List<ExpoGuestBean> data) {
        this.mContext = (BaseActivity) context;
        this.datas = data;
    }

    /**
     * Replaces the list reference and redraws; getCount then reports the new list's size.
     */
    public void setData(List<ExpoGuestBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must not be null; neither constructor nor setData checks this.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root params are not resolved against the
            // ListView.
            convertView = View.inflate(mContext, R.layout.item_expo_guest, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }

    /**
     * RecyclerView.ViewHolder is used here only as a holder for looked-up views. Its constructor
     * rejects a null item view.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        ImageView avator_img;
        ImageView action_img;
        TextView name_text;
        TextView title_text;
        TextView company_text;
        ExpoGuestBean infoBean;

        ChildViewHolder(View view) {
            super(view);
            this.view = view;
            avator_img = (ImageView) view.findViewById(R.id.avator_iv);
            action_img = (ImageView) view.findViewById(R.id.action_img);
            name_text = (TextView) view.findViewById(R.id.name_text);
            title_text = (TextView) view.findViewById(R.id.title_text);
            company_text = (TextView) view.findViewById(R.id.company_text);
        }

        @Override
        public void onClick(View v) {
            goToDetail();
        }

        private void goToDetail() {
            if (infoBean != null) {
                Intent intent = new Intent(mContext, ExpoGuestDetailActivity.class);
                // Concatenating with an empty string turns guestId into a String, whatever its
                // declared type.
                intent.putExtra("guestId", "" + infoBean.guestId);
                mContext.startActivity(intent);
            }
        }

        public void setData(int position) {
            infoBean = datas.get(position);

            String url = NetworkUrl.getImageUrl(infoBean.headImageId);
            name_text.setText(infoBean.guestName);
            title_text.setText(infoBean.guestPosition);
            company_text.setText(infoBean.guestCompany);

            // TextUtils.isEmpty treats null and "" alike; in either case the image load is
            // skipped.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, avator_img, HwcApp.getInstance().getAvatorImageOptions());
            }

            // The null check comes first, so a missing flag counts as not a speaker; the match is
            // case-sensitive. The listener is cleared for non-speakers so that a recycled view
            // from a speaker row does not stay clickable.
            if (infoBean.isSpeaker != null && infoBean.isSpeaker.equals("true")) {
                action_img.setVisibility(View.VISIBLE);
                view.setOnClickListener(this);
            } else {
                action_img.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }

        }

    }
}
