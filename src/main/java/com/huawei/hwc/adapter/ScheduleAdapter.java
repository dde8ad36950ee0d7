/*
 * Shows a schedule as a list of titles, each with a start-end date line, choosing Chinese or
 * English titles by the app's language. setDataChange rebuilds the internal list from a
 * ScheduleBean and refreshes the view; until it is called, the list is empty. Row views are reused
 * through the holder stored in each view's tag.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.ScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    /**
     * Holds only the entries that have a title in the current language, as filtered by
     * validateData.
     */
    List<ScheduleBean.Schedule> scheduleList = new ArrayList<ScheduleBean.Schedule>();

    private Context mContext;

    public ScheduleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return scheduleList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_schedule, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    public void setDataChange(ScheduleBean scheduleBean) {
        validateData(scheduleBean);
        notifyDataSetChanged();
    }

    /**
     * 校验数据是否为空
     */
    private void validateData(ScheduleBean scheduleBean) {
        // The list is cleared first so that repeated calls replace the data rather than append to
        // it; the bean's schedule list must be non-null.
        scheduleList.clear();
        boolean isChinese = HwcApp.getInstance().isChinese();
        ScheduleBean.Schedule bean;
        for (int i = 0; i < scheduleBean.getScheduleList().size(); i++) {
            bean = scheduleBean.getScheduleList().get(i);
            // Entries with an empty title for the current language are dropped, so getCount counts
            // only rows that can show a title.
            if (isChinese) {
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    scheduleList.add(bean);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getTitleEN())) {
                    scheduleList.add(bean);
                }
            }
        }
    }

    public class ViewHolder {
        LinearLayout item_email;

        TextView title_text;
        TextView time_text;

        public ViewHolder(View convertView) {
            title_text = (TextView)convertView.findViewById(R.id.title_text);
            time_text = (TextView)convertView.findViewById(R.id.time_text);
        }

        public void setData(final int position) {
            // The language is read again at bind time. The time line is the same in both branches:
            // start value A and end value B show as A-B.
            if (HwcApp.getInstance().isChinese()) {
                title_text.setText(scheduleList.get(position).getTitle());
                time_text.setText(scheduleList.get(position).getStartDate() + "-"
                        + scheduleList.get(position).getEndDate());
            } else {
                title_text.setText(scheduleList.get(position).getTitleEN());
                time_text.setText(scheduleList.get(position).getStartDate() + "-"
                        + scheduleList.get(position).getEndDate());
            }

        }
    }
}
