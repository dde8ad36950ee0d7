/*
 * A ListView adapter for video and audio information items, shown in MainActivity. Each row shows
 * a 16:9 thumbnail, the duration, a document marker, a title and the first tag, in English or the
 * default fields depending on the language read at construction. Tapping the title or note area
 * opens MediaDetailActivity or AudioDetailActivity through the activity's
 * startTranslationActivity. The play button passes its position and bean to the registered play
 * listener, the more icon opens a collect popup, and the share views show an InfoShareDialog. Rows
 * are recycled through a ChildViewHolder in each row's tag, and setData on the holder resets all
 * per-item state.
 */
package com.huawei.hwc.adapter.expo;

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
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.PreInfoAdapter;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.NoRepetitionClickListener;
import com.huawei.hwc.interfaces.OnInfoMoreClickListener;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.InfoShareDialog;
import com.huawei.hwc.widget.popupwindow.InfoPopUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InfoAvAdapter extends BaseAdapter {

    private BaseActivity mContext;
    private List<InformationBean> datas;
    private PreInfoAdapter.ItemPlayClickListener itemPlayClickListener;
    private LayoutInflater inflater;
    private String lang = "en";
    private int screenWidth;


    /**
     * The cast requires a MainActivity, and any other Context throws ClassCastException. The
     * language is read only once, so a language change shows only in adapters created after it.
     * screenWidth falls back to 1080.
     */
    public InfoAvAdapter(Context context, List<InformationBean> data) {
        mContext = (MainActivity) context;
        inflater = LayoutInflater.from(context);
        datas = data;
        //获得屏幕宽度
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        lang = HwcApp.getInstance().getLanguage();
    }

    public void setData(List<InformationBean> data) {
        datas = data;
        notifyDataSetChanged();
    }

    /**
     * 设置播放按钮点击事件
     *
     * @param listener
     */
    public void setItemPlayClickListener(PreInfoAdapter.ItemPlayClickListener listener) {
        itemPlayClickListener = listener;
    }

    /**
     * 播放点击事件接口
     */
    public interface ItemPlayClickListener {
        void onPlayClick(int pos, InformationBean informationBean);
    }

    @Override
    public int getCount() {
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
            view = View.inflate(mContext, R.layout.item_pre_av, null);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        holder.setData(i);
        return view;
    }

    /**
     * Used with a BaseAdapter, not a RecyclerView. One instance lives in each row's tag and keeps
     * a bound bean plus a share dialog created on demand.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView av_img;
        ImageView play_img;
        TextView time_text;
        TextView info_title;
        TextView tab_text;
        ImageView more_img;
        TextView doc_text;
        RelativeLayout note_group;
        InformationBean informationBean;
        private InfoShareDialog mShareDialog;

        ChildViewHolder(View v) {
            super(v);
            av_img = v.findViewById(R.id.av_img);
            //设置图片高度
            ViewGroup.LayoutParams layoutParams = av_img.getLayoutParams();
            // The image height is set for a 16:9 ratio using integer division. For example, a
            // width of 1080 gives 1080 * 9 / 16 = 607.
            int h = screenWidth * 9 / 16;
            layoutParams.height = h;
            av_img.setLayoutParams(layoutParams);
            play_img = v.findViewById(R.id.play_img);
            play_img.setOnClickListener(new NoRepetitionClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The position comes from play_img's tag, which setData writes on every bind,
                    // so it matches the bean shown now.
                    itemPlayClickListener.onPlayClick((int) v.getTag(), informationBean);
                }
            });
            more_img = v.findViewById(R.id.more_img);
            more_img.setOnClickListener(this);
            info_title = v.findViewById(R.id.info_title);
            info_title.setOnClickListener(this);
            time_text = v.findViewById(R.id.time_text);
            tab_text = v.findViewById(R.id.tab_text);
            doc_text = v.findViewById(R.id.doc_text);
            note_group = v.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);
            v.findViewById(R.id.share_text).setOnClickListener(this);
            v.findViewById(R.id.share_img).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each case maps one clickable view to an action. For more_img, the popup's collect
            // and cancel callbacks are empty, so no row state changes here.
            switch (v.getId()) {
                case R.id.more_img:
                    InfoPopUtil.showCollectPopupWindow(mContext, informationBean, v, new OnInfoMoreClickListener() {
                        @Override
                        public void onCollect() {
                        }

                        @Override
                        public void onCancel(String id) {
                        }
                    });
                    break;
                case R.id.info_title:
                case R.id.note_group:
                    goToDetail();
                    break;
                case R.id.share_img:
                case R.id.share_text:
                    doShare();
                    break;
            }
        }

        private void doShare() {
            // The dialog is built once per bind, with the bean and image from that moment;
            // setData clears it when the row is rebound to another item.
            if (mShareDialog == null) {
                mShareDialog = new InfoShareDialog(mContext, informationBean);
                if (av_img.getDrawable() != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) av_img.getDrawable();
                    mShareDialog.setContentBitmap(bitmapDrawable.getBitmap());
                }
            }
            mShareDialog.show();
        }

        /**
         * Only the infoType values "VIDEO" and "AUDIO" open a screen; any other value returns
         * without action. The bean goes in the "informationVo" extra. The thumbnail view and the
         * main title height are handed to startTranslationActivity together with the intent.
         */
        private void goToDetail() {
            if (informationBean != null) {
                Intent intent;
                if ("VIDEO".equals(informationBean.infoType)) {
                    intent = new Intent(mContext, MediaDetailActivity.class);
                } else if ("AUDIO".equals(informationBean.infoType)) {
                    intent = new Intent(mContext, AudioDetailActivity.class);
                } else {
                    return;
                }
                intent.putExtra("informationVo", informationBean);
                mContext.startTranslationActivity(mContext, av_img, intent, mContext.getMainTitleHight());
            }
        }

        /**
         * The play tag is set before anything else so that clicks always read the current
         * position. The time text is " / " followed by the duration string that HCDateUtils builds
         * from playDuration.
         */
        public void setData(int pos) {
            play_img.setTag(pos);
            informationBean = datas.get(pos);
            mShareDialog = null;

            String dur = HCDateUtils.getFormatDuration(informationBean.playDuration);
            time_text.setText(" / " + dur);
            if ("AUDIO".equals(informationBean.infoType)) {
                play_img.setImageResource(R.drawable.ic_media_switch_audio);
            } else {
                play_img.setImageResource(R.drawable.ic_media_detail_play);
            }
            // Only the value "1" shows the document label, and every other value hides it.
            if (informationBean.getIsDocument().equals("1")) {
                doc_text.setVisibility(View.VISIBLE);
            } else {
                doc_text.setVisibility(View.GONE);
            }

            //标签和标题
            if (lang.equals("en")) {
                // The English title is used, and the image falls back to smallImgId when the
                // English image id is empty.
                info_title.setText(informationBean.getInfoTitleEN());
                String imgPath;
                if (TextUtils.isEmpty(informationBean.getSmallImgIdEN())) {
                    imgPath = NetworkUrl.getImageUrl(informationBean.smallImgId);
                } else {
                    imgPath = NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                }
                ImageLoader.getInstance().
                        displayImage(imgPath,
                                av_img, HwcApp.getInstance().getImageOptions());
                // Only the first comma-separated tag is shown, trimmed, after the label_sign
                // string. For example, "Cloud, 5G" shows label_sign followed by "Cloud".
                if (!TextUtils.isEmpty(informationBean.getTagEN())) {
                    String[] tags = informationBean.getTagEN().split(",");
                    String labelShow = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(labelShow);
                }
            } else {
                // Any language other than "en" uses the default title, image and tag fields, with
                // no fallback.
                info_title.setText(informationBean.infoTitle);
                String imgPath = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().
                        displayImage(imgPath,
                                av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.tag)) {
                    String[] tags = informationBean.tag.split(",");
                    String labelShow = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(labelShow);
                }
            }
        }
    }
}
