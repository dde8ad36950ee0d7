/*
 * Builds rows of categories, each with a title, an optional description and a nested horizontal
 * card list. The CommonAdapter base inflates the layout returned by setLayoutID and calls convert
 * for each row. convert fills in the text, hands the category's info list to a new
 * FiveKindRVAdapter, and makes a title tap open ClassInfoActivity for that category.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.IUtility;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ClassInfoActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.ClassInfo;
import com.huawei.hwc.widget.FullyLinearLayoutManager;

import java.util.List;

public class FoundKindAdapter extends CommonAdapter<ClassInfo> implements View.OnClickListener {
    private Context context;
    private int imgWidth;

    /**
     * The context is cast to Activity, so any other context throws ClassCastException.
     */
    public FoundKindAdapter(Context ctx, List<ClassInfo> datas, Handler mHandler) {
        super(ctx, datas);
        this.context = ctx;
        this.mDatas = datas;
        Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();
        this.imgWidth = (wm.getDefaultDisplay().getWidth() - IUtility.convertDpToPixel(context, 2)) / 2;
    }

    @Override
    public int setLayoutID() {
        return R.layout.found_list_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final ClassInfo classInfo) {

        RelativeLayout titleLayout = holder.getView(R.id.title_layout);
        ImageView view = holder.getView(R.id.kind_arrow);
        TextView title = holder.getView(R.id.kind_title);
        TextView msg = holder.getView(R.id.kind_msg);
        RecyclerView recyclerView = holder.getView(R.id.five_rv);
        title.setText(classInfo.getClassName());
        // The description view is set to GONE when the category has none, so it takes no space in
        // the row.
        if (!classInfo.isClassDescEmpty()) {
            msg.setText(classInfo.getClassDesc());
            msg.setVisibility(View.VISIBLE);
        } else {
            msg.setVisibility(View.GONE);
        }
        // Every bind gives the nested list a new horizontal layout manager and a new
        // FiveKindRVAdapter over the category's list.
        LinearLayoutManager inforCardLayoutManager = new FullyLinearLayoutManager(mContext);
        inforCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(inforCardLayoutManager);
        FiveKindRVAdapter selectionRelationInfoAdapter = new FiveKindRVAdapter((Activity) mContext, classInfo.getInfoList());
        recyclerView.setAdapter(selectionRelationInfoAdapter);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpToClassInfoActivity(classInfo);
            }
        });
    }

    /**
     * Passes the category's id and name as the "classId" and "className" extras; a null category
     * opens nothing.
     */
    private void jumpToClassInfoActivity(ClassInfo classInfo) {
        if (classInfo != null) {
            Intent intent = new Intent(context, ClassInfoActivity.class);
            intent.putExtra("classId", classInfo.getClassId());
            intent.putExtra("className", classInfo.getClassName());
            context.startActivity(intent);
        }

    }

    /**
     * Replaces the base class's list reference and redraws every row.
     */
    public void setData(List<ClassInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
