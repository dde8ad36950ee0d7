/*
 * Builds each row of the home selection list from a list of maps. Each map's "type" integer picks
 * the layout, and its "data" entry supplies the content, which is cast to whatever that type
 * expects. getView inflates a fresh view on every call without reusing convertView, so each row is
 * bound from scratch. Information rows (types 11, 12, 13) return early after binding media details
 * and a click listener that opens a detail screen or a live session through the hosting
 * MainActivity; other types share the final return. The date header bound for a TodayCoverVo row
 * is remembered in mTimeTv and mShowDate so that changNewDay can later refresh it when the day
 * changes.
 */
package com.huawei.hwc.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.DateUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.SelectionAudioActivity;
import com.huawei.hwc.activity.SelectionVideoActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.HotRankCoverVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.TodayCoverVo;
import com.huawei.hwc.entity.TopicCoverVo;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.FeatrueClassView;
import com.huawei.hwc.widget.FickerText;
import com.huawei.hwc.widget.FullyLinearLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 精选的列表适配器
 *
 */
public class SelectionAdapter extends BaseAdapter
{
    private static final String TAG = "yw";

    private List<HashMap<String, Object>> list;

    private MainActivity mContext;

    /**
     * Screen width in pixels read from shared preferences, defaulting to 1080; image areas take a
     * 16:9 height from it, e.g. 1080 * 9 / 16 = 607 after integer division.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    /**
     * Date label of the last bound TodayCoverVo row; changNewDay only writes to it once mShowDate
     * has been set in the same branch of getView.
     */
    private FickerText mTimeTv;

    private boolean isShowCover;

    /**
     * Display date currently shown in mTimeTv; while it is null or empty, changNewDay does
     * nothing.
     */
    private String mShowDate;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * appear once the adapter is notified.
     */
    public SelectionAdapter(MainActivity context, List<HashMap<String, Object>> list, int titleHight)
    {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so an item's id changes whenever items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = null;

        // Each map must hold an Integer under "type"; the unboxing cast throws if the entry is
        // missing.
        HashMap<String, Object> map = list.get(position);
        int type = (int) map.get("type");
        LogUtils.i("refreshadapter", " type " + type);

        // 11, 12, 13: single information item
        if (type == 11 || type == 12 || type == 13)
        {
            // infoPosition is the item's index within its block and only feeds analytics in the
            // click listener: type 12 sends separate events for positions 0 to 4, and type 13
            // appends it to the event label.
            int infoPosition = (int) map.get("infoPosition");
            final InformationVo informationVo = (InformationVo) map.get("data");

            view = mInflater.inflate(R.layout.main_information_item, null);

            ImageView infoIv = (ImageView) view.findViewById(R.id.info_iv);
            ImageView liveIv = (ImageView) view.findViewById(R.id.live_iv);
            TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
            TextView labelTv = (TextView) view.findViewById(R.id.label_tv);
            ImageView kindIv = (ImageView) view.findViewById(R.id.kind_iv);
            RelativeLayout mainRl = (RelativeLayout) view.findViewById(R.id.main_rl);
            RelativeLayout infoRl = (RelativeLayout) view.findViewById(R.id.info_rl);
            TextView recommendTv = (TextView) view.findViewById(R.id.tv_recommend);
            TextView speaker = (TextView) view.findViewById(R.id.speaker_tv);

            // Speaker text containing a newline is styled through
            // StringUtils.getSpanStringByNextLine for multi-line display; single-line text is set
            // plainly and given the hc_ffffff color.
            if (informationVo.speaker != null && !informationVo.speaker.isEmpty())
            {
                speaker.setVisibility(View.VISIBLE);
                if (informationVo.speaker.indexOf("\n") != -1)
                {
                    speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));
                }
                else
                {
                    speaker.setText(informationVo.speaker);
                    speaker.setTextColor(mContext.getResources().getColor(R.color.hc_ffffff));
                }
            }
            else
            {
                speaker.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams infoRlLayoutParams = infoRl.getLayoutParams();
            // The cover container gets its 16:9 height before the image loads, so the row keeps
            // its size while the image arrives.
            infoRlLayoutParams.height = screenWidth * 9 / 16;
            infoRl.setLayoutParams(infoRlLayoutParams);

            // The image loads asynchronously through the Universal Image Loader singleton, using
            // the URL that NetworkUrl builds from smallImgId.
            String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
            ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());
            titleTv.setText(informationVo.infoTitle);

