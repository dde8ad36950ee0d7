/*
 * Builds the rows of a RecyclerView feed from a list of wrapper items, where each item's showType
 * string picks the row kind. getItemViewType maps that string to one of six int codes, and
 * onCreateViewHolder uses the code to inflate a layout and holder. onBindViewHolder tests the same
 * strings again to cast the holder and call its setData(position). The two string mappings must
 * stay in step, or the cast fails at bind time. Holders read the shared list, language and screen
 * width from the adapter, and taps open detail screens, the live flow, share and login dialogs, or
 * reach the play listener.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.Feed2;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.interfaces.NoRepetitionClickListener;
import com.huawei.hwc.interfaces.OnInfoMoreClickListener;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.AddInfoDialog;
import com.huawei.hwc.widget.dialog.InfoShareDialog;
import com.huawei.hwc.widget.popupwindow.InfoPopUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页推荐适配器
 *
 */

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with every holder: each setData reads its row by position from this list, and
     * getItemCount returns its size, so it must not be null.
     */
    private List<InfoWarpBean> datas;
    private LayoutInflater inflater;
    /**
     * The constructor casts the given Context to BaseActivity, so callers must pass a
     * BaseActivity; its startTranslationActivity and getMainTitleHight are used when opening media
     * details.
     */
    private BaseActivity mContext;
    /**
     * Read from shared preferences under "screenWidth" with 1080 as the default, and used to give
     * cover images a 16:9 height, e.g. 1080 * 9 / 16 = 607 after integer division.
     */
    private int screenWidth;
    /**
     * Read once in the constructor; only the exact value "en" selects the English title, image and
     * tag fields in the holders.
     */
    private String lang = "en";
    /* 0 为音视频 1为置顶 2为直播，3，4为专题，5为分隔线 */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int TYPE_4 = 3;
    final int TYPE_5 = 4;
    final int TYPE_6 = 5;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Gets play taps from audio/video rows that are neither live nor "exclusive"; it may be left
     * null, since the call site checks for null first.
     */
    private PreInfoAdapter.ItemPlayClickListener itemPlayClickListener;

    public RecommendAdapter(Context context, List<InfoWarpBean> datas) {
        this.mContext = (BaseActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        this.datas = datas;
        lang = HwcApp.getInstance().getLanguage();
    }

    /**
     * Stores the given list reference and asks for a full rebind, so later changes to that list
     * show only after another notify call.
     */
    public void setData(List<InfoWarpBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    /**
     * 删除数据并刷新列表
     */
    public void removeData(int pos) {
        // pos must be a valid index; removal shifts every later row down by one.
        datas.remove(pos);
        notifyItemRemoved(pos);
        // The full rebind after the removal notice makes every visible holder call setData again,
        // which refreshes the position tag kept on play_img for rows that moved up.
        notifyDataSetChanged();
    }


    public void setItemPlayClickListener(PreInfoAdapter.ItemPlayClickListener itemPlayClickListener) {
        this.itemPlayClickListener = itemPlayClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // equals is called on the showType value, so a null showType throws here; these branches
        // must match the ones in getItemViewType, because each cast trusts the holder made for
        // that type code.
        if (datas.get(position).getShowType().equals("topic")) {
            Type1ViewHolder holder = (Type1ViewHolder) viewHolder;
            holder.setData(position);
        } else if (datas.get(position).getShowType().equals("htmlVideo")) {
            Type2ViewHolder holder = (Type2ViewHolder) viewHolder;
            holder.setData(position);
        } else if (datas.get(position).getShowType().equals("LIVE")) {
            ChildViewHolder2 holder = (ChildViewHolder2) viewHolder;
            holder.setData(position);
        } else if (datas.get(position).getShowType().equals("TOP")) {
            ChildViewHolder3 holder = (ChildViewHolder3) viewHolder;
            holder.setData(position);
        } else if (datas.get(position).getShowType().equals("line")) {
            ViewHolderLine holder = (ViewHolderLine) viewHolder;
            holder.setData(position);
        } else {
            // Every other showType, such as "exclusive", lands here, matching the type-0 holder
            // from onCreateViewHolder.
            ChildViewHolder holder = (ChildViewHolder) viewHolder;
            holder.setData(position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The "topic" and "htmlVideo" types share the feed_type2 layout but get different holders.
        if (viewType == TYPE_4) {
            View view = inflater.inflate(R.layout.feed_type2, parent, false);
            vh = new Type1ViewHolder(view);
        } else if (viewType == TYPE_5) {
            View view = inflater.inflate(R.layout.feed_type2, parent, false);
            vh = new Type2ViewHolder(view);
        } else if (viewType == TYPE_3) {
            View view = inflater.inflate(R.layout.item_recommend_live, parent, false);
            vh = new ChildViewHolder2(view);
        } else if (viewType == TYPE_2) {
            View view = inflater.inflate(R.layout.item_recommend_top, parent, false);
            vh = new ChildViewHolder3(view);
        } else if (viewType == TYPE_6) {
            View view = inflater.inflate(R.layout.item_recommend_line, parent, false);
            vh = new ViewHolderLine(view);
        } else {
            View view = inflater.inflate(R.layout.item_recommend_av, parent, false);
            // The root listener only logs; the real tap handling sits on the child views that
            // ChildViewHolder wires up.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("onCreateViewHolder", "onClick");
                }
            });
            vh = new ChildViewHolder(view);
        }
        return vh;
    }


    @Override
    public int getItemViewType(int position) {
        // Starts at the fallback code 0, so a showType like "exclusive" keeps it and gets the
        // audio/video holder.
        int type = TYPE_1;
        String showType = datas.get(position).getShowType();
        if (showType.equals("topic")) {
            type = TYPE_4;
        } else if (showType.equals("htmlVideo")) {
            type = TYPE_5;
        } else if (showType.equals("LIVE")) {
            type = TYPE_3;
        } else if (showType.equals("TOP")) {
            type = TYPE_2;
        } else if (showType.equals("line")) {
            type = TYPE_6;
        }
        return type;
    }

    /****
     * 专题类型
     *
     */
    private class Type1ViewHolder extends RecyclerView.ViewHolder {
        public Type1ViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {

        }
    }

    /**
     * Holder for "htmlVideo" rows, whose data is a Feed2; tapping the title or the image opens the
     * topic detail screen.
     */
    private class Type2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView topic_img;
        TextView title_text;
        Feed2 feed2;

        public Type2ViewHolder(View itemView) {
            super(itemView);
            topic_img = (ImageView) itemView.findViewById(R.id.topic_img);
            title_text = (TextView) itemView.findViewById(R.id.info_title);
            ViewGroup.LayoutParams topParams = topic_img.getLayoutParams();
            // The cover height is fixed once per holder from the adapter's screen width, so it
            // stays the same across rebinds.
            int itemHight = screenWidth * 9 / 16;
            topParams.height = itemHight;
            topic_img.setLayoutParams(topParams);
            title_text.setOnClickListener(this);
            topic_img.setOnClickListener(this);
        }

        public void setData(int position) {
            // The bound Feed2 is kept in a field so goToDetail sends the item currently shown; the
            // wrapper's data must be a Feed2 or the cast throws.
            feed2 = (Feed2) datas.get(position).getData();
            title_text.setText(feed2.getTopicName());
            String topic_img_url = NetworkUrl.getImageUrl(feed2.getTopicImageUrl());
            ImageLoader.getInstance().displayImage(topic_img_url, topic_img, HwcApp.getInstance().getImageOptions());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic_img:
                case R.id.info_title:
                    goToDetail();
                    break;
            }
        }

        private void goToDetail() {
            Intent intent = new Intent(mContext, TopicDetailsActivity.class);
            // The share picture URL is built with NetworkUrl.getImageUrlUnLogin, a different
            // helper from the one used for the displayed image.
            intent.putExtra("h5Url", feed2.getTopicUrl());
            intent.putExtra("title", feed2.getTopicName());
            String image_url = NetworkUrl.getImageUrlUnLogin(feed2.getTopicImageUrl());
            intent.putExtra("sharePicUrl", image_url);
            intent.putExtra("infoId", feed2.getTopicId());
            intent.putExtra("description", feed2.getTopicDesc());
            mContext.startActivity(intent);
            // Logs an analytics event keyed on the topic name after the detail screen is started.
            HcHwaTools.onEvent("homepage_discovery_topic_detail", "查看专题详情",feed2.getTopicName());
        }
    }

    /****
     * 音视频
     *
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView av_img;
        ImageView play_img;
        ImageView more_img;
        TextView time_text;
        TextView doc_text;
        TextView info_title;
        TextView tab_text;
        RelativeLayout note_group;
        /**
         * Set by each setData call; the click handlers and the share and detail paths all read the
         * item bound last.
         */
        InformationBean informationBean;
        ImageView liveIv;

        /**
         * Copy of the wrapper's showType, used in onClick to gate "exclusive" items behind the
         * login check.
         */
        String showType;

        ChildViewHolder(View view) {
            super(view);
            this.av_img = (ImageView) view.findViewById(R.id.av_img);
            ViewGroup.LayoutParams topParams = av_img.getLayoutParams();
            int itemHight = screenWidth * 9 / 16;
            topParams.height = itemHight;
            av_img.setLayoutParams(topParams);
            this.play_img = (ImageView) view.findViewById(R.id.play_img);
            // The play button goes through NoRepetitionClickListener and then into this holder's
            // own onClick, so its handling lives in the same switch as the other views.
            play_img.setOnClickListener(new NoRepetitionClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ChildViewHolder.this.onClick(v);
                }
            });
            this.more_img = (ImageView) view.findViewById(R.id.more_img);
            more_img.setOnClickListener(this);
            this.info_title = (TextView) view.findViewById(R.id.info_title);
            info_title.setOnClickListener(this);
            this.time_text = (TextView) view.findViewById(R.id.time_text);
            this.tab_text = (TextView) view.findViewById(R.id.tab_text);
            this.doc_text = (TextView) view.findViewById(R.id.doc_text);
            note_group = (RelativeLayout) view.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);
            View shareText = view.findViewById(R.id.share_text);
            shareText.setOnClickListener(this);
            View shareImg = view.findViewById(R.id.share_img);
            shareImg.setOnClickListener(this);
            liveIv = (ImageView) view.findViewById(R.id.live_iv);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.note_group:
                case R.id.info_title:
                    // "exclusive" items open only for users whose permission is not "GUEST";
                    // guests get the prompt dialog instead.
                    if (showType.equals("exclusive")) {
                        if (IPreferences.getPermission().equals("GUEST")) {
                            showDialog();
                        } else {
                            goToDetail();
                        }
                    } else {
                        goToDetail();
                    }

                    break;
                case R.id.share_text:
                case R.id.share_img:
                    doShare(informationBean);
                    break;
                case R.id.more_img:
                    // "TOP" rows get the collect popup, whose callbacks do nothing here; all other
                    // rows get the more popup.
                    if (showType.equals("TOP")) {
                        InfoPopUtil.showCollectPopupWindow(mContext, informationBean, v, new OnInfoMoreClickListener() {
                            @Override
                            public void onCollect() {
                            }

                            @Override
                            public void onCancel(String infoId) {
                            }
                        });
                    } else {
                        InfoPopUtil.showMorePopupWindow(mContext, v, informationBean, new OnInfoMoreClickListener() {
                            @Override
                            public void onCollect() {
                            }

                            @Override
                            public void onCancel(String infoId) {
                                // The position comes from the tag setData put on play_img, and is
                                // unboxed from Integer; removeData then drops that row from the
                                // list.
                                removeData((int) play_img.getTag());
                            }
                        });
                    }
                    break;
                case R.id.play_img:
                    // Live items go straight to the live flow whatever their showType; otherwise
                    // exclusive items are gated, and the rest pass the tapped view's position tag
                    // (play_img's) and the bean to the listener.
                    if ("LIVE".equals(informationBean.infoType)) {
                        goToDetail();
                    } else {
                        if (showType.equals("exclusive")) {
                            if (IPreferences.getPermission().equals("GUEST")) {
                                showDialog();
                            } else {
                                goToDetail();
                            }
                        } else {
                            if (itemPlayClickListener != null) {
                                itemPlayClickListener.onPlayClick((int) v.getTag(), informationBean);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * A new dialog is built on each share tap; the field keeps only the most recent one.
         */
        private InfoShareDialog mShareDialog;

        private void doShare(InformationBean infoVO) {
            mShareDialog = new InfoShareDialog(mContext, infoVO);

            // When the cover image already holds a drawable, its bitmap is handed to the dialog as
            // share content; otherwise the dialog opens without one.
            if (av_img.getDrawable() != null) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) av_img.getDrawable();
                mShareDialog.setContentBitmap(bmpDrawable.getBitmap());
            }

            mShareDialog.show();
        }

        /**
         * Chooses the target by infoType: "VIDEO" and "AUDIO" build an intent with type 4, "LIVE"
         * hands off to LiveProxy, and any other type does nothing.
         */
        private void goToDetail() {

            if (informationBean == null) {
                return;
            }
            Intent intent = null;
            if ("VIDEO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, MediaDetailActivity.class);
                intent.putExtra("type", 4);
            } else if ("AUDIO".equals(informationBean.infoType)) {
                intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("type", 4);
            } else if ("LIVE".equals(informationBean.infoType)) {
                // The live path passes the cover image view to LiveProxy, logs an event whose
                // label is infoId + "#" + infoTitle, and returns before any intent is built.
                LiveProxy liveProxy = new LiveProxy(mContext, new Handler(), av_img);
                liveProxy.toLiveBy(informationBean);
                HcHwaTools.onEvent("homepage_live_detail", "查看直播", informationBean.infoId + "#" + informationBean.infoTitle);
                return;
            }
            if (intent == null) {
                return;
            }
            intent.putExtra("informationVo", informationBean);
            // The cover image view and the title bar height are passed along with the intent, so
            // the activity starts through BaseActivity's transition helper and not plain
            // startActivity.
            mContext.startTranslationActivity(mContext, av_img, intent, mContext.getMainTitleHight());
        }

        /**
         * 弹出提示框
         */
        private void showDialog() {
            // The listener captures the final dialog reference so both buttons can dismiss it;
            // "next" opens the email auth screen before dismissing.
            final AddInfoDialog addInfoDialog = new AddInfoDialog(mContext);
            addInfoDialog.setListener(new AddInfoDialog.OnBtnClickListener() {
                @Override
                public void onCancel() {
                    addInfoDialog.dismiss();
                }

                @Override
                public void onNext() {
                    Intent intentEmail = new Intent(mContext, AuthEmailActivity.class);
                    mContext.startActivity(intentEmail);
                    addInfoDialog.dismiss();
                }
            });
            addInfoDialog.show();
        }

        public void setData(int position) {
            // The position is stored on play_img so later taps (play and popup removal) can find
            // this row without a lookup.
            play_img.setTag(position);
            // Holders are recycled, so these views are reset on every bind before the
            // item-specific state is applied.
            more_img.setVisibility(View.VISIBLE);
            liveIv.setVisibility(View.GONE);
            informationBean = (InformationBean) datas.get(position).getData();
            showType = datas.get(position).getShowType();
            // Only the exact string "1" shows the document badge; equals is called on the field,
            // so a null value throws.
            if (informationBean.getIsDocument().equals("1")) {
                doc_text.setVisibility(View.VISIBLE);
            } else {
                doc_text.setVisibility(View.GONE);
            }
            String duration = HCDateUtils.getFormatDuration(informationBean.playDuration);
            // The formatted duration gets a " / " prefix so it reads on from the label text next
            // to it.
            time_text.setText(" / " + duration);
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String av_img_url = "";
                // In English the small image prefers the English id and falls back to smallImgId
                // when that is null or empty.
                if (TextUtils.isEmpty(informationBean.getSmallImgIdEN())) {
                    av_img_url = NetworkUrl.getImageUrl(informationBean.smallImgId);
                } else {
                    av_img_url = NetworkUrl.getImageUrl(informationBean.getSmallImgIdEN());
                }
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.getTagEN())) {
                    String tagstr = informationBean.getTagEN();
                    // Only the first comma-separated tag is shown, trimmed and prefixed with the
                    // label_sign string, e.g. "News, Tech" gives label_sign + "News".
                    String[] tags = tagstr.split(",");
                    String tabN = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tabN);
                }
            } else {
                info_title.setText(informationBean.infoTitle);
                String av_img_url = NetworkUrl.getImageUrl(informationBean.smallImgId);
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.tag)) {
                    String tagstr = informationBean.tag;
                    String[] tags = tagstr.split(",");
                    String tabN = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tabN);
                }
            }
            // Audio items show the audio icon on the play button; every other type shows the play
            // icon.
            if ("AUDIO".equals(informationBean.infoType)) {
                play_img.setImageResource(R.drawable.ic_media_switch_audio);
            } else {
                play_img.setImageResource(R.drawable.ic_media_detail_play);
            }
        }
    }

    /****
     * 直播
     *
     */
    public class ChildViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Holder for "LIVE" rows, which show a square image, the begin time and a live status
         * label.
         */
        ImageView av_img;
        TextView info_title;
        TextView tab_text;
        TextView date_text;
        RelativeLayout note_group;
        RelativeLayout img_group;
        InformationBean informationBean;
        ImageView type_img;

        ChildViewHolder2(View view) {
            super(view);
            av_img = (ImageView) view.findViewById(R.id.av_img);
            info_title = (TextView) view.findViewById(R.id.info_title);
            tab_text = (TextView) view.findViewById(R.id.tab_text);
            date_text = (TextView) view.findViewById(R.id.time_text);
            type_img = (ImageView) view.findViewById(R.id.type_img);
            img_group = (RelativeLayout) view.findViewById(R.id.img_group);
            img_group.setOnClickListener(this);
            note_group = (RelativeLayout) view.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.note_group:
                case R.id.img_group:
                    // Both the image area and the text area start the live flow through
                    // goToDetail.
                    goToDetail();
            }
        }


        private void goToDetail() {
            // Unlike the audio/video holder, this LiveProxy gets no image view, and no analytics
            // event is logged.
            LiveProxy liveProxy = new LiveProxy(mContext, new Handler());
            liveProxy.toLiveBy(informationBean);
        }

        public void setData(int position) {
            informationBean = (InformationBean) datas.get(position).getData();
            // The begin time is shown as given by the bean, with no date formatting.
            date_text.setText(informationBean.beginTime);
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String av_img_url = "";
                // The English branch uses the square image, with its own fallback to squareImgId,
                // as the live layout uses square covers.
                if (TextUtils.isEmpty(informationBean.getSmallImgIdEN())) {
                    av_img_url = NetworkUrl.getImageUrl(informationBean.squareImgId);
                } else {
                    av_img_url = NetworkUrl.getImageUrl(informationBean.getSquareImgIdEN());
                }
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
            } else {
                info_title.setText(informationBean.infoTitle);
                String av_img_url = NetworkUrl.getImageUrl(informationBean.squareImgId);
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
            }
            // The live badge and status label are set only for infoType "LIVE"; the three
            // playStatus values each pick a string resource, and any other status leaves tab_text
            // as it was.
            if ("LIVE".equals(informationBean.infoType)) {
                type_img.setVisibility(View.VISIBLE);
                type_img.setImageResource(R.drawable.info_live);
                if ("3-END".equals(informationBean.playStatus)) {
                    tab_text.setText(mContext.getResources().getString(R.string.info_live_history));
                } else if ("1-PLAYING".equals(informationBean.playStatus)) {
                    tab_text.setText(mContext.getResources().getString(R.string.info_live_playing));
                } else if ("2-READY".equals(informationBean.playStatus)) {
                    tab_text.setText(mContext.getResources().getString(R.string.info_live_advance));
                }
            }
        }
    }

    /****
     * 置顶
     *
     */
    public class ChildViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Holder for "TOP" rows; any tap on its image or text area opens the media detail screen.
         */
        ImageView av_img;
        TextView info_title;
        TextView tab_text;
        TextView time_text;
        RelativeLayout note_group;
        RelativeLayout img_group;
        InformationBean informationBean;

        ChildViewHolder3(View view) {
            super(view);
            av_img = (ImageView) view.findViewById(R.id.av_img);
            info_title = (TextView) view.findViewById(R.id.info_title);
            tab_text = (TextView) view.findViewById(R.id.tab_text);
            time_text = (TextView) view.findViewById(R.id.time_text);
            img_group = (RelativeLayout) view.findViewById(R.id.img_group);
            img_group.setOnClickListener(this);
            note_group = (RelativeLayout) view.findViewById(R.id.note_group);
            note_group.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.note_group:
                case R.id.img_group:
                    goToDetail();
            }
        }


        private void goToDetail() {
            // Unlike the audio/video holder, this always targets MediaDetailActivity with type 4
            // and uses plain startActivity, whatever the infoType.
            Intent intent = new Intent(mContext, MediaDetailActivity.class);
            intent.putExtra("informationVo", informationBean);
            intent.putExtra("type", 4);
            mContext.startActivity(intent);
        }

        public void setData(int position) {
            informationBean = (InformationBean) datas.get(position).getData();
            String duration = HCDateUtils.getFormatDuration(informationBean.playDuration);
            // Duration is shown without a prefix here, because the tag label below ends with " /
            // ".
            time_text.setText(duration);
            if (lang.equals("en")) {
                info_title.setText(informationBean.getInfoTitleEN());
                String av_img_url = "";
                if (TextUtils.isEmpty(informationBean.getSmallImgIdEN())) {
                    // English rows use the square image, with its own fallback to squareImgId.
                    av_img_url = NetworkUrl.getImageUrl(informationBean.squareImgId);
                } else {
                    av_img_url = NetworkUrl.getImageUrl(informationBean.getSquareImgIdEN());
                }
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.getTagEN())) {
                    String tagstr = informationBean.getTagEN();
                    String[] tags = tagstr.split(",");
                    String tabN = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    // The first tag gets the label_sign prefix and a trailing " / ", e.g. "News,
                    // Tech" gives label_sign + "News / ", shown before the duration.
                    tab_text.setText(tabN + " / ");
                }
            } else {
                info_title.setText(informationBean.infoTitle);
                String av_img_url = NetworkUrl.getImageUrl(informationBean.squareImgId);
                ImageLoader.getInstance().displayImage(av_img_url, av_img, HwcApp.getInstance().getImageOptions());
                if (!TextUtils.isEmpty(informationBean.tag)) {
                    String tagstr = informationBean.tag;
                    String[] tags = tagstr.split(",");
                    String tabN = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
                    tab_text.setText(tabN + " / ");
                }
            }
        }
    }

    /**
     * Holder for the "line" separator rows; it reads nothing from the list on bind.
     */
    private class ViewHolderLine extends RecyclerView.ViewHolder {
        public ViewHolderLine(View itemView) {
            super(itemView);
        }

        public void setData(int position) {
        }
    }
}
