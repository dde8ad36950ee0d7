/*
 * Shows, pages, posts, replies to, likes and deletes the comments of one information item, and
 * polls for new comments while a live item is open. Each network request goes through
 * NetWorkManage, and its callback posts a Message code to mHandler. onHandleUIMessage then routes
 * the code to a handler method that updates two index-aligned lists: commentVoListall keeps every
 * reply, and commentVoList is the display copy, whose reply lists may be cut to three. The dialog,
 * send, delete and result handlers share parentPosition and childPosition as the tapped target.
 * Unsent drafts are kept per target id in commentCache and written to shared preferences in
 * onDestroy.
 */
package com.huawei.hwc.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.EditTextDialog;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.NewCommentAdapter;
import com.huawei.hwc.entity.CommentVo;
import com.huawei.hwc.entity.HandlerComment;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.PageVo;
import com.huawei.hwc.entity.ReplyCommentVo;
import com.huawei.hwc.interfaces.OnCloseCommentListener;
import com.huawei.hwc.interfaces.OnCommentDialogCreatListener;
import com.huawei.hwc.interfaces.OnFavoriteListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.interfaces.OnItemAndChilrenItemClickListener;
import com.huawei.hwc.interfaces.OnLikeClickListsener;
import com.huawei.hwc.interfaces.OnShowAllReplyListener;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.CommentDialog;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IXListViewListener to receive pull-to-refresh and load-more from comment_list, and
 * OnHandleUIMessage to receive the result codes declared below.
 */
public class MediaCommentFragment extends BaseFragment implements OnHandleUIMessage, IXListViewListener {

    /**
     * Message what codes posted to mHandler by network callbacks. onHandleUIMessage sends codes
     * below 8000 to onMsgValueBelow8000 and all others to onMsgValueAbove8000, so a new code must
     * sit on the side whose switch handles it.
     */
    public static final int DO_LIKE_FAIL_MSG = 5002;

    public static final int GET_COMMENT_SUCCESS_MSG = 6001;

    public static final int GET_COMMENT_FAIL_MSG = 6002;

    /**
     * Posted by getCommentWhenNoNet when a list fetch is skipped because there is no connection.
     */
    public static final int GET_COMMENT_FAIL_NETWORD = 6003;

    /**
     * Despite its name, getCommentList posts this when a list fetch fails or its response contains
     * "NoConnection error". It carries the requested page in arg1 so a failed load-more can roll
     * curPage back.
     */
    public static final int SEND_COMMENT_FAIL_OUTTIME = 6004;

    /**
     * Carries a HandlerComment holding the raw send response and the parent comment id captured
     * when the send started.
     */
    public static final int SEND_COMMENT_SUCCESS_MSG = 7001;

    public static final int SEND_COMMENT_FAIL_MSG = 7002;

    public static final int SEND_COMMENT_FAIL_DETAIL_MSG = 7003;

    public static final int DEL_COMMENT_SUCCESS_MSG = 8001;

    public static final int DEL_COMMENT_FAIL_MSG = 8002;

    public static final int SET_NICK_NAME_SUCCESS_MSG = 9001;

    public static final int SET_NICK_NAME_FAIL_MSG = 9002;

    public static final int SHARE_RESULT_CALL_BACK = 3001;

    /**
     * Posted by delayGetComment 30 s after each list reply while isAuto is true, which gives a
     * page-1 poll roughly every half minute. Its value, 10001, is above 8000, so
     * onMsgValueAbove8000 handles it.
     */
    private final int AUTO_GET_COMMENT = 10001;

    /**
     * Posted once, 500 ms after onCreateView, to load the first page for items whose infoType is
     * not "LIVE".
     */
    private final int DELAY_LOADING_COMMENT = 10013;

    UIHandler<MediaCommentFragment> mHandler;

    private LinearLayout hc_detail_keyboard;

    private View title;

    /**
     * True only while the item is "LIVE", its status is not "3-END" and the fragment is resumed.
     * It turns on polling and keeps polls from hiding comment_layout or touching emptyView on
     * failures.
     */
    private boolean isAuto;

    private InformationVo informationVo;

    /**
     * Read from the "LIVE_STATUS" argument. Only its comparison with "3-END" is used, when
     * deciding whether to poll.
     */
    private String status;

    /**
     * The last page requested by load-more. onLoadMore raises it, a timed-out fetch of that page
     * lowers it, and refreshOption resets it to 1. The empty-state branches test it for 1 to tell
     * a first load from a later one.
     */
    private int curPage = 1;

    // Page number requested by the list reply being handled.
    private int resultPage = 1;

    /**
     * Sent as the pageSize parameter. A reply with fewer rows than this switches the list to its
     * no-more state.
     */
    private int pageSize = 10;

    /**
     * The display list handed to the adapter. Its items may hold a reply list cut to three with
     * subList, so code that needs every reply reads the same index in commentVoListall.
     */
    private List<CommentVo> commentVoList = new ArrayList<>();

    /**
     * Every loaded comment with its full reply list, kept at the same indexes as commentVoList.
     * Additions and removals are made to both lists at the same position so parentPosition indexes
     * either one.
     */
    private List<CommentVo> commentVoListall = new ArrayList<>();

    /**
     * Draft text keyed by getCacheId of the target: a comment id, a reply id, or the empty id for
     * a top-level comment. It is loaded in onCreateView and saved in onDestroy under the user
     * account plus "comment_" plus infoId.
     */
    private HashMap<String, String> commentCache;

    /**
     * Paging info from the last list reply's pageVO. totalRows drives the title count and is
     * adjusted by one on local send, delete and send-failure. It stays null until a page with
     * pageVO arrives or a top-level comment is posted.
     */
    private PageVo entity;

    private InputMethodManager inputManager;

    // 编辑你输入的评论内容
    private CommentDialog commentDiglog;

    private NewCommentAdapter commentAdapter;

    private EmptyView emptyView;

    private XListView comment_list;

    private ImageView mChatExpressionIv;

    private View comment_layout;

    private TextView comment_title;

    /**
     * Target of the current reply or delete: parentPosition indexes the comment lists and
     * childPosition indexes that comment's replyList. -1 means no target. Both are reset to -1
     * when the comment dialog or delete dialog closes, on send failure with the dialog closed and
     * after delete, so stale values here make the next send or delete hit the wrong item.
     */
    private int parentPosition = -1;

    private int childPosition = -1;

    /**
     * Set by onRefresh and consumed by refreshOption when the next list reply arrives, which then
     * clears both lists so the refreshed first page replaces them.
     */
    private boolean isRefresh = false;

    private boolean isSendComment;

    /**
     * Id of the comment or reply the delete dialog acts on. It is set by showReplyComment and
     * cleared when the delete dialog is dismissed.
     */
    private String commentId;

    private Dialog delDialog;

    private TextView comment_et_input;

    private EditTextDialog editTextDialog;

    private OnCloseCommentListener mOnCloseCommentListener;

    private OnCommentDialogCreatListener onCommentDialogListener;

    private OnFavoriteListener onFavoriteListener;

    private boolean isFramComment = false;

    private View footView;

    /**
     * The name typed in the nickname dialog. It is written to the "nickname" preference only after
     * the server accepts it.
     */
    private String mNickName;

