/*
 * Fragment for the text and action area of a media detail screen: title, speaker, play count,
 * description, tags, like/share/collect/comment/download buttons and a horizontal row of related
 * items. A host creates it with newInstance, which stores an InformationVo in the arguments.
 * onCreateView binds the views through findViews and initViews, then shows placeholder data built
 * from that item. The host later pushes fuller data through updateDetailView, updateRecommend,
 * setShareCount and setCommentSize, and all of them share the mediaDetailInfo field. Like and
 * favorite taps send network requests whose callbacks post message codes to mHandler, and
 * onHandleUIMessage applies the results to the views; share, download and comment taps go to
 * listeners the host registers.
 */
package com.huawei.hwc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.interfaces.onAnimationEndListener;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.DependentAudioActivity;
import com.huawei.hwc.activity.DependentVideoActivity;
import com.huawei.hwc.activity.ShareActivity;
import com.huawei.hwc.activity.TagInfoActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.RelationRecommendAdapter;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnFavoriteListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnShareTypeResultListener;
import com.huawei.hwc.interfaces.OnShareWXListener;
import com.huawei.hwc.interfaces.OnToShareListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ShareDialog;
import com.huawei.hwc.utils.UiUtils;
import com.huawei.hwc.widget.FullyLinearLayoutManager;
import com.huawei.hwc.widget.HCToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaDetailContainerFragment extends BaseFragment
                      implements View.OnClickListener, OnHandleUIMessage {

    /**
     * Message code posted when the device has no connection. It is private, unlike the other
     * codes, and onHandleUIMessage handles it with a toast.
     */
    private static final int HTTP_NETWORD_ERROR = 3007;

    /**
     * Codes posted to mHandler from the like and favorite request callbacks; onHandleUIMessage
     * switches on them. The fail code re-enables the collect button that doFavorite disabled.
     */
    public static final int HTTP_REQUEST_FAIL_MSG = 4004;
    public static final int HTTP_DO_LIKE_SUCCESS_MSG = 2001;
    public static final int HTTP_ADD_FAVORITE_SUCCESS_MSG = 2002;
    public static final int HTTP_REMOVE_FAVORITE_SUCCESS_MSG = 2003;

    private TextView palyCount;
    private ImageView expandArrow;
    private ImageView likeIv;
    private ImageView collectIv;
    private TextView mediaName;
    private TextView mediaDate;
    private TextView mediaContent;
    private TextView speaker;
    private TextView shareTv;
    private TextView collectTv;
    private TextView commentTv;
    private TextView recommendTv;
    private TextView likeTv;
    private TextView moreTv;
    private RecyclerView recyclerView;
    /**
     * Item read from the "informationVo" argument; initDefaultDataInfo copies its fields into a
     * placeholder MediaDetailInfo before full details arrive.
     */
    private InformationVo informationVo;
    private List<InformationVo> similarInfoList;
    private OnFavoriteListener onFavoriteListener;
    /**
     * Current detail record read by almost every method. setShareCount, updateDetailView,
     * updateRecommend and updateDefaultInfo replace it, and the share and favorite handlers change
     * its counts and hasFavorite flag in place.
     */
    private MediaDetailInfo mediaDetailInfo;
    private LinearLayout custScrollView;
    private RelativeLayout recommendLayout;
    private LinearLayout likeLayout;
    private LinearLayout collectLayout;
    private LinearLayout mDownloadLayout;
    private LinearLayout mCommentLayout;
    private ImageView mIconShare;
    private ImageView mIconComment;
    private ImageView mIconDownload;
    private LinearLayout mShareLayout;
    private View view;
    private Context mContext;
    private OnToShareListener onToShareListener;
    private HCToast mShareResultToast;
    /**
     * Frame animation of the presentation icon; findViews starts it and onDestroy stops it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Called when the presentation row is tapped; while it is null the tap does nothing.
     */
    public onClickPresentatiListener mOnClickPresentatiListener;
    private LinearLayout mPresentaionLL;
    /**
     * Formats counts with at most one fractional digit and no trailing zero, so 13.0 becomes "13"
     * and 2.53 becomes "2.5". The play, like, share and favorite counts all go through it.
     */
    DecimalFormat df = new DecimalFormat("#.#");

    /**
     * Host callback for taps on the presentation row, registered through
     * setOnClickPresentatiListener.
     */
    public interface onClickPresentatiListener {
        void onClick();
    }

    /**
     * 标签tab栏
     */
    private LinearLayout tabsLayout;

    /**
     * Receives the message codes posted from the network callbacks; onDestroy removes any that are
     * still pending.
     */
    private UIHandler<MediaDetailContainerFragment> mHandler;

    /**
     * Most recent dialog built by setShareDialogListener.
     */
    private ShareDialog mShareDialog;

    public static MediaDetailContainerFragment  newInstance(){
        return new MediaDetailContainerFragment();
    }

    /**
     * The item is stored under the "informationVo" key, the same key onCreateView reads back.
     */
    public static MediaDetailContainerFragment newInstance(InformationVo informationVo){
        MediaDetailContainerFragment fragment = new MediaDetailContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("informationVo",informationVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, before any view exists, so it is in place before any
        // request callback can post to it.
        mHandler = new UIHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media_detail_container,container,false);
        informationVo = (InformationVo) getArguments().getSerializable("informationVo");
        mContext = getActivity();
        // findViews must run before setInfomationData, because initDefaultDataInfo writes straight
        // into the bound text views.
        findViews();
        setInfomationData(informationVo);
        return view;
    }

    /**
     * Takes a View visibility constant such as View.GONE. It needs findViews to have bound
     * mPresentaionLL, and onDestroy sets that field back to null.
     */
    public void setPresentaionVisibility(int visi){
        mPresentaionLL.setVisibility(visi);
    }

    /**
     * set information data and show the default media detail info
     * @param informationVo
     */
    public void setInfomationData(InformationVo informationVo){
        // Replaces the seed item and rebuilds the placeholder record from it; a null item leaves
        // the current display as it is.
        this.informationVo = informationVo;
        initDefaultDataInfo();
    }

    /**
     * set share count
     * @param mediaDetailInfo back from host activity
     */
    public void setShareCount(MediaDetailInfo mediaDetailInfo) {
        // Unlike updateDetailViewC, this shows the raw string even when it is "0" or empty; the
        // record passed in must be non-null.
        this.mediaDetailInfo = mediaDetailInfo;
        shareTv.setText(mediaDetailInfo.shareCount);
    }

    private void findViews(){
        custScrollView = (LinearLayout) view.findViewById(R.id.content_csll);
        tabsLayout = (LinearLayout) view.findViewById(R.id.tabs);
        mediaName = (TextView) view.findViewById(R.id.media_name);
        speaker = (TextView) view.findViewById(R.id.detail_speaker);
        mediaDate = (TextView) view.findViewById(R.id.media_date);
        palyCount = (TextView)view.findViewById(R.id.play_count);
        expandArrow = (ImageView) view.findViewById(R.id.expand_arrow);
        mediaContent = (TextView) view.findViewById(R.id.media_content);
        likeTv = (TextView) view.findViewById(R.id.like_tv);
        likeIv = (ImageView)view.findViewById(R.id.icon_dolike);
        shareTv = (TextView) view.findViewById(R.id.share_tv);
        collectTv = (TextView) view.findViewById(R.id.collect_tv);
        collectIv = (ImageView)view.findViewById(R.id.icon_collect);
        moreTv = (TextView) view.findViewById(R.id.more_tv);
        recommendTv = (TextView) view.findViewById(R.id.recommend_tv);
        commentTv  =  (TextView) view.findViewById(R.id.comment_tv);
        recommendLayout = (RelativeLayout) view.findViewById(R.id.recommend_layout);
        likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
        collectLayout = (LinearLayout)view.findViewById(R.id.layout_collect);
        mDownloadLayout = (LinearLayout) view.findViewById(R.id.download_tv_Layout);
        mIconDownload = (ImageView)view.findViewById(R.id.icon_download);
        mCommentLayout = (LinearLayout) view.findViewById(R.id.comment_tv_Layout);
        mIconComment = (ImageView) view.findViewById(R.id.icon_comment);
        mShareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
        mIconShare = (ImageView) view.findViewById(R.id.icon_share);
        mPresentaionLL = (LinearLayout) view.findViewById(R.id.media_detail_presentation_ll);
        // Taps on the presentation row are forwarded to the host listener when one is set.
        mPresentaionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickPresentatiListener != null){
                    mOnClickPresentatiListener.onClick();
                }
            }
        });
        TextView text_tv = (TextView) view.findViewById(R.id.media_detail_presentation_tv);
        text_tv.setText(R.string.str_media_detail_presentation);
        ImageView icon_presentaion = (ImageView)view.findViewById(R.id.media_detail_presentation_iv);
        icon_presentaion.setImageResource(R.drawable.media_detail_presentation_anim);
        // The drawable set above is read back as an AnimationDrawable and started at once, so the
        // icon animates from the moment the view is built.
        animationDrawable = (AnimationDrawable) icon_presentaion.getDrawable();
        animationDrawable.start();
        // The content height is the screen height minus a block 9/16 of the screen width, minus
        // the status bar and 32dp, plus one pixel. For example, on a 1080x1920 screen with a 63px
        // status bar at density 3: 1920 - 607.5 = 1312.5, cast to 1312, then 1312 - 63 - 96 + 1 =
        // 1154.
        ViewGroup.LayoutParams lp = custScrollView.getLayoutParams();
        float h = HCAppUtils.getScreenHeight(getActivity());
        float w = HCAppUtils.getScreenWidth(getActivity());
        lp.height = (int) (h - (w*9/16.0f))
                - UiUtils.getStatusHeight(getActivity())
                -HCAppUtils.dip2px(getActivity(),32)+1;
        custScrollView.setLayoutParams(lp);
        // initViews is reached only through findViews, after every view field above has been
        // bound.
        initViews();
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        mShareResultToast = new HCToast(mContext);
        // The related row starts hidden; updateRecommendB shows it only when there are items and
        // the type is not LIVE.
        recommendLayout.setVisibility(View.GONE);
        expandArrow.setOnClickListener(this);
        // The tag holds the id of the drawable currently shown, and onExpand reads it to toggle
        // between collapsed and expanded.
        expandArrow.setTag(R.drawable.arrow_down);
        expandArrow.setImageResource(R.drawable.arrow_down);

        // The share count stays disabled until updateDetailViewB enables it once full details have
        // been applied.
        shareTv.setEnabled(false);

        moreTv.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        // Press and release icon swaps for download, comment and share; the click listeners are
        // set separately.
        setButtonTouch();//设置点击效果

        mCommentLayout.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        view.findViewById(R.id.bootom_line).setVisibility(View.GONE);
        mShareLayout.setOnClickListener(this);

        // With horizontal orientation, FullyLinearLayoutManager lays the related items out in one
        // row.
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.recommend_container);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    /**
     * 更新界面ui
     * @param mediaDetailInfo 更新附加的详情信息
     */
    public void updateDetailView(MediaDetailInfo mediaDetailInfo) {
        // LIVE items hide the comment button and show the bottom line; every other type does the
        // reverse.
        if("LIVE".equals(mediaDetailInfo.infoType)){
            view.findViewById(R.id.bootom_line).setVisibility(View.VISIBLE);
            mCommentLayout.setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.bootom_line).setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.VISIBLE);
        }
        // initMediaDetailDefData runs on the incoming record before any of its fields are read
        // here.
        mediaDetailInfo.initMediaDetailDefData();
        this.mediaDetailInfo = mediaDetailInfo;
        mediaName.setText(mediaDetailInfo.infoTitle);//标题
        // A speaker string that contains a line break goes through
        // StringUtils.getSpanStringByNextLine; a null or empty one hides the speaker view.
        if(mediaDetailInfo.speaker != null && !mediaDetailInfo.speaker.isEmpty()){
            speaker.setVisibility(View.VISIBLE);
            if(mediaDetailInfo.speaker.indexOf("\n")!=-1){
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, mediaDetailInfo.speaker));
            }else{
                speaker.setText(mediaDetailInfo.speaker);
            }
        }else{
            speaker.setVisibility(View.GONE);
        }
        // playCount must be numeric text, because Double.valueOf throws on anything else. Counts
        // under 10000 print as they are, so "9999" shows "9999".
        double playCount = Double.valueOf(mediaDetailInfo.playCount);
        if(playCount < 10000){
            palyCount.setText(""+df.format(playCount));
        }else{
            // At 10000 and above, the count is divided by 10000 when the app language is Chinese
            // and by 1000 otherwise, then the wan_tx string is appended. For 25300 this gives
            // "2.5" in the first case and "25.3" in the second.
            if (HwcApp.getInstance().isChinese()) {
                playCount = playCount / 10000.0;
            } else {
                playCount = playCount / 1000.0;
            }
            palyCount.setText(df.format(playCount)+mContext.getString(R.string.wan_tx));
        }
        //播放数
        mediaContent.setText(mediaDetailInfo.infoDesc);//播放内容
        // setExpandArrowState reads the description's current Layout, so it runs only after the
        // new description text has been set.
        setTabListener();//设置标签tab
        setExpandArrowState();//设置下拉控件状态
        mediaDate.setText(mediaDetailInfo.labelTime);
        updateDetailViewB();
        updateDetailViewC();//显示share、collect
        // The presentation row appears only when the record has non-empty draftContent.
        if(TextUtils.isEmpty(mediaDetailInfo.draftContent)){
            mPresentaionLL.setVisibility(View.GONE);
        }else{
            mPresentaionLL.setVisibility(View.VISIBLE);
        }
    }

    private void updateDetailViewB() {
        // An empty or "0" like count shows the like_count label instead of a number; the comment
        // count below follows the same rule.
        if (TextUtils.isEmpty(mediaDetailInfo.likeCount)
                || mediaDetailInfo.likeCount.equals("0")) {
            likeTv.setText(R.string.like_count);
        } else {
            likeTv.setText(mediaDetailInfo.likeCount);
        }
        if (TextUtils.isEmpty(mediaDetailInfo.commentCount)
                || "0".equals(mediaDetailInfo.commentCount)) {
            commentTv.setText(R.string.comment);
        } else {
            commentTv.setText(mediaDetailInfo.commentCount);
        }
        // A liked record shows the selected icon and disables the like layout, so it does not take
        // another tap.
        if (!TextUtils.isEmpty(mediaDetailInfo.likeCount) && mediaDetailInfo.hasLike) {
            likeIv.setImageResource(R.drawable.like_select);
            likeLayout.setEnabled(false);
        } else {
            likeIv.setImageResource(R.drawable.like_unselect);
            likeTv.setEnabled(true);
        }
        // The share count becomes enabled once full details have been applied.
        shareTv.setEnabled(true);
    }


    private void updateDetailViewC() {
        if (TextUtils.isEmpty(mediaDetailInfo.shareCount)
                || mediaDetailInfo.shareCount.equals("0")) {
            shareTv.setText(R.string.str_media_share);
        } else {
            shareTv.setText(mediaDetailInfo.shareCount);
        }
        // A null favorite count is set to "0" in the record itself, so the later Double.valueOf in
        // the favorite handlers gets a number.
        if(mediaDetailInfo.favoriteCount==null){
            mediaDetailInfo.favoriteCount="0";
        }
        if (mediaDetailInfo.favoriteCount.equals("0")) {
            collectTv.setText(R.string.str_media_favorite);
        } else {
            collectTv.setText(mediaDetailInfo.favoriteCount);
        }
        // The collect icon reflects the record's current hasFavorite flag.
        if (mediaDetailInfo.hasFavorite) {
            collectIv.setImageResource(R.drawable.collect_selected);
        } else {
            collectIv.setImageResource(R.drawable.collect_unselect);
        }
    }


    /**
     * 更新推荐
     *
     * @param mediaDetailInfo 更新附加的详情信息
     */
    public void updateRecommend(MediaDetailInfo mediaDetailInfo) {
        // The record is stored even when it is null; in that case the related row is hidden.
        this.mediaDetailInfo = mediaDetailInfo;
        if (mediaDetailInfo != null) {
            String type = mediaDetailInfo.infoType;
            similarInfoList = mediaDetailInfo.similarInfoList;
            updateRecommendB(type);
        }else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    private void updateRecommendB(String type) {
        // The row is hidden when the list is null or empty or the item is LIVE. VIDEO and AUDIO
        // each pick their own heading, and any other type keeps the existing heading text.
        if (similarInfoList == null || similarInfoList.size() <= 0
                || "LIVE".equals(type)) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            if ("VIDEO".equals(type)) {
                recommendTv.setText(R.string.dependent_video);
            } else if ("AUDIO".equals(type)) {
                recommendTv.setText(R.string.dependent_audio);
            }
            // Reads the list again from the stored record and swaps in an empty list for null
            // before handing it to the adapter.
            similarInfoList = mediaDetailInfo.similarInfoList;
            if (similarInfoList == null) {
                similarInfoList = new ArrayList<>();
            }

            // A new adapter is built on each call, carrying the current item's id and title.
            RelationRecommendAdapter mRecommendAdapter = new RelationRecommendAdapter(getContext(),similarInfoList,
                    mediaDetailInfo.infoId, mediaDetailInfo.infoTitle);
            recyclerView.setAdapter(mRecommendAdapter);
        }
    }

    /**
     * 设置标签tab栏
     */
    private void setTabListener() {
        // tabsLayout holds a fixed set of child views, and tags are matched to them by position.
        // With five children and three tags, children 0 to 2 may show and 3 and 4 are hidden. A
        // tag with an empty id or name hides its own slot without moving later tags forward. When
        // there are no tags, the visibility of tabsLayout itself is left unchanged.
        int tagSize = 0;
        if (mediaDetailInfo.tagList != null) {
            tagSize = mediaDetailInfo.tagList.size();
        }
        if(tagSize > 0){
            tabsLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Every child of tabsLayout is cast to TextView, so the layout must contain only
            // TextViews.
            TextView textView = (TextView) tabsLayout.getChildAt(i);
            if (i >= tagSize) {
                textView.setVisibility(View.GONE);
                continue;
            }
            MediaDetailInfo.TagListEntity tagListEntity = mediaDetailInfo.tagList.get(i);
            String tagId = tagListEntity.tagId;
            String tagName = tagListEntity.tagName;
            if(tagId == null || tagId.isEmpty()){
                textView.setVisibility(View.GONE);
                continue;
            }
            if(tagName == null || tagName.isEmpty()){
                textView.setVisibility(View.GONE);
                continue;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(tagName);
            // The view's tag holds the whole entity, while the click listener keeps its own copies
            // of the id and name.
            textView.setTag(tagListEntity);
            textView.setOnClickListener(new TabListener(tagId,tagName));
        }
    }

    /**
     * Click listener for one tag: it opens TagInfoActivity with the "tag" and "tagName" extras and
     * records an "article_label" analytics event.
     */
    class TabListener implements View.OnClickListener {
        private String tagId ;
        private String tagName;

        public TabListener(String tagId,String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TagInfoActivity.class);
            intent.putExtra("tag",tagId);
            intent.putExtra("tagName",tagName);
            mContext.startActivity(intent);
            // The event detail is built as infoId#infoTitle#tagName from the record that is
            // current when the tag is clicked.
            HcHwaTools.onEvent("article_label",
                    "\u67e5\u770b\u6807\u7b7e",
                    mediaDetailInfo.infoId+"#"+mediaDetailInfo.infoTitle+"#"+tagName);
        }
    }

    /**
     * 设置折叠按钮的状态
     */
    private void setExpandArrowState() {
        // With no Layout yet, the arrow is made invisible rather than gone, so it keeps its space.
        Layout l = mediaContent.getLayout();
        int lines;
        if (l != null) {
            lines = l.getLineCount();
            // The arrow shows when the last line is ellipsized or there are more than three lines.
            // For example, a five-line description capped at three lines ellipsizes line three and
            // shows the arrow; a two-line one does not.
            if ((lines > 0 && l.getEllipsisCount(lines - 1) > 0)
                    || lines > 3) {
                expandArrow.setVisibility(View.VISIBLE);
            } else {
                expandArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            expandArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 使用网络进行点赞
     */
    private void doLike() {
        // Offline branch: it posts the network-error code, which produces a toast, and plays the
        // click animation ending on the unselected icon. No request is sent.
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mHandler.obtainMessage(HTTP_NETWORD_ERROR).sendToTarget();
            IUtility.doneClickAnimator(likeIv, R.drawable.like_unselect, new onAnimationEndListener() {
                @Override
                public void onFinish() {
                    if (likeLayout != null && likeIv != null && mediaDetailInfo != null) {
                    }
                }
            });
        }else{
            // Sends a request with likeId set to the item id and type "INFO". A response body
            // containing "SUCCESS" posts the like-success code; any other body or a failure posts
            // the fail code.
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String,String> parmas = new HashMap<>();
            parmas.put("likeId",mediaDetailInfo.infoId);
            parmas.put("type","INFO");
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String json, int statusCode) {
                    // Success is judged by a substring match on the raw JSON text rather than by
                    // parsing it.
                    if(json.contains("SUCCESS")){
                        mHandler.obtainMessage(HTTP_DO_LIKE_SUCCESS_MSG).sendToTarget();
                    }else{
                        mHandler.obtainMessage(HTTP_REQUEST_FAIL_MSG).sendToTarget();
                    }
                }

                @Override
                public void onFailure(String errorInfor, int errorCode) {
                    mHandler.obtainMessage(HTTP_REQUEST_FAIL_MSG).sendToTarget();
                }
            },200);
            manage.getRequestByVorryByMap(NetworkUrl.DOLIKE_COMMENT_URL,parmas);

        }
    }

    /**
     * 收藏和网络
     */
    public void doFavorite() {

        // Offline branch: the animation ends on the icon that matches the current hasFavorite
        // state, so the icon does not change, and the count text is put back to the stored
        // favoriteCount.
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mHandler.obtainMessage(HTTP_NETWORD_ERROR).sendToTarget();
            int animDrawable = R.drawable.collect_unselect;
            if(mediaDetailInfo.hasFavorite){
                animDrawable = R.drawable.collect_selected;
            }
            IUtility.doneClickAnimator(collectIv, animDrawable, new onAnimationEndListener() {
                @Override
                public void onFinish() {
                    collectTv.setText(mediaDetailInfo.favoriteCount);
                }
            });
        }else{
            // Disabled while the request runs so a repeat tap can't send a second one; the add,
            // remove or fail handler enables it again.
            collectLayout.setEnabled(false);
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String,String> parmas = new HashMap<>();
            parmas.put("infoId",mediaDetailInfo.infoId);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String json, int statusCode) {
                    if(json.contains("SUCCESS")){
                        // hasFavorite still holds its value from before the request, so this picks
                        // the same branch as the URL chosen below.
                        if(mediaDetailInfo.hasFavorite){
                            mHandler.obtainMessage(HTTP_REMOVE_FAVORITE_SUCCESS_MSG).sendToTarget();
                        }else {
                            mHandler.obtainMessage(HTTP_ADD_FAVORITE_SUCCESS_MSG).sendToTarget();
                        }
                    }else{
                        mHandler.obtainMessage(HTTP_REQUEST_FAIL_MSG).sendToTarget();
                    }
                }

                @Override
                public void onFailure(String errorInfor, int errorCode) {
                    mHandler.obtainMessage(HTTP_REQUEST_FAIL_MSG).sendToTarget();
                }
            },200);

            // The endpoint depends on the current state: a favorited item is removed, any other is
            // added.
            String url = mediaDetailInfo.hasFavorite ? NetworkUrl.REMOVE_FAVORITE_URL : NetworkUrl.ADD_FAVORITE_URL;
            manage.getRequestByVorryByMap(url,parmas);
        }
    }

    /**
     * 初始化默认显示的数据信息，包括通过上级页面传递参数
     */
    private void initDefaultDataInfo() {
        // Only the fields InformationVo carries are copied, with the preview image taken from
        // smallImgId. Counts and flags keep whatever a new MediaDetailInfo and
        // initMediaDetailDefData give them.
        if(informationVo != null){
            mediaDetailInfo = new MediaDetailInfo();
            mediaDetailInfo.infoId = informationVo.infoId;
            mediaDetailInfo.infoType = informationVo.infoType;
            mediaDetailInfo.infoTitle = informationVo.infoTitle;
            mediaDetailInfo.infoStatus = informationVo.infoStatus;
            mediaDetailInfo.publishTime = informationVo.publishTime;
            mediaDetailInfo.playStatus = informationVo.playStatus;
            mediaDetailInfo.previewImgId = informationVo.smallImgId;
            mediaDetailInfo.labelTime = informationVo.labelTime;
            updateDefaultInfo(mediaDetailInfo);
        }
    }

    /**
     * 更新默认数据
     * @param mediaDetailInfo 传来的值
     */
    public void updateDefaultInfo(MediaDetailInfo mediaDetailInfo) {
        // Renders the same header as updateDetailView, but blanks all four action labels until
        // real counts arrive.
        mediaDetailInfo.initMediaDetailDefData();
        this.mediaDetailInfo = mediaDetailInfo;
        mediaName.setText(mediaDetailInfo.infoTitle);//标题
        if(mediaDetailInfo.speaker != null && !mediaDetailInfo.speaker.isEmpty()){
            speaker.setVisibility(View.VISIBLE);
            if(mediaDetailInfo.speaker.indexOf("\n")!=-1){
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, mediaDetailInfo.speaker));
            }else{
                speaker.setText(mediaDetailInfo.speaker);
            }
        }else{
            speaker.setVisibility(View.GONE);
        }
        // Same play-count formatting as in updateDetailView, so 25300 shows "2.5" plus wan_tx in
        // Chinese and "25.3" plus wan_tx otherwise.
        double playCount = Double.valueOf(mediaDetailInfo.playCount);
        if(playCount < 10000){
            palyCount.setText(""+df.format(playCount));
        }else{
            if (HwcApp.getInstance().isChinese()) {
                playCount = playCount / 10000.0;
            } else {
                playCount = playCount / 1000.0;
            }
            palyCount.setText(df.format(playCount)+mContext.getString(R.string.wan_tx));
        }
        //播放数
        mediaContent.setText(mediaDetailInfo.infoDesc);//播放内容
        mediaDate.setText(mediaDetailInfo.labelTime);
        // The like, share, collect and comment labels are emptied here and filled again by
        // updateDetailView, setShareCount or setCommentSize.
        likeTv.setText("");
        shareTv.setText("");
        collectTv.setText("");
        commentTv.setText("");
    }

    /**
     * 设置按钮touch的事件
     */
    private void setButtonTouch() {

        // Each listener swaps the icon on press and release and returns false, so the layout's
        // click listener still receives the tap. The download icon uses the same drawable in both
        // states.
        mDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIconDownload.setImageResource(R.drawable.download_icon);
                }else {
                    mIconDownload.setImageResource(R.drawable.download_icon);
                }
                 return false;
            }
        });

        mCommentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIconComment.setImageResource(R.drawable.ic_comment_click);
                }else {
                    mIconComment.setImageResource(R.drawable.ic_comment_normal);
                }
                return false;
            }
        });

        mShareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIconShare.setImageResource(R.drawable.ic_share_click);
                }else {
                    mIconShare.setImageResource(R.drawable.ic_share_normal);
                }
                return false;
            }
        });

    }

    /**
     * 设置分享dialog的监听
     */
    public ShareDialog setShareDialogListener(OnDialogStatusListener dialogStatusListener,Bitmap bitmap) {

        // A new dialog is built from the current record on every call, and it replaces
        // mShareDialog.
        mShareDialog = new ShareDialog(getContext(),mediaDetailInfo);
        if(dialogStatusListener != null){
            mShareDialog.setOnDialogStatusListener(dialogStatusListener);
        }
        mShareDialog.setContentBitmap(bitmap);
        mShareDialog.setOnShareTypeResultListener(new OnShareTypeResultListener() {
            @Override
            public void onContact() {
                // Sharing to a contact goes through the host listener with request code 3001, so
                // setOnToShareListener must be called before this path runs.
                Intent intent = new Intent(getContext(), ShareActivity.class);
                intent.putExtra("INFO_ID", mediaDetailInfo.infoId);
                intent.putExtra("PLAY_TIME", mediaDetailInfo.publishTime);
                onToShareListener.toShareContact(intent,
                        3001);  //进入联系人选择
            }
        });

        mShareDialog.setOnShareResultListener(new OnShareWXListener() {
            @Override
            public void onResult() {
                // Adds one to the share count and clamps it at zero, so "12" becomes "13".
                // shareCount must be numeric text for Double.valueOf.
                double count = Double.valueOf(mediaDetailInfo.shareCount)+1;
                if(count < 0){
                    count = 0;
                }
                mediaDetailInfo.shareCount = df.format(count);
                setShareCount(mediaDetailInfo);
            }
        });
        return mShareDialog;
    }

    public void setOnToShareListener(OnToShareListener onToShareListener) {
        this.onToShareListener = onToShareListener;
    }

    /**
     *实现评论数量
     * @param size
     */
    public void setCommentSize(int size) {
        // Zero shows the comment label and any other size shows the number, so 7 shows "7".
        if(size == 0){
            commentTv.setText(R.string.comment);
        }else{
            commentTv.setText(""+size);
        }
    }

    /**
     * 收藏接口
     * @param onFavoriteListener 值
     */
    public void setOnFavoriteListener(OnFavoriteListener onFavoriteListener) {
        this.onFavoriteListener = onFavoriteListener;
    }

    /**
     * 分享结果回调
     * @param resultCode resultCode
     */
    public void onShareResult(int resultCode) {
        //分享成功
        if (18 == resultCode) {
            // Result code 18 is handled as success: an analytics event, the success toast and a
            // local share-count increment. Code 17 shows the fail toast, and any other code does
            // nothing.
            HcHwaTools.onEvent(
                    "article_share_contact_success",
                    "\u6210\u529f\u5206\u4eab\u7ed9\u8054\u7cfb\u4eba",
                    mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            mShareResultToast.setText(R.string.share_success);
            mShareResultToast.show();

            // Same increment as the dialog result path: "0" becomes "1", and the value is written
            // back to the record before it is shown.
            double count = Double.valueOf(mediaDetailInfo.shareCount)+1;
            if(count < 0){
                count = 0;
            }
            mediaDetailInfo.shareCount = df.format(count);
            shareTv.setText(mediaDetailInfo.shareCount);
        } else if (17 == resultCode) {
            //分享失败
            mShareResultToast.setText(R.string.share_fail);
            mShareResultToast.show();
        }
    }

    /**
     * more click
     */
    private void onMore() {
        // The analytics event is logged first. Then VIDEO items open DependentVideoActivity and
        // AUDIO items open DependentAudioActivity, both with the "infoId" extra; other types open
        // nothing.
        HcHwaTools.onEvent("article_recommend_more", "\u67e5\u770b\u76f8\u5173\u8d44\u8baf\u5217\u8868", mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
        if (mediaDetailInfo != null &&
                "VIDEO".equals(mediaDetailInfo.infoType)) {
            //推荐视频列表
            Intent msgActIntent = new Intent(mContext,DependentVideoActivity.class);
            msgActIntent.putExtra("infoId",mediaDetailInfo.infoId);
            mContext.startActivity(msgActIntent);
        } else if (mediaDetailInfo != null &&
                "AUDIO".equals(mediaDetailInfo.infoType)) {
            //推荐音频列表
            Intent msgActIntent = new Intent(mContext,DependentAudioActivity.class);
            msgActIntent.putExtra("infoId",mediaDetailInfo.infoId);
            mContext.startActivity(msgActIntent);
        }
    }

    /**
     * 点赞
     */
    private void onLike() {
        // Does nothing when there is no record. VIDEO, AUDIO and LIVE each log their own event
        // before the request; other types go straight to doLike.
        if(mediaDetailInfo == null){
            return;
        }
        if ("VIDEO".equals(mediaDetailInfo.infoType)) {
            HcHwaTools.onEvent("article_video_like", "\u70b9\u8d5e\u89c6\u9891"
                    , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
        } else  if ("AUDIO".equals(mediaDetailInfo.infoType)) {
            HcHwaTools.onEvent("article_audio_like", "\u70b9\u8d5e\u97f3\u9891"
                    , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
        } else  if ("LIVE".equals(mediaDetailInfo.infoType)) {
            HcHwaTools.onEvent("article_live_like", "\u70b9\u8d5e\u76f4\u64ad"
                    , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
        }
        doLike();
    }

    /**
     * 收藏
     */
    private void onCollect() {
        // Logs an add or cancel event chosen by the current hasFavorite for each of the three
        // types, then calls doFavorite. onClick has already returned if the record is null.
        if ("VIDEO".equals(mediaDetailInfo.infoType)) {
            if(mediaDetailInfo.hasFavorite){
                HcHwaTools.onEvent("article_video_cancel_favorite", "\u53d6\u6d88\u6536\u85cf\u89c6\u9891"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }else{
                HcHwaTools.onEvent("article_video_favorite", "\u6536\u85cf\u89c6\u9891"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }
        } else if ("AUDIO".equals(mediaDetailInfo.infoType)) {
            if(mediaDetailInfo.hasFavorite){
                HcHwaTools.onEvent("article_audio_cancel_favorite", "\u53d6\u6d88\u6536\u85cf\u97f3\u9891"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }else{
                HcHwaTools.onEvent("article_audio_favorite", "\u6536\u85cf\u97f3\u9891"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }
        } else if ("LIVE".equals(mediaDetailInfo.infoType)) {
            if(mediaDetailInfo.hasFavorite){
                HcHwaTools.onEvent("article_live_cancel_favorite", "\u53d6\u6d88\u6536\u85cf\u76f4\u64ad"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }else{
                HcHwaTools.onEvent("article_live_favorite", "\u6536\u85cf\u76f4\u64ad"
                        , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
            }
        }
        doFavorite();
    }

    /**
     * 下来、折叠
     * @param v view
     */
    private void onExpand(View v) {
        // The tag set in initViews is the drawable now shown. arrow_down means collapsed, so the
        // tap expands the text to 100 lines; otherwise it collapses back to 3.
        int drawableId = (int) v.getTag();//获取标签TAG
        ImageView imageView = (ImageView) v;
        if (drawableId == R.drawable.arrow_down) {
            imageView.setTag(R.drawable.arrow_up);
            imageView.setImageResource(R.drawable.arrow_up);
            mediaContent.setMaxLines(100);
            mediaContent.requestLayout();
        } else {
            imageView.setTag(R.drawable.arrow_down);
            imageView.setImageResource(R.drawable.arrow_down);
            mediaContent.setMaxLines(3);
            mediaContent.requestLayout();
        }
    }


    @Override
    public void onClick(View v) {
        // Share, download and comment taps go to onFavoriteListener and do nothing without it. A
        // collect tap is ignored when there is no record; a comment tap logs its event only when
        // there is one.
        switch (v.getId()) {
            case R.id.expand_arrow:
                onExpand(v);
                break;
            case R.id.more_tv:
                onMore();
                break;
            case R.id.layout_like:
                onLike();
                break;
            case R.id.layout_share:
                if(onFavoriteListener != null){
                    onFavoriteListener.onShareListener();
                }
                break;
            case R.id.layout_collect:
                if(mediaDetailInfo == null){
                    return;
                }
                onCollect();
                break;
            case R.id.download_tv_Layout:
                if(onFavoriteListener != null){
                    onFavoriteListener.onDiownloadListener();
                }
                break;
            case R.id.comment_tv_Layout:
                if(mediaDetailInfo != null){
                    HcHwaTools.onEvent("article_comment", "\u67e5\u770b\u8bc4\u8bba"
                            , mediaDetailInfo.infoId + "#"+mediaDetailInfo.infoTitle);
                }
                if(onFavoriteListener != null){
                    onFavoriteListener.onCommentListener();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case HTTP_DO_LIKE_SUCCESS_MSG:
                // Animates to the selected icon, then disables the like layout and shows likeCount
                // plus one, so "5" shows "6". The record's likeCount itself is left unchanged.
                IUtility.doneClickAnimator(likeIv, R.drawable.like_select, new onAnimationEndListener() {
                    @Override
                    public void onFinish() {
                        if (likeLayout != null && likeIv != null && mediaDetailInfo != null) {
                            likeLayout.setEnabled(false);
                            likeTv.setText(df.format(Double.valueOf(mediaDetailInfo.likeCount) + 1));
                        }
                    }
                });
                break;
            case HTTP_NETWORD_ERROR:
                ToastUtils.show(HwcApp.getInstance(), R.string.no_connect_hint);
                break;
            case HTTP_ADD_FAVORITE_SUCCESS_MSG:
                onAddFavoriteSuccess();
                break;
            case HTTP_REMOVE_FAVORITE_SUCCESS_MSG:
                onRemoveFavoriteSuccess();
                break;
            case HTTP_REQUEST_FAIL_MSG:
                // Only the collect button is re-enabled here, because doLike disables nothing
                // before its request.
                collectLayout.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag and adds one to the stored favorite count, clamped at zero, so "0" becomes
     * "1". The label updates when the icon animation ends, while the host listener is told right
     * away.
     */
    private void onAddFavoriteSuccess() {
        collectLayout.setEnabled(true);
        mediaDetailInfo.hasFavorite = true;
        double count = Double.valueOf(mediaDetailInfo.favoriteCount)+1;
        if(count < 0){
            count = 0;
        }
        mediaDetailInfo.favoriteCount = df.format(count);
        IUtility.doneClickAnimator(collectIv, R.drawable.collect_selected, new onAnimationEndListener() {
            @Override
            public void onFinish() {
                collectTv.setText(mediaDetailInfo.favoriteCount);
            }
        });
        if(onFavoriteListener != null) {
            onFavoriteListener.onFavoriteListener(mediaDetailInfo);
        }
    }

    /**
     * Subtracts one, clamped at zero, so "0" stays "0". When the result is zero the label shows
     * str_media_favorite instead of a number, and the host is told only after the animation ends.
     */
    private void onRemoveFavoriteSuccess() {
        collectLayout.setEnabled(true);
        mediaDetailInfo.hasFavorite = false;
        double count = Double.valueOf(mediaDetailInfo.favoriteCount)-1;
        if(count < 0){
            count = 0;
        }
        mediaDetailInfo.favoriteCount = df.format(count);
        // Copy of the clamped count captured for use inside the animation callback.
        final double count2 = count;
        IUtility.doneClickAnimator(collectIv, R.drawable.collect_unselect,new onAnimationEndListener() {
            @Override
            public void onFinish() {
                if(count2 == 0){
                    collectTv.setText(R.string.str_media_favorite);
                }else{
                    collectTv.setText(mediaDetailInfo.favoriteCount);
                }
                if(onFavoriteListener != null) {
                    onFavoriteListener.onFavoriteListener(mediaDetailInfo);
                }
            }
        });
    }


    public void setOnClickPresentatiListener(onClickPresentatiListener onClickPresentatiListener){
        this.mOnClickPresentatiListener = onClickPresentatiListener;
    }

    @Override
    public void onDestroy() {
        // Stops the animation, drops the host listeners and clears icon drawables. Pending handler
        // messages are removed so a queued network result is not handled after the fragment is
        // destroyed.
        super.onDestroy();
        if(animationDrawable != null){
            animationDrawable.stop();
        }
        onFavoriteListener = null;
        mOnClickPresentatiListener = null;
        if(expandArrow != null){
            expandArrow.setImageDrawable(null);
        }
        if(likeIv != null){
            likeIv.setImageDrawable(null);
        }
        if(collectIv != null){
            collectIv.setImageDrawable(null);
        }
        if(recyclerView != null){
            recyclerView.removeAllViews();
        }
        if(mHandler != null){
            // Passing null removes every pending callback and message for this handler.
            mHandler.removeCallbacksAndMessages(null);
        }

        if(mShareDialog != null){
            mShareDialog = null;
        }

        if(mIconShare != null){
            mIconShare.setImageDrawable(null);
        }

        if(mIconComment != null){
            mIconComment.setImageDrawable(null);
        }

        df =null;
        onToShareListener = null;
        mPresentaionLL = null;
    }
}
