/*
 * Runs the detail screen for a single media item: a player at the top, a draggable detail area
 * below it, and bottom panels that slide in for comments or downloads. It also hosts a TV device
 * search panel, a share dialog and a blurred background built from the item's image. onCreate
 * builds the views and fragments, then loads details either right away or, when an entry animation
 * plays, from onStartActivityTranslationEnd. The request and image-loader results come back as
 * handler messages to onHandleUIMessage, which fills the fragments and the video controller. The
 * shared playback flags in mediaState (full screen, audio-only, buffering, TV panel shown, screen
 * lock) decide the layout, the allowed orientation and which buttons are visible. On a slow
 * network the controller asks for a lower definition or audio through a popup, which a delayed
 * message closes after five seconds.
 */
package com.huawei.hwc.activity.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.interfaces.ControlItemClickCallback;
import com.huawei.hwc.activity.media.logic.interfaces.OtherStateCallback;
import com.huawei.hwc.dlna.SearchFragment;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.fragment.DownLoadFragment;
import com.huawei.hwc.fragment.MediaCommentFragment;
import com.huawei.hwc.fragment.MediaDetailContainerFragment;
import com.huawei.hwc.fragment.MediaDetailPresentationFragment;
import com.huawei.hwc.interfaces.OnCloseCommentListener;
import com.huawei.hwc.interfaces.OnCommentDialogCreatListener;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnFavoriteListener;
import com.huawei.hwc.interfaces.OnToShareListener;
import com.huawei.hwc.utils.DataHandlerUtil;
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ShareDialog;
import com.huawei.hwc.widget.ChangeSourcePopupWindow;
import com.huawei.hwc.widget.DragLayout;
import com.huawei.hwc.widget.FullScreenGuideDialog;
import com.huawei.hwc.widget.RelativeLayoutSubClass;
import com.huawei.hwc.widget.UIUtils;
import com.huawei.hwc.widget.dialog.NotifyDialog;
import com.huawei.hwc.widget.dialog.SingleNotifyDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * <p/>
 * 标题：MediaDetailActivity<br>
 * 描述：媒体详情页面<br>
 */