            String duration = HCDateUtils.getFormatDuration(informationVo.playDuration);
            String tagLabel = "";
            // Only the first comma-separated tag is shown, trimmed and prefixed with label_sign.
            // For example, tag "cloud, ai" gives label_sign + "cloud", and labelStr becomes that
            // text + " / " + duration.
            if (!TextUtils.isEmpty(informationVo.tag))
            {
                String tag[] = informationVo.tag.split(",");
                tagLabel = mContext.getResources().getString(R.string.label_sign) + tag[0].trim();
            }
            String labelStr = duration;
            if (!TextUtils.isEmpty(tagLabel))
            {
                labelStr = tagLabel + " / " + duration;
            }

            // The recommend badge starts hidden and is only turned on for type 12 video or audio
            // rows that are flagged or recent.
            recommendTv.setVisibility(View.GONE);
            // Live rows show the tag label without the duration and choose their overlay from
            // playStatus. Ended and upcoming streams get a badge icon, while a playing stream
            // hides the normal content block and shows the live block with its own title and
            // label.
            if ("LIVE".equals(informationVo.infoType))
            {
                labelTv.setText(tagLabel);
                kindIv.setImageResource(R.drawable.live);

                if ("3-END".equals(informationVo.playStatus))
                {
                    liveIv.setImageResource(R.drawable.history_live);
                    liveIv.setVisibility(View.VISIBLE);
                }
                else if ("1-PLAYING".equals(informationVo.playStatus))
                {
                    liveIv.setVisibility(View.GONE);
                    LinearLayout contentLL = (LinearLayout) view.findViewById(R.id.content_ll);
                    LinearLayout liveContentLl = (LinearLayout) view.findViewById(R.id.live_content_ll);
                    TextView liveLabelTv = (TextView) view.findViewById(R.id.live_label_tv);
                    TextView liveTitleTv = (TextView) view.findViewById(R.id.live_title_tv);
                    ImageView liveBgIv = (ImageView) view.findViewById(R.id.live_bg_iv);

                    contentLL.setVisibility(View.GONE);
                    liveContentLl.setVisibility(View.VISIBLE);
                    liveBgIv.setVisibility(View.VISIBLE);
                    liveTitleTv.setText(informationVo.infoTitle);
                    liveLabelTv.setText(tagLabel);
                }
                else if ("2-READY".equals(informationVo.playStatus))
                {
                    liveIv.setImageResource(R.drawable.will_live);
                    liveIv.setVisibility(View.VISIBLE);
                }
            }
            else if ("VIDEO".equals(informationVo.infoType))
            {
                labelTv.setText(labelStr);
                kindIv.setImageResource(R.drawable.vedio);
                liveIv.setVisibility(View.GONE);
                // Only type 12 rows get a badge: topFlag "Y" in any case means recommended;
                // otherwise the publish time decides whether the row is marked new.
                if (type == 12)
                {
                    if ("Y".equalsIgnoreCase(informationVo.topFlag))
                    {
                        recommendTv.setVisibility(View.VISIBLE);
                        recommendTv.setText(R.string.recommend);
                    }
                    else
                    {
                        recommendTv.setVisibility(View.GONE);
                        // publishTime is parsed in the device's default time zone; if parsing
                        // fails, c2 stays at the current time, so the difference is near zero and
                        // the item is marked new.
                        final String time = "yyyy-MM-dd HH:mm:ss";
                        Calendar c = Calendar.getInstance();
                        LogUtils.i("todaybest", c.get(Calendar.DATE) + " " + c.getTimeInMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat(time);
                        Date mDate = null;
                        try
                        {
                            mDate = sdf.parse(informationVo.publishTime);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        Calendar c2 = Calendar.getInstance();
                        if (mDate != null)
                        {
                            c2.setTime(mDate);
                        }
                        // Milliseconds from publish to now. 86400000 is 24 * 60 * 60 * 1000, and a
                        // publish time in the future gives a negative value that also passes the
                        // check.
                        long c1 = c.getTimeInMillis() - c2.getTimeInMillis();
                        // published within the last 24 hours
                        if (c1 < 86400000L)
                        {
                            LogUtils.i("todaybest", "is today");
                            recommendTv.setVisibility(View.VISIBLE);
                            recommendTv.setText(R.string.str_new);
                        }
                    }
                }
            }
            else if ("AUDIO".equals(informationVo.infoType))
            {
                // Audio rows follow the same rules as the video branch above and differ only in
                // the kind icon.
                labelTv.setText(labelStr);
                kindIv.setImageResource(R.drawable.audio);
                liveIv.setVisibility(View.GONE);
                if (type == 12)
                {
                    if ("Y".equalsIgnoreCase(informationVo.topFlag))
                    {
                        recommendTv.setVisibility(View.VISIBLE);
                        recommendTv.setText(R.string.recommend);
                    }
                    else
                    {
                        recommendTv.setVisibility(View.GONE);
                        final String time = "yyyy-MM-dd HH:mm:ss";
                        Calendar c = Calendar.getInstance();
                        LogUtils.i("todaybest", c.get(Calendar.DATE) + " " + c.getTimeInMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat(time);
                        Date mDate = null;
                        try
                        {
                            mDate = sdf.parse(informationVo.publishTime);
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                        Calendar c2 = Calendar.getInstance();
                        if (mDate != null)
                        {
                            c2.setTime(mDate);
                        }
                        long c1 = c.getTimeInMillis() - c2.getTimeInMillis();
                        // published within the last 24 hours
                        if (c1 < 86400000L)
                        {
                            LogUtils.i("todaybest", "is today");
                            recommendTv.setVisibility(View.VISIBLE);
                            recommendTv.setText(R.string.str_new);
                        }
                    }
                }
            }
            // The whole row is clickable. Live items are handed to LiveProxy with the clicked
            // view; video and audio items open their detail activity through MainActivity's
            // transition helper, offset by the main title height. Any other info type ignores the
            // click.
            mainRl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (informationVo != null)
                    {
                        if ("LIVE".equals(informationVo.infoType))
                        {
                            final LiveProxy liveProxy = new LiveProxy(mContext, new Handler(), view);
                            liveProxy.toLiveBy(informationVo);
                            // Only live clicks from type 11 rows are reported to analytics.
                            if (type == 11)
                            {
                                HcHwaTools.onEvent("homepage_live_detail", "\u67e5\u770b\u76f4\u64ad", informationVo.infoId + "#" + informationVo.infoTitle);
                            }
                        }
                        else
                        {
                            Intent intent;
                            if ("VIDEO".equals(informationVo.infoType))
                            {
                                intent = new Intent(mContext, MediaDetailActivity.class);
                            }
                            else if ("AUDIO".equals(informationVo.infoType))
                            {
                                intent = new Intent(mContext, AudioDetailActivity.class);
                            }
                            else
                            {
                                return;
                            }
                            // Analytics events are sent before the activity starts; a type 12 row
                            // at position 5 or above sends no event.
                            if (type == 12)
                            {
                                if (infoPosition == 0)
                                {
                                    HcHwaTools.onEvent("block_homepage_best_1", "\u67e5\u770b\u9996\u9875\u7b2c\u4e00\u4e2a\u7cbe\u9009", informationVo.infoId + "#" + informationVo.infoTitle);
                                }
                                else if (infoPosition == 1)
                                {
                                    HcHwaTools.onEvent("block_homepage_best_2", "\u67e5\u770b\u9996\u9875\u7b2c\u4e8c\u4e2a\u7cbe\u9009", informationVo.infoId + "#" + informationVo.infoTitle);
                                }
                                else if (infoPosition == 2)
                                {
                                    HcHwaTools.onEvent("block_homepage_best_3", "\u67e5\u770b\u9996\u9875\u7b2c\u4e09\u4e2a\u7cbe\u9009", informationVo.infoId + "#" + informationVo.infoTitle);
                                }
                                else if (infoPosition == 3)
                                {
                                    HcHwaTools.onEvent("block_homepage_best_4", "\u67e5\u770b\u9996\u9875\u7b2c\u56db\u4e2a\u7cbe\u9009", informationVo.infoId + "#" + informationVo.infoTitle);
                                }
                                else if (infoPosition == 4)
                                {
                                    HcHwaTools.onEvent("block_homepage_best_5", "\u67e5\u770b\u9996\u9875\u7b2c\u4e94\u4e2a\u7cbe\u9009", informationVo.infoId + "#" + informationVo.infoTitle);
                                }
                            }
                            else if (type == 13)
                            {
                                // The label joins the title, a literal "0" and the position with
                                // no separator, e.g. position 3 gives infoId#title03.
                                HcHwaTools.onEvent("block_homepage_guess", "\u67e5\u770b\u4f60\u53ef\u80fd\u4f1a\u559c\u6b22\u7684\u89c6\u9891", informationVo.infoId + "#" + informationVo.infoTitle + "0" + infoPosition);
                            }
                            // The InformationVo travels as an Intent extra, so its type must be
                            // Serializable or Parcelable for this putExtra call to compile.
                            intent.putExtra("informationVo", informationVo);
                            mContext.startTranslationActivity(mContext, view, intent, mContext.getMainTitleHight());
                        }
                    }
                }

            });

            return view;
        }

