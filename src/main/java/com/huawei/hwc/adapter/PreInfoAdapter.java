/*
 * Shows a list of audio and video information items in a RecyclerView, one row each, with a 16:9
 * cover image, title, duration, article marker and first tag. English or default bean fields are
 * chosen by the app language read once in the constructor. Each row's holder keeps the bean for
 * its bound position and stores that position as the play button's tag. The play button passes
 * position and bean to the listener from setItemPlayClickListener. The title and note area open a
 * detail screen, the share controls open a share dialog, and the more button opens a popup whose
 * cancel removes the row.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.NoRepetitionClickListener;
import com.huawei.hwc.interfaces.OnInfoMoreClickListener;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.InfoShareDialog;
import com.huawei.hwc.widget.popupwindow.InfoPopUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐页
 */

public class PreInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so additions and removals made here also change
     * the caller's list.
     */
    private List<InformationBean> datas;
    private LayoutInflater inflater;
    private MainActivity mContext;
    /**
     * Read from shared preferences under "screenWidth", with 1080 when absent; it only sets the
     * cover height.
     */
    private int screenWidth;
    /**
     * Replaced in the constructor; only the exact value "en" selects the English fields, and any
     * other value uses the default fields.
     */
    private String lang = "en";
    /**
     * Stays null until setItemPlayClickListener is called, and the play button calls it without a
     * check.
     */
    private ItemPlayClickListener itemPlayClickListener;

    public PreInfoAdapter(Context context, List<InformationBean> datas) {
        // The cast throws ClassCastException unless the context is a MainActivity, whose
        // startTranslationActivity and getMainTitleHight are used for navigation.
        this.mContext = (MainActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.screenWidth = HCSharedPreUtil.read("screenWidth",
                1080);
        this.lang = HwcApp.getInstance().getLanguage();
    }

    public void setData(List<InformationBean> hotInfoList) {
        this.datas = hotInfoList;
        notifyDataSetChanged();
    }

    /**
     * The position must be within the list. The change is posted as a removal and then as a full
     * data refresh.
     */
    public void removeData(int position)
    {
        this.datas.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    // 添加头部数据
    public void addHeadData(List<InformationBean> addList) {
        datas.addAll(0, addList);
    }

    /**
     * Appends without notifying; the caller must call a notify method afterwards.
     */
    public void addEndData(List<InformationBean> addList) {
        datas.addAll(addList);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so each holder here is a ChildViewHolder.
        ChildViewHolder childViewHolder = (ChildViewHolder) holder;
        childViewHolder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChildViewHolder childViewHolder = null;
        View childView = inflater.inflate(R.layout.item_pre_av, null);
        childViewHolder = new ChildViewHolder(childView);
        return childViewHolder;
    }


    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        InformationBean informationBean;
        ImageView play_img;
        ImageView av_img;
        ImageView more_img;
        TextView info_title;
        TextView time_text;
        TextView tab_text;
        TextView doc_text;
        RelativeLayout note_group;
        private InfoShareDialog mShareDialog;

        ChildViewHolder(View view) {
            super(view);
            av_img = (ImageView) view.findViewById(R.id.av_img);
            //设置图片高度16:9
            ViewGroup.LayoutParams params = av_img.getLayoutParams();
            // Integer height for a 16:9 ratio; for example 1080 * 9 = 9720, and 9720 / 16 = 607,
            // after the fraction is dropped.
            int avImgHight = (screenWidth * 9) / 16;
            params.height = avImgHight;
            av_img.setLayoutParams(params);

            play_img = (ImageView) view.findViewById(R.id.play_img);
            play_img.setOnClickListener(new NoRepetitionClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The tag is the position stored by setData and is unboxed by the cast;
                    // informationBean is the bean from that same bind.
                    itemPlayClickListener.onPlayClick((int) view.getTag(), informationBean);
                }
            });
            more_img = (ImageView) view.findViewById(R.id.more_img);
            more_img.setOnClickListener(this);
            info_title = (TextView) view.findViewById(R.id.info_title);
            info_title.setOnClickListener(this);
            time_text = (TextView) view.findViewById(R.id.time_text);
            tab_text = (TextView) view.findViewById(R.id.tab_text);
            note_group = (RelativeLayout) view.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);
            doc_text = (TextView) view.findViewById(R.id.doc_text);
            TextView share_text = (TextView) view.findViewById(R.id.share_text);
            share_text.setOnClickListener(this);
            ImageView share_img = (ImageView) view.findViewById(R.id.share_img);
            share_img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.info_title://资讯详情
                case R.id.note_group://资讯详情
                    goToDetail();
                    break;

                case R.id.share_img://分享菜单弹出
                case R.id.share_text:
                    doShare();
                    break;
                case R.id.more_img://推荐页音视频内容不感兴趣
                    // The popup reports the user's choice through the callback; only the cancel
                    // path changes data here.
                    InfoPopUtil.showCollectPopupWindow(mContext, informationBean, v, new OnInfoMoreClickListener() {
                        @Override
                        public void onCollect() {
                            //收藏
                        }

                        @Override
                        public void onCancel(String reason) {
                            // Uses the position last bound to this holder, read back from the play
                            // button tag.
                            removeData((int) play_img.getTag());
                        }
                    });
                    break;
            }
        }

        private void doShare() {
            // The dialog is built once per bind and keeps that bean and bitmap. Each bind clears
            // it, so a recycled holder builds a new one.
            if (null == mShareDialog) {
                mShareDialog = new InfoShareDialog(mContext, informationBean);
                if(null!=av_img.getDrawable())
                {
                    BitmapDrawable bd= (BitmapDrawable) av_img.getDrawable();
                    Bitmap bm=bd.getBitmap();
                    mShareDialog.setContentBitmap(bm);
                }
            }
            mShareDialog.show();
        }

        private void goToDetail() {
            LogUtils.e("goToDetail:"+Thread.currentThread().getName());
            // No bean means the holder was never bound, so there is nothing to open.
            if (informationBean == null) {
                return;
            }
            Intent intent = null;
            // Only "VIDEO" and "AUDIO" open a screen, each with type 4 and the bean under
            // "informationVo"; any other type returns without navigating.
            if ("VIDEO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, MediaDetailActivity.class);
                intent.putExtra("type", 4);
            } else if ("AUDIO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("type", 4);
            } else {
                return;
            }
            intent.putExtra("informationVo", informationBean);
            // The cover image is passed as the shared view for the transition, together with the
            // main title height.
            mContext.startTranslationActivity(mContext, av_img, intent,
                    mContext.getMainTitleHight());
        }

        /**
         * Must run before any click handler, because it sets the tag and bean they read.
         */
        public void setData(int postition) {
            play_img.setTag(postition);
            informationBean = datas.get(postition);
            mShareDialog = null;
            // Shown after " / " so that it reads as the total duration.
            String timeStr = HCDateUtils.getFormatDuration(informationBean.playDuration);
            time_text.setText(" / " + timeStr);
            if ("AUDIO".equals(informationBean.infoType)) {
                play_img.setImageResource(R.drawable.ic_media_switch_audio);
            } else {
                //默认显示视频
                play_img.setImageResource(R.drawable.ic_media_detail_play);
            }
            //0 非文章，1文章
            if (informationBean.getIsDocument().equals("1")) {
                // getIsDocument is compared with equals, so a null value throws; any value other
                // than "1" hides the marker.
                doc_text.setVisibility(View.VISIBLE);
            } else {
                doc_text.setVisibility(View.GONE);
            }
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String imgUrl;
                // Prefers the English image id and falls back to the default smallImgId when the
                // English id is null or empty.
                if (TextUtils.isEmpty(informationBean.getSmallImgIdEN())) {
                    imgUrl = NetworkUrl.getImageUrl(informationBean.smallImgId);
                } else {
                    imgUrl = NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                }
                ImageLoader.getInstance().displayImage(imgUrl, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.getTagEN())) {
                    // Only the first comma-separated tag is shown, trimmed and prefixed with the
                    // label_sign string; for example "Cloud , AI" shows the label followed by
                    // "Cloud".
                    String[] tagname = informationBean.getTagEN().split(",");
                    String mlable = mContext.getResources().getString(R.string.label_sign) + tagname[0].trim();
                    tab_text.setText(mlable);
                }
            } else {
                // The non-English path always uses the default title, image id and tag fields.
                info_title.setText(informationBean.infoTitle);
                String imgUrl = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().displayImage(imgUrl, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.tag)) {
                    String[] tagname = informationBean.tag.split(",");
                    String mlable = mContext.getResources().getString(R.string.label_sign) + tagname[0].trim();
                    tab_text.setText(mlable);
                }
            }
        }
    }


    public void setItemPlayClickListener(ItemPlayClickListener itemPlayClickListener) {
        this.itemPlayClickListener = itemPlayClickListener;
    }

    /**
     * Called from the play button with the bound position and bean.
     */
    public interface ItemPlayClickListener {
        public void onPlayClick(int selectedPostion,InformationBean informationBean);
    }
}
