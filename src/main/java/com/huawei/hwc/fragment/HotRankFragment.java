/*
 * Shows a ranked list of hot media items fetched from the server. The top-ranked item fills a
 * parallax header with a blurred background, and the rest fill a RecyclerView. initData requests
 * the list, and its network callback only parses the response and sends a message code to
 * mHandler. All view changes then happen in onHandleUIMessage, which is also where the blurred
 * background is sized once its image has loaded. findViews must run before any message is handled,
 * because the handler cases use the views and the adapter list it creates.
 */
package com.huawei.hwc.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.HotRankListAdapter;
import com.huawei.hwc.entity.EvenPopBean;
import com.huawei.hwc.entity.InfoListVo;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.dialog.ImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.satorufujiwara.scrolling.MaterialScrollingLayout;
import jp.satorufujiwara.scrolling.behavior.ParallaxBehavior;

public class HotRankFragment extends BaseFragment implements OnHandleUIMessage {


    /**
     * The three result codes and UPDATE_BLUR_BG_MSG are all dispatched by the same switch in
     * onHandleUIMessage, so their values must stay distinct.
     */
    private static final short MSG_SUCCESS_NO_DATA = 1; // 获取数据成功，但没有数据
    private static final short MSG_SUCCESS_WITH_DATA = 2; // 获取数据成功，有数据
    private static final short MSG_FAIL = 3; // 获取数据失败
    private final int UPDATE_BLUR_BG_MSG = 108;
    /**
     * Created in onCreate, before any view exists, so it is ready when findViews and initData
     * later post to it.
     */
    private UIHandler<HotRankFragment> mHandler;

    /**
     * Reset to false in each onCreateView, so onActivityCreated loads data once for each new view.
     */
    private boolean isInit = false;
    //view
    private EmptyView mEvLoading;
    private ObservableRecyclerView recyclerView;