    /**
     * True while a like request is in flight. setLike ignores taps until the callback clears it,
     * so one tap gives one request and one local +1.
     */
    private boolean isRebackLike;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The handler is created here, before onCreateView can start requests whose callbacks post
        // to it.
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        // The arguments must carry an InformationVo under "informationVo". Its infoId keys every
        // request, the draft cache and the preference keys.
        informationVo = (InformationVo) getArguments().getSerializable("informationVo");
        status = getArguments().getString("LIVE_STATUS");
        String cache = HCSharedPreUtil.read(IPreferences.getUserAccount() + "comment_" + informationVo.infoId, "");
        // An empty preference or the literal text "null" starts an empty cache instead of being
        // parsed.
        if (!TextUtils.isEmpty(cache) && !"null".equals(cache)) {
            commentCache = JSON.parseObject(cache, HashMap.class);
        } else {
            commentCache = new HashMap<>();
        }
        // initView must run before the fetch calls below, because getCommentList and its
        // no-network path use emptyView and comment_list.
        initView(view);
        // Live items that have not ended start the 30 s poll at once. onResume repeats this, and
        // delayGetComment removes any pending poll first, so only one stays queued.
        if ("LIVE".equals(informationVo.infoType) && !"3-END".equals(status)) {
            isAuto = true;
            delayGetComment();
        }
        if ("LIVE".equals(informationVo.infoType)) {
            // Live items get the title row as a list header before the first fetch and load
            // immediately. Other items load after the 500 ms DELAY_LOADING_COMMENT message.
            initLivePane();
            getCommentList(curPage, isAuto);
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(DELAY_LOADING_COMMENT, 500);
            }
        }
        initData();
        return view;
    }

    private void initData() {
        // The adapter gets commentVoList itself, so each in-place change to that list is followed
        // by notifyDataSetChanged.
        commentAdapter = new NewCommentAdapter(getActivity(), commentVoList);
        comment_list.setAdapter(commentAdapter);
        comment_list.setXListViewListener(this);
        // Load-more stays off until hasCommentResult receives a page with rows.
        comment_list.setPullLoadEnable(false);
        comment_list.setPullRefreshEnable(true);
        initListener();
        initTouchListener();
    }

    private void initLivePane() {
        comment_list.addHeaderView(title);
    }

    /**
     * Every adapter callback passes positions into commentVoList. childPosition is -1 when the tap
     * was on the comment itself rather than on one of its replies.
     */
    private void initListener() {
        commentAdapter.setOnShowAllReplyListner(new OnShowAllReplyListener() {
            @Override
            public void onShowReply(int position, boolean isShow) {
                showAllReply(position, isShow);
            }
        });
        commentAdapter.setOnLikeClickListener(new OnLikeClickListsener() {
            @Override
            public void onClick(int position) {
                setLike(position);
            }
        });
        commentAdapter.setOnItemAndChilrenItemClickListener(new OnItemAndChilrenItemClickListener() {
            @Override
            public void onClick(int parentPosition, int chilrenPosition) {
                LogUtils.i("adapter", "parent position : " + parentPosition + " chilren position : " + chilrenPosition);
                // Users with no saved "nickname" are asked for one first, and nothing is opened
                // for the tapped item. They must tap again after the name is saved.
                if (TextUtils.isEmpty(HCSharedPreUtil.read("nickname", null))) {
                    showEditNickName();
                } else {
                    showReplyComment(parentPosition, chilrenPosition);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        comment_et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens anything, so one tap opens one dialog. Returning false
                // lets the TextView still handle the event.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (TextUtils.isEmpty(HCSharedPreUtil.read("nickname", null))) {
                    showEditNickName();
                } else {
                    // isFramComment true forces the general hint, even if a reply target is still
                    // set.
                    openCommentDialog(true, false);
                }
                return false;
            }
        });

        comment_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Expanding builds a fresh item from commentVoListall with every reply. Collapsing cuts the
     * shown item to its first three replies. The item is then put back at the same index so the
     * adapter shows the new state.
     */
    private void showAllReply(final int position, boolean isShow) {
        CommentVo vo = commentVoList.get(position);
        if (isShow) {
            vo = getAllReplyData(position);
            vo.isArrowUp = true;
        } else {
            vo = getSingelExpandData(position);
            vo.isArrowUp = false;
        }
        commentVoList.remove(position);
        commentVoList.add(position, vo);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the shared target from the tap, then chooses between deleting and replying. Own
     * comments and replies open the delete dialog, and anyone else's opens the reply dialog.
     * commentId is filled here for use by the delete dialog.
     */
    private void showReplyComment(final int parentPosition, int chilrenPosition) {
        this.parentPosition = parentPosition;
        this.childPosition = chilrenPosition;
        String userId = "";
        // An out-of-range parentPosition opens nothing but leaves the target set until a dialog
        // dismissal or send result resets it.
        if (parentPosition < commentVoList.size()) {
            if (commentDiglog != null) {
                commentDiglog.clearCommentHint();
                comment_et_input.setHint(getResources().getString(R.string.hc_all_comment_et_hint));
            }
            // childPosition -1 targets the top-level comment, which takes its author and id from
            // the comment. Otherwise the target is the reply at childPosition in the shown reply
            // list.
            if (parentPosition != -1 && chilrenPosition == -1) {
                userId = commentVoList.get(parentPosition).userId;
                commentId = commentVoList.get(parentPosition).commentId;
                LogUtils.i("del", "onPlayClick: " + parentPosition + " commentId " + commentId);
            }
            if (parentPosition != -1 && chilrenPosition != -1) {
                if (chilrenPosition < commentVoList.get(parentPosition).replyList.size()) {
                    userId = commentVoList.get(parentPosition).replyList.get(chilrenPosition).replyUserId;
                    commentId = commentVoList.get(parentPosition).replyList.get(chilrenPosition).replyId;
                    LogUtils.i("del", "onPlayClick: " + parentPosition + " commentId " + commentId);
                }
            }
            // The saved "userId" defaults to "-1", so with no saved id only an author id of "-1"
            // would count as the user's own.
            String ooo = HCSharedPreUtil.read("userId", "-1");
            LogUtils.i("commentoption", "onPlayClick: local " + ooo + " userId " + userId);
            if (!TextUtils.isEmpty(userId) && userId.equals(ooo)) {
                showDelDialog();
            } else {
                openCommentDialog(false, false);
            }
        }
    }

    /**
     * The dialog is built once and reused. Its cancel and dismiss listeners do nothing, so closing
     * it without confirming leaves the nickname unset.
     */
    private void showEditNickName() {
        if (editTextDialog == null) {
            editTextDialog = new EditTextDialog(getActivity());
            editTextDialog.setListener(new EditTextDialog.OnSureClickListener() {
                @Override
                public void onSure(String nickName) {
                    // mNickName is kept so handleupdateNickname can save it to preferences once
                    // the server accepts it.
                    editTextDialog.dismiss();
                    mNickName = nickName;
                    updateNicknameNetwork(nickName);
                }
            });
            editTextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            editTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        editTextDialog.show();
    }

    private void initView(View view) {
        title = LayoutInflater.from(HwcApp.getInstance()).inflate(R.layout.title_comment, null);
        View noScrollTitle = view.findViewById(R.id.comment_title);
        // For live items the count TextView comes from the header row, and the in-layout title and
        // close button are hidden. Other items use the in-layout title and wire the close button.
        if ("LIVE".equals(informationVo.infoType)) {
            comment_title = (TextView) title.findViewById(R.id.comment_title_size);
            ImageView closeComment = (ImageView) title.findViewById(R.id.close_comment);
            noScrollTitle.setVisibility(View.GONE);
            closeComment.setVisibility(View.GONE);
        } else {
            comment_title = (TextView) view.findViewById(R.id.comment_title_size);
            ImageView closeComment = (ImageView) view.findViewById(R.id.close_comment);
            closeComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCloseCommentListener != null) {
                        // Reports the server total to the close listener, or -1 if no page has
                        // loaded yet.
                        mOnCloseCommentListener.onCloseComment(entity != null ? entity.totalRows : -1);
                    }
                }
            });
        }
        comment_list = (XListView) view.findViewById(R.id.comment_list);
        hc_detail_keyboard = (LinearLayout) view.findViewById(R.id.hc_detail_keyboard);
        comment_et_input = (TextView) view.findViewById(R.id.comment_et_input);
        // The target is still -1 here, so this restores the top-level draft into the input field.
        setEtContent(commentCache.get(getCacheId(parentPosition, childPosition)));
        comment_layout = view.findViewById(R.id.comment_layout);
        // The footer holds emptyView, which shows the loading, empty and failure states below the
        // list rows.
        footView = LayoutInflater.from(HwcApp.getInstance()).inflate(R.layout.comment_footview, null);
        emptyView = (EmptyView) footView.findViewById(R.id.emptyview);
        comment_list.addFooterView(footView);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from emptyView requests the current curPage with the current isAuto.
                getCommentList(curPage, isAuto);
            }
        });
        inputManager = (InputMethodManager) HwcApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatExpressionIv = (ImageView) view.findViewById(R.id.comment_chat_expression);
        mChatExpressionIv.setImageResource(R.drawable.hc_comment_chat_expression);
        mChatExpressionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same dialog with the emoji panel shown. With no target set,
                // openCommentDialog falls back to the general hint.
                openCommentDialog(false, true);
            }
        });
        // Tapping the header row closes the comment dialog through dismissCommentDialog, which
        // leaves it open while its emoji panel is visible.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDiglog != null) {
                    LogUtils.i("dialog", "openCommentDialog: hide title");
                    dismissCommentDialog("touch");
                }
            }
        });
    }

    /**
     * Non-empty drafts are run through SmileUtils so emoji codes show as images. Empty or null
     * drafts clear the field.
     */
    private void setEtContent(String content) {
        if (TextUtils.isEmpty(content)) {
            comment_et_input.setText("");
        } else {
            comment_et_input.clearComposingText();
            Spannable text = SmileUtils.getSmiledTextSize(getContext(), content);
            comment_et_input.setText(text);
        }
    }

    /**
     * Needs commentDiglog to exist, so it is only reached from the dialog's show and hide-soft
     * callbacks. The bottom bar is set INVISIBLE so it keeps its space while the keyboard is up.
     */
    public void showSoftInput() {
        if (hc_detail_keyboard != null) {
            hc_detail_keyboard.setVisibility(View.INVISIBLE);
        }
        LogUtils.i("dialog", "showSoftInput: ");
        getActivity().getWindow().getDecorView().clearFocus();
        commentDiglog.getInputView().requestFocus();
        inputManager.showSoftInput(commentDiglog.getInputView(), 0);
    }

    public void dismissCommentDialog(String tag) {
        if (commentDiglog != null && commentDiglog.isShowing()) {
            Log.i("commentDialoglog", "dismissCommentDialog: from " + tag);
            // The dialog is not closed while its emoji panel is visible, so a stray close does not
            // hide the panel.
            if (!commentDiglog.getEmojiconVisibility()) {
                commentDiglog.dismiss();
            }
        }
    }

    /**
     * The bottom bar comes back 150 ms later, not at once. The keyboard is hidden only when the
     * input view is attached and has a window token.
     */
    public void hideSoftInput() {
        if (hc_detail_keyboard != null) {
            hc_detail_keyboard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hc_detail_keyboard.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
        LogUtils.i("dialog", "hideSoftInput: ");
        dismissCommentDialog("hideSoftInput");
        if (commentDiglog != null && commentDiglog.getInputView() != null) {
            IBinder binder = commentDiglog.getInputView().getWindowToken();
            if (binder != null) {
                inputManager.hideSoftInputFromWindow(binder, 0);
            }
        }
        if (!isSendComment) {
        }
    }

    /**
     * A new CommentDialog is built on every openCommentDialog call. Its listeners read the shared
     * target fields when they fire, not when they were set.
     */
    private void initDialog() {
        commentDiglog = new CommentDialog(getActivity());
        commentDiglog.setCancelable(true);
        if (onCommentDialogListener != null) {
            onCommentDialogListener.onCreat();
        }
        commentDiglog.setOnSendCommentListener(new CommentDialog.OnSendCommentListener() {
            @Override
            public void sendComment(String comment) {
                isSendComment = true;
                MediaCommentFragment.this.sendComment(comment);
            }
        });
        // Saves the dialog text as the draft for the current target, then clears the target. The
        // id must be taken before the reset at the end, or the draft would be stored under the
        // top-level id.
        commentDiglog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSoftInput();
                LogUtils.i("setEtContent", "onDismiss: MediaCommentFragment " + parentPosition + " " + childPosition);
                String id = getCacheId(parentPosition, childPosition);
                commentCache.put(id, commentDiglog.getInputView().getText().toString());
                // Only a top-level draft is copied back to the visible input field. Reply drafts
                // stay in the cache.
                if (parentPosition == -1 && childPosition == -1) {
                    setEtContent(commentCache.get(id));
                }
                Log.i("setEtContent", "dialog dismiss : reset");
                parentPosition = -1;
                childPosition = -1;
            }
        });
        commentDiglog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtils.i("dialog", "onShow: MediaCommentFragment ");
                // The 100 ms delay gives the dialog window time to attach before focus and the
                // keyboard are requested. The emoji state then chooses between keyboard and panel.
                comment_et_input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!commentDiglog.getEmojiconVisibility()) {
                            showSoftInput();
                        } else {
                            hideSoftInput();
                        }
                    }
                }, 100);
            }
        });
        commentDiglog.setHideSoftInputListener(new CommentDialog.oHideSoftInputListener() {
            @Override
            public void hideSoft(boolean ishide) {
                if (ishide) {
                    showSoftInput();
                } else {
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * Returns the reply id when both positions are in range, the comment id when only
     * parentPosition is, and an empty id when no target is set. Example: with parent 2 and child 1
     * valid, it returns the replyId of reply 1 of comment 2.
     */
    private String getCacheId(int parentPosition, int childPosition) {
        String id = "";
        if (parentPosition != -1 && isCommentListInOfSize()) {
            CommentVo cvo = commentVoListall.get(parentPosition);
            if (isCommentReplyListInOfSize()) {
                ReplyCommentVo rvo = cvo.replyList.get(childPosition);
                id = rvo.replyId;
            } else {
                id = cvo.commentId;
            }
        }
        return id;
    }

    /**
     * Builds a fresh dialog, sets its hint and the cached draft for the current target, and shows
     * it. The emoji panel starts visible only when isShowEmojicon is true.
     */
    public void openCommentDialog(boolean isFramComment, boolean isShowEmojicon) {
        initDialog();
        // When replying to a valid target, the hint is the recomment text plus the replied
        // person's name and a colon. Otherwise the general hint is shown.
        if (!isFramComment && isCommentListInOfSize()) {
            CommentVo cvo = commentVoListall.get(parentPosition);
            if (isCommentReplyListInOfSize()) {
                ReplyCommentVo rvo = cvo.replyList.get(childPosition);
                commentDiglog.setCommentHint(HwcApp.getInstance().getResources().getString(R.string.recomment) + rvo.replyPerson + ":");
            } else {
                commentDiglog.setCommentHint(HwcApp.getInstance().getResources().getString(R.string.recomment) + cvo.person + ":");
            }
        } else {
            commentDiglog.setCommentHint(HwcApp.getInstance().getResources().getString(R.string.hc_all_comment_et_hint));
        }
        commentDiglog.setCommentContent(commentCache.get(getCacheId(parentPosition, childPosition)));
        if (isShowEmojicon) {
            commentDiglog.setEmojiconVisibility(View.VISIBLE);
        } else {
            commentDiglog.setEmojiconVisibility(View.GONE);
        }
        LogUtils.i("input", "openCommentDialog: ");
        commentDiglog.show();
    }

    /**
     * True when parentPosition is set and within commentVoList.
     */
    private boolean isCommentListInOfSize() {
        return parentPosition != -1 && commentVoList.size() > parentPosition;
    }

    /**
     * Only valid after isCommentListInOfSize returned true, because it indexes commentVoList with
     * parentPosition.
     */
    private boolean isCommentReplyListInOfSize() {
        return childPosition != -1
                && commentVoList.get(parentPosition).replyList.size() > childPosition;
    }

    /**
     * Builds the bottom, screen-wide confirmation dialog once and reuses it on later calls.
     */
    private void showDelDialog() {
        if (delDialog == null) {
            delDialog = new Dialog(getActivity(), R.style.dialog);
            LayoutInflater inflater = (LayoutInflater) HwcApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.me_setting_logout_dialog, null);
            TextView cancelTv = (TextView) view.findViewById(R.id.me_setting_dialog_cancel_tv);
            TextView logoutTV = (TextView) view.findViewById(R.id.me_setting_dialog_logout_tv);
            delDialog.setContentView(view);
            cancelTv.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_ffffff));
            logoutTV.setText(R.string.del);
            logoutTV.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_fd4040));
            Window window = delDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) HCAppUtils.getScreenWidth(getActivity());
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            // Closing the dialog clears the target and commentId so the next tap starts clean.
            delDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i("setEtContent", "del dialog dismiss : reset");
                    parentPosition = -1;
                    childPosition = -1;
                    commentId = "";
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog.dismiss();
                }
            });
            LogUtils.i("del", "showDelDialog: " + commentId);
            // The click reads the commentId field at click time, so the reused dialog always
            // deletes the current target.
            logoutTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delComment(commentId);
                    HcHwaTools.onEvent("article_comment_del", "删除评论", informationVo.infoId + "#" + informationVo.infoTitle);
                }
            });
        }
        delDialog.show();
    }

    /**
     * Handles list, like and send results. Every branch runs on mHandler after a network callback
     * has posted to it.
     */
    private void onMsgValueBelow8000(Message msg) {
        switch (msg.what) {
            case GET_COMMENT_SUCCESS_MSG:
                // resultPage records which page this reply answers, so parseDataList can tell a
                // page-1 poll from a later page even while curPage is higher.
                if (comment_title != null) {
                    HandlerComment handlerComment = (HandlerComment) msg.obj;
                    LogUtils.i("comment", "run: " + handlerComment.respone);
                    comment_title.setVisibility(View.VISIBLE);
                    resultPage = msg.arg1;
                    setData(handlerComment.respone, handlerComment.isAuto);
                }
                break;
            case GET_COMMENT_FAIL_MSG:
                // Stops whichever indicator the current page uses: load-more after page 1, refresh
                // on page 1.
                if (curPage != 1) {
                    comment_list.stopLoadMore();
                } else {
                    comment_list.stopRefresh();
                }
                break;
            case GET_COMMENT_FAIL_NETWORD:
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
                if (emptyView != null) {
                    emptyView.failure();
                }
                // The whole comment area is hidden only when a manual first-page load fails. Polls
                // and later pages leave it visible.
                if (curPage == 1 && !isAuto) {
                    if (comment_layout != null) {
                        comment_layout.setVisibility(View.GONE);
                    }
                }
                break;
            case DO_LIKE_FAIL_MSG:
                // The position was boxed as an Integer when the like request failed and is unboxed
                // here.
                int position = (int) msg.obj;
                doLikeFail(position);
                break;
            case SEND_COMMENT_FAIL_OUTTIME:
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
                ToastUtils.show(getActivity(), R.string.timeout_or_fail);
                if (emptyView != null) {
                    emptyView.failure();
                }
                if (curPage == 1 && !isAuto) {
                    if (comment_layout != null) {
                        comment_layout.setVisibility(View.GONE);
                    }
                }
                // Rolls back only a failed load-more of the current page. Example: onLoadMore
                // raises curPage from 2 to 3, and page 3 fails with arg1 3, so curPage returns to
                // 2. Page-1 failures, which arrive with arg1 1, change nothing.
                if (msg.arg1 > 1 && msg.arg1 == curPage) {
                    curPage--;
                }
                break;
            case SEND_COMMENT_SUCCESS_MSG:
                // Clears the reply hint and re-enables the send button before the dialog closes.
                if (commentDiglog != null) {
                    commentDiglog.clearCommentHint();
                    commentDiglog.setSendCommentEnable(true);
                    if (isAdded()) {
                        comment_et_input.setHint(HwcApp.getInstance().getString(R.string.hc_all_comment_et_hint));
                    }
                }
                HandlerComment handlerComment1 = (HandlerComment) msg.obj;
                Log.i("setEtContent", "sendCommentSuccess: id " + getCacheId(parentPosition, childPosition) + " content " + commentCache.get(getCacheId(parentPosition, childPosition)));
                // The sent text no longer counts as a draft, so its cache entry is removed while
                // the target is still set.
                commentCache.remove(getCacheId(parentPosition, childPosition));
                if (parentPosition == -1 && childPosition == -1) {
                    commentDiglog.clearCommentHint();
                    comment_et_input.setHint(R.string.hc_all_comment_et_hint);
                    comment_et_input.setText("");
                }
                // setCommetData below places the new comment or reply using parentPosition and
                // childPosition, so it relies on them still holding the target at this point.
                commentDiglog.dismiss();
                try {
                    setCommetData(handlerComment1.respone, handlerComment1.commentId);
                } catch (JSONException e) {
                    ToastUtils.show(getActivity(), R.string.comment_fail);
                    LogUtils.i("comment", e.getMessage());
                }
                break;
            // Resets the target when the comment dialog is already closed, and enables the send
            // button again so the user can retry. The cached draft is kept.
            case SEND_COMMENT_FAIL_MSG:
                Log.i("setEtContent", "SEND_COMMENT_FAIL_MSG: reset");
                if (commentDiglog == null || !commentDiglog.isShowing()) {
                    parentPosition = -1;
                    childPosition = -1;
                }
                commentDiglog.setSendCommentEnable(true);
                ToastUtils.show(getActivity(), R.string.comment_fail);
                break;
            case SEND_COMMENT_FAIL_DETAIL_MSG:
                // Removes the local item at the target, closes the dialog and shows the message
                // text carried in obj.
                sendCommentFail();
                ToastUtils.show(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Handles delete, nickname and timer messages. AUTO_GET_COMMENT always asks for page 1, while
     * DELAY_LOADING_COMMENT uses curPage.
     */
    private void onMsgValueAbove8000(Message msg) {
        switch (msg.what) {
            case DEL_COMMENT_SUCCESS_MSG:
                String response = (String) msg.obj;
                delCommentSuccess(response);
                break;
            case DEL_COMMENT_FAIL_MSG:
                ToastUtils.show(getActivity(), R.string.del_comment_fail);
                break;
            case SET_NICK_NAME_SUCCESS_MSG:
                handleupdateNickname((String) msg.obj);
                break;
            case SET_NICK_NAME_FAIL_MSG:
                ToastUtils.show(getActivity(), R.string.update_nickname_fail);
                break;
            case AUTO_GET_COMMENT:
                getCommentList(1, isAuto);
                break;
            case DELAY_LOADING_COMMENT:
                getCommentList(curPage, isAuto);
                break;
        }
    }

    /**
     * Removes the item at the target from both lists, a reply when childPosition is valid or else
     * the whole comment, and lowers the total by one. Example: totalRows 1 becomes 0, so the empty
     * view, the no-comment image and a 0 count are shown.
     */
    private void sendCommentFail() {
        if (isCommentListInOfSize()) {
            if (isCommentReplyListInOfSize()) {
                commentVoList.get(parentPosition).replyList.remove(childPosition);
                if (commentVoListall.get(parentPosition).replyList.size() > childPosition) {
                    commentVoListall.get(parentPosition).replyList.remove(childPosition);
                }
            } else {
                commentVoList.remove(parentPosition);
                if (commentVoListall.size() > parentPosition) {
                    commentVoListall.remove(parentPosition);
                }
            }
        }
        commentDiglog.dismiss();
        entity.totalRows = entity.totalRows - 1;
        if (entity.totalRows > 0) {
            setCommentTitle(entity.totalRows);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.noData(R.drawable.ic_nocomment, HwcApp.getInstance().getResources().getString(R.string.nocomment), true, HCAppUtils.dip2px(getActivity(), 54));
            liveCommentResetHeight();
            comment_list.setPullLoadEnable(false);
            setCommentTitle(0);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Reverts the optimistic like made in setLike at the same index of both lists.
     */
    private void doLikeFail(int position) {
        commentVoList.get(position).hasLike = false;
        commentVoList.get(position).likeCount--;
        commentVoListall.get(position).hasLike = false;
        commentVoListall.get(position).likeCount--;
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Likes apply to top-level comments, and position indexes commentVoList. Both lists are marked
     * liked and raised by one before the request, and every failure path posts DO_LIKE_FAIL_MSG so
     * doLikeFail undoes it. Request code 203 tags the call.
     */
    private void setLike(final int position) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("doneLikeUserId", commentVoList.get(position).userId);
        parmas.put("likeId", commentVoList.get(position).commentId);
        parmas.put("type", "COMMENT");
        parmas.put("infoId", informationVo.infoId);
        parmas.put("commentPersonAccount", commentVoList.get(position).commentPersonAccount);
        LogUtils.i("comment", "setLike: doneLikeUserId " + commentVoList.get(position).userId + " likeId " + commentVoList.get(position).commentId + " commentPersonAccount " + commentVoList.get(position).commentPersonAccount + " infoId " + informationVo.infoId);
        HcHwaTools.onEvent("article_comment_like", "评论点赞", informationVo.infoId + "#" + informationVo.infoTitle + "#" + commentVoList.get(position).commentId);
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            if (!isRebackLike) {
                NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
                commentVoList.get(position).hasLike = true;
                commentVoList.get(position).likeCount++;
                commentVoListall.get(position).hasLike = true;
                commentVoListall.get(position).likeCount++;
                commentAdapter.notifyDataSetChanged();
                manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                    @Override
                    public void success(String response, int requestCode) {
                        isRebackLike = false;
                        if (mHandler != null) {
                            // A response containing "NoConnection error", an empty response, an
                            // unparseable response or an errCode other than "0000" each undo the
                            // like.
                            if (!response.contains("NoConnection error")) {
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject object = JSON.parseObject(response);
                                        LogUtils.i("comment", "run: " + response);
                                        if (object == null || !"0000".equals(object.getString("errCode"))) {
                                            Message msg = Message.obtain();
                                            msg.what = DO_LIKE_FAIL_MSG;
                                            msg.obj = position;
                                            mHandler.sendMessage(msg);
                                        }
                                    } catch (JSONException e) {
                                        Message msg = Message.obtain();
                                        msg.what = DO_LIKE_FAIL_MSG;
                                        msg.obj = position;
                                        mHandler.sendMessage(msg);
                                        LogUtils.e("COMMENT", e.getMessage());
                                    }
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = DO_LIKE_FAIL_MSG;
                                    msg.obj = position;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = Message.obtain();
                                msg.what = DO_LIKE_FAIL_MSG;
                                msg.obj = position;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, int requestCode) {
                        isRebackLike = false;
                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = DO_LIKE_FAIL_MSG;
                            msg.obj = position;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, 203);
                manage.getRequestByVorryByMap(NetworkUrl.DOLIKE_COMMENT_URL, parmas);
                // Set after the request is sent, so further taps are ignored until either callback
                // clears it.
                isRebackLike = true;
            }
        } else {
            ToastUtils.show(getActivity(), R.string.no_connect_hint);
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(final int page, final boolean isAuto) {
        // Without a connection no request is made, and getCommentWhenNoNet posts the failure and
        // keeps polling.
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("infoId", informationVo.infoId);
            parmas.put("curPage", String.valueOf(page));
            parmas.put("pageSize", String.valueOf(pageSize));
            String url = NetworkUrl.GET_COMMENT_URL;
            // Polls leave emptyView alone. A manual first load that is not a refresh shows it, and
            // refreshes and later pages hide it.
            if (!isAuto) {
                if (curPage == 1 && !isRefresh) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    // The next poll is scheduled before the reply is handled, so polling continues
                    // after bad replies too.
                    delayGetComment();
                    if (mHandler != null) {
                        if (!response.contains("NoConnection error")) {
                            try {
                                HandlerComment hc = new HandlerComment();
                                hc.isAuto = isAuto;
                                hc.respone = response;
                                Message msg = Message.obtain();
                                msg.what = GET_COMMENT_SUCCESS_MSG;
                                msg.obj = hc;
                                // arg1 carries the requested page and becomes resultPage in
                                // onMsgValueBelow8000.
                                msg.arg1 = page;
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                mHandler.obtainMessage(GET_COMMENT_FAIL_MSG).sendToTarget();
                                LogUtils.e("comment", e.getMessage());
                            }
                        } else {
                            // A response containing "NoConnection error" is handled like a failed
                            // request, with the page in arg1.
                            mHandler.obtainMessage(SEND_COMMENT_FAIL_OUTTIME, page, 0).sendToTarget();
                        }
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(SEND_COMMENT_FAIL_OUTTIME, page, 0).sendToTarget();
                    }
                    delayGetComment();
                }
            }, 300);
            manage.getRequestByVorryByMap(url, parmas);
        } else {
            getCommentWhenNoNet();
        }
    }

    /**
     * Posts the network failure and reschedules the poll. With an empty list, emptyView shows the
     * no-connection state. A manual load over a non-empty list shows a toast instead.
     */
    private void getCommentWhenNoNet() {
        if (mHandler != null) {
            mHandler.obtainMessage(GET_COMMENT_FAIL_NETWORD).sendToTarget();
        }
        delayGetComment();
        if (isAuto) {
            if (commentVoList != null && commentVoList.size() == 0) {
                emptyView.noConnect();
            }
        } else {
            if (commentVoList != null && commentVoList.size() != 0) {
                ToastUtils.show(getActivity(), R.string.media_no_connect_hint, false);
            } else {
                emptyView.noConnect();
            }
        }
    }

    /**
     * Only polls while isAuto is true and the handler exists. Removing the pending message first
     * keeps one poll queued; 30 * 1000 gives 30000 ms.
     */
    private void delayGetComment() {
        if (isAuto && mHandler != null) {
            mHandler.removeMessages(AUTO_GET_COMMENT);
            mHandler.sendEmptyMessageDelayed(AUTO_GET_COMMENT, 30 * 1000);
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(String content) {
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("infoId", informationVo.infoId);
        String commentId = "";
        String replyId = "";
        String replyUserId = "";
        parmas.put("content", content);
        String lable = "发表评论";
        String exData = informationVo.infoId + "#" + informationVo.infoTitle;
        String event_id = "article_comment_new";
        // No target sends type "INFO" with empty ids. A comment target sends "REPLY_COMMENT" with
        // that comment's author as replyUserId. A reply target sends "REPLY_REPLY" with the
        // reply's id and author.
        if (parentPosition != -1) {
            commentId = commentVoListall.get(parentPosition).commentId;
            lable = "发表回复";
            event_id = "article_comment_reply";
            if (childPosition != -1) {
                parmas.put("type", "REPLY_REPLY");
                replyId = commentVoListall.get(parentPosition).replyList.get(childPosition).replyId;
                replyUserId = commentVoListall.get(parentPosition).replyList.get(childPosition).replyUserId;
            } else {
                replyUserId = commentVoListall.get(parentPosition).userId;
                parmas.put("type", "REPLY_COMMENT");
            }
        } else {
            parmas.put("type", "INFO");
        }
        parmas.put("replyUserId", replyUserId);
        parmas.put("commentId", commentId);
        parmas.put("replyId", replyId);
        HcHwaTools.onEvent(event_id, lable, exData);
        LogUtils.i("comment", "sendComment: ------- ");
        LogUtils.i("comment", "sendComment: commentId " + commentId + " replyId " + replyId + " replyUserId " + replyUserId + " type " + parmas.get("type"));
        LogUtils.i("comment", "sendComment: ------- ");
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            // Captured now because the target fields may change before the response comes back.
            final String finalCommentId = commentId;
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    if (mHandler != null && !response.contains("NoConnection error")) {
                        switch (requestCode) {
                            // 202 is the request code given below, so the default branch covers
                            // any other code.
                            case 202:
                                LogUtils.i("comment", " data " + response);
                                JSONObject object = JSON.parseObject(response);
                                if (object != null && "0000".equals(object.getString("errCode"))) {
                                    HandlerComment handlerComment = new HandlerComment();
                                    handlerComment.respone = response;
                                    handlerComment.commentId = finalCommentId;
                                    Message msg = Message.obtain();
                                    msg.what = SEND_COMMENT_SUCCESS_MSG;
                                    msg.obj = handlerComment;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = SEND_COMMENT_FAIL_MSG;
                                    msg.obj = object == null || TextUtils.isEmpty(object.getString("errDetail")) ? HwcApp.getInstance().getResources().getString(R.string.comment_fail) : object.getString("errDetail");
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            default:
                                mHandler.obtainMessage(SEND_COMMENT_FAIL_MSG).sendToTarget();
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(SEND_COMMENT_FAIL_MSG).sendToTarget();
                    }
                }
            }, 202);
            // Sent as a POST. With no connection only a toast is shown, and the send button state
            // is not reset.
            manage.getPostRequestByVolley(NetworkUrl.SEND_COMMENT_URL, parmas);
        } else {
            ToastUtils.show(getActivity(), R.string.no_connect_hint);
        }

    }

    /**
     * Sends commentId as a GET parameter. Only request code 202 posts success, and "NoConnection
     * error" responses or failures post DEL_COMMENT_FAIL_MSG.
     */
    private void delComment(String commentId) {
        if (HCNetUtils.isConnect(HwcApp.getInstance())) {
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("commentId", commentId);
            LogUtils.i("del", "delComment: " + commentId);
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String response, int requestCode) {
                    if (mHandler != null) {
                        if (!response.contains("NoConnection error")) {
                            switch (requestCode) {
                                case 202:
                                    Message msg = Message.obtain();
                                    msg.what = DEL_COMMENT_SUCCESS_MSG;
                                    msg.obj = response;
                                    mHandler.sendMessage(msg);
                                    break;
                            }
                        } else {
                            mHandler.obtainMessage(DEL_COMMENT_FAIL_MSG).sendToTarget();
                        }
                    }
                }

                @Override
                public void onFailure(String error, int requestCode) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(DEL_COMMENT_FAIL_MSG).sendToTarget();
                    }
                }
            }, 202);
            manage.getRequestByVorryByMap(NetworkUrl.DEL_COMMENT_URL, parmas);
        } else {
            ToastUtils.show(getActivity(), R.string.no_connect_hint);
        }
    }

    /**
     * POSTs the new nickname with the saved "loginUsername" as userAccount, under request code
     * 200. The result goes to handleupdateNickname or to a failure toast.
     */
    private void updateNicknameNetwork(String nickName) {
        if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
            ToastUtils.show(getActivity(), R.string.no_connect_hint);
            return;
        }
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("nickname", nickName);
        final String loginUsername = HCSharedPreUtil.read("loginUsername", "");
        parmas.put("userAccount", loginUsername);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                if (mHandler != null) {
                    if (!response.contains("NoConnection error")) {
                        Message msg = Message.obtain();
                        msg.what = SET_NICK_NAME_SUCCESS_MSG;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.obtainMessage(SET_NICK_NAME_FAIL_MSG).sendToTarget();
                    }
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                if (mHandler != null) {
                    mHandler.obtainMessage(SET_NICK_NAME_FAIL_MSG).sendToTarget();
                }
            }
        }, 200);
        manage.getPostRequestByVolley(NetworkUrl.SET_NICKNAME_URL, parmas);
    }

    /**
     * Only a parsed errCode of "0000" removes the item locally. The target is cleared after every
     * delete reply, success or not.
     */
    private void delCommentSuccess(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = JSON.parseObject(response);
                if (object != null) {
                    if ("0000".equals(object.getString("errCode"))) {
                        delSuccessResult();
                    }
                }
            } catch (JSONException e) {
                ToastUtils.show(getActivity(), R.string.del_comment_fail);
                LogUtils.e("comment", e.getMessage());
            }
        }
        LogUtils.i(MediaCommentFragment.class.getSimpleName(), "del: ");
        Log.i("setEtContent", "del success : reset");
        parentPosition = -1;
        childPosition = -1;
    }

    /**
     * Reads parentPosition and childPosition after delDialog.dismiss(). delCommentSuccess clears
     * them only after this returns.
     */
    private void delSuccessResult() {
        ToastUtils.show(getActivity(), R.string.del_comment_success);
        delDialog.dismiss();
        // Only deleting a top-level comment lowers the total, and never below 0. Reply deletions
        // leave the count unchanged.
        if (childPosition == -1 && entity.totalRows > 0) {
            entity.totalRows = entity.totalRows - 1;
            setCommentTitle(entity.totalRows);
        }
        if (parentPosition != -1 && childPosition != -1) {
            delReplyReply();
        } else if (parentPosition != -1 && childPosition == -1) {
            if (parentPosition < commentVoList.size()) {
                commentVoList.remove(parentPosition);
                commentVoListall.remove(parentPosition);
            }
        }
        refreshList();
    }

    /**
     * With no comments left it shows the empty state with a 0 count and turns load-more off.
     * Otherwise it shows the list. After a reply delete, when the list holds three or fewer
     * comments, isHideExpand is cleared for the target comment.
     */
    private void refreshList() {
        if (commentVoList.size() == 0) {
            setCommentTitle(0);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.noData(R.drawable.ic_nocomment, HwcApp.getInstance().getResources().getString(R.string.nocomment), true, HCAppUtils.dip2px(getActivity(), 54));
            liveCommentResetHeight();
            comment_list.setNoMore(false);
            comment_list.setPullLoadEnable(false);
        } else {
            comment_title.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            comment_list.setPullLoadEnable(true);
            if (parentPosition != -1 && childPosition != -1) {
                if (commentVoList.size() <= 3) {
                    if (parentPosition < commentVoList.size()) {
                        commentVoList.get(parentPosition).isHideExpand = false;
                    }
                }
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the reply from the full list, then replaces the shown reply list with a copy of the
     * full one, so any cut to three is undone. Example: 4 replies become 3, under 4, so
     * isHideExpand is set false.
     */
    private void delReplyReply() {
        if (parentPosition < commentVoList.size() && childPosition < commentVoList.get(parentPosition).replyList.size()) {
            if (childPosition < commentVoListall.get(parentPosition).replyList.size()) {
                commentVoListall.get(parentPosition).replyList.remove(childPosition);
            }
            commentVoList.get(parentPosition).replyList = ReplyCommentVo.copyReply(commentVoListall.get(parentPosition).replyList);
            if (commentVoList.get(parentPosition).replyList != null && commentVoList.get(parentPosition).replyList.size() < 4) {
                commentVoList.get(parentPosition).isHideExpand = false;
            }
        }
    }

    /**
     * Saves the name to "nickname" only on errCode "0000". That preference is what unlocks
     * commenting in the touch and item-click handlers.
     */
    private void handleupdateNickname(String response) {
        LogUtils.i("NICK", "updateNicknameNetwork 请求结果 " + response);
        if ("0000".equals(ResultEntity.parse(response).errCode)) {
            if (!TextUtils.isEmpty(mNickName)) {
                HCSharedPreUtil.save("nickname", mNickName);
            }
            ToastUtils.show(getActivity(), R.string.update_nickname_success);
        } else {
            ToastUtils.show(getActivity(), R.string.update_nickname_fail);
        }
    }

    /**
     * Stops both list indicators first. An errCode of "0000" with a non-empty result goes to
     * hasCommentResult, and a missing result goes to nullResult. Any other reply or a parse error
     * goes to emptyCommentList.
     */
    private void setData(String response, boolean isAuto) throws JSONException {
        comment_list.stopLoadMore();
        comment_list.stopRefresh();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = JSON.parseObject(response);
                if (object != null && "0000".equals(object.getString("errCode"))) {
                    JSONObject result = object.getJSONObject("result");
                    if (result != null && !TextUtils.isEmpty(result.toString())) {
                        hasCommentResult(result);
                    } else {
                        nullResult();
                    }
                } else {
                    emptyCommentList();
                }
            } catch (Exception e) {
                LogUtils.e(e);
                emptyCommentList();
            }
        } else {
            emptyCommentList();
        }
    }

    /**
     * Updates entity from pageVO, lets refreshOption clear old data on a refresh, then either adds
     * the batch or picks an empty state. An empty page over existing rows keeps them and goes to
     * zeroResult.
     */
    private void hasCommentResult(JSONObject result) {
        JSONArray array = result.getJSONArray("commentList");
        List<CommentVo> infoList = JSON.parseArray(array.toString(),
                CommentVo.class);
        JSONObject object1 = result.getJSONObject("pageVO");
        if (object1 != null) {
            entity = object1.toJavaObject(PageVo.class);
        }
        // Must run before parseDataList, so a refresh clears both lists before the new first page
        // is added.
        refreshOption();
        if (infoList != null && infoList.size() != 0) {
            comment_title.setVisibility(View.VISIBLE);
            comment_list.setVisibility(View.VISIBLE);
            hc_detail_keyboard.setVisibility(View.VISIBLE);
            if (curPage == 1) {
                emptyView.success();
                emptyView.setVisibility(View.GONE);
            }
            comment_list.setPullLoadEnable(true);
            comment_list.setNoMore(false);
            setCommentTitle(entity.totalRows);
            // Example: 7 rows against a pageSize of 10 marks the end of the list, while a full
            // page of 10 leaves load-more open.
            if (infoList.size() < pageSize) {
                comment_list.setNoMoreState();
            } else if (curPage != 1) {
                comment_list.setNoMore(false);
            }
            parseDataList(array, infoList);
        } else {
            if (commentVoList.size() == 0) {
                noDataResult();
            } else {
                zeroResult();
            }
        }
    }

    /**
     * Page 1 (a refresh or a periodic live poll) puts new comments at the top; later pages append.
     * Before adding, repleasComment and repleasCommentShow replace comments already present in the
     * full and shown lists in place and remove them from the batch, so
     * polling the same page again does not create duplicates.
     */
    private void parseDataList(JSONArray array, List<CommentVo> infoList) {
        // The full list gets its own parse of the JSON array, so its CommentVo objects are
        // separate from the display ones and keep every reply.
        if (resultPage == 1) {
            if (commentVoListall.size() != 0) {
                commentVoListall.addAll(0, repleasComment(JSON.parseArray(array.toString(), CommentVo.class)));
                commentVoList.addAll(0, CommentVo.expandData(repleasCommentShow(infoList)));
            } else {
                commentVoListall.addAll(JSON.parseArray(array.toString(), CommentVo.class));
                commentVoList.addAll(CommentVo.expandData(repleasCommentShow(infoList)));
            }
        } else {
            commentVoListall.addAll(repleasComment(JSON.parseArray(array.toString(), CommentVo.class)));
            commentVoList.addAll(CommentVo.expandData(repleasCommentShow(infoList)));
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * The count is passed to the comment_count format as a string.
     */
    private void setCommentTitle(int totalRows) {
        String txt = HwcApp.getInstance().getString(R.string.comment_count, "" + totalRows);
        comment_title.setText(txt);
    }

    /**
     * Always shows the comment area. On a refresh it empties both lists, consumes isRefresh and
     * resets curPage to 1.
     */
    private void refreshOption() {
        comment_layout.setVisibility(View.VISIBLE);
        if (isRefresh) {
            commentVoListall.clear();
            commentVoList.clear();
            isRefresh = false;
            commentAdapter.notifyDataSetChanged();
            curPage = 1;
        }
    }

    /**
     * The list is empty and the page had no rows: load-more off, 0 count, and the no-comment image
     * when the fragment is still attached.
     */
    private void noDataResult() {
        comment_list.setPullLoadEnable(false);
        emptyView.setVisibility(View.VISIBLE);
        setCommentTitle(0);
        if (isAdded()) {
            emptyView.noData(R.drawable.ic_nocomment, HwcApp.getInstance().getResources().getString(R.string.nocomment), true, HCAppUtils.dip2px(getActivity(), 54));
            liveCommentResetHeight();
        }
    }

    /**
     * The page had no rows but earlier rows remain, so the list is set to no-more and emptyView is
     * hidden.
     */
    private void zeroResult() {
        if (commentVoList.size() == 0) {
            comment_list.setPullLoadEnable(false);
        } else {
            comment_list.setNoMoreState();
        }
        emptyView.success();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * errCode "0000" but no result: an empty list shows the no-comment state. Existing rows only
     * hide emptyView on a manual first-page load.
     */
    private void nullResult() {
        if (commentVoList.size() == 0) {
            comment_list.setPullLoadEnable(false);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.noData(R.drawable.ic_nocomment, HwcApp.getInstance().getResources().getString(R.string.nocomment), true, HCAppUtils.dip2px(getActivity(), 54));
            liveCommentResetHeight();
            setCommentTitle(0);
        } else if (curPage == 1 && !isAuto) {
            emptyView.success();
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-live items size the footer to the screen below a 16:9 area, minus 20 px. Example: a 1920
     * px screen gives 1920 - 20 - 1080 = 820 px. Live items re-apply the footer's current params.
     */
    private void liveCommentResetHeight() {
        if (!"LIVE".equals(informationVo.infoType)) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (HCAppUtils.getScreenHeight(getActivity()) - 20 - HCAppUtils.getScreenHeight(getActivity()) / 16f * 9));
            footView.setLayoutParams(params);
        } else {
            footView.setLayoutParams(footView.getLayoutParams());
        }
    }

    /**
     * Shows the failure state and a 0 count. Only a manual first-page load hides the comment area.
     */
    private void emptyCommentList() {
        emptyView.failure();
        setCommentTitle(0);
        if (curPage == 1 && !isAuto) {
            comment_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the shown item in place, keeping its first three replies as a subList view.
     */
    private CommentVo getSingelExpandData(int position) {
        CommentVo vo = commentVoList.get(position);
        vo.replyList = vo.replyList.subList(0, 3);
        vo.isHideExpand = true;
        return vo;
    }

    /**
     * Builds a new display item from the full list with a copied reply list. isArrowUp is not
     * copied and is set by the caller.
     */
    private CommentVo getAllReplyData(int position) {
        CommentVo vo = new CommentVo();
        vo.isHideExpand = true;
        vo.replyList = ReplyCommentVo.copyReply(commentVoListall.get(position).replyList);
        vo.commentContent = commentVoListall.get(position).commentContent;
        vo.commentId = commentVoListall.get(position).commentId;
        vo.commentPerson = commentVoListall.get(position).commentPerson;
        vo.person = commentVoListall.get(position).person;
        vo.commentPersonAccount = commentVoListall.get(position).commentPersonAccount;
        vo.commentTime = commentVoListall.get(position).commentTime;
        vo.headImgId = commentVoListall.get(position).headImgId;
        vo.likeCount = commentVoListall.get(position).likeCount;
        vo.refContent = commentVoListall.get(position).refContent;
        vo.userId = commentVoListall.get(position).userId;
        vo.hasLike = commentVoListall.get(position).hasLike;
        return vo;
    }

    /**
     * The server returns the created item under result. Type "INFO" is a new top-level comment,
     * and any other type is a reply added under the target. Both paths refresh the adapter and the
     * load-more state.
     */
    private void setCommetData(String response, String commentId) throws JSONException {
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = JSON.parseObject(response);
            if (object != null && "0000".equals(object.getString("errCode")) && !TextUtils.isEmpty(object.getString("result"))) {
                ToastUtils.show(getActivity(), R.string.comment_success);
                CommentVo vo = object.getJSONObject("result").toJavaObject(CommentVo.class);
                if ("INFO".equals(vo.type)) {
                    copyCommentFromNetWord(vo);

                } else {
                    compareReply(vo, commentId);
                }
                commentAdapter.notifyDataSetChanged();
                setCommentListStatue();
            } else {
                ToastUtils.show(getActivity(), R.string.comment_fail);
            }
        }
    }

    /**
     * Adds a new top-level comment at index 0 of both lists. The shown copy gets the reply list
     * when the server sends one: cut to 3 when it has more, else a copy of it. The total count is
     * raised by one, and entity is created if no page has loaded yet.
     */
    private void copyCommentFromNetWord(CommentVo vo) {
        commentVoListall.add(0, vo);
        CommentVo vo1 = new CommentVo();
        if (vo.replyList != null && vo.replyList.size() > 3) {
            vo1.replyList = vo.replyList.subList(0, 3);
        } else if (vo.replyList != null) {
            vo1.replyList = ReplyCommentVo.copyReply(vo.replyList);
        }
        vo1.commentContent = vo.commentContent;
        vo1.commentId = vo.commentId;
        vo1.person = vo.person;
        vo1.commentPerson = vo.commentPerson;
        vo1.commentTime = vo.commentTime;
        vo1.headImgId = vo.headImgId;
        vo1.likeCount = vo.likeCount;
        vo1.refContent = vo.refContent;
        vo1.userId = vo.userId;
        commentVoList.add(0, vo1);
        if (entity == null) {
            entity = new PageVo();
        }
        entity.totalRows = entity.totalRows + 1;
        setCommentTitle(entity.totalRows);
        comment_title.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list once it has rows. Load-more is turned on in both branches, and fewer than
     * pageSize rows also sets the no-more state.
     */
    private void setCommentListStatue() {
        if (commentVoList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            comment_list.setVisibility(View.VISIBLE);
        }
        if (commentVoList.size() >= pageSize) {
            comment_list.setPullLoadEnable(true);
        } else {
            comment_list.setPullLoadEnable(true);
            comment_list.setNoMoreState();
        }
    }

    /**
     * Removes from the incoming batch every comment whose id is already in the full list, after
     * replacing the stored copy with the incoming one, so page-1 polls do not add duplicates.
     * Comments with a null id are always kept.
     */
    private List<CommentVo> repleasComment(List<CommentVo> datas) {
        Iterator<CommentVo> iteer = datas.iterator();
        while (iteer.hasNext()) {
            CommentVo cv = iteer.next();
            for (int i = 0; i < commentVoListall.size(); i++) {
                if (cv.commentId != null && cv.commentId.equals(commentVoListall.get(i).commentId)) {
                    commentVoListall.set(i, cv);
                    iteer.remove();
                }
            }
        }
        return datas;
    }

    /**
     * Like repleasComment, but for the display list. It carries over each shown item's expand and
     * arrow state, cuts collapsed items back to three replies, and drops matched comments from the
     * batch.
     */
    private List<CommentVo> repleasCommentShow(List<CommentVo> datas) {
        Iterator<CommentVo> iteer = datas.iterator();
        while (iteer.hasNext()) {
            CommentVo cv = iteer.next();
            for (int i = 0; i < commentVoList.size(); i++) {
                if (cv.commentId != null && cv.commentId.equals(commentVoList.get(i).commentId)) {
                    cv.isHideExpand = commentVoList.get(i).isHideExpand;
                    cv.isArrowUp = commentVoList.get(i).isArrowUp;
                    if (cv.isHideExpand && cv.replyList.size() > 3) {
                        cv.replyList = cv.replyList.subList(0, 3);
                    }
                    commentVoList.remove(i);
                    commentVoList.add(i, cv);
                    iteer.remove();
                }
            }

        }
        return datas;
    }

    /**
     * 将发送成功的回复加入所回复评论的回复列表
     *
     * @param vo 服务端返回的回复
     * @param commentId 所回复评论的 id
     */
    private void compareReply(CommentVo vo, String commentId) {
        // The new reply is added to the full list by one of the helpers below. The display list
        // then gets a copy, or rvo itself when it had no reply list yet.
        ReplyCommentVo rvo = new ReplyCommentVo();
        LogUtils.i("comment", "compareReply: ------- ");
        if (parentPosition != -1 && childPosition != -1) {
            compareReplyToReply(rvo, vo, commentId);
        } else if (parentPosition != -1 && childPosition == -1) {
            compareIsReply(rvo, vo);
        }
        if (parentPosition != -1) {
            if (commentVoList.get(parentPosition).replyList != null) {
                addToReplyList();
            } else {
                List<ReplyCommentVo> replyList = new ArrayList<>();
                replyList.add(rvo);
                commentVoList.get(parentPosition).replyList = replyList;
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the shown list collapsed after an add. Example: 3 shown replies plus the new one make
     * 4, so the list is cut back to 3 and shown collapsed. Past 4, it is cut only if the item is
     * collapsed and its arrow is down.
     */
    private void addToReplyList() {
        if (commentVoList.get(parentPosition).replyList.size() > 3) {
            if (commentVoList.get(parentPosition).replyList.size() == 4) {
                commentVoList.get(parentPosition).replyList = commentVoList.get(parentPosition).replyList.subList(0, 3);
                commentVoList.get(parentPosition).isArrowUp = false;
                commentVoList.get(parentPosition).isHideExpand = true;
            } else if (!commentVoList.get(parentPosition).isArrowUp && commentVoList.get(parentPosition).isHideExpand) {
                commentVoList.get(parentPosition).replyList = commentVoList.get(parentPosition).replyList.subList(0, 3);
            }
        }
    }

    /**
     * Maps the server's comment fields onto a reply to the top-level comment at parentPosition.
     * The display list gets a separate copy of the reply object.
     */
    private void compareIsReply(ReplyCommentVo rvo, CommentVo vo) {
        LogUtils.i("comment", "compareReply: ------- is reply reply ");
        CommentVo vo1 = commentVoListall.get(parentPosition);
        rvo.replyPerson = vo.commentPerson;
        rvo.replyContent = vo.commentContent;
        rvo.replyId = vo.commentId;
        rvo.replyTime = vo.commentTime;
        rvo.replyUserId = vo.userId;
        if (commentVoListall.get(parentPosition).replyList != null) {
            commentVoListall.get(parentPosition).replyList.add(rvo);
            // A separate object keeps later changes to the full list's reply from showing in the
            // display list.
            ReplyCommentVo newVo = new ReplyCommentVo();
            newVo.replyId = rvo.replyId;
            newVo.repliedPerson = rvo.repliedPerson;
            newVo.replyUserId = rvo.replyUserId;
            newVo.repliedUserId = rvo.repliedUserId;
            newVo.replyContent = rvo.replyContent;
            newVo.replyPerson = rvo.replyPerson;
            newVo.replyTime = rvo.replyTime;
            newVo.userId = rvo.userId;
            commentVoList.get(parentPosition).replyList.add(newVo);
        } else {
            List<ReplyCommentVo> replyList = new ArrayList<>();
            replyList.add(rvo);
            commentVoListall.get(parentPosition).replyList = replyList;
        }
    }

    /**
     * Like compareIsReply, but the replied person is the author of the reply at childPosition in
     * the full list.
     */
    private void compareReplyToReply(ReplyCommentVo rvo, CommentVo vo, String commentId) {
        LogUtils.i("comment", "compareReply: ------- is reply reply ");
        ReplyCommentVo old = commentVoListall.get(parentPosition).replyList.get(childPosition);
        rvo.repliedPerson = old.replyPerson;
        rvo.replyPerson = vo.commentPerson;
        rvo.repliedUserId = old.repliedUserId;
        rvo.replyContent = vo.commentContent;
        rvo.replyId = vo.commentId;
        rvo.replyTime = vo.commentTime;
        rvo.replyUserId = vo.userId;
        if (commentVoListall.get(parentPosition).replyList != null) {
            commentVoListall.get(parentPosition).replyList.add(rvo);
            ReplyCommentVo newVo = new ReplyCommentVo();
            newVo.replyId = rvo.replyId;
            newVo.repliedPerson = rvo.repliedPerson;
            newVo.replyUserId = rvo.replyUserId;
            newVo.repliedUserId = rvo.repliedUserId;
            newVo.replyContent = rvo.replyContent;
            newVo.replyPerson = rvo.replyPerson;
            newVo.replyTime = rvo.replyTime;
            newVo.userId = rvo.userId;
            commentVoList.get(parentPosition).replyList.add(newVo);
        } else {
            List<ReplyCommentVo> replyList = new ArrayList<>();
            replyList.add(rvo);
            commentVoListall.get(parentPosition).replyList = replyList;
        }
    }

    /**
     * isRefresh makes the next list reply replace both lists through refreshOption. Non-live items
     * stretch the footer to full height while refreshing.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        if (!"LIVE".equals(informationVo.infoType)) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            footView.setLayoutParams(params);
        }
        getCommentList(1, false);
    }

    /**
     * curPage is raised before the request is sent and is lowered again when that request times
     * out or fails, so the next attempt asks for the same page.
     */
    @Override
    public void onLoadMore() {
        curPage++;
        getCommentList(curPage, false);
    }

    /**
     * Stops polling, saves drafts and their item id, and releases views and the dialog. With
     * mHandler set to null, the callbacks of requests still in flight skip posting their results.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("Comment Fragment onDestroy");
        isAuto = false;
        // The infoId is appended to the per-account "comment_key" list each time, alongside the
        // saved drafts for this item.
        HCSharedPreUtil.save(IPreferences.getUserAccount() + "comment_" + informationVo.infoId, JSON.toJSONString(commentCache));
        List<String> keys = JSON.parseArray(HCSharedPreUtil.read(IPreferences.getUserAccount() + "comment_key", ""), String.class);
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(informationVo.infoId);
        HCSharedPreUtil.save(IPreferences.getUserAccount() + "comment_key", JSON.toJSONString(keys));
        inputManager = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (commentDiglog != null) {
            commentDiglog.releaseRes();
            commentDiglog = null;
        }
        if (comment_list != null) {
            comment_list.removeAllViewsInLayout();
            comment_list = null;
        }
        if (hc_detail_keyboard != null) {
            hc_detail_keyboard = null;
        }
        if (emptyView != null) {
            emptyView.setOnRefreshListener(null);
            emptyView.releaseRes();
        }
    }

    /**
     * Stops polling and drops every queued message, including results already posted but not yet
     * handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        isAuto = false;
        LogUtils.e("Comment Fragment onPause");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restarts the 30 s poll for live items that have not ended, after onPause cleared it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("Comment Fragment onResume");
        if ("LIVE".equals(informationVo.infoType) && !"3-END".equals(status)) {
            isAuto = true;
            delayGetComment();
        }
    }

    /**
     * Returns the server total, with local changes applied, or 0 before any page has loaded.
     */
    public int getCommentSize() {
        return entity != null ? entity.totalRows : 0;
    }

    /**
     * Splits at 8000, so 5002 to 7003 go to onMsgValueBelow8000, and 8001, 9001, 10001 and 10013
     * go to onMsgValueAbove8000.
     */
    @Override
    public void onHandleUIMessage(Message msg) {
        if (msg.what < 8000) {
            onMsgValueBelow8000(msg);
        } else {
            onMsgValueAbove8000(msg);
        }
    }

    public void setOnFavoriteListener(OnFavoriteListener listener) {
        onFavoriteListener = null;
        onFavoriteListener = listener;
    }

    /**
     * Exceptions from the superclass result handling are printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect until openCommentDialog has created a dialog, and each new dialog starts
     * without the blur.
     */
    public void setCommentBlur(Bitmap blur) {
        if (commentDiglog != null) {
            commentDiglog.setCommentBlur(blur);
        }
    }

    public void setOnCloseCommentListener(OnCloseCommentListener listener) {
        mOnCloseCommentListener = null;
        mOnCloseCommentListener = listener;
    }

    public void setOnCommentDialogCreatListener(OnCommentDialogCreatListener listener) {
        onCommentDialogListener = null;
        onCommentDialogListener = listener;
    }
}
