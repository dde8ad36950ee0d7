/*
 * A RecyclerView adapter for selectable date entries. Each item shows a schedule title and an
 * agenda date formatted for the app's language. One index, currentPosition, starting at 0, marks
 * the selected item and decides how each item is styled at bind time. A click reports the position
 * to the registered OnItemClickListener, then makes that item the selected one and rebinds every
 * item so the styles update. setData swaps the list without touching the selection.
 */
package com.huawei.hwc.adapter.expo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.expo.ExpoScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class ExpoScheduleRecyclerAdapter extends RecyclerView.Adapter<ExpoScheduleRecyclerAdapter.MyViewHolder> {
    Activity mContext;
    LayoutInflater mInflater;
    List<ExpoScheduleBean.DateSchedule> dateSchedules = new ArrayList<>();
    private static final String TAG = "yw";
    private OnItemClickListener onItemClickListener;
    //记录选中的position
    private int currentPosition = 0;

    /**
     * This replaces the empty list from the field initializer, so datalist must be non-null for
     * getItemCount.
     */
    public ExpoScheduleRecyclerAdapter(Activity context, List<ExpoScheduleBean.DateSchedule> datalist) {
        mContext = context;
        dateSchedules = datalist;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params, while
        // RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.item_expo_schedule1, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return dateSchedules.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView schedule_time;
        TextView schedule_date;
        LinearLayout schedule_group;
        ExpoScheduleBean.DateSchedule dateSchedule;

        public MyViewHolder(View itemView) {
            super(itemView);
            schedule_time = itemView.findViewById(R.id.schedule_time);
            schedule_date = itemView.findViewById(R.id.schedule_date);
            schedule_group = itemView.findViewById(R.id.schedule_group);
            schedule_group.setOnClickListener(this);
        }

        /**
         * The position goes into schedule_group's tag so onClick can read which item this holder
         * shows now. Both style branches set the background and both text colours, so a recycled
         * holder never keeps the other state. For example, with currentPosition 0, item 0 gets
         * schedule_selected and item 2 gets schedule_selecte.
         */
        public void setData(int pos) {
            dateSchedule = dateSchedules.get(pos);
            schedule_group.setTag(pos);
            if (currentPosition == pos) {
                schedule_group.setBackgroundResource(R.drawable.schedule_selected);
                schedule_time.setTextColor(mContext.getResources().getColor(R.color.hc_2c3036));
                schedule_date.setTextColor(mContext.getResources().getColor(R.color.hc_2c3036));
            } else {
                schedule_group.setBackgroundResource(R.drawable.schedule_selecte);
                schedule_time.setTextColor(mContext.getResources().getColor(R.color.font_color_title_note));
                schedule_date.setTextColor(mContext.getResources().getColor(R.color.white));

            }
            schedule_time.setText(dateSchedule.getTitle());
            // HCDateUtils formats the agenda date, using the app's isChinese flag to pick the
            // language.
            schedule_date.setText(HCDateUtils.getSelectionShowDate(dateSchedule.getAgendaDate(), HwcApp.getInstance().isChinese()));
        }

        /**
         * The position comes from the tag set in setData. A listener has to be registered before
         * the first click, since it is called without a null check. The listener runs before the
         * selection changes, so during its call currentPosition still holds the old value.
         */
        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, (int) schedule_group.getTag());
            setCurrentPosition((int) schedule_group.getTag());

        }
    }


    /**
     * 定义点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * 普通条目点击事件
         *
         * @param view
         * @param pos
         */
        void onItemClick(View view, int pos);
    }

    /**
     * A full notifyDataSetChanged rebinds both the old and the new selected item. For example,
     * moving from 0 to 3 restyles item 0 as unselected and item 3 as selected.
     */
    private void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * currentPosition is kept, so the same index stays highlighted in the new list.
     */
    public void setData(List<ExpoScheduleBean.DateSchedule> data) {
        dateSchedules = data;
        notifyDataSetChanged();
    }


}