    private HotRankListAdapter mRankListAdapter;
    /**
     * This list instance is the adapter's backing list, so rows are added to it in place and then
     * announced with notifyDataSetChanged; replacing the reference would disconnect the adapter.
     */
    private List<InformationVo> mListData;
    /**
     * Passed from the network callback to the handler: the callback stores the parsed list here
     * before sending MSG_SUCCESS_WITH_DATA.
     */
    private List<InformationVo> mTempInfoList;
    /**
     * The top-ranked item shown in the header; it stays null until data arrives, and the header
     * click listener checks for that.
     */
    private InformationVo mTempInfo;


    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS_NO_DATA:
                mEvLoading.noData();
                break;
            case MSG_SUCCESS_WITH_DATA:
                // The callback sends this code only with a non-empty list, so this branch is a
                // guard that hides the list rather than calling get(0) on an empty one.
                if (mTempInfoList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                // The first item is split off for the header. With 35 results, item 0 goes to
                // showTitle and the remaining 34 are appended to the adapter list.
                mTempInfo = mTempInfoList.get(0);
                showTitle(mTempInfo);
                mTempInfoList.remove(0);

                mListData.addAll(mTempInfoList);
                mRankListAdapter.notifyDataSetChanged();
                // The loading view is hidden 200 ms later rather than immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEvLoading.setVisibility(View.GONE);
                    }
                }, 200);
                break;
            case MSG_FAIL:
                mEvLoading.failure();
                break;
            case UPDATE_BLUR_BG_MSG:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    // The blur area covers the 16:9 info block plus 65dp. For a screen width of
                    // 1080, the info height is 607, so the background becomes 607 px plus 65dp.
                    int bgHeight = infoRl.getLayoutParams().height + HCAppUtils.dip2px(getActivity(), 65);
                    ViewGroup.LayoutParams params = blurBg.getLayoutParams();
                    params.height = bgHeight;
                    blurBg.setLayoutParams(params);

                    params = blurringView.getLayoutParams();
                    params.height = bgHeight;
                    blurringView.setLayoutParams(params);

                    blurBg.setBackground(new BitmapDrawable(bitmap));
                    // The BlurringView blurs whatever blurBg shows, so blurBg gets the bitmap and
                    // its height first, and invalidate then redraws the blur.
                    blurringView.setBlurredView(blurBg);
                    blurBg.setVisibility(View.VISIBLE);
                    blurringView.invalidate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank, null);
        isInit = false;
        findViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches once per created view, so a rebuilt view requests the list again.
        if (!isInit) {
            isInit = true;
            initData();
        }
    }

    private void findViews(View rootView) {
        mEvLoading = (EmptyView) rootView.findViewById(R.id.ev_loading);
        // The retry action on the empty or failure view reruns the same request.
        mEvLoading.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // Falls back to 1080 when no screen width has been stored.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        mRlHeader = rootView.findViewById(R.id.main_rl);
        mRlHeader.setVisibility(View.GONE);
        titleIv = (ImageView) rootView.findViewById(R.id.top_rank_hot_title);
        rankHotBgIv = (ImageView) rootView.findViewById(R.id.top_rank_hot_bg);
        rankHotIv = (ImageView) rootView.findViewById(R.id.top_rank_hot_iv);
        blurBg = (ImageView) rootView.findViewById(R.id.bg);
        blurringView = (BlurringView) rootView.findViewById(R.id.blurring_header_view);
        TextView topTitleTv = (TextView) rootView.findViewById(R.id.top_title_tv);
        topTitleTv.setTypeface(HwcApp.getInstance().typeface);
        infoIv = (ImageView) rootView.findViewById(R.id.info_iv);
        infoRl = (RelativeLayout) rootView.findViewById(R.id.info_rl);
        speakerTv = (TextView) rootView.findViewById(R.id.speaker_tv);
        countTv = (TextView) rootView.findViewById(R.id.count_tv);
        titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        labelTv = (TextView) rootView.findViewById(R.id.label_tv);
        ViewGroup.LayoutParams params = infoRl.getLayoutParams();
        // Gives a 16:9 block from the width; integer division truncates, e.g. 1080 * 9 / 16 = 607.
        int infoHeight = screenWidth * 9 / 16;
        params.height = infoHeight;
        infoRl.setLayoutParams(params);

        scrollingLayout = (MaterialScrollingLayout) rootView.findViewById(R.id.materialScrollingLayout);

        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        mListData = new ArrayList<>();
        mRankListAdapter = new HotRankListAdapter(getActivity(), mListData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mRankListAdapter);

        // The collapsible header height is the info block plus 60dp. It is used both as the
        // scrolling layout's flexible height and as the height of the parallax target view, so the
        // two stay in step.
        int rlHeight = infoHeight + HCAppUtils.dip2px(getActivity(), 60);
        scrollingLayout.setFlexibleHeight(rlHeight);

        View rlv = rootView.findViewById(R.id.hot_rank_v);
        params = rlv.getLayoutParams();
        params.height = rlHeight;
        rlv.setLayoutParams(params);

        scrollingLayout.addBehavior(mRlHeader, new ParallaxBehavior(rlv));

        mRlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VIDEO and AUDIO items open a detail screen. The click does nothing before
                // data has loaded, for LIVE items, or for any other type.
                if (mTempInfo == null || "LIVE".equals(mTempInfo.infoType)) {
                    return;
                }
                Intent intent = null;
                if ("VIDEO".equals(mTempInfo.infoType)) {
                    intent = new Intent(getActivity(), MediaDetailActivity.class);
                } else if ("AUDIO".equals(mTempInfo.infoType)) {
                    intent = new Intent(getActivity(), AudioDetailActivity.class);
                } else {
                    return;
                }
                // The detail activity receives the whole item under the key "informationVo".
                intent.putExtra("informationVo", mTempInfo);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        NetWorkManage netWorkManage = new NetWorkManage(HwcApp.getInstance());
        // Outcomes map to message codes: a non-"0000" errCode, an empty or unparseable result, or
        // any exception while parsing sends MSG_FAIL; a parsed object with no items sends
        // MSG_SUCCESS_NO_DATA.
        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int requestCode) {
                try {
                    ResultEntity resultEntity = ResultEntity.parse(result);
                    if (!("0000".equals(resultEntity.errCode))) {
                        mHandler.sendEmptyMessage(MSG_FAIL);
                    } else {
                        InfoListVo listVo = null;
                        if (!TextUtils.isEmpty(resultEntity.result)) {
                            listVo = JSONObject.parseObject(resultEntity.result, InfoListVo.class);
                        }
                        if (listVo != null) {
                            // Cleared first so a response without items leaves no list from an
                            // earlier load.
                            mTempInfoList = null;
                            if (listVo.infoList != null && !listVo.infoList.isEmpty()) {
                                mTempInfoList = listVo.infoList;
                                mHandler.sendEmptyMessage(MSG_SUCCESS_WITH_DATA);
                            } else {
                                mHandler.sendEmptyMessage(MSG_SUCCESS_NO_DATA);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_FAIL);
                        }
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }

            @Override
            public void onFailure(String result, int requestCode) {
                mHandler.sendEmptyMessage(MSG_FAIL);
            }
        }, 0);

        HashMap<String, String> map = new HashMap<>();
        // Always requests only the first page, sized at 35 entries.
        map.put("curPage", "1");
        map.put("pageSize", "35");
        netWorkManage.getRequestByVorryByMap(NetworkUrl.GET_HOT_RANK_LIST, map);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event each time the fragment resumes.
        HcHwaTools.onEvent(HwcApp.getInstance(), "rank", "排行", "");
    }


    private ImageView blurBg;
    private BlurringView blurringView;
    private RelativeLayout infoRl;
    private TextView labelTv;
    private TextView speakerTv;
    private TextView countTv;
    private TextView titleTv;
    private ImageView infoIv;
    private ImageView titleIv;
    private ImageView rankHotBgIv;
    private ImageView rankHotIv;
    private int screenWidth;
    private View mRlHeader;
    private MaterialScrollingLayout scrollingLayout;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user, it looks up the pop-up entry keyed
        // "4" and builds an ImageDialog for it only when one exists.
        if (getUserVisibleHint()) {
            EvenPopBean bean = HwcApp.getInstance().getEvenPopBean("4");
            if (bean != null) {
                new ImageDialog(this, bean);
            }
        }
    }

    /**
     * Fills the header from one item: it loads the image into both the info view and the blur
     * background, shows the speaker only when present, and builds a label from the first tag and
     * the formatted duration.
     */
    private void showTitle(InformationVo informationVo) {
        mRlHeader.setVisibility(View.VISIBLE);
        titleIv.setImageResource(R.drawable.rank_hot_top_bg);
        rankHotBgIv.setImageResource(R.drawable.rank_hot_top_shadow_bg);
        rankHotIv.setImageResource(R.color.hc_30000000);
        String imgUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        updateBlurBg(imgUrl);

        ImageLoader.getInstance().displayImage(imgUrl, infoIv, HwcApp.getInstance().getImageOptions());

        Resources resources = HwcApp.getInstance().getResources();

        if (informationVo.speaker == null || informationVo.speaker.isEmpty()) {
            speakerTv.setVisibility(View.GONE);
        } else {
            speakerTv.setVisibility(View.VISIBLE);
            // A speaker string containing a line break is turned into a spanned multi-line text;
            // otherwise it is set as plain text.
            if (informationVo.speaker.indexOf("\n") != -1) {
                speakerTv.setText(StringUtils.getSpanStringByNextLine(getContext(), informationVo.speaker));
            } else {
                speakerTv.setText(informationVo.speaker);
            }
        }
        countTv.setText(resources.getString(R.string.play_num1, String.valueOf(informationVo.playNum)));
        titleTv.setText(informationVo.infoTitle);

        String time = null;
        time = HCDateUtils.getFormatDuration(informationVo.playDuration);
        String tag = "";
        if (!TextUtils.isEmpty(informationVo.tag)) {
            // Only the first comma-separated tag is shown, trimmed and prefixed by the label_sign
            // string. For example, "cloud, AI" yields the prefix followed by "cloud".
            String[] split = informationVo.tag.split(",");
            tag = getResources().getString(R.string.label_sign) + split[0].trim();
        }

        // The label is "tag / duration", or just the duration when there is no tag.
        String content = time;
        if (!TextUtils.isEmpty(tag)) {
            content = tag + " / " + time;
        }

        // LIVE items show only the tag, without a duration. Types other than LIVE, VIDEO and AUDIO
        // leave the label text unchanged.
        if ("LIVE".equals(informationVo.infoType)) {
            labelTv.setText(tag);
        } else if ("VIDEO".equals(informationVo.infoType)) {
            labelTv.setText(content);
        } else if ("AUDIO".equals(informationVo.infoType)) {
            labelTv.setText(content);
        }
    }

    private void updateBlurBg(final String url) {
        // The image is loaded into blurBg itself, and only on successful completion is the bitmap
        // forwarded to the handler. So the resizing and blur setup in UPDATE_BLUR_BG_MSG run only
        // after a completed load, and never with a null bitmap.
        ImageLoader.getInstance().displayImage(url, blurBg, HwcApp.getInstance().getImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Message message = mHandler.obtainMessage();
                message.obj = loadedImage;
                message.what = UPDATE_BLUR_BG_MSG;
                mHandler.sendMessage(message);
            }
        });
    }


}
