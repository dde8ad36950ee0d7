/*
 * A ListView adapter that shows session schedule entries. Each row shows a title, an optional
 * date, an optional description and one inflated sub-row per guest speaker, and tapping a speaker
 * sub-row opens ExpoGuestDetailActivity with that guest's id. getView reuses row views by keeping
 * a ChildViewHolder in each row's tag, and the holder's setData rebinds every field from the list
 * on each call. setData replaces the whole list and redraws. The context passed in must be a
 * BaseActivity.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.expo.ExpoGuestDetailActivity;
import com.huawei.hwc.entity.expo.SessionScheduleBean;

import java.util.List;

public class ExpoScheduleListViewAdapter extends BaseAdapter {
    private List<SessionScheduleBean> datas;
    private BaseActivity mContext;
    private int screenWidth;


    /**
     * The cast means any Context that is not a BaseActivity throws ClassCastException here.
     * screenWidth falls back to 1080 when nothing has been saved under "screenWidth".
     */
    public ExpoScheduleListViewAdapter(Context context, List<SessionScheduleBean> data) {
        mContext = (BaseActivity) context;
        datas = data;
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    }

    /**
     * Only the list reference is swapped. notifyDataSetChanged makes the ListView call getView
     * again for the rows it shows.
     */
    public void setData(List<SessionScheduleBean> data) {
        datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the count comes straight from its size.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_expo_schedule2, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        holder.setData(i);
        return view;
    }


    /**
     * Although it extends RecyclerView.ViewHolder, it is used by a BaseAdapter: it lives in the
     * row view's tag and is rebound by getView.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView schedule_title;
        TextView schedule_time;
        TextView schedule_location;
        SessionScheduleBean infoBean;
        private LinearLayout person_group;
        LinearLayout location_ll;

        ChildViewHolder(View v) {
            super(v);
            person_group = v.findViewById(R.id.person_group);
            schedule_title = v.findViewById(R.id.schedule_title);
            schedule_time = v.findViewById(R.id.schedule_time);
            schedule_location = v.findViewById(R.id.schedule_location);
            location_ll = v.findViewById(R.id.location_ll);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * This does nothing until setData has bound a bean. Otherwise it passes the guest id as
         * the "guestId" extra.
         */
        private void goToDetail(String guestId) {
            if (infoBean != null) {
                Intent intent = new Intent(mContext, ExpoGuestDetailActivity.class);
                intent.putExtra("guestId", guestId);
                mContext.startActivity(intent);
            }
        }

        /**
         * Empty dates and descriptions hide their views with GONE, so no blank space is left. Both
         * branches set visibility, so a recycled row that was hidden for one item shows again for
         * the next.
         */
        public void setData(int pos) {
            infoBean = datas.get(pos);

            schedule_title.setText(infoBean.getTitle());
            if (TextUtils.isEmpty(infoBean.getAgendaDate())) {
                schedule_time.setVisibility(View.GONE);
            } else {
                schedule_time.setVisibility(View.VISIBLE);
                schedule_time.setText(infoBean.getAgendaDate());
            }
            if (TextUtils.isEmpty(infoBean.getDescription())) {
                location_ll.setVisibility(View.GONE);
            } else {
                location_ll.setVisibility(View.VISIBLE);
                schedule_location.setText(infoBean.getDescription());
            }

            List<SessionScheduleBean.Person> persons = infoBean.getGuestSpeakers();
            // A recycled row still holds the previous item's speaker views. Without clearing them,
            // speakers would pile up across binds.
            person_group.removeAllViews();

            // getGuestSpeakers() must return a non-null list. An empty list simply leaves
            // person_group empty.
            for (SessionScheduleBean.Person person : persons) {
                View view = View.inflate(mContext, R.layout.item_expo_schedule3, null);
                LinearLayout person_ll = view.findViewById(R.id.person_group);
                view.setTag(person.getGuestId());
                TextView schedule_person = view.findViewById(R.id.schedule_person);
                // The format is speaker, slash, company, two spaces, position. For example,
                // speaker "A", company "B" and position "C" give "A/B  C".
                schedule_person.setText(person.getSpeaker() + "/" + person.getCompany() + "  " + person.getPosition());
                person_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToDetail(v.getTag().toString());
                    }
                });
                person_group.addView(view);
            }
        }

    }
}
