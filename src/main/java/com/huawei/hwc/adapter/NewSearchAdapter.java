/*
 * Shows search results in three row layouts chosen from each item's showType: section titles,
 * channels with a subscribe toggle, and topic or info entries that open detail screens.
 * getItemViewType maps each InfoWarpBean to a type index, and getView inflates or reuses a row.
 * The holder class matching that type then reads the bean from datas at the row position. Channel
 * holders send subscription requests through ChannelNetUtil with a UIHandler and flip the bean's
 * isattention when the reply arrives. The Context passed in must be a BaseActivity because the
 * constructor casts it.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ChannelActivity;
import com.huawei.hwc.activity.HistoryLiveActivity;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.NewSearchInfoBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.entity.expo.ExpoBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ChannelNetUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.huawei.hwc.utils.ToastUtil;
import com.huawei.hwc.widget.dialog.SubDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果类型展示
 * 1. 标题
 * 2. 频道
 * 3. 专题与资讯
 */
public class NewSearchAdapter extends BaseAdapter {


    /**
     * View type indices; they must stay within 0 to getViewTypeCount()-1 for ListView recycling.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    private final OpenDetailHelper openDetailHelper;
    private BaseActivity mContext;
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the app's language; "en" holds only before that.
     */
    private String lang = "en";

    /**
     * The cast means any Context that is not a BaseActivity throws ClassCastException here.
     */
    public NewSearchAdapter(Context mContext, List<InfoWarpBean> datas) {
        this.mContext = (BaseActivity) mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
        lang = HwcApp.getInstance().getLanguage();
        openDetailHelper = new OpenDetailHelper((BaseActivity) mContext);
    }

