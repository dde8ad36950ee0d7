/*
 * Shows a guest's schedule entries (ExpoGuestDetailBean.DetailSchedule), each with its agenda date
 * and conference name plus a location row filled from the description. The location row is hidden
 * when that description is empty. Rows follow the same pattern as the guest list: inflate once,
 * keep a ChildViewHolder in the tag, and rebind by position through setData.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.expo.ExpoGuestDetailBean;

import java.util.List;

/**
 * 嘉宾详情列表适配器
 *
 */
public class ExpoGuestDetailAdapter extends BaseAdapter {

    private BaseActivity mContext;
    private List<ExpoGuestDetailBean.DetailSchedule> datas;

    private int screenWidth;

    public ExpoGuestDetailAdapter(Context context, List<ExpoGuestDetailBean.DetailSchedule> data) {
        this.mContext = (BaseActivity) context;
        this.datas = data;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<ExpoGuestDetailBean.DetailSchedule> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must not be null, since it is dereferenced directly.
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
            // Inflated without a parent view, using the activity as the context.
            convertView = View.inflate(mContext, R.layout.item_expo_guest_detail, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView schedule_title;
        TextView schedule_time;
        TextView schedule_location;
        LinearLayout location_ll;

        ExpoGuestDetailBean.DetailSchedule infoBean;

        ChildViewHolder(View view) {
            super(view);
            schedule_title = (TextView) view.findViewById(R.id.schedule_title);
            schedule_time = (TextView) view.findViewById(R.id.schedule_time);
            schedule_location = (TextView) view.findViewById(R.id.schedule_location);
            location_ll = (LinearLayout) view.findViewById(R.id.location_ll);
        }

        public void setData(int position) {
            // Reads straight from datas, so position must be below datas.size().
            infoBean = datas.get(position);
            schedule_time.setText(infoBean.getAgendaDate());
            schedule_title.setText(infoBean.getConferenceName());
            // TextUtils.isEmpty is true for both null and "". Both branches set visibility because
            // rows are recycled; leaving one out would carry the previous entry's visibility into
            // this row.
            if (TextUtils.isEmpty(infoBean.getDescription())) {
                location_ll.setVisibility(View.GONE);
            } else {
                location_ll.setVisibility(View.VISIBLE);
                schedule_location.setText(infoBean.getDescription());
            }
        }

    }
}
