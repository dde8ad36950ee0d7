/*
 * Binds ExpoInfoBean items into rows with an image, a title and a note line, whose content depends
 * on the kind of item. Topics show their description. Live videos show the start date and a status
 * text. Other media show a type icon, the first tag and a formatted duration. A tap on the row or
 * its title is routed to topic details, to HistoryLiveActivity for history live videos, or to
 * OpenDetailHelper.getRefreshNetwork for everything else. setType decides whether the first row's
 * divider is shown.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.HistoryLiveActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.expo.ExpoInfoBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页列表适配器
 *
 */
public class ExpoInfoAdapter extends BaseAdapter {

    /**
     * Created once per adapter around the activity; every click routes through it, except the
     * history-live branch.
     */
    OpenDetailHelper openDetailHelper;
    private BaseActivity mContext;
    private List<ExpoInfoBean> datas;
    private int screenWidth;
    /**
     * Read only when binding position 0; any value other than "expoInfo", including null, hides
     * that row's divider.
     */
    private String type;

    public ExpoInfoAdapter(Context context, List<ExpoInfoBean> data) {
        this.mContext = (BaseActivity) context;
        this.datas = data;
        // Falls back to 1080 when no screen width has been stored.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        openDetailHelper=new OpenDetailHelper(mContext);
    }

    public void setData(List<ExpoInfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_expo_info, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }

    /**
     * Call this before the list is first bound; row 0 reads it during setData and is not redrawn
     * when it changes.
     */
    public void setType(String type) {
        this.type = type;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ExpoInfoBean infoBean;

        ImageView av_img;
        ImageView type_img;
        TextView info_title;
        TextView date_text;
        TextView title_note;
        View line;
        ChildViewHolder(View view) {
            super(view);

            av_img = (ImageView) view.findViewById(R.id.av_img);
            type_img = (ImageView) view.findViewById(R.id.type_img);
            info_title = (TextView) view.findViewById(R.id.title_text);
            // The title and the whole row share this holder as their listener, so both lead to
            // goToDetail.
            info_title.setOnClickListener(this);
            date_text = (TextView) view.findViewById(R.id.date_text);
            title_note = (TextView) view.findViewById(R.id.title_note);
            line = (View) view.findViewById(R.id.expo_line);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            goToDetail();
        }

        private void goToDetail() {
            if (infoBean != null) {
              // Writing the constant first makes a null type simply not match. Topics are checked
              // before media type, so a topic never reaches the live-video branch.
              if("topic".equals(infoBean.getType())){
                  openDetailHelper.getTopicDetails(infoBean.getNewsId());
              }else if("L-VIDEO".equals(infoBean.getInfoType()) && "4-HIS".equals(infoBean.getLivePlayStatus())) {
                  Intent intent = new Intent(mContext, HistoryLiveActivity.class);
                  intent.putExtra("infoId", infoBean.getNewsId());
                  intent.putExtra("infoTitle", infoBean.getNewsTitle());
                  mContext.startActivity(intent);
              }else{
                  openDetailHelper.getRefreshNetwork(infoBean.getNewsId());
              }
            }
        }

        public void setData(int position) {
            infoBean = datas.get(position);
            // Every row after the first always shows its divider. The first row shows it only when
            // type is "expoInfo".
            if (position == 0) {
                // type为"expoInfo"时第一项也显示分割线,否则第一项不显示
                if (!TextUtils.isEmpty(type) && type.equals("expoInfo")) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            } else {
                line.setVisibility(View.VISIBLE);
            }
            String url = NetworkUrl.getImageUrl(infoBean.getNewsImageId());
            ImageLoader.getInstance().displayImage(url, av_img, HwcApp.getInstance().getImageOptions());
            info_title.setText(infoBean.getNewsTitle());
            // getType() must not be null here. setTextSize(float) uses sp, so topics get a 12sp
            // note and every other item 10sp.
            if(infoBean.getType().equals("topic")) {
                date_text.setVisibility(View.GONE);
                title_note.setTextSize(12);
                title_note.setText(infoBean.getDescription());
                type_img.setVisibility(View.GONE);
            }else{
                date_text.setVisibility(View.VISIBLE);
                title_note.setTextSize(10);
                type_img.setVisibility(View.VISIBLE);

                // getInfoType() must not be null for non-topic items. Live videos take their note
                // from the play status, mapping "4-HIS", "3-END", "1-PLAYING" and "2-READY" to
                // their string resources.
                if (infoBean.getInfoType().equals("L-VIDEO")) {
                    type_img.setImageResource(R.drawable.live);
                    date_text.setText(infoBean.getStartNewsDate());
                    if ("4-HIS".equals(infoBean.getLivePlayStatus())) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_history));
                    } else if ("3-END".equals(infoBean.getLivePlayStatus())) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_end));
                    } else if ("1-PLAYING".equals(infoBean.getLivePlayStatus())) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_playing));
                    } else if ("2-READY".equals(infoBean.getLivePlayStatus())) {
                        title_note.setText(mContext.getResources().getString(R.string.info_live_advance));
                    }
                } else {
                    // "AUDIO" gets the audio icon; every other non-live type gets the video icon.
                    if (infoBean.getInfoType().equals("AUDIO")) {
                        type_img.setImageResource(R.drawable.audio_small);
                    } else {
                        type_img.setImageResource(R.drawable.vedio);
                    }
                    String duration = HCDateUtils.getFormatDuration(infoBean.getDuration());
                    // 标签的处理
                    String infoTag = "";
                    if (!TextUtils.isEmpty(infoBean.getInfoTag())) {
                        // Only the first comma-separated tag is used, trimmed. For example, "expo,
                        // keynote" gives the label_sign text plus "expo/" followed by the
                        // formatted duration. With no tags, the note is the duration alone.
                        String[] tags = infoBean.getInfoTag().split(",");
                        infoTag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim() + "/";
                    }
                    title_note.setText(infoTag + duration);
                }
            }
        }
    }
}
