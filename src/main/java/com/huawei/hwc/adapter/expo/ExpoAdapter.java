/*
 * Turns a list of InfoWarpBean wrappers into three kinds of row, chosen by each wrapper's
 * showType: "title" gives a text header, "expo" gives a nested ExpoInfoAdapter list with an
 * optional "more" link, and any other value gives a history exhibition card with an image.
 * getItemViewType maps showType to a type index. getView then either inflates that type's layout
 * or takes the holder back from a recycled row's tag. Each holder's setData casts the wrapper's
 * payload to the type that holder expects. The "more" link reads the exhibition set through
 * setOneselfData, so that must be called before a click can open anything.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.widget.ListViewScroll;
import com.huawei.hc.widget.RoundImageView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.expo.ExpoInfoActivity;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.entity.expo.ExpoBean;
import com.huawei.hwc.entity.expo.ExpoInfoBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 门户适配器
 *
 */
public class ExpoAdapter extends BaseAdapter {
    /**
     * The constructor casts the context to BaseActivity, so passing any other Context fails there
     * with a ClassCastException.
     */
    private BaseActivity mContext;
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;
    private ExpoBean.ExpoTemp expoTemp;
    private String lang = "en";

    private int screenWidth;

    // 定义三个Item的类型
    final int TYPE_1 = 0;
    /**
     * ListView uses view-type values to index its recycled-view pools, so every value must lie
     * between 0 and getViewTypeCount()-1; TYPE_1 above is 0.
     */
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    public ExpoAdapter(Context context, List<InfoWarpBean> data) {
        this.mContext = (BaseActivity) context;
        this.datas = data;
        inflater = LayoutInflater.from(context);
        // Falls back to 1080 when no "screenWidth" value has been stored in shared preferences.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        lang = HwcApp.getInstance().getLanguage();
    }

    @Override
    public int getCount() {
        // datas must not be null; every other method here also reads it directly.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; holders read their payload from datas by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // A new row gets its layout and holder, and the holder is stored as the view's tag.
        // ListView only hands back a convertView taken from the same type's pool, so the casts in
        // the else branch match the holder created here.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_expo_view1, parent, false);
                    ViewHolder1 holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    holder1.setData(position);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_expo_view2, parent, false);
                    ViewHolder2 holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    holder2.setData(position);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_expo_view3, parent, false);
                    ViewHolder3 holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                    holder3.setData(position);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
                    holder1.setData(position);
                    break;
                case TYPE_2:
                    ViewHolder2 holder2 = (ViewHolder2) convertView.getTag();
                    holder2.setData(position);
                    break;
                case TYPE_3:
                    ViewHolder3 holder3 = (ViewHolder3) convertView.getTag();
                    holder3.setData(position);
                    break;
            }
            ((BaseViewHolder) convertView.getTag()).setData(position);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int view_type;
        // showType must not be null or this throws. The comparison is case-sensitive, so "Title"
        // or "EXPO" both fall through to TYPE_3.
        String type = datas.get(position).getShowType();
        if (type.equals("title")) {
            view_type = TYPE_1;
        } else if (type.equals("expo")) {
            view_type = TYPE_2;
        } else {
            view_type = TYPE_3;
        }
        return view_type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;// 注意此处，是返回类型的总个数！而不是类型！
    }

    /**
     * Keeps the passed list itself, not a copy, and redraws every row.
     */
    public void setDataChange(ArrayList<InfoWarpBean> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * Stores the exhibition that ViewHolder2's "more" click opens; until this is set, that click
     * does nothing.
     */
    public void setOneselfData(ExpoBean.ExpoTemp expo) {
        expoTemp = expo;
    }

    class BaseViewHolder {

        public BaseViewHolder(View itemView) {
        }

        public void setData(int position) {

        }
    }

    /**
     * 标题对应的item
     *
     */
    private class ViewHolder1 extends BaseViewHolder {

        TextView title_text;
        TitleBean titleBean;

        ViewHolder1(View view) {
            super(view);
            title_text = (TextView) view.findViewById(R.id.title_text);
        }

        @Override
        public void setData(int position) {
            // For "title" rows the wrapper's payload must be a TitleBean, or the cast throws.
            titleBean = (TitleBean) datas.get(position).getData();
            title_text.setText(titleBean.getTitle());
        }
    }

    /**
     * ExpoInfoAdapter 对应的item
     */
    public class ViewHolder2 extends BaseViewHolder implements View.OnClickListener {

        ListViewScroll listView;
        LinearLayout more_group;
        ExpoInfoAdapter adapter;

        ViewHolder2(View view) {
            super(view);
            more_group = (LinearLayout) view.findViewById(R.id.more_group);
            listView = (ListViewScroll) view.findViewById(R.id.expo_info_list);
            more_group.setOnClickListener(this);
        }

        @Override
        public void setData(int position) {
            // Every bind builds a fresh ExpoInfoAdapter over this row's list. setType("expoInfo")
            // makes that adapter show the divider on its first row as well.
            List<ExpoInfoBean> infoBeanList = (List<ExpoInfoBean>) datas.get(position).getData();
            adapter = new ExpoInfoAdapter(mContext, infoBeanList);
            adapter.setType("expoInfo");
            listView.setAdapter(adapter);
            //取五个时显示更多按钮
            if (infoBeanList.size() == 5) {
                more_group.setVisibility(View.VISIBLE);
            } else {
                more_group.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // With no exhibition set, the click is ignored; otherwise ExpoInfoActivity gets its id
            // and the localized expo_info title.
            if (expoTemp != null) {
                Intent intent = new Intent(mContext, ExpoInfoActivity.class);
                intent.putExtra("infoId", expoTemp.getExhibitionId());
                intent.putExtra("infoTitle", mContext.getString(R.string.expo_info));
                mContext.startActivity(intent);
            }

        }
    }


    /**
     * 历史展会对应的item
     */
    private class ViewHolder3 extends BaseViewHolder implements View.OnClickListener {

        RoundImageView av_img;
        TextView info_title;
        RelativeLayout view_group;
        ExpoBean.HistoryExpo infoBean;

        ViewHolder3(View view) {
            super(view);
            av_img = (RoundImageView) view.findViewById(R.id.av_img);
            info_title = (TextView) view.findViewById(R.id.title_text);
            view_group = (RelativeLayout) view.findViewById(R.id.view_group);
            view_group.setOnClickListener(this);
        }

        @Override
        public void setData(int position) {
            infoBean = (ExpoBean.HistoryExpo) datas.get(position).getData();
            info_title.setText(infoBean.getExhibitionName());

            // Builds the image URL from the preview image id and lets ImageLoader load it into the
            // round image view with the app's shared display options.
            String url = NetworkUrl.getImageUrl(infoBean.getPreviewImgId());
            ImageLoader.getInstance().displayImage(url, av_img, HwcApp.getInstance().getImageOptions());
        }

        @Override
        public void onClick(View v) {
            // view_group is the only view this holder registers as a click source, so it is the
            // only case handled.
            switch (v.getId()) {
                case R.id.view_group:
                    goHistoryList();
                    break;
            }
        }

        /**
         * infoBean is whatever this holder was last bound to, so a click opens the exhibition
         * currently shown in the row.
         */
        private void goHistoryList() {
            Intent intent = new Intent(mContext, ExpoInfoActivity.class);
            intent.putExtra("infoId", infoBean.getExhibitionId());
            intent.putExtra("infoTitle", infoBean.getExhibitionName());
            mContext.startActivity(intent);
        }
    }
}
