/*
 * Fills a ListView with three kinds of rows built from InfoWarpBean wrappers: section titles,
 * single live items and history-live entries. getItemViewType maps each wrapper's show type to a
 * row kind. getView inflates the matching layout once, keeps a holder in the view's tag and
 * rebinds that holder when the view is reused. All holders read the adapter's shared list,
 * language and screen width, and English rows prefer the EN title, image and tag fields. Live rows
 * open the live room or a share dialog on click, while history rows start HistoryLiveActivity for
 * the item.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.widget.RoundImageView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.HistoryLiveActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.entity.TitleBean;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.InfoShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InfoLiveAdapter extends BaseAdapter {
    /**
     * Width in pixels used to size live thumbnails; the constructor reads it from shared
     * preferences under "screenWidth", and it is 1080 when no value is stored.
     */
    private int screenWidth;
    /**
     * The "en" default is replaced in the constructor by the app's language, and only an exact
     * "en" selects the EN bean fields.
     */
    private String lang = "en";
    /**
     * Holders use this to open dialogs and start activities; the constructor casts the passed
     * Context, so it must be a BaseActivity.
     */
    private BaseActivity mContext;

    /**
     * The constructor stores the caller's list reference without copying it, and holders index
     * into it by position each time they bind.
     */
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;

    // 三种item类型
    final int TYPE_1 = 0;
    /**
     * Together with TYPE_1, these are the view types ListView uses for recycling, so each must
     * stay within 0..2 to match getViewTypeCount.
     */
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    public InfoLiveAdapter(Context mContext,List<InfoWarpBean> datas) {
        this.mContext = (BaseActivity) mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);

        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

        lang = HwcApp.getInstance().getLanguage();
    }

    @Override
    public int getCount() {
        // Every wrapper becomes exactly one row, title wrappers included.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first because a recycled view, which ListView only passes back for
        // the same type, can then be cast to that type's holder.
        int type = getItemViewType(position);
        // New view: inflate the layout for the type, store the holder as the tag, then bind it to
        // the position.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_infolive_view1,parent,false);
                    ViewHolder1 viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    viewHolder1.setData(position);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_infolive_view2, parent, false);
                    ViewHolder2 viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    viewHolder2.setData(position);
                    break;
                case TYPE_3:
                    convertView=inflater.inflate(R.layout.item_infolive_view3,parent,false);
                    ViewHolder3 viewHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                    viewHolder3.setData(position);
                    break;
                default:
                    break;
            }
        }else {
            // Reused view: the tag already holds the holder made for this type, so only rebinding
            // is needed.
            switch (type) {
                case TYPE_1:
                    ViewHolder1 viewHolder1 = (ViewHolder1) convertView.getTag();
                    viewHolder1.setData(position);
                    break;
                case TYPE_2:
                    ViewHolder2 viewHolder2 = (ViewHolder2) convertView.getTag();
                    viewHolder2.setData(position);
                    break;
                case TYPE_3:
                    ViewHolder3 viewHolder3=(ViewHolder3)convertView.getTag();
                    viewHolder3.setData(position);
                    break;
                default:
                    break;
            }
            ((BaseViewHolder) convertView.getTag()).setData(position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // showType must be non-null, since equals is called on it. For example, "title" gives
        // TYPE_1 (0), "hisLiveList" gives TYPE_3 (2), and any other value gives TYPE_2 (1).
        String type = datas.get(position).getShowType();
        int view_type;
        if (type.equals("title")) {
            view_type = TYPE_1;
        }else if (type.equals("hisLiveList")) {
            view_type = TYPE_3;
        } else {
            view_type = TYPE_2;
        }
        return view_type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 3;
    }


    /**
     * Replaces the list by reference and redraws; each holder reads from the new list on its next
     * bind.
     */
    public void setDataChange(ArrayList<InfoWarpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * title 项
     *
     */
    private class ViewHolder1 extends BaseViewHolder {
        TitleBean titleBean;
        TextView title_text;
        View line;

        ViewHolder1(View convertView) {
            super(convertView);
            title_text = (TextView)convertView.findViewById(R.id.title_text);
            line = convertView.findViewById(R.id.line);

        }

        @Override
        public void setData(int position) {
            // The divider is hidden only for the first row. It is set on every bind because a
            // recycled view may still carry the other state.
            if (position==0){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            // The wrapper's data must be a TitleBean for title rows, or this cast throws.
            titleBean = (TitleBean) datas.get(position).getData();
            title_text.setText(titleBean.getTitle());
        }
    }

    /**
     * 普通直播项
     *
     */
    public  class ViewHolder2 extends BaseViewHolder implements View.OnClickListener {
        String showType;
        ImageView av_img,   play_img;
        TextView info_title, tab_text, time_text;

        View groupView;
        RelativeLayout note_group;


        /**
         * Bean of the row last bound; the click handlers act on it, so they follow the holder as
         * it is recycled.
         */
        InformationBean informationBean;

        /**
         * Share dialog cached per holder; setData clears it on each bind.
         */
        private InfoShareDialog mShareDialog;


        ViewHolder2(View convertView) {
            super(convertView);
            av_img = (ImageView)convertView.findViewById(R.id.av_img);
            // The thumbnail height is fixed at 16:9 of the screen width using integer division;
            // for 1080 pixels, 1080 * 9 / 16 = 607.
            ViewGroup.LayoutParams imgParams = av_img.getLayoutParams();
            int imgWidth = screenWidth;
            int imgHeight = (imgWidth * 9) / 16;
            imgParams.height = imgHeight;
            av_img.setLayoutParams(imgParams);
            groupView = convertView.findViewById(R.id.view_group);
            // A tap anywhere on the row opens the live room, while share_text and share_img both
            // open the share dialog.
            groupView.setOnClickListener(this);


            play_img = (ImageView)convertView.findViewById(R.id.play_img);
            info_title = (TextView)convertView.findViewById(R.id.info_title);
            tab_text = (TextView)convertView.findViewById(R.id.tab_text);
            time_text = (TextView)convertView.findViewById(R.id.time_text);

            note_group = (RelativeLayout)convertView.findViewById(R.id.note_group);



            convertView.findViewById(R.id.share_text).setOnClickListener(this);
            convertView.findViewById(R.id.share_img).setOnClickListener(this);
            liveIv=(ImageView)convertView.findViewById(R.id.live_iv);
            type_img=(ImageView)convertView.findViewById(R.id.type_img);
        }
        ImageView liveIv;
        ImageView type_img;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_group:
                    goToDetail();
                    break;
                case R.id.share_text:
                case R.id.share_img:
                    doShare(informationBean);
                    break;
                default:
                    break;
            }

        }

        /**
         * 执行分享
         */
        private void doShare(InformationBean informationBean) {
            // The dialog is built with the bean and thumbnail seen at that moment and is reused
            // until the holder is bound to another row.
            if (mShareDialog == null) {
                mShareDialog = new InfoShareDialog(mContext, informationBean);
                // A thumbnail is attached only if av_img already shows a drawable, and that
                // drawable is cast to BitmapDrawable.
                if (av_img.getDrawable() != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) av_img.getDrawable();
                    mShareDialog.setContentBitmap(bitmapDrawable.getBitmap());
                }
            }
            mShareDialog.show();

        }

        /**
         * 点击直播跳转到直播间
         */
        private void goToDetail() {
            // LiveProxy gets the activity, a Handler on the calling thread (the UI thread, since
            // clicks run there) and the thumbnail view, then starts from the bound bean.
            LiveProxy liveProxy = new LiveProxy(mContext, new Handler(),av_img);
            liveProxy.toLiveBy(informationBean);
            // After starting, an analytics event is logged whose value joins ID and title with
            // "#"; for example, ID 42 and title "Launch" give "42#Launch".
            HcHwaTools.onEvent("homepage_live_detail", "\u67e5\u770b\u76f4\u64ad",  informationBean.infoId + "#" +informationBean.infoTitle);
        }

        @Override
        public void setData(int position) {
            play_img.setTag(position);

            InfoWarpBean mInfoWarpBean = datas.get(position);

            informationBean = (InformationBean) mInfoWarpBean.getData();
            // Resetting here makes the next share build a dialog for this row's bean, even if the
            // holder last served another row.
            mShareDialog = null;
            showType = mInfoWarpBean.getShowType();




            // beginTime is shown as given, with no formatting.
            time_text.setText(informationBean.beginTime);
            // English rows use the EN title and tag, and use the EN image ID unless it is empty,
            // in which case they fall back to smallImgId. Other languages use the base fields
            // only.
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());

                String imgurl = TextUtils.isEmpty(informationBean.getSmallImgIdEN()) ? NetworkUrl.getImageUrl(informationBean.smallImgId)
                        : NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                ImageLoader.getInstance().displayImage(imgurl, av_img, HwcApp.getInstance().getImageOptions());
                // Only the first comma-separated tag is shown, as the label_sign text plus the
                // trimmed tag and " / "; for example, "Cloud, AI" becomes the label followed by
                // "Cloud / ". An empty tag leaves tab_text as it was.
                if (TextUtils.isEmpty(informationBean.getTagEN())) {
                } else {
                    String tags[] = informationBean.getTagEN().split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tag + " / ");
                }
            } else {
                info_title.setText(informationBean.infoTitle);
                String imgurl = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().displayImage(imgurl, av_img, HwcApp.getInstance().getImageOptions());
                if (TextUtils.isEmpty(informationBean.tag)) {
                } else {
                    String tags[] = informationBean.tag.split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tag + " / ");
                }
            }
            // type_img shows the live badge for LIVE items and is hidden for all others.
            if("LIVE".equals(informationBean.infoType)){
                type_img.setVisibility(View.VISIBLE);
                type_img.setImageResource(R.drawable.info_live);
            } else {
                type_img.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 历史直播列表项
     * 
     */
    private class ViewHolder3 extends BaseViewHolder implements View.OnClickListener {
        InformationBean informationBean;
        View groupView;
        RoundImageView av_img;
        TextView info_title,tab_text,date_text;

        ViewHolder3(View convertView) {
            super(convertView);
            groupView = convertView.findViewById(R.id.view_group);
            groupView.setOnClickListener(this);

            av_img=(RoundImageView)convertView.findViewById(R.id.av_img);
            info_title=(TextView) convertView.findViewById(R.id.info_title);
            tab_text=(TextView) convertView.findViewById(R.id.tab_text);
            date_text=(TextView) convertView.findViewById(R.id.date_text);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_group:
                    goHistoryList();
                    break;
                default:
                    break;
            }
        }

        /**
         * Passes the item ID and the base title, not the EN title, whatever the language.
         */
        private void goHistoryList() {
            Intent intent=new Intent(mContext, HistoryLiveActivity.class);
            intent.putExtra("infoId",informationBean.infoId);
            intent.putExtra("infoTitle",informationBean.infoTitle);
            mContext.startActivity(intent);
        }

        @Override
        public void setData(int position) {
            // History rows also carry an InformationBean, which this cast expects.
            informationBean=(InformationBean) datas.get(position).getData();
            date_text.setText(informationBean.beginTime);

            // Uses the same language, image and tag rules as live rows, without the 16:9 resize,
            // badge or share.
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String imgurl = TextUtils.isEmpty(informationBean.getSmallImgIdEN()) ? NetworkUrl.getImageUrl(informationBean.smallImgId)
                        : NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                ImageLoader.getInstance().displayImage(imgurl, av_img, HwcApp.getInstance().getImageOptions());
                if (TextUtils.isEmpty(informationBean.getTagEN())) {
                } else {
                    String tags[] = informationBean.getTagEN().split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tag + " / ");
                }
            } else {
                info_title.setText(informationBean.infoTitle);
                String imgurl = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().displayImage(imgurl, av_img, HwcApp.getInstance().getImageOptions());
                if (TextUtils.isEmpty(informationBean.tag)) {
                } else {
                    String tags[] = informationBean.tag.split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tag + " / ");
                }
            }
        }
    }

    /**
     * 公共类
     *
     */
    class BaseViewHolder {
        /**
         * Common base so getView can rebind any holder through one type; the default setData does
         * nothing.
         */
        public BaseViewHolder(View convertView) {
        }
        public void setData(int position) {
        }
    }


}