    @Override
    public int getCount() {
        // datas must be non-null; there is no null guard.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null; rows read their beans directly from datas.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the list reference, then redraws all rows.
     */
    public void setData(List<InfoWarpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View convertView = view;
        int viewType = getItemViewType(position);
        // New row: inflate the layout for its type, attach the matching holder as the tag, then
        // bind.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_search_view1, viewGroup, false);
                    ViewHolder1 holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    holder1.setData(position);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_search_view2, viewGroup, false);
                    ViewHolder2 holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    holder2.setData(position);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_search_view3, viewGroup, false);
                    ViewHolder3 holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                    holder3.setData(position);
                    break;
            }
        } else {
            // ListView only hands back a convertView created for the same view type, because
            // getItemViewType and getViewTypeCount agree, so the tag cast matches the type.
            switch (viewType) {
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
            BaseViewHolder baseViewHolder = (BaseViewHolder) convertView.getTag();
            baseViewHolder.setData(position);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int view_type;
        // showType must be non-null. For example, "title" gives 0 and "channel" gives 1, while
        // "topic" or any unknown value falls through to 2.
        String type = datas.get(position).getShowType();
        if (type.equals("title")) {
            view_type = TYPE_1;
        } else if (type.equals("channel")) {
            view_type = TYPE_2;
        } else {
            view_type = TYPE_3;
        }
        return view_type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE constants, or recycled rows could reach the wrong holder
        // cast.
        return 3;
    }

    /**
     * Empty base so every holder can be treated alike; the subclasses override setData.
     */
    class BaseViewHolder {
        public BaseViewHolder(View convertView) {

        }

        public void setData(int position) {

        }
    }

    private class ViewHolder1 extends BaseViewHolder {
        TextView title_text;
        TitleBean titleBean;

        ViewHolder1(View convertView) {
            super(convertView);
            title_text = (TextView) convertView.findViewById(R.id.title_text);
        }

        public void setData(int position) {
            // The wrapped data for a title row must be a TitleBean.
            titleBean = (TitleBean) datas.get(position).getData();
            title_text.setText(titleBean.getTitle());
        }

    }

    public class ViewHolder2 extends BaseViewHolder implements View.OnClickListener, OnHandleUIMessage {
        ImageView avator_img, action_img;//封面
        TextView title_text, description_text;//标题，描述
        ChannelBean infoBean;
        /**
         * The channel captured when a subscribe request is sent.
         */
        private ChannelBean pendingBean;
        View channel_group;
        /**
         * The handler calls back into this holder. A recycled holder may have been bound to
         * another channel by the time the reply comes, so the reply updates pendingBean.
         */
        private UIHandler<ViewHolder2> mHandler = new UIHandler<>(this);

        ViewHolder2(View convertView) {
            super(convertView);
            avator_img = (ImageView) convertView.findViewById(R.id.avator_iv);
            action_img = (ImageView) convertView.findViewById(R.id.action_img);
            title_text = (TextView) convertView.findViewById(R.id.title_text);
            description_text = (TextView) convertView.findViewById(R.id.description_text);
            action_img.setOnClickListener(this);
            channel_group = convertView.findViewById(R.id.channel_group);
            channel_group.setOnClickListener(this);
        }

        @Override
        public void onHandleUIMessage(Message msg) {
            switch (msg.what) {
                // 订阅状态变更结果
                case 14:
                    // If no channel is bound the else branch dereferences null, so this relies on
                    // setData having run first.
                    ChannelBean bean = pendingBean != null ? pendingBean : infoBean;
                    // Flips the subscription flag. "1" becomes "0" silently; any other value
                    // becomes "1" and shows the success toast. For example, a bean at "0" gets a
                    // reply, becomes "1", shows the toast, and the icon is redrawn.
                    if (bean != null && "1".equals(bean.isattention)) {
                        bean.isattention = "0";
                    } else {
                        bean.isattention = "1";
                        ToastUtil.getInstance().show(mContext, mContext.getResources().getString(R.string.channel_sub_success));
                    }
                    // setImg redraws from infoBean, not from the bean that was just flipped.
                    setImg();
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_img:
                    subscribe();
                    break;
                case R.id.channel_group:
                    goDetail();
                    break;
            }
        }

        /**
         * Opens the channel screen with its id and name; infoBean must already be bound.
         */
        private void goDetail() {
            Intent intent = new Intent(mContext, ChannelActivity.class);
            intent.putExtra("channelId", infoBean.channelId);
            intent.putExtra("title", infoBean.channelName);
            mContext.startActivity(intent);
        }



        /**
         * A subscribed channel ("1") first shows a confirmation dialog: confirming sends "0" to
         * unsubscribe and cancelling does nothing. An unsubscribed channel sends "1" at once. An
         * unbound holder ignores the tap.
         */
        private void subscribe() {
            if (infoBean != null) {
                pendingBean = infoBean;
                if ("1".equals(infoBean.isattention)) {
                    String title = mContext.getResources().getString(R.string.channel_sub_note);
                    SubDialog dialog = new SubDialog(mContext, title);

                    dialog.setListener(new SubDialog.OnBtnClickListener() {
                        @Override
                        public void onNext() {
                            ChannelNetUtil.subscribeChannel(infoBean.channelId, "0", mHandler);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                } else {
                    ChannelNetUtil.subscribeChannel(infoBean.channelId, "1", mHandler);
                }
            }
        }

        public void setData(int position) {
            // The wrapped data must be a ChannelBean. When the built URL is empty, the avatar view
            // keeps whatever image it last showed.
            infoBean = (ChannelBean) datas.get(position).getData();
            String url = NetworkUrl.getImageUrl(infoBean.imageFx);
            title_text.setText(infoBean.channelName);//名称
            description_text.setText(infoBean.description);//描述

            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, avator_img, HwcApp.getInstance().getAvatorImageOptions());// 图标
            }
            setImg();
        }

        private void setImg() {
            // Like subscribe and the handler, this treats a null isattention as not subscribed.
            if (infoBean.isattention != null && infoBean.isattention.equals("1")) {
                action_img.setImageResource(R.drawable.channel_selected_icon);
            } else {
                action_img.setImageResource(R.drawable.channel_select_icon);
            }
        }
    }

    public class ViewHolder3 extends BaseViewHolder implements View.OnClickListener {
        ImageView av_img, type_img;//封面
        TextView info_title, date_text, title_note;//标题，日期，文字描述
        View line;
        NewSearchInfoBean.SearchInfoBean infoBean;

        /**
         * Both the title text and the whole row listen, so a tap on either opens the detail.
         */
        ViewHolder3(View convertView) {
            super(convertView);
            av_img = (ImageView) convertView.findViewById(R.id.av_img);
            type_img = (ImageView) convertView.findViewById(R.id.type_img);
            info_title = (TextView) convertView.findViewById(R.id.title_text);
            info_title.setOnClickListener(this);
            date_text = (TextView) convertView.findViewById(R.id.date_text);
            title_note = (TextView) convertView.findViewById(R.id.title_note);
            line = convertView.findViewById(R.id.expo_line);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            goToDetail();
        }

        private void goToDetail() {
            if (infoBean != null) {
                // Topics open TopicDetailsActivity with their H5 URL, title, share image URL, id
                // and description.
                if ("topic".equals(infoBean.type)) {
                    if (infoBean != null) {
                        Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                        intent.putExtra("h5Url", infoBean.topicUrl);
                        intent.putExtra("title", infoBean.infoTitle);
                        String url = NetworkUrl.getImageUrlUnLogin(infoBean.smallImgId);
                        intent.putExtra("sharePicUrl", url);
                        intent.putExtra("infoId", infoBean.infoId);
                        intent.putExtra("description", infoBean.topicDesc);
                        mContext.startActivity(intent);
                    }
                } else {
                    // A past live video ("L-VIDEO" with "4-HIS") opens HistoryLiveActivity. Every
                    // other info goes through openDetailHelper by its infoId.
                    if ("L-VIDEO".equals(infoBean.infoType) && "4-HIS".equals(infoBean.livePlayStatus)) {
                        Intent intent = new Intent(mContext, HistoryLiveActivity.class);
                        intent.putExtra("infoId", infoBean.infoId);
                        intent.putExtra("infoTitle", infoBean.infoTitle);
                        mContext.startActivity(intent);
                    } else {
                        openDetailHelper.getRefreshNetwork(infoBean.infoId);
                    }
                }
            }
        }

        public void setData(int position) {
            // type must be non-null, and infoType must be non-null whenever type is not "topic".
            infoBean = (NewSearchInfoBean.SearchInfoBean) datas.get(position).getData();
            String url = NetworkUrl.getImageUrl(infoBean.smallImgId);
            ImageLoader.getInstance().displayImage(url, av_img, HwcApp.getInstance().getImageOptions());// 封面
            info_title.setText(infoBean.infoTitle);//标题
            // Topic rows hide the date and type icon and show the topic description at size 12.
            if (infoBean.type.equals("topic")) {//专题
                date_text.setVisibility(View.GONE);//日期隐藏
                title_note.setTextSize(12);
                title_note.setText(infoBean.topicDesc);//专题描述
                type_img.setVisibility(View.GONE);
            } else {//资讯
                title_note.setTextSize(10);
                type_img.setVisibility(View.VISIBLE);
                // Live rows show beginTime and a status label chosen from livePlayStatus.
                if (infoBean.infoType.equals("L-VIDEO")) {//直播
                    date_text.setVisibility(View.VISIBLE);//日期
                    type_img.setImageResource(R.drawable.live);
                    date_text.setText(infoBean.beginTime);//时间
                    if ("4-HIS".equals(infoBean.livePlayStatus)) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_history));
                    } else if ("3-END".equals(infoBean.livePlayStatus)) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_end));
                    } else if ("1-PLAYING".equals(infoBean.livePlayStatus)) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_playing));
                    } else if ("2-READY".equals(infoBean.livePlayStatus)) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_advance));
                    }
                } else {
                    date_text.setVisibility(View.GONE);
                    if (infoBean.infoType.equals("AUDIO")) {
                        type_img.setImageResource(R.drawable.audio_small);
                    } else {
                        type_img.setImageResource(R.drawable.vedio);
                    }
                    // Builds label_sign + first tag + "/" + formatted duration. For example, tag
                    // "5G, Cloud" gives first tag "5G", so the note reads label_sign + "5G/" +
                    // duration. An empty tag gives only the duration.
                    String duration = HCDateUtils.getFormatDuration(infoBean.playDuration);
                    String tag = "";
                    if (!TextUtils.isEmpty(infoBean.tag)) {
                        String[] tags = infoBean.tag.split(",");
                        tag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim() + "/";
                    }
                    title_note.setText(tag + duration);
                }
            }
        }
    }

    /**
     * Same as setData but takes an ArrayList; the list reference is kept and the rows are redrawn.
     */
    public void setDataChange(ArrayList<InfoWarpBean> mData) {
        this.datas = mData;
        notifyDataSetChanged();
    }

    private ExpoBean.ExpoTemp expoTemp;
    private int screenWidth;

    /**
     * Stores the template without redrawing the list.
     */
    public void setOneselfData(ExpoBean.ExpoTemp expoTemp) {
        this.expoTemp = expoTemp;
    }
}
