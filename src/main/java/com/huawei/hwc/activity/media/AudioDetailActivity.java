/*
 * Drives an audio detail screen. onCreate marks the shared mediaState as audio, wires the views
 * and fragments, then either runs the entry animation or loads data at once; once the animation
 * ends, onStartActivityTranslationEnd loads it. Detail results reach onHandleUIMessage as message
 * 105, which passes the play URL list, detail, presentation text and favorite state to
 * mVideoController and the fragments. Poster loads come back as UPDATE_BLUR_BG_MSG to refresh the
 * reflection and blur. The comment and download panels share mCommentLayout and the isComment
 * flag, which back handling checks before closing the screen.
 */
package com.huawei.hwc.activity.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.activity.media.logic.interfaces.OtherStateCallback;
import com.huawei.hwc.download.common.MyDownLoadManager;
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
import com.huawei.hwc.utils.LinkedinShareUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ShareDialog;
import com.huawei.hwc.widget.DragLayout;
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
 * Acts as its own click, refresh, other-state and favorite listener; mediaState, mVideoController,
 * mediaDetailInfo, informationVo, historyInfo and requestLan are inherited rather than declared
 * here.
 */
public class AudioDetailActivity extends BaseDetailActivity implements
		View.OnClickListener, EmptyView.OnRefreshListener, OtherStateCallback,OnFavoriteListener {
	/**
	 * Created in onCreate; the detail request and image-load callbacks post through it, and
	 * onDestroy drops its pending messages.
	 */
	private UIHandler<AudioDetailActivity> mHandler;
	private IjkVideoView ijkVideoView;
	/**
	 * Shows the default drawable first, then the loaded reflection, and is the view that
	 * blurringView blurs.
	 */
	private ImageView blurBg;
	private BlurringView blurringView;

	/** 海报图 */
	private ImageView mAnimationView;

	private View ivwBack;

	/**
	 * Visible only while there is no connection; its refresh callback retries the detail request.
	 */
	private EmptyView bottomEmptyView;
	private RelativeLayoutSubClass mRootView;

	private DragLayout detailContainer;
	/**
	 * Rebuilt by initCommentFragment for each item, including on auto-next.
	 */
	private MediaCommentFragment mediaCommentFragment;
	private MediaDetailContainerFragment detailContainerFragment;
	private MediaDetailPresentationFragment detailPresentationFragment;

	/**
	 * Shares comment_container with the comment fragment, so only one of the two panels shows at a
	 * time.
	 */
	private DownLoadFragment downLoadFragment;// 下载框
	private FrameLayout mCommentLayout;
	/**
	 * True while the comment or download panel is open; set in onCommentListener and
	 * onDiownloadListener, cleared in onHideComment.
	 */
	private boolean isComment;

	/**
	 * reflectionImage is the reversed copy of the loaded poster; bitmapComment is its top third,
	 * handed to the comment fragment as a blur background. onDestroy recycles both.
	 */
	private Bitmap reflectionImage, bitmapComment;
	/**
	 * Built lazily on the first share and reused afterwards.
	 */
	private ShareDialog mShareDialog;
	/**
	 * Message code for a loaded poster bitmap; it must not clash with 105 or with the codes that
	 * baseHandleMessage handles in the default branch.
	 */
	private final int UPDATE_BLUR_BG_MSG = 108;

	@Override
	public void onHandleUIMessage(Message msg) {
		switch (msg.what) {
		case 105:
			// The request has answered, so the no-network view is hidden before the result is
			// checked.
			bottomEmptyView.setVisibility(View.GONE);
			LogUtils.e("MediaDetailActivity UPDATE_VIEW: "
					+ HCNetUtils.isConnect(mContext));
			// With no detail or no id, an error dialog is shown and nothing else in this branch
			// runs.
			if (mediaDetailInfo == null || mediaDetailInfo.infoId == null) {
				LogUtils.e("MediaDetailActivity UPDATE_VIEW: mediaDetailInfo is null");
				UIUtils.showErrorDialog(this,
						getString(R.string.video_playing_err));
				break;
			}
			// Without a play URL list or a controller, the fragments, presentation pane and
			// favorite state are all left as they were.
			if (mediaDetailInfo.playUrlList != null && mVideoController != null) {
				// When language tips are due, the blur is refreshed from the preview image and the
				// tips are shown before the URL list is set.
				if (isShowLangueTips) {
					String mImageUrl = NetworkUrl
							.getImageUrl(mediaDetailInfo.previewImgId);
					updateBlurBg(mImageUrl);
					showLangueTips();
				}
				mVideoController.setPlayUrlList(mediaDetailInfo.playUrlList);
				mVideoController.getGuessLikeInfo();
				if (detailContainerFragment != null) {
					detailContainerFragment.updateDetailView(mediaDetailInfo);
					detailContainerFragment.updateRecommend(mediaDetailInfo);
				}
				String draftContent = mediaDetailInfo.draftContent;
				// Null or empty draft text turns off dragging on detailContainer and hides the
				// presentation pane; any other text turns dragging on and fills the presentation
				// fragment.
				if (TextUtils.isEmpty(draftContent)) {
					detailContainer.setCanTouch(false);
					detailContainerFragment.setPresentaionVisibility(View.GONE);
				} else {
					detailContainer.setCanTouch(true);
					detailContainerFragment
							.setPresentaionVisibility(View.VISIBLE);
					if (detailPresentationFragment != null) {
						detailPresentationFragment.initView(draftContent);
					}
				}
				mVideoController.updateFavorite(mediaDetailInfo);
			}
			break;
		case UPDATE_BLUR_BG_MSG:
			// Comes from updateBlurBg's load listener; a null bitmap leaves every view unchanged.
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {
				mAnimationView.setImageBitmap(bitmap);
				// The reversed bitmap is kept in a field because the share dialog and the comment
				// blur reuse it later.
				reflectionImage = PictureUtil.reverseBitmap(bitmap, 1);
				blurBg.setBackground(new BitmapDrawable(reflectionImage));
				blurBg.setImageBitmap(reflectionImage);
				blurBg.setVisibility(View.VISIBLE);
				// Pointing blurringView at blurBg again and invalidating it makes the blur redraw
				// from the new reflection.
				blurringView.setBlurredView(blurBg);
				blurringView.invalidate();
			}
			break;
		default:
			baseHandleMessage(msg, mHandler);
			break;
		}
	}

	/**
	 * If mediaState is null the screen finishes without touching any view. initView runs first
	 * because initLayoutView, initDataBeforAnimEnd and initData use the views it looks up.
	 */
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		getLayoutInflater();
		View view_main = LayoutInflater.from(this).inflate(
				R.layout.activity_media_detail, null);

		setContentView(view_main);

		// The handler exists before any request or image load can post to it.
		mHandler = new UIHandler<AudioDetailActivity>(this);
		if (mediaState == null) {
			finish();
		} else {
			// Marks the shared state as audio; onHideComment reads this flag to decide whether to
			// restore orientation.
			mediaState.setMediaType("media_type_audio");
			mediaState.setAudio(true);
			initView();
			initLayoutView();
			initDataBeforAnimEnd();
			// With the animation, initData waits for onStartActivityTranslationEnd; without it,
			// data loads at once.
			if (isShowAnim) {
				startActivityAnimation(mAnimationView, blurBg, blurringView,
						ijkVideoView, detailContainer, ivwBack, getIntent()
								.getExtras());
			} else {
				initData();
			}
		}
	}

	/**
	 * ijkVideoView is null if initView never ran or found no view, and the screen then finishes
	 * directly; otherwise the entry animation is reversed when one was shown.
	 */
	private void closeActivity() {
		if (ijkVideoView == null) {
			finish();
		} else {
			if (isShowAnim) {
				endActivityAnimation(mAnimationView, blurBg, blurringView,
						ijkVideoView, detailContainer, ivwBack, mRootView);
			} else {
				finish();
			}
		}
	}

	/**
	 * Shows the default background, starts the player, requests the detail, then fades
	 * detailContainer from alpha 0 to 1 over 500 ms.
	 */
	private void initData() {
		mVideoController.showDefaultBg();
		mVideoController.initMediaPlayer();
		getDetailInfoVo();
		detailContainer.setVisibility(View.VISIBLE);
		// Reset to 0 so the fade always starts from invisible.
		detailContainer.setAlpha(0);
		ObjectAnimator aph = ObjectAnimator.ofFloat(detailContainer, "alpha", 1);
		aph.setDuration(500);
		aph.start();
	}

	@Override
	public boolean getIsShowLangueTips(boolean isShowEn, boolean isShowCn) {
		boolean isShow = false;
		// requestLan is the receiver of equals, so it must be set before this is called.
		if (requestLan.equals("CN")) {
			if (!isShowCn) {
				isShow = true;
			}
		} else {
			if (!isShowEn) {
				isShow = true;
			}
		}
		return isShow;
	}

	/**
	 * 获取详情页数据
	 */
	private void getDetailInfoVo() {
		// With no connection, no request is sent: a retry tip shows at the top and the empty view
		// shows in its no-connect state.
		if (!HCNetUtils.isConnect(HwcApp.getInstance())) { // 没有网络
			mVideoController.showTopNetworkTips(
					getString(R.string.media_no_connect_hint),
					getString(R.string.retry));
			bottomEmptyView.setVisibility(View.VISIBLE);
			bottomEmptyView.noConnect();
		} else {
			// mHandler is passed so the base class can post its result back to this activity.
			getMediaInfoById(mHandler);
		}
	}

	private void initView() {
		blurBg = (ImageView) findViewById(R.id.bg);
		blurringView = (BlurringView) findViewById(R.id.blurring_header_view);
		detailContainer = (DragLayout) findViewById(R.id.draglayout);
		ijkVideoView = (IjkVideoView) findViewById(R.id.video_view);
		ivwBack = findViewById(R.id.back_iv);
		initControllerView(ijkVideoView);
		mVideoController.setOtherStateCallback(this);

		ivwBack.setOnClickListener(this);

		// Both panel fragments are created here but only attached when a panel opens.
		initCommentFragment();
		initDownFragment();

		mAnimationView = (ImageView) findViewById(R.id.animation_view);
		bottomEmptyView = (EmptyView) findViewById(R.id.meida_detail_emptyview);
		bottomEmptyView.setVisibility(View.GONE);
		bottomEmptyView.setOnRefreshListener(this);
		// The back button stays hidden until the entry animation has finished;
		// onStartActivityTranslationEnd reveals it in the other case.
		if (isAnimEnd) {
			ivwBack.setVisibility(View.VISIBLE);
		}
		mCommentLayout = (FrameLayout) findViewById(R.id.comment_container);
		// Starts transparent so that initData's fade-in has something to animate.
		detailContainer.setAlpha(0);
		mRootView = (RelativeLayoutSubClass) findViewById(R.id.root_view);
		mRootView.setSoftKeyboardListener(new RelativeLayoutSubClass.OnSoftKeyboardListener() {

			@Override
			public void onSoftKeyboardChange(boolean isShowSoft) {
				// When the soft keyboard goes away, the open comment dialog is dismissed with the
				// reason "pane".
				if (!isShowSoft && mediaCommentFragment != null) {
					mediaCommentFragment.dismissCommentDialog("pane");
				}
			}

			@Override
			public void onSoftKeyboardChange(int w, int h, int oldw, int oldh) {
			}

		});

		// 当点击视频空白区域时，隐藏CommentFragment
		ijkVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isComment) {
					onHideComment();
				}
				// Returning false lets the video view still handle the touch after the panel
				// closes.
				return false;
			}
		});
	}

	private void initLayoutView() {
		// Clicking in the container fragment logs an event keyed "infoId#infoTitle" and moves
		// detailContainer to page 0; clicking in the presentation fragment logs a close event and
		// returns to page 1. Both read mediaDetailInfo at click time.
		detailContainerFragment = MediaDetailContainerFragment
				.newInstance(informationVo);
		detailContainerFragment
				.setOnClickPresentatiListener(new MediaDetailContainerFragment.onClickPresentatiListener() {

					@Override
					public void onClick() {
						HcHwaTools
								.onEvent("article_comment_manuscripts",
										"文稿查看", mediaDetailInfo.infoId + "#"
												+ mediaDetailInfo.infoTitle);
						detailContainer.setPageview(0);
					}

				});

		detailPresentationFragment = MediaDetailPresentationFragment
				.newInstance();
		detailPresentationFragment
				.setOnClickPresentatiListener(new MediaDetailPresentationFragment.onClickPresentatiListener() {

					@Override
					public void onClick() {
						HcHwaTools
								.onEvent("article_comment_manuscripts_out",
										"文稿关闭", mediaDetailInfo.infoId + "#"
												+ mediaDetailInfo.infoTitle);
						detailContainer.setPageview(1);
					}

				});
		// Both fragments are placed in one transaction, so they attach together.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.id_media_detail_container, detailContainerFragment)
				.replace(R.id.id_media_detail_presentation,
						detailPresentationFragment).commit();
		detailContainerFragment.setOnFavoriteListener(this);
	}

	/**
	 * 初始化评论模块
	 */
	private void initCommentFragment() {
		// Passes the current informationVo through the fragment's arguments; each call makes a new
		// fragment, so auto-next gets one bound to the new item.
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("informationVo", informationVo);
		mediaCommentFragment = new MediaCommentFragment();
		mediaCommentFragment.setArguments(dataBundle);
		mediaCommentFragment.setOnCloseCommentListener(new OnCloseCommentListener() {

			@Override
			public void onCloseComment(int commentSize) {
				onHideComment();
			}
		});

		mediaCommentFragment
				.setOnCommentDialogCreatListener(new OnCommentDialogCreatListener() {

					@Override
					public void onCreat() {
						// Only crops once a reflection exists. Example: a 600x900 reflection gives
						// a 600x300 crop taken from the top.
						if (reflectionImage != null) {
							bitmapComment = Bitmap.createBitmap(
									reflectionImage,
									0,
									0,
									reflectionImage.getWidth(),
									reflectionImage.getHeight()
											/ 3);
							mediaCommentFragment.setCommentBlur(bitmapComment);
						}
					}
				});
	}

	/**
	 * Built the same way as the comment fragment; its close callback reuses onHideComment because
	 * both panels live in mCommentLayout.
	 */
	private void initDownFragment() {
		Bundle dataBundle = new Bundle();
		dataBundle.putSerializable("informationVo", informationVo);
		downLoadFragment = new DownLoadFragment();
		downLoadFragment.setArguments(dataBundle);
		downLoadFragment.setOnCloseCommentListener(new OnCloseCommentListener() {
			@Override
			public void onCloseComment(int commentSize) {
				onHideComment();
			}
		});
		mediaCommentFragment
				.setOnCommentDialogCreatListener(new OnCommentDialogCreatListener() {

					@Override
					public void onCreat() {
						if (reflectionImage != null) {
							bitmapComment = Bitmap.createBitmap(
									reflectionImage,
									0,
									0,
									reflectionImage.getWidth(),
									reflectionImage.getHeight()
											/ 3);
							mediaCommentFragment.setCommentBlur(bitmapComment);
						}
					}
				});
	}

	/**
	 * ImageLoader draws url into blurBg and, on completion, posts the bitmap as UPDATE_BLUR_BG_MSG
	 * so the reflection and blur work happens in onHandleUIMessage.
	 */
	private void updateBlurBg(String url) {
		ImageLoader.getInstance().displayImage(url, blurBg,
				HwcApp.getInstance().getImageOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Message msg = mHandler.obtainMessage();
						msg.obj = loadedImage;
						msg.what = UPDATE_BLUR_BG_MSG;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Shows the default blur drawable at once, then starts loading the small image, so the entry
	 * animation has a background. It reads informationVo.smallImgId, so informationVo must be set.
	 */
	private void initDataBeforAnimEnd() {
		String resId = "drawable://" + R.drawable.blur_bg_default;
		ImageLoader.getInstance().displayImage(resId, blurBg);
		blurringView.setBlurredView(blurBg);
		String mImageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
		updateBlurBg(mImageUrl);
	}

	/**
	 * Used while the share dialog is up, and restored by its callbacks.
	 */
	public void hideDetailFragment() {
		detailContainer.setVisibility(View.GONE);
	}

	public void showDetailFragment() {
		detailContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Pending handler messages are removed first, so a late detail or blur message cannot reach
	 * released views. Bitmaps are recycled only if they are not recycled already, and listeners
	 * are cleared on every view and fragment that had one.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mediaCommentFragment != null) {
			mediaCommentFragment.setOnFavoriteListener(null);
			mediaCommentFragment.setOnCloseCommentListener(null);
			mediaCommentFragment.setOnCommentDialogCreatListener(null);
			mediaCommentFragment.setOnCommentDialogCreatListener(null);
			mediaCommentFragment.setCommentBlur(null);
		}
		if (reflectionImage != null && !reflectionImage.isRecycled()) {
			reflectionImage.recycle();
			reflectionImage = null;
		}
		if (bitmapComment != null && !bitmapComment.isRecycled()) {
			bitmapComment.recycle();
		}
		if (blurringView != null) {
			blurringView.recycled();
		}
		if (blurBg != null) {
			blurBg.setImageDrawable(null);
		}
		if (detailContainerFragment != null) {
			detailContainerFragment.setOnToShareListener(null);
			detailContainerFragment.setOnFavoriteListener(null);
		}
		if (ivwBack != null) {
			ivwBack.setOnClickListener(null);
		}
		if (bottomEmptyView != null) {
			bottomEmptyView.setOnRefreshListener(null);
			bottomEmptyView.releaseRes();
		}
		if (mAnimationView != null) {
			mAnimationView.setImageDrawable(null);
		}
		historyInfo = null;
		informationVo = null;
		mediaDetailInfo = null;
		if (mRootView != null) {
			mRootView.setSoftKeyboardListener(null);
		}
		if (mShareDialog != null) {
			mShareDialog = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_media_detail;
	}

	@Override
	protected void init() {
	}

	/**
	 * The dialog comes from detailContainerFragment with status callbacks. Showing it pauses
	 * media. Pausing or failing restores the detail pane. Dismissing it calls pausePerformClick
	 * when autoplay is on, shows the controller, and restores the detail pane. reflectionImage is
	 * passed as it is when the dialog is built.
	 */
	private ShareDialog initShareDialog() {
		mShareDialog = detailContainerFragment.setShareDialogListener(
				new OnDialogStatusListener() {

					@Override
					public void onShow() {
						pauseMediaByOther(true);
					}

					@Override
					public void onPause() {
						mShareDialog.dismiss();
						showDetailFragment();
					}

					@Override
					public void onFail() {
						showDetailFragment();
					}

					@Override
					public void onDismiss() {
						if (mediaState.isAutoPlay()) {
							mVideoController.pausePerformClick();
						}
						mVideoController.show();
						showDetailFragment();
					}

				}, reflectionImage);
		// Share targets that need a result are launched from this activity, so onActivityResult
		// receives them.
		detailContainerFragment
				.setOnToShareListener(new OnToShareListener() {

					@Override
					public void toShareContact(Intent intent, int requestCode) {
						startActivityForResult(intent, requestCode);
					}
				});
		return mShareDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LinkedinShareUtil.getInstance();
		LinkedinShareUtil.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 3001) {
				detailContainerFragment.onShareResult(resultCode);
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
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
		default:
			break;
		}
	}

	@Override
	public void onFavoriteListener(MediaDetailInfo detailInfoVo) {
		if (mVideoController != null) {
			mVideoController.updateFavorite(detailInfoVo);
		}
	}

	@Override
	public void onShareListener() {
		doShare();
	}

	/**
	 * Returns without showing anything when the detail or its title is missing. stopNextAnim runs
	 * before the fragment and video-view check, and the language is applied only when
	 * isSelectLanguage is set.
	 */
	private void doShare() {
		if (mediaDetailInfo == null || TextUtils.isEmpty(mediaDetailInfo.infoTitle)) {
			return;
		}
		mVideoController.stopNextAnim();
		if (detailContainerFragment == null || ijkVideoView == null) {
			return;
		}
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

	@Override
	public void onCommentListener() {
		mVideoController.stopNextAnim();
		detailContainer.setVisibility(View.GONE);
		mCommentLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(AudioDetailActivity.this,
				R.anim.anim_enter_from_bottom);
		mCommentLayout.setAnimation(anim);
		isComment = true;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.comment_container, mediaCommentFragment);
		ft.commitAllowingStateLoss();
		mHandler.removeMessages(107);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}

	@Override
	public void onDiownloadListener() {
		if (mediaDetailInfo != null) {
			if (mediaDetailInfo.downloadStatus.equals("0")
							&& !IPreferences.getPermission().equals(
									"W3")) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.download_dialog_title_1), 0).show();
				return;
			}
			if (IPreferences.getPermission().equals("GUEST")) {
				final NotifyDialog notifyDialog = new NotifyDialog(this);
				notifyDialog
						.setMyTitle(getResources().getString(R.string.download_dialog_title_2));
				notifyDialog
						.setNetText(getResources().getString(R.string.download_dialog_btn_1));
				notifyDialog
						.setListener(new NotifyDialog.OnBtnClickListener() {

							@Override
							public void onCancel() {
								notifyDialog.dismiss();
							}

							@Override
							public void onNext() {
								notifyDialog.dismiss();
								Intent intent = new Intent(
										AudioDetailActivity.this,
										AuthEmailActivity.class);
								// Tells the auth screen which screen sent the user.
								intent.putExtra("isFrom",
										"MediaDetailActivity");
								startActivity(intent);
							}

						});
				notifyDialog.show();
			} else {
				if (!mediaDetailInfo.downloadStatus.equals("2")
								&& IPreferences.getPermission().equals(
										"W3")) {
					// 不能下载
					final SingleNotifyDialog singleNotifyDialog = new SingleNotifyDialog(
							this);
					singleNotifyDialog.setCustomerTitle(HwcApp.getInstance()
							.getHwcBean().customerservice);
					singleNotifyDialog
							.setListener(new SingleNotifyDialog.OnBtnClickListener() {

								@Override
								public void onNext() {
									singleNotifyDialog.dismiss();
								}

							});
					singleNotifyDialog.show();
					return;
				}
				// Same opening steps as onCommentListener, but with the download fragment; its
				// type and info are set on the instance right after the commit is scheduled.
				mVideoController.stopNextAnim();
				detailContainer.setVisibility(View.GONE);
				mCommentLayout.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(
						AudioDetailActivity.this,
						R.anim.anim_enter_from_bottom);
				mCommentLayout.setAnimation(anim);
				isComment = true;
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.comment_container, downLoadFragment);
				ft.commitAllowingStateLoss();
				downLoadFragment.setType(MyDownLoadManager.INFO_AUDIO);
				downLoadFragment.setInfo(mediaDetailInfo);
				mHandler.removeMessages(107);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		}
	}

	/**
	 * Copies the comment count back to the detail fragment, then slides the panel down by its
	 * bottom coordinate over 300 ms.
	 */
	private void onHideComment() {
		if (detailContainerFragment != null && mediaCommentFragment != null) {
			detailContainerFragment.setCommentSize(mediaCommentFragment
					.getCommentSize());
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(mCommentLayout,
				"translationY", 0f, mCommentLayout.getBottom());
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Resets translation to 0 instantly so the next open starts in place, then swaps
				// the panel for the detail pane.
				ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(mCommentLayout,
						"translationY", 0f);
				resetAnimator.setDuration(0);
				resetAnimator.start();
				mCommentLayout.setVisibility(View.GONE);
				detailContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});

		// Cleared at once rather than when the slide ends, so back handling treats the panel as
		// closed during the animation.
		isComment = false;

		// Orientation is restored only for non-audio state; since onCreate sets audio, this is
		// skipped unless the state is changed later.
		if (!mediaState.isAudio()) {
			if (mediaState.isScreenLocked()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (mediaDetailInfo == null) {
			getDetailInfoVo();
		}
	}

	/**
	 * Back is always consumed. A repeat count of 0 stops a held key from closing the screen again,
	 * and the screen is unlocked before closing; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBeanConsume = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isComment) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
					mVideoController.unLockScreenIfNeed();
					closeActivity();
				}
			} else {
				onHideComment();
			}
			break;
		default:
			isBeanConsume = super.onKeyDown(keyCode, event);
			break;
		}
		return isBeanConsume;
	}

	@Override
	public void onStartActivityTranslationEnd() {
		super.onStartActivityTranslationEnd();
		if (!isFinishing()) {
			isAnimEnd = true;
			initData();
			mVideoController.zoomTopImg();
			ivwBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void networkChange() {
	}

	@Override
	public void onBufferTimeOut() {
		if (mediaState.isBuffering()) {
			mVideoController.doNetWorkDiscon();
			HcHwaTools.onEvent(
					"article_video_timeout",
					"播放视频网络超时",
					historyInfo.infoId + "#"
							+ historyInfo.infoTitle);
		}
	}

	@Override
	public void doNextMeida(InformationVo informationVo, MediaState lastMediaState) {
		updateAllViewByAutoNextInBackground(informationVo, lastMediaState);
	}

	@Override
	public void doNextDefinition() {
	}

	@Override
	public void updateAllViewByAutoNextInBackground(InformationVo informationVo,
			MediaState lastMediaState) {
		super.updateAllViewByAutoNextInBackground(informationVo, lastMediaState);

		initDataBeforAnimEnd();

		initCommentFragment();
		initDownFragment();
		detailContainerFragment.setInfomationData(this.informationVo);
		getDetailInfoVo();
	}

}