        // The remaining types assign the shared view variable and return it at the end of the
        // method.
        if (type == 5)
        {
            String titleText = (String) map.get("data");
            view = mInflater.inflate(R.layout.item_selection_title, null);
            FickerText title = (FickerText) view.findViewById(R.id.title_tv);

            title.setText(titleText);

        }
        else if (type == 52)
        {
            view = mInflater.inflate(R.layout.item_selection_above, null);
        }
        else if (type == 2)
        {
            // Type 2 data is one of three cover objects. The audio picture layout is inflated and
            // its image sized to 16:9 first, but a TodayCoverVo then replaces the whole view with
            // the date title layout, so that sizing only applies to topic and hot-rank covers.
            Object obj = map.get("data");
            view = mInflater.inflate(R.layout.item_selection_audio_picture, null);

            final ImageView imageView = (ImageView) view.findViewById(R.id.selection_audio_iv);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int ivHight = screenWidth * 9 / 16;
            layoutParams.height = ivHight;
            imageView.setLayoutParams(layoutParams);
            if (obj instanceof TodayCoverVo)
            {
                view = View.inflate(mContext, R.layout.view_selection_title, null);

                mTimeTv = (FickerText) view.findViewById(R.id.tv_time);
                mTimeTv.setTypeface(HwcApp.getInstance().typeface);
                // Today's date is formatted by DateUtils and then
                // HCDateUtils.getSelectionShowDate; both the view and the string are kept in
                // fields for changNewDay.
                mShowDate = HCDateUtils.getSelectionShowDate(DateUtils.parseDateTimeToString(new Date(System.currentTimeMillis()), false));
                mTimeTv.setText(mShowDate);
            }
            else if (obj instanceof TopicCoverVo)
            {
                // Topic and hot-rank covers hide below_view and load their cover image. Tapping a
                // topic cover opens SelectionAudioActivity with its cover title, while tapping the
                // hot-rank cover calls MainActivity.setHotSelected.
                View below_View = view.findViewById(R.id.below_view);
                below_View.setVisibility(View.GONE);
                final TopicCoverVo topicCoverVo = (TopicCoverVo) obj;
                String url = NetworkUrl.getImageUrl(topicCoverVo.coverImgUrl);
                ImageLoader.getInstance().displayImage(url, imageView, HwcApp.getInstance().getImageOptions());

                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(mContext, SelectionAudioActivity.class);
                        intent.putExtra("coverTitle", topicCoverVo.coverTitle);

                        HcHwaTools.onEvent("block_homepage_audio", "\u67e5\u770b\u7cbe\u9009\u97f3\u9891", null);
                        mContext.startActivityFromRight(mContext, intent);
                    }
                });
            }
            else if (obj instanceof HotRankCoverVo)
            {
                View below_View = view.findViewById(R.id.below_view);
                below_View.setVisibility(View.GONE);
                HotRankCoverVo hotRankCoverVo = (HotRankCoverVo) obj;
                String url = NetworkUrl.getImageUrl(hotRankCoverVo.coverImgUrl);
                ImageLoader.getInstance().displayImage(url, imageView, HwcApp.getInstance().getImageOptions());
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        HcHwaTools.onEvent("block_homepage_rank", "\u67e5\u770b\u70ed\u95e8\u6392\u884c", null);
                        mContext.setHotSelected();
                    }
                });
            }
        }
        else if (type == 31 || type == 32)
        {
            // Types 31 and 32 show a horizontal strip of InformationVo items; since row views are
            // never reused, each bind creates its own layout manager and
            // SelectionRelationInfoAdapter, passing the row type and -1.
            List<InformationVo> informationList = (List<InformationVo>) map.get("data");

            view = mInflater.inflate(R.layout.item_relation_info, null);

            RecyclerView relationInfoRv = (RecyclerView) view.findViewById(R.id.selection_relation_info_rv);

            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            relationInfoRv.setLayoutManager(layoutManager);
            SelectionRelationInfoAdapter relationInfoAdapter = new SelectionRelationInfoAdapter(mContext, informationList, type, -1);

            relationInfoRv.setAdapter(relationInfoAdapter);
        }
        else if (type == 4)
        {
            // Type 4 builds a FeatrueClassView in code and only passes data when the list is
            // present and non-empty.
            view = new FeatrueClassView(mContext);
            if (map.get("data") != null && !((List) map.get("data")).isEmpty())
            {
                ((FeatrueClassView) view).setData((List) map.get("data"));
            }
        }
        else if (type == 6)
        {
            // Type 6 data is an int that chooses the footer: 1 opens SelectionVideoActivity, and 2
            // calls MainActivity.setFoundSelected; other values leave the footer text and click
            // unset.
            int backType = (int) map.get("data");
            view = mInflater.inflate(R.layout.item_more_video, null);

            RelativeLayout moreRl = (RelativeLayout) view.findViewById(R.id.more_rl);
            TextView tv = (TextView) view.findViewById(R.id.more_tv);

            if (backType == 1)
            {
                tv.setText(mContext.getResources().getString(R.string.see_more_selection));
                moreRl.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, SelectionVideoActivity.class);
                        mContext.startActivityFromRight(mContext, intent);
                        HcHwaTools.onEvent("block_homepage_best_more", "\u67e5\u770b\u66f4\u591a\u7cbe\u9009\u89c6\u9891", null);
                    }
                });
            }
            else if (backType == 2)
            {
                tv.setText(mContext.getResources().getString(R.string.see_all_class));
                moreRl.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mContext.setFoundSelected();
                        HcHwaTools.onEvent("block_homepage_catalog_more", "\u67e5\u770b\u5168\u90e8\u5206\u7c7b", null);

                    }
                });
            }
        }

        return view;
    }

    public void setTodayCoverShow(boolean isShow)
    {
        this.isShowCover = isShow;
    }

    /**
     * Recomputes today's display string and updates mTimeTv only if a date header has been shown
     * and the string differs, so repeated calls on the same day change nothing.
     */
    public void changNewDay()
    {
        String currDateStr = DateUtils.parseDateTimeToString(new Date(System.currentTimeMillis()), false);
        if (!TextUtils.isEmpty(mShowDate) && !mShowDate.equals(HCDateUtils.getSelectionShowDate(currDateStr)))
        {
            mShowDate = HCDateUtils.getSelectionShowDate(currDateStr);
            mTimeTv.setText(mShowDate);
        }
    }

}
