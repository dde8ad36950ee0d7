/*
 * Shows a swipeable stack of tag cards fetched from the server, with a blurred copy of the front
 * card's image as the background, and lets the user mark tags as favorites and type a comment
 * before submitting both. Loading runs from init through getTagWishList, analysisData and
 * onSuccess, which preloads card images into mCacheKey before posting FLAG_DATA_SUCCESS to
 * mHandler. Network results always reach the UI thread as mHandler messages handled in
 * onHandleUIMessage. Favorites live twice: as flags on the UserLikeTag cards in mDatas and as
 * HeartVo entries in the three-column grid backed by mTagDatas, and every toggle path updates
 * both. The submit button is enabled only while the grid's id string differs from the snapshot
 * taken at load time or the comment pane holds text.
 */
package com.huawei.hwc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.LoadingDialog;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.CardAdapter;
import com.huawei.hwc.adapter.HeartLikeAdapter;
import com.huawei.hwc.entity.HeartVo;
import com.huawei.hwc.entity.UserLikeTag;
import com.huawei.hwc.interfaces.OnCardItemChildrenClickListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnRecyclerItemChildrenClickListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.CommentDialog;
import com.huawei.hwc.widget.RelativeLayoutSubClass;
import com.huawei.hwc.widget.swipecard.SwipeFlingAdapterView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CusmerHeartActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener, OnRecyclerItemChildrenClickListener,
        OnHandleUIMessage {

    private SwipeFlingAdapterView mSwipeView;

    /**
     * Card data shared with mCardAdapter, which is built on this same list; its order is what the
     * stack shows, and removeFirstObjectInAdapter moves a swiped card to its end.
     */
    private List<UserLikeTag> mDatas;

    private CardAdapter mCardAdapter;

    /**
     * Preloaded card bitmaps keyed by image URL; failed loads and cards with an empty docId are
     * stored with a null value. The map is handed to the card adapter once loading finishes.
     */
    private HashMap<String, Bitmap> mCacheKey;

    /**
     * Holds the front card's image (or the default drawable) so that mBlurView can draw a blurred
     * copy of it.
     */
    private ImageView mBlurBg;

    private BlurringView mBlurView;

    private int mBlurPosition;

    private RecyclerView mTagView;

    /**
     * Favorited tags shown in the grid; their order decides the id string built by
     * getCurrentTagIds and sent on submit.
     */
    private List<HeartVo> mTagDatas;

    private HeartLikeAdapter mHeartLikeAdapter;

    private InputMethodManager inputManager;//软键盘管理类

    private TextView mEditPane;

    private CommentDialog commentDiglog;

    private RelativeLayoutSubClass mRootView;

    /**
     * Snapshot of the ids favored when the list was loaded, in the same "id#" form as
     * getCurrentTagIds, used by isDataChange to tell whether anything changed.
     */
    private StringBuffer mTagIds;

    private UIHandler<CusmerHeartActivity> mHandler;
    /**
     * Message codes for mHandler; only FLAG_DATA_SUCCESS carries a payload, the loaded list in
     * msg.obj.
     */
    private static final int FLAG_DATA_SUCCESS = 1000;
    private static final int FLAG_POST_IDS_SUCCESS = 1001;

    private static final int FLAG_POST_IDS_FALI = 1002;
    private static final int FLAG_DATA_FALI = 1003;
    /**
     * Top third of the front card's image, given to the comment dialog as its background and
     * recycled in onDestroy.
     */
    private Bitmap bitmapComment;

    /**
     * Shown while the tag list loads and while a submit is in flight; each handler outcome
     * dismisses it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cusment_heart;
    }

    @Override
    protected void init() {
        HwcApp.getInstance().getFloatViewManager().update();
        mHandler = new UIHandler<>(this);
        setHeadTitle(R.string.cusment_heart);
        String stringNext = getResources().getString(R.string.feedback_submit);
        setHeadRight(stringNext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTagsId();
            }
        });
        setHeadBackEnable(true);
        // Submit starts disabled; isDataChange turns it on once the tags or the comment differ
        // from the loaded state.
        mRightButton.setEnabled(false);
        mDatas = new ArrayList<UserLikeTag>();
        mCacheKey = new HashMap<String, Bitmap>();
        mTagIds = new StringBuffer();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText(R.string.loading);
        // Dismissed by any of the handler cases or by the offline branch of getTagWishList.
        loadingDialog.show();
        // Views, adapters and mTagDatas must exist before the request starts, because its result
        // is applied to them.
        initView();
        initRoot();
        getTagWishList();

    }

    private void initRoot() {
        mRootView = (RelativeLayoutSubClass) findViewById(R.id.activity_cusment_heart);
        mRootView.setSoftKeyboardListener(new RelativeLayoutSubClass.OnSoftKeyboardListener() {
            @Override
            public void onSoftKeyboardChange(boolean isShowSoft) {
            }

            @Override
            public void onSoftKeyboardChange(int lastW, int newW, int lastH, int newH) {
                // The threshold is a third of the screen height, e.g. 640 px on a 1920 px screen.
                float screenHeight = HCAppUtils.getScreenHeight(CusmerHeartActivity.this) / 3f;
                if (newW - lastH > screenHeight) {
                    dismissCommentDialog();
                }
            }
        });
    }

    private void initView() {
        mSwipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        mCardAdapter = new CardAdapter(mDatas, this);
        mSwipeView.init(this, mCardAdapter);
        mSwipeView.setOnItemClickListener(this);
        // The card reports a tag id string and its card position; positions outside mDatas are
        // ignored. A click toggles the card's favorite flag, then adds or removes the matching
        // grid entry and raises or lowers the card's favorite count.
        mCardAdapter.setOnCardItemChildrenClickListener(new OnCardItemChildrenClickListener() {
            @Override
            public void onItemChildClick(String view, int id) {
                if (id > -1 && id < mDatas.size()) {
                    UserLikeTag userLikeTag = mDatas.get(id);
                    if (userLikeTag.hasFavorite()) {
                        userLikeTag.setHasFavorite(0);
                    } else {
                        userLikeTag.setHasFavorite(1);
                    }
                    // Read after the toggle, so true here means the tag has just been favorited
                    // and is appended to the end of the grid.
                    if (userLikeTag.hasFavorite()) {
                        HeartVo tag = new HeartVo();
                        tag.tagId = userLikeTag.getTagId();
                        tag.tagName = userLikeTag.getTagName();
                        mTagDatas.add(tag);
                        mHeartLikeAdapter.notifyDataSetChanged();
                        userLikeTag.addFavoriteCount();
                    } else {
                        // The reported string is matched against tagId, so every grid entry with
                        // that id is removed.
                        removeTag(view);
                        userLikeTag.favoriteCountChange();
                        mHeartLikeAdapter.notifyDataSetChanged();
                    }
                    mCardAdapter.notifyDataSetChanged();
                    // Re-evaluated after every toggle, so favoriting and then unfavoriting the
                    // same tag can disable submit again.
                    isDataChange();
                }
            }
        });
        mBlurBg = (ImageView) findViewById(R.id.blur_bg);
        mBlurView = (BlurringView) findViewById(R.id.heart_blur_bg);
        // The default drawable stays as the background until the first card's image is loaded
        // through initBlur.
        initBlur(null);

        mTagView = (RecyclerView) findViewById(R.id.heart_tag);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mTagView.setLayoutManager(manager);
        mTagDatas = new ArrayList<HeartVo>();
        mHeartLikeAdapter = new HeartLikeAdapter(this, mTagDatas);
        mTagView.setAdapter(mHeartLikeAdapter);
        inputManager = (InputMethodManager) HwcApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditPane = (TextView) findViewById(R.id.heart_input);
        mEditPane.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing or setting text on the pane also re-evaluates the submit button,
                // including text copied back from the comment dialog.
                isDataChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog may already exist, since initBlur creates it when the first
                // background image arrives.
                initCommentDialog();
                openCommentDialog();
            }
        });
        // Taps on grid items come back through onChildrenClick.
        mHeartLikeAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Removes every entry whose tagId equals s; s must be non-null because equals is called on it.
     */
    private void removeTag(@NonNull String s) {
        Iterator<HeartVo> iterable = mTagDatas.iterator();
        while (iterable.hasNext()) {
            HeartVo next = iterable.next();
            if (s.equals(next.tagId)) {
                iterable.remove();
            }
        }
    }

    /**
     * Submit is disabled only when both the current id string equals the snapshot and the pane is
     * empty. With A and B favored at load the snapshot is "A#B#"; removing B gives "A#" and
     * enables submit, while removing A and re-adding it gives "B#A#", which still differs, so
     * submit stays enabled.
     */
    private void isDataChange() {
        StringBuffer newTagId = getCurrentTagIds();
        if (newTagId.toString().equals(mTagIds.toString())
                &&
                (TextUtils.isEmpty(mEditPane.getText()))) {
            mRightButton.setEnabled(false);
        } else {
            mRightButton.setEnabled(true);
        }
    }

    /**
     * Joins each grid entry's tagId followed by '#', in grid order; an empty grid gives an empty
     * buffer, and a null tagId becomes "null#" through string concatenation.
     */
    @NonNull
    private StringBuffer getCurrentTagIds() {
        StringBuffer newTagId = new StringBuffer();
        for (HeartVo i : mTagDatas) {
            newTagId.append(i.tagId + '#');
        }
        return newTagId;
    }

    @Override
    public void onItemClicked(MotionEvent event, View view, Object o) {
    }

    /**
     * Called when the front card is swiped away: its data is taken, position 0 is removed through
     * the adapter and the data is appended to the end of mDatas, so the card returns later in the
     * stack. The background then follows the new first element of mDatas.
     */
    @Override
    public void removeFirstObjectInAdapter() {
        UserLikeTag tag = mDatas.get(0);
        mCardAdapter.remove(0);
        mDatas.add(tag);
        mCardAdapter.notifyDataSetChanged();
        initBlur(mDatas.get(0).getDocId());
    }

    @Override
    public void onLeftCardExit(Object o) {
    }

    @Override
    public void onRightCardExit(Object o) {
    }

    @Override
    public void onAdapterAboutToEmpty(int i) {

    }

    @Override
    public void onScroll(float v, float v1) {
    }

    /**
     * A null docId shows the default drawable. Otherwise the card image is loaded into mBlurBg,
     * and on completion it becomes the background, the blur is redrawn and a crop is passed to the
     * comment dialog.
     */
    private void initBlur(String next) {
        if (next == null) {
            mBlurBg.setBackgroundResource(R.drawable.hc_default);
            mBlurView.setBlurredView(mBlurBg);
            mBlurView.invalidate();
        } else {
            mBlurPosition++;
            String imageUrl = NetworkUrl.getImageUrl(next);
            ImageLoader.getInstance().displayImage(imageUrl, mBlurBg, HwcApp.getInstance().getImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mBlurBg.setBackground(new BitmapDrawable(loadedImage));
                    mBlurView.setBlurredView(mBlurBg);
                    mBlurView.invalidate();
                    // The dialog is created here if needed so that setCommentBlur has a target
                    // even before the user opens it.
                    if (commentDiglog == null) {
                        initCommentDialog();
                    }
                    // Keeps the full width and the top third of the height, e.g. a 600×900 image
                    // gives a 600×300 crop.
                    bitmapComment = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight() / 3);
                    commentDiglog.setCommentBlur(bitmapComment);
                }
            });
        }
    }

    /**
     * Sends a GET with an empty parameter map. Success is parsed in analysisData and failure only
     * dismisses the loading dialog through FLAG_DATA_FALI; offline, a toast is shown and no
     * request is made.
     */
    private void getTagWishList() {
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage netWorkManage = new NetWorkManage(this);
            HashMap<String, String> maps = new HashMap<>();
            netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int index) {
                    LogUtils.i("card", result);
                    analysisData(result);
                }

                @Override
                public void onFailure(String result, int index) {
                    mHandler.sendEmptyMessage(FLAG_DATA_FALI);
                }
            }, 200);
            netWorkManage.getRequestByVorryByMap(NetworkUrl.GET_TAG_LIST_USER, maps);
        } else {
            ToastUtils.show(this, R.string.no_connect_hint);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A response counts only if it parses, has errCode "0000", has a non-empty result and that
     * result holds a non-empty "tagWishList" array; every other outcome sends FLAG_DATA_FALI.
     */
    private void analysisData(String result) {
        JSONArray jsonArray;
        ResultEntity re = ResultEntity.parse(result);
        if (re == null) {
            mHandler.sendEmptyMessage(FLAG_DATA_FALI);
            return;
        } else if (!"0000".equals(re.errCode)) {
            mHandler.sendEmptyMessage(FLAG_DATA_FALI);
            return;
        }
        if (!TextUtils.isEmpty(re.result)) {
            jsonArray = null;
            try {
                // On a parse error jsonArray stays null, so the null check below sends a second
                // FLAG_DATA_FALI, which the handler turns into another dismiss.
                jsonArray = JSON.parseObject(re.result).getJSONArray("tagWishList");
            } catch (JSONException e) {
                mHandler.sendEmptyMessage(FLAG_DATA_FALI);
                LogUtils.e("CusmerHeartActivity", e.getMessage());
            }
            if (jsonArray != null) {
                // The array is serialized again and parsed as UserLikeTag objects; an empty list
                // counts as failure, so the datas.get(0) in onHandleUIMessage always has an
                // element.
                List<UserLikeTag> datas = JSON.parseArray(jsonArray.toJSONString(), UserLikeTag.class);
                if (datas == null || datas.isEmpty()) {
                    mHandler.sendEmptyMessage(FLAG_DATA_FALI);
                } else {
                    onSuccess(datas);
                }
            } else {
                mHandler.sendEmptyMessage(FLAG_DATA_FALI);
            }
        } else {
            mHandler.sendEmptyMessage(FLAG_DATA_FALI);
        }
    }

    /**
     * childViewId is the grid position of the removed tag. The grid entry goes first, then the
     * first card with the same tagId is unfavorited and its count lowered; the break leaves any
     * later cards with that id unchanged.
     */
    @Override
    public void onChildrenClick(int childViewId) {
        if (mTagDatas != null) {
            HeartVo tag = mTagDatas.get(childViewId);
            mTagDatas.remove(tag);
            mHeartLikeAdapter.notifyDataSetChanged();
            isDataChange();
            if (mDatas != null) {
                for (UserLikeTag item : mDatas) {
                    String tagId = item.getTagId();
                    if (!TextUtils.isEmpty(tagId) && tagId.equals(tag.tagId)) {
                        item.setHasFavorite(0);
                        item.favoriteCountChange();
                        mCardAdapter.setData(mDatas);
                        mCardAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Runs on the UI thread through UIHandler, so network and image callbacks never touch views
     * directly.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case FLAG_DATA_SUCCESS:
                List<UserLikeTag> datas = (List<UserLikeTag>) msg.obj;
                // Appended rather than replaced; the list is only loaded once, from init.
                mDatas.addAll(datas);
                mCardAdapter.setCache(mCacheKey);
                mCardAdapter.notifyDataSetChanged();
                initBlur(datas.get(0).getDocId());
                // Builds both the grid and the mTagIds snapshot from the initial favorites, so
                // submit stays disabled until the user changes something.
                initTagData(datas);
                mHeartLikeAdapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            case FLAG_POST_IDS_SUCCESS:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(mContext, R.string.submit_success);
                // The 2000 ms delay leaves the success toast visible before the activity closes.
                mBlurBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case FLAG_POST_IDS_FALI:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    ToastUtils.show(this, R.string.submit_failed);
                }
                break;
            case FLAG_DATA_FALI:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Preloads the card images before anything is shown, then hands the list to the UI thread
     * through mHandler once every item has been counted as finished.
     */
    private void onSuccess(final List<UserLikeTag> datas) {
        // Shared by every callback of this batch; the count reaching datas.size() is the signal to
        // publish. With three items, one with an empty docId counts at once and the list is posted
        // when the last of the two image loads finishes.
        final AtomicInteger finished = new AtomicInteger();
        for (int i = 0; i < datas.size(); i++) {
            String docId = datas.get(i).getDocId();
            if (!TextUtils.isEmpty(docId)) {
                String imageUrl = NetworkUrl.getImageUrl(datas.get(i).getDocId());
                // Images are requested at a 200×300 target size; the results are keyed by the URL
                // the loader reports.
                ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(200, 300), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load stores a null value under its key.
                        mCacheKey.put(imageUri, null);
                        LogUtils.i("ImageTag", "onLoadingFailed " + imageUri);
                        // The list is published once every item has finished, whether loaded or
                        // failed, so a single failure doesn't stall the list; cancelled loads are
                        // not counted, and then the list is never published.
                        if (finished.incrementAndGet() == datas.size()) {
                            Message message = mHandler.obtainMessage();
                            message.what = FLAG_DATA_SUCCESS;
                            message.obj = datas;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtils.i("ImageTag", "onLoadingComplete " + imageUri + " " + mCacheKey.size());
                        mCacheKey.put(imageUri, loadedImage);
                        if (finished.incrementAndGet() == datas.size()) {
                            Message message = mHandler.obtainMessage();
                            message.what = FLAG_DATA_SUCCESS;
                            message.obj = datas;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtils.i("ImageTag", "onLoadingCancelled " + imageUri);
                    }
                });
            } else {
                // Every item with an empty docId has the same key, so two or more of them occupy a
                // single entry; each item is still counted as finished on its own.
                mCacheKey.put(datas.get(i).getDocId(), null);
                LogUtils.i("ImageTag", "null docId " + mCacheKey.size());
                if (finished.incrementAndGet() == datas.size()) {
                    Message message = mHandler.obtainMessage();
                    message.what = FLAG_DATA_SUCCESS;
                    message.obj = datas;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Each initially favored item is added to the grid and to the snapshot in the same order,
     * which keeps getCurrentTagIds equal to mTagIds right after loading.
     */
    private void initTagData(List<UserLikeTag> datas) {
        for (UserLikeTag item : datas) {
            if (item.hasFavorite()) {
                HeartVo tag = new HeartVo();
                tag.tagId = item.getTagId();
                tag.tagName = item.getTagName();
                mTagDatas.add(tag);
                mTagIds.append(item.getTagId() + '#');
            }
        }
    }

    /**
     * Posts the current tag ids and the pane's text. Offline, only a toast is shown and the
     * loading dialog is not opened.
     */
    private void postTagsId() {
        if (HCNetUtils.isConnect(this)) {
            NetWorkManage netWorkManage = new NetWorkManage(this);
            HashMap<String, Object> params = new HashMap<>();
            StringBuffer newTagId = getCurrentTagIds();
            String Ids = newTagId.toString();
            if (!TextUtils.isEmpty(Ids)) {
                // Drops the trailing separator, e.g. "A#B#" becomes "A#B"; with no favorites the
                // ids are sent as an empty string.
                Ids = Ids.substring(0, Ids.length() - 1);
            } else {
                Ids = "";
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            params.put("tagIdArray", Ids);
            params.put("content", mEditPane.getText().toString());
            netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int index) {
                    LogUtils.i("postId", result);
                    onBackWithPostIds(result);
                }

                @Override
                public void onFailure(String result, int index) {
                    LogUtils.i("postId", result);
                    mHandler.sendEmptyMessage(FLAG_POST_IDS_FALI);
                }
            }, 200);
            netWorkManage.getPostRequestByVolley(NetworkUrl.PUT_SUBSCRIBETAGWISH, params);
        } else {
            ToastUtils.show(this, R.string.no_connect_hint);
        }
    }

    /**
     * Success needs a parsed response with errCode "0000"; anything else is reported as a failed
     * submit.
     */
    private void onBackWithPostIds(String result) {
        ResultEntity re = ResultEntity.parse(result);
        if (re == null || !"0000".equals(re.errCode)) {
            mHandler.sendEmptyMessage(FLAG_POST_IDS_FALI);
        } else {
            mHandler.sendEmptyMessage(FLAG_POST_IDS_SUCCESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every Bitmap value in mMemCache is recycled before the map is cleared; null and
        // non-Bitmap values are skipped.
        Iterator<Map.Entry<String, Object>> iterator = mMemCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            if (next.getValue() != null) {
                if (next.getValue() instanceof Bitmap) {
                    ((Bitmap) next.getValue()).recycle();
                }
            }
        }
        mMemCache.clear();
        if (bitmapComment != null) {
            bitmapComment.recycle();
        }
    }

    /**
     * Built once and reused. Sending and dismissing both copy the dialog's text back into
     * mEditPane, whose watcher then updates the submit button.
     */
    private void initCommentDialog() {
        if (commentDiglog == null) {
            commentDiglog = new CommentDialog(this);
            commentDiglog.setCancelable(true);
            commentDiglog.setOnSendCommentListener(new CommentDialog.OnSendCommentListener() {
                @Override
                public void sendComment(String comment) {
                    hideSoftInput();
                    mEditPane.setText(comment);
                }
            });
            commentDiglog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideSoftInput();
                    mEditPane.setText(commentDiglog.getInputView().getText());
                }
            });
            commentDiglog.setCommentHint(getResources().getString(R.string.hava_a_talk));
            commentDiglog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // Posted so the keyboard request runs after the dialog's window is shown and
                    // its input can take focus.
                    mEditPane.post(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput();
                        }
                    });
                }
            });
            commentDiglog.setActionHint(R.string.complete);
            commentDiglog.setCommentHint(getResources().getString(R.string.your_best));
        }
    }

    /**
     * Requires commentDiglog to exist, so callers run initCommentDialog first.
     */
    public void openCommentDialog() {
        commentDiglog.setFullScreen(false);
        commentDiglog.show();
    }

    public void showSoftInput() {
        // Focus comes first so the keyboard attaches to the dialog's input view.
        commentDiglog.getInputView().requestFocus();
        inputManager.showSoftInput(commentDiglog.getInputView(), 0);
    }

    /**
     * Restores the pane's visibility after 150 ms, closes the dialog and hides the keyboard using
     * the input view's window token. Called from both the send and the dismiss listeners.
     */
    public void hideSoftInput() {
        if (mEditPane != null) {
            mEditPane.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditPane.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
        dismissCommentDialog();
        if (commentDiglog != null && commentDiglog.getInputView() != null) {
            inputManager.hideSoftInputFromWindow(commentDiglog.getInputView().getWindowToken(), 0);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissCommentDialog() {
        if (commentDiglog != null && commentDiglog.isShowing()) {
            commentDiglog.dismiss();
        }
    }
}