public class MediaDetailActivity extends
        BaseDetailActivity implements View.OnClickListener, EmptyView.OnRefreshListener,
        ControlItemClickCallback, OtherStateCallback,OnFavoriteListener {

    private final static String TAG = MediaDetailActivity.class.getSimpleName();

    /**
     * Holds two pages: page 1 is the title, comment and text page and page 0 is the manuscript
     * page. Dragging is turned on only when the loaded detail has a draft text.
     */
    private DragLayout detailContainer;// 可以拖动的容器

    /**
     * Shown with a no-connection state when getDetailInfoVo finds the device offline, and hidden
     * again once message 105 arrives.
     */
    private EmptyView bottomEmptyView;// 空页面

    private View ivwBack;// 返回
    /**
     * TV button that opens the device search panel through doneTv. updateTVIconState decides when
     * it is visible.
     */
    private View mainTV;

    private MediaDetailContainerFragment detailContainerFragment; // title + comment + text Fragment

    private MediaDetailPresentationFragment detailPresentationFragment;// 文稿展示
    private DownLoadFragment downLoadFragment;// 下载弹框

    private IjkVideoView ijkVideoView;

    private ShareDialog mShareDialog;

    /**
     * Every message is delivered to onHandleUIMessage on the UI thread. Codes this class does not
     * handle fall through to baseHandleMessage.
     */
    private UIHandler<MediaDetailActivity> mHandler;

    private MediaCommentFragment mediaCommentFragment;

    /**
     * FullScreenGuideDialog.newInstance may return null. In that case message 107 is posted after
     * three seconds instead, both here and in initView.
     */
    private FullScreenGuideDialog mGuideDialog;

    /**
     * True while the comment or download panel occupies mCommentLayout. While it is true, the back
     * button and back key close the panel instead of leaving, and touching the video closes it
     * too.
     */
    private boolean isComment;
    /**
     * Created anew for each slow-network prompt in doNextDefinition and closed by
     * CHECK_CHANGE_SOURCE_TIME_MSG if the user has not answered within five seconds.
     */
    private ChangeSourcePopupWindow changeSourcePopupWindow;
    /**
     * 用于保存动画开始前的一帧画面
     */
    private ImageView mAnimationView;

    /**
     * Shared by the comment fragment and the download fragment; whichever was committed last
     * replaces the other.
     */
    private FrameLayout mCommentLayout;
    /**
     * 底层view
     */
    private View view_main;

    /**
     * 搜索设备界面
     */
    private View mSearchDLNAContainer;

    /**
     * 视频模糊背景
     */
    private ImageView blurBg;

    /**
     * 模糊
     */
    private BlurringView blurringView;
    /**
     * 缓存图片
     */
    private Bitmap reflectionImage;

    /**
     * The message carries the loaded Bitmap in msg.obj, so the image work posted from the loader
     * callback is applied on the UI thread.
     */
    private final int UPDATE_BLUR_BG_MSG = 108;
    /**
     * Posted five seconds after a change-source popup appears. It is removed when the user
     * answers, when the device is offline, or when toggleOnlyVoice runs.
     */
    private final int CHECK_CHANGE_SOURCE_TIME_MSG = 110;

    /**
     * Top third of reflectionImage, handed to the comment fragment as its blur background. It is
     * replaced each time a comment dialog is created and recycled in onDestroy.
     */
    private Bitmap bitmapComment;

    /**
     * Root layout that reports soft-keyboard changes; a hidden keyboard closes the comment input
     * dialog.
     */
    private RelativeLayoutSubClass mRootView;

    /**
     * Any later lifecycle call on this path finds the view fields still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        // The content view must be set before initView, because every findViewById below relies on
        // it.
        view_main = LayoutInflater.from(this).inflate(R.layout.activity_media_detail, null);
        setContentView(view_main);
        mHandler = new UIHandler<MediaDetailActivity>(this);

        // mediaState comes from BaseDetailActivity. Without it the activity finishes before any
        // view or fragment is set up.
        if (mediaState == null) {
            finish();
        } else {
            mediaState.setMediaType("media_type_video");
            initView();
            initLayoutView();
            // Starts loading the default and small-image blur background before the entry
            // animation. The loaded bitmap also fills mAnimationView, which is passed to the
            // animation.
            initDataBeforAnimEnd();
            // With the animation, initData waits until onStartActivityTranslationEnd; without it,
            // details load immediately.
            if (isShowAnim) {
                startActivityAnimation(
                        mAnimationView,
                        blurBg,
                        blurringView,
                        ijkVideoView,
                        detailContainer,
                        ivwBack,
                        getIntent().getExtras());
            } else {
                initData();
            }
        }
    }

    @Override
    protected void onResume() {
        // "nextMedia" is a one-shot preference flag: it is reset on read, and mIsDisableFloatView
        // is set before super.onResume runs.
        if (HCSharedPreUtil.read("nextMedia", false)) {
            HCSharedPreUtil.save("nextMedia", false);
            mIsDisableFloatView = true;
        }
        super.onResume();
    }

    /**
     * When offline, this shows the top network tip with a retry label and the no-connect empty
     * view, and sends no request. Otherwise the detail request reports back through mHandler,
     * where code 105 is handled below.
     */
    private void getDetailInfoVo() {
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mVideoController.showTopNetworkTips(getString(R.string.media_no_connect_hint), getString(R.string.retry));
            bottomEmptyView.setVisibility(View.VISIBLE);
            bottomEmptyView.noConnect();
            return;
        }
        getMediaInfoById(mHandler);
    }

    private void closeActivity() {
        // If initView never ran, there is nothing to animate out, so the activity just finishes.
        if (mainTV == null || ijkVideoView == null) {
            finish();
            return;
        }
        mainTV.setVisibility(View.INVISIBLE);
        // With the entry animation, the exit animation reuses the same views and the root layout.
        // Without it, the activity finishes at once.
        if (isShowAnim) {
            detailContainer.setVisibility(View.GONE);
            endActivityAnimation(mAnimationView, blurBg, blurringView, ijkVideoView, detailContainer, ivwBack, mRootView);
        } else {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If playback is stopped when the activity returns, the controller shows its black
        // background instead of a stale frame.
        if (!ijkVideoView.isPlaying()) {
            mVideoController.setBlackBgShow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While the screen lock is on, rotation changes leave the layout as it is.
        if (mediaState.isScreenLocked()) {
            return;
        }

        // Any guide dialog still showing belongs to the old orientation, so it is dismissed.
        // Landscape then creates a type 1 guide.
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        // Landscape hides the comment panel, the detail area and the top menu. Portrait brings
        // back the top menu and shows the detail area unless the TV search panel is open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCommentLayout.setVisibility(View.GONE);
            if (detailContainer.isShown()) {
                detailContainer.setVisibility(View.GONE);
            }
            updatePoriraitTopMenu(false);
            mGuideDialog = FullScreenGuideDialog.newInstance(this, 1);
        } else {
            updatePoriraitTopMenu(true);

            if (mediaState.isDLNAShowed()) {
                detailContainer.setVisibility(View.GONE);
            } else {
                detailContainer.setVisibility(View.VISIBLE);
            }
        }
        changeSearchDLNAView(mediaState.isFullScreen());
        // The delayed message 107 is scheduled only when no guide dialog was created.
        if (mGuideDialog == null) {
            mHandler.sendEmptyMessageDelayed(107, 3000L);
        }
    }

    /**
     * Lays out the device search panel, which is shown only when the TV panel flag is set and the
     * media is not audio-only. In full screen it takes the full height at the right edge with a
     * width equal to the shorter screen side, for example 1080 px on a 1920 x 1080 screen. In
     * portrait it fills the space below the video view.
     */
    private void changeSearchDLNAView(boolean isFullScreen) {
        if (mediaState.isDLNAShowed() && !mediaState.isAudio()) {
            mSearchDLNAContainer.setVisibility(View.VISIBLE);
            if (isFullScreen) { // 全屏
                RelativeLayout.LayoutParams controlRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mSearchDLNAContainer.setLayoutParams(controlRl);

                int i = widthPixels > heightPixels ? heightPixels : widthPixels;
                RelativeLayout.LayoutParams searchRl = new RelativeLayout.LayoutParams(
                        i, RelativeLayout.LayoutParams.MATCH_PARENT);
                searchRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mSearchDLNAContainer.setLayoutParams(searchRl);
            } else {// 竖屏
                RelativeLayout.LayoutParams controlRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mSearchDLNAContainer.setLayoutParams(controlRl);

                RelativeLayout.LayoutParams searchRl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                searchRl.addRule(RelativeLayout.BELOW, ijkVideoView.getId());
                mSearchDLNAContainer.setLayoutParams(searchRl);
            }
        } else {
            mSearchDLNAContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the default image, prepares the player, requests the details and fades the detail area
     * from alpha 0 to 1 over 500 ms. initView already set alpha 0, so the fade starts from
     * invisible.
     */
    private void initData() {
        mVideoController.showDefaultBg();// 打开界面显示默认图片
        mVideoController.initMediaPlayer();

        getDetailInfoVo();//界面打开是获取详情

        detailContainer.setVisibility(View.VISIBLE);
        detailContainer.setAlpha(0);
        ObjectAnimator aph = ObjectAnimator.ofFloat(detailContainer, "alpha", 1);
        aph.setDuration(500L);
        aph.start();
    }

    /**
     * Looks up the views and wires them. The order matters: initControllerView provides
     * mVideoController, and initCommentFragment must run before initDownFragment, which reads
     * mediaCommentFragment.
     */
    public void initView() {
        blurBg = (ImageView) findViewById(R.id.bg);
        blurringView = (BlurringView) findViewById(R.id.blurring_header_view);

        mSearchDLNAContainer = findViewById(R.id.dnla_container);
        detailContainer = (DragLayout) findViewById(R.id.draglayout);
        ivwBack = findViewById(R.id.back_iv);
        mainTV = findViewById(R.id.main_top_tv);
        ivwBack.setOnClickListener(this);
        mainTV.setOnClickListener(this);
        ijkVideoView = (IjkVideoView) findViewById(R.id.video_view);

        initControllerView(ijkVideoView);
        initCommentFragment();
        initDownFragment();
        mAnimationView = (ImageView) findViewById(R.id.animation_view);

        // mainTV is assigned above, so this check is safe to run here.
        updateTVIconState();

        bottomEmptyView = (EmptyView) findViewById(R.id.meida_detail_emptyview);
        bottomEmptyView.setVisibility(View.GONE);// 默认加载完数据被隐藏
        bottomEmptyView.setOnRefreshListener(this);
        // The back button appears here only if the entry animation has already ended; otherwise
        // onStartActivityTranslationEnd shows it.
        if (isAnimEnd) {
            ivwBack.setVisibility(View.VISIBLE);
        }
        // 判断是否横屏播放
        int isFullScreen = getIntent().getIntExtra("isFullScreen", 0);
        // The type 2 guide is sized to the portrait player height.
        mGuideDialog = FullScreenGuideDialog.newInstance(this, 2);
        if(mGuideDialog!=null){
            mGuideDialog.setHeight(media_portrait_height);
        }
        // When the launching intent asks for landscape play ("isFullScreen" == 1), the screen goes
        // straight to full screen. Otherwise message 107 is posted only for video when no guide
        // dialog exists.
        if (isFullScreen == 1) {
            toggleFullScreen();
        } else if (mGuideDialog == null) {
            if (!mediaState.isAudio()) {
                mHandler.sendEmptyMessageDelayed(107, 3000L);
            }
        }

        mCommentLayout = (FrameLayout) findViewById(R.id.comment_container);
        detailContainer.setAlpha(0);
        mRootView = (RelativeLayoutSubClass) findViewById(R.id.root_view);

        mRootView.setSoftKeyboardListener(new RelativeLayoutSubClass.OnSoftKeyboardListener() {

            @Override
            public void onSoftKeyboardChange(int w, int h, int oldw, int oldh) {

            }

            @Override
            public void onSoftKeyboardChange(boolean isShowSoft) {
                // The "pane" argument is passed when the keyboard closes; opening the keyboard
                // does nothing here.
                if (!isShowSoft && mediaCommentFragment != null) {
                    mediaCommentFragment.dismissCommentDialog("pane");
                }
            }
        });

        // Returning false leaves the touch for the video view's own handling after the open panel
        // is closed.
        ijkVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isComment) {
                    onHideComment();
                }
                return false;
            }
        });

        // Registers this activity as both of the controller's callbacks, so controller events
        // arrive in the overridden methods of this class.
        mVideoController.setItemClickCallback(this);
        mVideoController.setOtherStateCallback(this);
    }

    /**
     * Creates the detail and manuscript fragments from informationVo. Their buttons move the drag
     * layout to page 0 or page 1, and each move logs an analytics event labelled
     * "infoId#infoTitle".
     */
    private void initLayoutView() {
        detailContainerFragment = MediaDetailContainerFragment.newInstance(informationVo);
        detailContainerFragment.setOnClickPresentatiListener(new MediaDetailContainerFragment.onClickPresentatiListener() {

            @Override
            public void onClick() {
                HcHwaTools.onEvent("article_comment_manuscripts", "文稿查看", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                detailContainer.setPageview(0);
            }

        });
        detailPresentationFragment = MediaDetailPresentationFragment.newInstance();
        detailPresentationFragment.setOnClickPresentatiListener(new MediaDetailPresentationFragment.onClickPresentatiListener() {

            @Override
            public void onClick() {
                HcHwaTools.onEvent("article_comment_manuscripts_out", "文稿关闭", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
                detailContainer.setPageview(1);
            }

        });
        // Both fragments go into their containers in one transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_media_detail_container, detailContainerFragment)
                .replace(R.id.id_media_detail_presentation, detailPresentationFragment)
                .commit();
        detailContainerFragment.setOnFavoriteListener(this);
        // Dragging to the next page logs the same event as tapping the manuscript button.
        detailContainer.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                HcHwaTools.onEvent("article_comment_manuscripts", "文稿查看", mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
            }
        });
    }

    /**
     * Builds a new comment fragment whose arguments hold the current informationVo. It is called
     * again when playback moves to the next item, so the fragment refers to the new item.
     */
    private void initCommentFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("informationVo", informationVo);
        mediaCommentFragment = new MediaCommentFragment();
        mediaCommentFragment.setArguments(bundle);

        mediaCommentFragment.setOnCloseCommentListener(new OnCloseCommentListener() {
            @Override
            public void onCloseComment(int commentSize) {
                onHideComment();
            }
        });

        mediaCommentFragment.setOnCommentDialogCreatListener(new OnCommentDialogCreatListener() {
            @Override
            public void onCreat() {
                // Crops the top third of the reflected background, for example 1080 x 600 to 1080
                // x 200, as the blur behind the comment dialog. Nothing is set while no background
                // has loaded.
                if (reflectionImage != null) {
                    bitmapComment = Bitmap.createBitmap(reflectionImage, 0, 0, reflectionImage.getWidth(), reflectionImage.getHeight() / 3);
                    mediaCommentFragment.setCommentBlur(bitmapComment);
                }
            }
        });
    }

    /**
     * Builds the download panel fragment the same way. Its close callback reuses onHideComment
     * because it shares mCommentLayout with the comment panel.
     */
    private void initDownFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("informationVo", informationVo);
        downLoadFragment = new DownLoadFragment();
        downLoadFragment.setArguments(bundle);

        downLoadFragment.setOnCloseCommentListener(new OnCloseCommentListener() {
            @Override
            public void onCloseComment(int commentSize) {
                onHideComment();
            }
        });

        mediaCommentFragment.setOnCommentDialogCreatListener(new OnCommentDialogCreatListener() {
            @Override
            public void onCreat() {
                if (reflectionImage != null) {
                    bitmapComment = Bitmap.createBitmap(reflectionImage, 0, 0, reflectionImage.getWidth(), reflectionImage.getHeight() / 3);
                    mediaCommentFragment.setCommentBlur(bitmapComment);
                }
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        // Code 105 fills the screen from mediaDetailInfo. A missing detail or infoId shows an
        // error dialog. A missing play list or controller stops before the player is touched.
        switch (msg.what) {
            case 105://成功获取详情
                bottomEmptyView.setVisibility(View.GONE);
                if (mediaDetailInfo == null || mediaDetailInfo.infoId == null ) {
                    UIUtils.showErrorDialog(this, getString(R.string.video_playing_err));
                    return;
                }

                if (mediaDetailInfo.playUrlList == null || mVideoController == null) {
                    return;
                }

                // When the phone and video languages differ, the blur is rebuilt from the preview
                // image and the language tip is shown.
                if (isShowLangueTips) {// 手机语言和视频语言不一致
                    String mImageUrl = NetworkUrl.getImageUrl(mediaDetailInfo.previewImgId);
                    updateBlurBg(mImageUrl);
                    showLangueTips();
                }
                // The controller needs the play URLs before it fetches its recommendations.
                mVideoController.setPlayUrlList(mediaDetailInfo.playUrlList);
                mVideoController.getGuessLikeInfo();

                if (detailContainerFragment != null) {
                    detailContainerFragment.updateDetailView(mediaDetailInfo);
                    detailContainerFragment.updateRecommend(mediaDetailInfo);
                }

                String draftContent = mediaDetailInfo.draftContent;
                // An empty draft disables dragging and hides the manuscript entry, so page 0
                // cannot be reached.
                if (TextUtils.isEmpty(draftContent)) {//判断是否隐藏文稿显示布局
                    detailContainer.setCanTouch(false);
                    detailContainerFragment.setPresentaionVisibility(View.GONE);
                } else {
                    detailContainer.setCanTouch(true);
                    detailContainerFragment.setPresentaionVisibility(View.VISIBLE);
                    if (detailPresentationFragment != null) {
                        detailPresentationFragment.initView(draftContent);
                    }
                }
                mVideoController.updateFavorite(mediaDetailInfo);
                break;

            case UPDATE_BLUR_BG_MSG:// 更新背景
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    // The unmodified bitmap goes to the animation view. The
                    // PictureUtil.reverseBitmap result becomes both the blur source and
                    // reflectionImage, which the share dialog and the comment blur reuse.
                    mAnimationView.setImageBitmap(bitmap);
                    // The previous reflectionImage is replaced here without being recycled; only
                    // the last one is recycled in onDestroy.
                    reflectionImage = PictureUtil.reverseBitmap(bitmap, 1);
                    blurBg.setImageBitmap(reflectionImage);
                    blurBg.setBackground(new BitmapDrawable(reflectionImage));

                    blurringView.setBlurredView(blurBg);
                    blurBg.setVisibility(View.VISIBLE);

                    blurringView.invalidate();
                }
                break;

            case CHECK_CHANGE_SOURCE_TIME_MSG:
                if (changeSourcePopupWindow != null) {
                    changeSourcePopupWindow.dismiss();
                }
                break;
            default:
                // Codes not handled above, including 107, are handled in BaseDetailActivity.
                baseHandleMessage(msg, mHandler);
                break;
        }
    }

    private void initDataBeforAnimEnd() {
        String resId = "drawable://" + R.drawable.blur_bg_default;
        ImageLoader.getInstance().displayImage(resId, blurBg);
        blurringView.setBlurredView(blurBg);

        String mImageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        updateBlurBg(mImageUrl);
    }

    /**
     * Loads url into blurBg and posts the bitmap to the handler. Only a successful load is
     * forwarded, so on failure the current background stays.
     */
    private void updateBlurBg(String url) {
        ImageLoader.getInstance().displayImage(url, blurBg, HwcApp.getInstance().getImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Message message = mHandler.obtainMessage();
                message.obj = bitmap;
                message.what = UPDATE_BLUR_BG_MSG;
                mHandler.sendMessage(message);
            }
        });
    }

    public void hideDetailFragment() {
        detailContainer.setVisibility(View.GONE);
    }

    /**
     * Also leaves TV mode, so every path that shows the detail area clears the DLNA flag and hides
     * the search panel.
     */
    public void showDetailFragment() {
        mediaState.setDLNAShowed(false);
        mSearchDLNAContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The TV button is hidden when offline and for audio-only playback. With the entry animation
     * it also stays hidden until the animation ends.
     */
    private void updateTVIconState() {
        if (!HCNetUtils.isConnect(mContext)) {
            mainTV.setVisibility(View.GONE);
            return;
        }
        if (isShowAnim) {
            if (isAnimEnd && !mediaState.isAudio()) {
                mainTV.setVisibility(View.VISIBLE);
            } else {
                mainTV.setVisibility(View.GONE);
            }
        } else {
            if (mediaState.isAudio()) {
                mainTV.setVisibility(View.GONE);
            } else {
                mainTV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none reach onHandleUIMessage after the fields below are
        // released.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Each bitmap is recycled only if it has not been recycled already.
        if (bitmapComment != null && !bitmapComment.isRecycled()) {
            bitmapComment.recycle();
            bitmapComment = null;
        }

        if (reflectionImage != null && !reflectionImage.isRecycled()) {
            reflectionImage.recycle();
            reflectionImage = null;
        }

        if (blurringView != null) {
            blurringView.recycled();
            blurringView = null;
        }
        if (blurBg != null) {
            blurBg.setImageDrawable(null);
            blurBg = null;
        }
        if (mediaCommentFragment != null) {
            mediaCommentFragment.setOnFavoriteListener(null);
            mediaCommentFragment.setOnCloseCommentListener(null);
            mediaCommentFragment.setOnCommentDialogCreatListener(null);
            mediaCommentFragment.setOnCommentDialogCreatListener(null);
            mediaCommentFragment.setCommentBlur(null);
        }
        if (changeSourcePopupWindow != null) {
            changeSourcePopupWindow.setListener(null);
            changeSourcePopupWindow.dismiss();
            changeSourcePopupWindow = null;
        }
        if (detailContainerFragment != null) {
            detailContainerFragment.setOnToShareListener(null);
            detailContainerFragment.setOnFavoriteListener(null);
        }
        if (ivwBack != null) {
            ivwBack.setOnClickListener(null);
        }
        if (mainTV != null) {
            mainTV.setOnClickListener(null);
        }
        // The inherited shared state is cleared so the activity keeps no references to it.
        historyInfo = null;
        mediaDetailInfo = null;
        informationVo = null;
        proxyController = null;
        mediaState = null;

        if (bottomEmptyView != null) {
            bottomEmptyView.setOnRefreshListener(null);
            bottomEmptyView.releaseRes();
        }
        if (mAnimationView != null) {
            mAnimationView.setImageDrawable(null);
        }
        if (mShareDialog != null) {
            mShareDialog = null;
        }
        if (mRootView != null) {
            mRootView.setSoftKeyboardListener(null);
        }
    }

    /**
     * Left empty; onCreate does all setup itself.
     */
    @Override
    protected void init() {

    }

    /**
     * Same layout that onCreate inflates directly.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_detail;
    }

    /**
     * Switches between portrait and sensor landscape and cancels message 107. Leaving full screen
     * also clears the screen lock, restores the system UI and shows the detail area.
     */
    @Override
    public void toggleFullScreen() {
        mHandler.removeMessages(107);
        if (mediaState.isFullScreen()) {
            mediaState.setFullScreen(false);
            mediaState.setScreenLocked(false);

            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showDetailFragment();
        } else {
            hideDetailFragment();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mediaState.setFullScreen(true);
        }
        // The top menu shows only in portrait.
        boolean isPortrait = mediaState.isFullScreen() ? false : true;
        updatePoriraitTopMenu(isPortrait);
        // Leaving full screen has just cleared the lock, so the video is resized only when
        // entering full screen with the lock already on.
        if (mediaState.isScreenLocked()) {
            int videoWidth = ijkVideoView.getVideoWidth();
            int videoHeight = ijkVideoView.getVideoHeight();
            changeVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Asks the detail fragment to build the share dialog with reflectionImage as it is at that
     * moment; doShare calls this only once and reuses the dialog.
     */
    private ShareDialog initShareDialog() {
        mShareDialog = detailContainerFragment.setShareDialogListener(new OnDialogStatusListener() {
            @Override
            public void onShow() {
                // Showing the dialog pauses playback.
                pauseMediaByOther(true);
            }

            @Override
            public void onDismiss() {
                // When closed, playback resumes if it was auto-playing and the next-item layout is
                // not showing. For video, rotation is then locked or freed according to the screen
                // lock, and the detail area comes back.
                if (mediaState.isAutoPlay() && !mediaState.isNextLayoutShowing()) {
                    mediaState.setAutoPlay(false);
                    mVideoController.pausePerformClick();
                }
                mediaState.setScreenLocked(mediaState.isScreenLocked());

                mVideoController.show();
                if (!mediaState.isAudio()) {
                    if (mediaState.isScreenLocked()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                showDetailFragment();
            }

            @Override
            public void onPause() {
                mShareDialog.dismiss();
                if (!mediaState.isAudio()) {
                    if (mediaState.isScreenLocked()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                showDetailFragment();
            }

            @Override
            public void onFail() {
                showDetailFragment();
            }
        }, reflectionImage);

        // Contact sharing launches through startActivityForResult; results return to
        // onActivityResult.
        detailContainerFragment.setOnToShareListener(new OnToShareListener() {
            @Override
            public void toShareContact(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });
        return mShareDialog;
    }

    /**
     * true shows the back button and lets updateTVIconState decide the TV button, which stays
     * hidden for audio; false hides both buttons.
     */
    private void updatePoriraitTopMenu(boolean isShow) {
        if (isShow) {
            ivwBack.setVisibility(View.VISIBLE);
            if (mediaState.isAudio()) {
                mainTV.setVisibility(View.GONE);
            } else {
                updateTVIconState();
            }
        } else {
            ivwBack.setVisibility(View.GONE);
            mainTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void doneShare() {
        doShare();
    }

    /**
     * Opens the TV device search only once; while the panel is shown, further calls do nothing. It
     * stops the next-item animation, swaps the detail area for a new SearchFragment and applies
     * the panel layout for the current screen mode.
     */
    @Override
    public void doneTv() {
        if (!mediaState.isDLNAShowed()) {
            mVideoController.stopNextAnim();
            hideDetailFragment();
            initSearchDeviceFragment();
            mediaState.setDLNAShowed(true);
            changeSearchDLNAView(mediaState.isFullScreen());
            HcHwaTools.onEvent("article_tv", "投电视", null);
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void doneFavorite() {
        if(detailContainerFragment!=null){
            detailContainerFragment.doFavorite();
        }
    }

    @Override
    public void doNextMeida(InformationVo vo, MediaState lastState) {
        updateAllViewByAutoNextInBackground(vo, lastState);
    }

    /**
     * Offers a lower-quality source while video is buffering on a slow network. Offline, it only
     * cancels the popup timer and hides the network tip.
     */
    @Override
    public void doNextDefinition() {
        if (mHandler == null || mVideoController == null) {
            return;
        }

        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mHandler.removeMessages(CHECK_CHANGE_SOURCE_TIME_MSG);
            mVideoController.hideTopNetworkTips();
            return;
        }

        // Nothing is offered during audio buffering or when there is no play list.
        if ((mediaState.isAudio() && mediaState.isBuffering())
                || mediaDetailInfo == null
                || mediaDetailInfo.playUrlList == null
                || mediaDetailInfo.playUrlList.size() <= 0) {
            return;
        }

        if (!mediaState.isBuffering()) {
            return;
        }

        String label = null;
        String eventId = null;

        int currentDefinition = mVideoController.getCurrentDefinition();
        String definition;
        // Definitions are indices into playUrlList, and the index one past the last entry stands
        // for audio. With 3 URLs, current 2 gives next 3 == size, an audio prompt; current 0 gives
        // next 1 and the label of URL 1's type.
        final int nextDefinition = currentDefinition + 1;
        final boolean toAudio = nextDefinition == mediaDetailInfo.playUrlList.size();
        if (toAudio) {
            // The audio flag is switched only once the user accepts the popup. The popup
            // callback reads toAudio to decide which branch to take.
            definition = getString(R.string.audio);
        } else {
            mediaState.setAudio(false);
            definition = DataHandlerUtil.getType(mediaDetailInfo.playUrlList.get(nextDefinition).type);

        }
        // The analytics label names the definition that was playing badly: 0, 1 or 2. Other
        // indices log with a null event id.
        if (currentDefinition == 0) {
            label = "超清播放时网络差";
            eventId = "article_video_high_network";
        } else if (currentDefinition == 1) {
            label = "高清播放时网络差";
            eventId = "article_video_medium_network";
        } else if (currentDefinition == 2) {
            label = "标清播放时网络差";
            eventId = "article_video_low_network";
        }
        HcHwaTools.onEvent(eventId, label,
                historyInfo.infoId + "#" + historyInfo.infoTitle);
        // The popup is anchored to the video view and reports the user's choice through click.
        changeSourcePopupWindow = new ChangeSourcePopupWindow(mContext, definition, toAudio, ijkVideoView, new ChangeSourcePopupWindow.PopChangeListener() {
            @Override
            public void click(int type) {
                if (mHandler != null) {
                    mHandler.removeMessages(CHECK_CHANGE_SOURCE_TIME_MSG);
                    // Type 0 accepts the offer. Audio goes to voice-only mode, leaving full screen
                    // and closing any panel first; otherwise the controller switches to the next
                    // definition.
                    if (type == 0) {
                        String label = null;
                        String eventId = null;
                        if (toAudio) {
                            mediaState.setAudio(true);
                            mainTV.setVisibility(View.GONE);
                            onHideComment();
                            if (mediaState.isFullScreen()) {
                                toggleFullScreen();
                            }
                            mVideoController.setOnlyVoice(true);
                            label = "网络差时切换至音频";
                            eventId = "article_video_low_network_change";
                            HcHwaTools.onEvent(eventId, label,
                                    historyInfo.infoId + "#" + historyInfo.infoTitle);
                        } else {
                            if (nextDefinition == 1) {
                                label = "网络差时切换至高清";
                                eventId = "article_video_high_network_change";
                            } else if (nextDefinition == 2) {
                                label = "网络差时切换至标清";
                                eventId = "article_video_medium_network_change";
                            }
                            HcHwaTools.onEvent(eventId, label,
                                    historyInfo.infoId + "#" + historyInfo.infoTitle);
                            mVideoController.setNextDefinition(nextDefinition);
                        }
                    }
                }
            }
        });
        // Closes the popup after five seconds unless an answer has removed this message.
        mHandler.sendEmptyMessageDelayed(CHECK_CHANGE_SOURCE_TIME_MSG, 5000L);
    }

    /**
     * Reloads playback from the chosen definition's URL, then logs the switch. Index 1, 2 and 3
     * map to three labels; other indices log with null id and label.
     */
    @Override
    public void doneSwitchDefinition(int index) {
        doneChangeUrl(index);
        String label = null;
        String eventId = null;
        if (mediaDetailInfo != null) {

            if (index == 1) {
                label = "切换清晰度至超清";
                eventId = "article_video_type_high";
            } else if (index == 2) {
                label = "切换清晰度至高清";
                eventId = "article_video_type_medium";
            } else if (index == 3) {
                label = "切换清晰度至标清";
                eventId = "article_video_type_low";
            }
            HcHwaTools.onEvent(eventId, label,
                    mediaDetailInfo.infoId + "#" + mediaDetailInfo.infoTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The LinkedIn share helper sees every result first.
        LinkedinShareUtil.getInstance();
        LinkedinShareUtil.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 3001 is a share result and goes to the detail fragment. Exceptions here are
            // only printed.
            if (requestCode == 3001) {
                // 分享返回结果处理
                detailContainerFragment.onShareResult(resultCode);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call commits a new SearchFragment carrying the current informationVo, replacing
     * whatever the container held.
     */
    private void initSearchDeviceFragment() {
        mSearchDLNAContainer.setVisibility(View.VISIBLE);
        SearchFragment searchFragment = new SearchFragment();
        Bundle b = new Bundle();
        b.putSerializable("informationVo", informationVo);// 设置参数
        searchFragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.dnla_container, searchFragment);
        ft.commit();
    }
    /**
     * 监听子fragment收藏按钮点击,通知mVideoController更新状态.
     */
    @Override
    public void onFavoriteListener(MediaDetailInfo info) {
        if(mVideoController!=null){
            mVideoController.updateFavorite(info);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the open panel first; the empty view refetches only while no detail has
        // loaded.
        switch (v.getId()) {
            case R.id.back_iv:
                if (!isComment) {
                    closeActivity();
                } else {
                    onHideComment();
                }
                break;

            case R.id.meida_detail_emptyview:
                if (mediaDetailInfo == null) {
                    getDetailInfoVo();
                }
                break;

            case R.id.main_top_tv:
                doneTv();
                break;

            default:
                break;
        }
    }

    /**
     * 点击分享按钮
     */
    @Override
    public void onShareListener() {
        doShare();
    }

    /**
     * Needs a loaded detail with a title. The dialog is created on first use and reused, with the
     * full-screen flag and chosen language set before each show. The detail area is hidden while
     * it shows and restored by the dialog callbacks.
     */
    private void doShare() {
        if (mediaDetailInfo == null || TextUtils.isEmpty(mediaDetailInfo.infoTitle)) {
            return;
        }
        mVideoController.stopNextAnim();
        if (detailContainerFragment != null && ijkVideoView != null) {
            if (mShareDialog == null) {
                mShareDialog = initShareDialog();
            }
            mShareDialog.setShowAllScreen(mediaState.isFullScreen());
            if (isSelectLanguage) {
                mShareDialog.setCurrentLanguage(requestLan);
            }
            mShareDialog.show();
            hideDetailFragment();
        }
    }

    /**
     * 点击评论btn触发
     */
    @Override
    public void onCommentListener() {
        mVideoController.stopNextAnim();
        detailContainer.setVisibility(View.GONE);
        mCommentLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
        mCommentLayout.setAnimation(animation);
        isComment = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.comment_container, mediaCommentFragment);
        ft.commitAllowingStateLoss();
        mHandler.removeMessages(107);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        mainTV.setVisibility(View.GONE);
    }

    /**
     * Chooses by permission and downloadStatus, first match wins. Status "0" for anyone but W3
     * shows a toast, and GUEST is offered sign-in through AuthEmailActivity. W3 with any status
     * other than "2" sees the customer service dialog. For example, W3 with "2" or a non-guest
     * user with "1" opens the download panel.
     */
    @Override
    public void onDiownloadListener() {
        if (mediaDetailInfo == null) {
            return;
        }

        if (mediaDetailInfo.downloadStatus.equals("0")
                && !IPreferences.getPermission().equals("W3")) {
            ToastUtils.show(this, getResources().getString(R.string.download_dialog_title_1));
            return;
        } else if (IPreferences.getPermission().equals("GUEST")) {
            final NotifyDialog notifyDialog = new NotifyDialog(this);

            notifyDialog.setMyTitle(getResources().getString(R.string.download_dialog_title_2));
            notifyDialog.setNetText(getResources().getString(R.string.download_dialog_btn_1));

            notifyDialog.setListener(new NotifyDialog.OnBtnClickListener() {

                @Override
                public void onNext() {
                    notifyDialog.dismiss();
                    Intent intent = new Intent(MediaDetailActivity.this, AuthEmailActivity.class);
                    intent.putExtra("isFrom", "MediaDetailActivity");
                    MediaDetailActivity.this.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    notifyDialog.dismiss();
                }
            });
            notifyDialog.show();

            return;
        } else if (!mediaDetailInfo.downloadStatus.equals("2")
                && IPreferences.getPermission().equals("W3")) {
            final SingleNotifyDialog singleNotifyDialog = new SingleNotifyDialog(this);
            singleNotifyDialog.setCustomerTitle(HwcApp.getInstance().getHwcBean().customerservice);

            singleNotifyDialog.setListener(new SingleNotifyDialog.OnBtnClickListener() {
                @Override
                public void onNext() {
                    singleNotifyDialog.dismiss();
                }
            });
            singleNotifyDialog.show();
            return;
        } else {

            // The download panel opens exactly as the comment panel does, but with the detail
            // passed to downLoadFragment after the commit.
            mVideoController.stopNextAnim();
            detailContainer.setVisibility(View.GONE);
            mCommentLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
            mCommentLayout.setAnimation(animation);
            isComment = true;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.comment_container, downLoadFragment);
            ft.commitAllowingStateLoss();
            downLoadFragment.setInfo(mediaDetailInfo);
            mHandler.removeMessages(107);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            mainTV.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the comment count to the detail fragment and slides the panel down by its bottom
     * offset over 300 ms.
     */
    private void onHideComment() {

        if (detailContainerFragment != null && mediaCommentFragment != null) {
            detailContainerFragment.setCommentSize(mediaCommentFragment.getCommentSize());
        }

        ObjectAnimator translationY = ObjectAnimator.ofFloat(mCommentLayout, "translationY", 0, mCommentLayout.getBottom());
        translationY.setDuration(300L);
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        translationY.start();
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end of the slide, translation is reset to 0 so the next slide-in starts
                // from the normal place. The panel is hidden, and the detail area comes back
                // unless TV mode is active.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(mCommentLayout, "translationY", 0);
                translationY.setDuration(0);
                translationY.start();
                mCommentLayout.setVisibility(View.GONE);
                if (mediaState.isDLNAShowed()) {
                    hideDetailFragment();
                } else {
                    showDetailFragment();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Cleared at once, not at the end of the animation, so back presses during the slide
        // already leave the screen.
        isComment = false;

        // For video, rotation is freed again unless the screen lock is on.
        if (!mediaState.isAudio()) {
            if (mediaState.isScreenLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        updateTVIconState();
    }

    @Override
    public void onRefresh() {
        if (mediaDetailInfo == null) {
            getDetailInfoVo();
        }
    }

    /**
     * Back is always consumed here. A repeat count of 0 ignores auto-repeat from a held key. The
     * screen is unlocked first, then full screen is left, or else the activity closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isComment) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mVideoController.unLockScreenIfNeed();
                        if (mediaState.isFullScreen()) {
                            toggleFullScreen();
                        } else {
                            closeActivity();
                        }
                    }
                } else {
                    onHideComment();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs after mediaState's audio flag has already changed and reads it to pick the direction.
     * Pending message 107 and the popup timer are cancelled.
     */
    @Override
    public void toggleOnlyVoice() {
        mHandler.removeMessages(107);
        mHandler.removeMessages(CHECK_CHANGE_SOURCE_TIME_MSG);
        // Audio mode leaves TV mode, closes any panel and locks rotation. Video mode frees
        // rotation and runs the header animation.
        if (mediaState.isAudio()) {
            mediaState.setDLNAShowed(false);
            mainTV.setVisibility(View.GONE);
            mSearchDLNAContainer.setVisibility(View.GONE);
            onHideComment();
            HcHwaTools.onEvent("article_video_play_change", "切换成音频",
                    informationVo.infoId + "#" + informationVo.infoTitle);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            HcHwaTools.onEvent("article_video_play_change_back", "切换回视频",
                    informationVo.infoId + "#" + informationVo.infoTitle);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mVideoController.setHeaderAnim(true);
        }
        // Both directions reload from the current definition index, and doneChangeUrl picks the
        // audio or video URL.
        int index = mVideoController.getCurrentDefinition();
        doneChangeUrl(index);
        updateTVIconState();
    }

    /**
     * Reloads the player from another URL. The position and playing state are saved so playback
     * can continue there. Audio uses mediaAudio. Video uses playUrlList[index] when the list is
     * non-empty, so index must be in range; otherwise it falls back to playUrl.
     */
    private void doneChangeUrl(int index) {
        if (mediaDetailInfo == null) {
            return;
        }
        mediaState.setLastPosition(proxyController.getCurrentPosition());
        if (ijkVideoView != null) {
            if (ijkVideoView.isPlaying()) {
                mediaState.setAutoPlay(true);
            } else {
                mediaState.setAutoPlay(false);
            }
        }
        ijkVideoView.release(false);
        mediaState.setPrepared(false);
        String url;
        if (mediaState.isAudio()) {
            url = mediaDetailInfo.mediaAudio;
            ijkVideoView.setAudio(true);
        } else {
            if (mediaDetailInfo.playUrlList != null && mediaDetailInfo.playUrlList.size() > 0) {
                url = mediaDetailInfo.playUrlList.get(index).url;
            } else {
                url = mediaDetailInfo.playUrl;
            }
            ijkVideoView.setAudio(false);
        }
        mediaState.setPrepared(false);
        // The changeURL flag marks the next prepare as a source switch.
        mediaState.setChangeURL(true);

        ijkVideoView.setVideoPath(url);
    }

    @Override
    public void onStartActivityTranslationEnd() {
        super.onStartActivityTranslationEnd();
        // Skipped if the activity is already finishing. Otherwise isAnimEnd is set before
        // initData, and then the details load and the back button appears.
        if (!isFinishing()) {
            isAnimEnd = true;
            initData();
            mVideoController.zoomTopImg();
            ivwBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a regained Wi-Fi or mobile connection updates the buttons; losing the network changes
     * nothing here.
     */
    @Override
    public void networkChange() {
        boolean isWifiConnected = HCNetUtils.isWifi(HwcApp.getInstance());
        boolean isMobileConnected = HCNetUtils.isMobile(HwcApp.getInstance());
        if (isWifiConnected || isMobileConnected) {
            updateTVIconState();
            if (mediaState.isFullScreen()) {
                updatePoriraitTopMenu(false);
            } else {
                updatePoriraitTopMenu(true);
            }
        }
    }

    /**
     * Offline, it only cancels the popup timer and hides the network tip. Online, it reacts only
     * while audio is buffering, by reporting a disconnect through the controller and logging a
     * timeout.
     */
    @Override
    public void onBufferTimeOut() {
        if (mHandler == null || mVideoController == null) {
            return;
        }

        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            mHandler.removeMessages(CHECK_CHANGE_SOURCE_TIME_MSG);
            mVideoController.hideTopNetworkTips();
            return;
        }

        if (!mediaState.isAudio() || !mediaState.isBuffering()) {
            return;
        }

        mVideoController.doNetWorkDiscon();
        HcHwaTools.onEvent("article_video_timeout", "播放视频网络超时",
                historyInfo.infoId + "#" + historyInfo.infoTitle);
    }

    /**
     * Moves the screen to the next item. The base class updates the item state first, and then the
     * blur and both panel fragments are rebuilt from the new informationVo. The comment fragment
     * is created before the download fragment, and the detail fragment gets the new item before
     * the detail request is sent.
     */
    @Override
    public void updateAllViewByAutoNextInBackground(InformationVo vo, final MediaState lastState) {
        super.updateAllViewByAutoNextInBackground(vo, lastState);

        initDataBeforAnimEnd();

        //重新初始化comment fragment界面.
        initCommentFragment();
        initDownFragment();
        //初始化DetailContainerFragment界面: 更新informationVo、隐藏推荐布局.
        detailContainerFragment.setInfomationData(informationVo);
        getDetailInfoVo();
    }
}
