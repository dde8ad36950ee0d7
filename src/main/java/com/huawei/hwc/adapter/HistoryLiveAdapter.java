/*
 * Fills a ListView with InformationBean items using the item_pre_av layout. Each row shows a cover
 * image, a title, the first tag and a play icon, and can open a share dialog, a collect popup or
 * the audio or video detail screen. getView reuses recycled rows through a ChildViewHolder stored
 * as the view's tag, and setData rebinds that holder to the item at the given index. The Context
 * must be a BaseActivity, because the holders call its transition and title-height methods. The
 * display language, read at construction, decides whether binding uses the English fields or the
 * default fields.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.OnInfoMoreClickListener;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.InfoShareDialog;
import com.huawei.hwc.widget.popupwindow.InfoPopUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryLiveAdapter extends BaseAdapter {
    private List<InformationBean> datas;
    private BaseActivity mContext;
    private LayoutInflater inflater;
    private ItemPlayClickListener itemPlayClickListener;
    private int screenWidth;
    /**
     * The constructor replaces this with the app's current language. Only the value "en" selects
     * the English fields in setData.
     */
    private String lang = "en";

    /**
     * Swaps the backing list and asks the ListView to redraw. The list is kept by reference.
     */
    public void setData(List<InformationBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setItemPlayClickListener(ItemPlayClickListener itemPlayClickListener) {
        this.itemPlayClickListener = itemPlayClickListener;
    }

    public HistoryLiveAdapter(Context context, List<InformationBean> datas) {
        this.mContext = (BaseActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        // The stored screen width, or 1080 when none is stored, sets every cover's height to a
        // 16:9 ratio in ChildViewHolder.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        lang = HwcApp.getInstance().getLanguage();
    }

    @Override
    public int getCount() {
        // datas must be non-null here, because its size is read directly.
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder = null;
        // A row is inflated only when the ListView has none to recycle. The holder is kept as the
        // row's tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pre_av, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.setData(i);
        return convertView;
    }

    /**
     * Holds one row's views and the bean currently bound to it, and handles clicks from all of the
     * row's tappable children in a single onClick.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView av_img;
        ImageView play_img;
        ImageView more_img;
        TextView time_text;
        TextView info_title;
        TextView tab_text;
        RelativeLayout note_group;
        InformationBean informationBean;

        ChildViewHolder(View view) {
            super(view);
            av_img = (ImageView) view.findViewById(R.id.av_img);
            ViewGroup.LayoutParams layoutParams = av_img.getLayoutParams();
            // Example: with the default width of 1080, the cover height is 1080 * 9 / 16 = 607
            // after integer division.
            int h = screenWidth * 9 / 16;
            layoutParams.height = h;
            av_img.setLayoutParams(layoutParams);
            play_img = (ImageView) view.findViewById(R.id.play_img);
            play_img.setOnClickListener(this);
            more_img = (ImageView) view.findViewById(R.id.more_img);
            more_img.setOnClickListener(this);
            info_title = (TextView) view.findViewById(R.id.info_title);
            info_title.setOnClickListener(this);
            time_text = (TextView) view.findViewById(R.id.time_text);
            tab_text = (TextView) view.findViewById(R.id.tab_text);
            note_group = (RelativeLayout) view.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);

            view.findViewById(R.id.share_text).setOnClickListener(this);
            view.findViewById(R.id.share_img).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The play icon, note area and title all open the detail screen. Both share controls
            // open the share dialog. The more icon shows the collect popup, with callbacks that do
            // nothing here.
            switch (v.getId()) {
                case R.id.share_text:
                case R.id.share_img:
                        doShare();
                    break;
                case R.id.play_img:
                case R.id.note_group:
                case R.id.info_title:
                    goToDetail();
                    break;
                case R.id.more_img:
                    InfoPopUtil.showCollectPopupWindow(mContext,informationBean,v,new OnInfoMoreClickListener(){
                        @Override
                        public void onCollect() {
                        }
                        @Override
                        public void onCancel(String originType) {
                        }
                    });
                    break;
            }
        }

        private InfoShareDialog mShareDialog;
        private void doShare(){
            // The dialog is built once per binding, with the bean and cover bitmap current at that
            // time. Rebinding the holder clears it, so the next share uses the item shown.
            if(mShareDialog == null) {
                mShareDialog = new InfoShareDialog(mContext,informationBean);
                if (av_img.getDrawable() != null) {
                    // The cast requires the cover drawable to be a BitmapDrawable; any other
                    // drawable type throws ClassCastException here.
                    BitmapDrawable bd = (BitmapDrawable) av_img.getDrawable();
                    mShareDialog.setContentBitmap(bd.getBitmap());
                }
            }
            mShareDialog.show();
        }
        /**
         * 跳转音视频详情
         */
        private void goToDetail() {
            if (informationBean == null || informationBean == null) {
                return;
            }
            Intent intent = null;
            // Only VIDEO and AUDIO items open a detail screen; any other infoType leaves the click
            // without effect.
            if ("VIDEO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, MediaDetailActivity.class);
            } else if ("AUDIO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, AudioDetailActivity.class);
            } else {
                return;
            }

            // The bean goes to the detail activity as the informationVo extra. The cover view and
            // the main title height are passed to the activity's transition start method.
            intent.putExtra("informationVo", informationBean);
            mContext.startTranslationActivity(mContext, av_img, intent, mContext.getMainTitleHight());
        }
        public void setData(int i) {
            play_img.setTag(i);
            informationBean = datas.get(i);
            mShareDialog = null;
            // AUDIO items show the audio switch icon; every other type, including VIDEO, shows the
            // play icon.
            if ("AUDIO".equals(informationBean.infoType)) {
                play_img.setImageResource(R.drawable.ic_media_switch_audio);
            } else {
                play_img.setImageResource(R.drawable.ic_media_detail_play);
            }
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String coverPath =null;
                // The English cover id is used when present; otherwise the default smallImgId is
                // used, so English rows still get a cover.
                if(TextUtils.isEmpty(informationBean.getSmallImgIdEN())){
                    coverPath = NetworkUrl.getImageUrl(informationBean.smallImgId);
                }else{
                    coverPath = NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                }
                ImageLoader.getInstance().displayImage(coverPath, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.getTagEN())) {
                    // Only the first comma-separated tag is shown, trimmed and prefixed with the
                    // label_sign string. For example, the tag "News, Tech" shows label_sign
                    // followed by "News".
                    String tagList[] = informationBean.getTagEN().split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tagList[0].trim();
                    tab_text.setText(tag);
                }
            }else{
                // Outside English, the formatted play duration is also shown, and the tag text
                // gets a trailing " / ".
                String time = HCDateUtils.getFormatDuration(informationBean.playDuration);
                time_text.setText(time);
                info_title.setText(informationBean.infoTitle);
                String coverPath = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().displayImage(coverPath, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.tag)) {
                    String tagList[] = informationBean.tag.split(",");
                    String tag = mContext.getResources().getString(R.string.label_sign) + tagList[0].trim();
                    tab_text.setText(tag + " / ");
                }
            }
        }
    }

    /**
     * Callback type taking a row position and its bean, registered through
     * setItemPlayClickListener.
     */
    public interface ItemPlayClickListener {
        void onPlayClick(int position, InformationBean informationBean);
    }
}
