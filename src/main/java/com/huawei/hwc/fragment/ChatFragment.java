/*
 * Shows the live chat for one info item: a pull-to-refresh list of messages fetched in pages of 30
 * from the chat-list endpoint, plus a comment dialog for writing and sending new messages. Network
 * callbacks only post message codes to mHandler, and onHandleUIMessage then updates the list or
 * the empty view. Fetched pages are prepended to mData, the list shared with the adapter, while
 * messages pushed in through onReciveMsg are appended and either scrolled to or counted in an
 * unread badge. The unsent draft is kept in shared preferences under the user account plus "chat_"
 * plus infoId, and send and chat-init events go to the OnChatEventListener the host sets.
 */
package com.huawei.hwc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.huawei.hc.interfaces.OnXScrollListener;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hc.widget.XListView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.ChatAdapter;
import com.huawei.hwc.entity.ChatMsgVo;
import com.huawei.hwc.interfaces.OnChatEventListener;
import com.huawei.hwc.interfaces.OnCommentDialogCreatListener;
import com.huawei.hwc.interfaces.OnDialogStatusListener;
import com.huawei.hwc.interfaces.OnFavoriteListener;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.NetWorkManage.JsonGetSuccessListener;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.CommentDialog;
import com.huawei.hwc.widget.CommentDialog.OnSendCommentListener;
import com.huawei.hwc.widget.CommentDialog.oHideSoftInputListener;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatFragment extends Fragment implements OnClickListener,
        IXListViewListener, OnHandleUIMessage {

    /**
     * Message codes passed from the network callbacks to onHandleUIMessage through mHandler; the
     * values only need to differ from each other.
     */
    private static final int DATA_RESULT_SUCCESS = 100;
    private static final int DATA_RESULT_FALI = 101;
    private static final int DATA_RESULT_NULL = 102;
    private static final int STOP_REFRESH = 103;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "infoId";
    private static final String ARG_TITLE = "infoTitle";

    private OnFavoriteListener mListener;

    /**
     * Created in onCreate with this fragment as target; network callbacks check it for null and
     * only post codes to it, and onDestroy drops its pending messages.
     */
    private UIHandler<ChatFragment> mHandler;
    private String infoId;
    private String infoTitle;
    private OnChatEventListener mChatEventListener;

    private XListView mChatList;
    private ChatAdapter mChatAdapter;
    /**
     * The same list instance is given to mChatAdapter, so it is changed in place and followed by
     * notifyDataSetChanged; fetched pages go to the front and pushed messages to the end.
     */
    private List<ChatMsgVo> mData;
    private EmptyView mNoData;
    private OnCommentDialogCreatListener onCommentDialogListener;
    private ImageView mShareIcon;
    private ImageView mChatExpressionIv;

    private OnDialogStatusListener mDialogStatusListener;
    private TextView mMsgCount;
    /**
     * Count of pushed messages that arrived while the list was not at the bottom; it is shown in
     * mMsgCount and reset to 0 when the user reaches or jumps to the bottom.
     */
    private int mPushDataPosition;
    private TextView mChatInput;
    /**
     * Replaced on every openCommentDialog call; showSoftInput and sendMsgSuccess use it without a
     * null check, so they rely on a dialog having been opened first.
     */
    private CommentDialog commentDiglog;
    private InputMethodManager inputManager;
    private LinearLayout hc_detail_keyboard;

    public static ChatFragment newInstance(String infoId, String infoTitle) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, infoId);
        args.putString(ARG_TITLE, infoTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler<>(this);
        if (getArguments() != null) {
            infoId = getArguments().getString(ARG_PARAM1);
            infoTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_chat, container, false);
        initView(view);
        return view;
    }

    /**
     * Guards onActivityCreated and stays true for the life of the instance.
     */
    private boolean isPrepared;

    /**
     * The list and adapter are built once per instance; when the view is recreated, the retained
     * list is handed to the new list view instead of being reloaded.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!isPrepared) {
            isPrepared = true;
            mData = new ArrayList<>();
            mChatAdapter = new ChatAdapter(getActivity(),mData);
            mChatList.setAdapter(mChatAdapter);
            // An empty chatId is used for the first request; onRefresh later passes the chatId of
            // the top item instead.
            getChatList("");
        }else{
            mChatAdapter.setmDatas(mData);
            mChatList.setAdapter(mChatAdapter);
        }
    }

    private void initView(View view) {
        mShareIcon = (ImageView) view.findViewById(R.id.share_icon);
        mShareIcon.setOnClickListener(this);
        mChatList = (XListView) view.findViewById(R.id.chat_list);
        mNoData = (EmptyView) view.findViewById(R.id.no_chat);
        mChatList.setEmptyView(mNoData);
        // Only pull-down refresh is used, and its pages are prepended at the top; onLoadMore is
        // left empty.
        mChatList.setPullLoadEnable(false);
        mChatList.setPullRefreshEnable(true);
        mChatList.setXListViewListener(this);
        mChatList.setOnScrollListener(new OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {// 视为在最下
                    // Reaching the end of the list means every pushed message has been seen, so
                    // the unread count and badge are cleared.
                    mPushDataPosition = 0;
                    mMsgCount.setVisibility(View.GONE);
                }
            }
        });
        mMsgCount = (TextView) view.findViewById(R.id.msg_count);
        mMsgCount.setOnClickListener(this);
        mNoData.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getChatList("");
            }
        });
        mChatInput = (TextView) view.findViewById(R.id.comment_et_input);
        // Restores this user's saved draft for infoId into the preview field; the same key is
        // written on dismiss and destroy and removed after sending.
        setChatContent(HCSharedPreUtil.read(IPreferences.getUserAccount()
                + "chat_" + infoId, ""));
        mChatInput.setOnClickListener(this);
        hc_detail_keyboard = (LinearLayout) view.findViewById(R.id.hc_detail_keyboard);
        inputManager = (InputMethodManager) HwcApp.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatExpressionIv = (ImageView) view.findViewById(R.id.comment_chat_expression);
        mChatExpressionIv
                .setImageResource(R.drawable.hc_comment_chat_expression);
        mChatExpressionIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with the emoji panel shown instead of only the text input.
                openCommentDialog(false, true);
            }
        });
    }

    private void setChatContent(String content) {
        // Non-empty text is turned into a Spannable by SmileUtils before display; empty or null
        // text clears the field.
        if (TextUtils.isEmpty(content)) {
            mChatInput.setText("");
        } else {
            Spannable text = SmileUtils.getSmiledTextSize(getActivity(),
                    content);
            mChatInput.setText(text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops every host callback; each place that uses one checks it for null, so nothing is
        // called after detach.
        mListener = null;
        onCommentDialogListener = null;
        mDialogStatusListener = null;
        mChatEventListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current preview text is stored as this infoId's draft, which initView reads back the
        // next time the view is built.
        String json = "";
        if (mChatInput.getText() != null) {
            json = mChatInput.getText().toString();
        }
        HCSharedPreUtil.save(IPreferences.getUserAccount() + "chat_" + infoId,
                json);

        // The per-user "chat" key holds a JSON array of info ids: it is parsed, or started empty
        // if unset, this infoId is appended, and the array is written back.
        String str = HCSharedPreUtil.read(IPreferences.getUserAccount()
                + "chat", "");
        List<String> strings;
        if (!TextUtils.isEmpty(str)) {
            strings = JSON.parseArray(str, String.class);
        } else {
            strings = new ArrayList<>();
        }
        strings.add(infoId);
        str = JSON.toJSONString(strings);
        if (!TextUtils.isEmpty(str)) {
            HCSharedPreUtil.save(IPreferences.getUserAccount() + "chat", str);
        }
        if (mHandler != null) {
            // Removing all pending messages keeps onHandleUIMessage from running against a
            // destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (commentDiglog != null) {
            // Releases the dialog's resources and drops the reference so later null checks skip
            // it.
            commentDiglog.releaseRes();
            commentDiglog = null;
        }
        if (mChatList != null) {
            mChatList.removeAllViewsInLayout();
        }
        if(mNoData != null){
            mNoData.setOnRefreshListener(null);
            mNoData.releaseRes();
        }
        if(mShareIcon != null){
            mShareIcon.setImageDrawable(null);

        }
        if(mChatExpressionIv != null){
            mChatExpressionIv.setImageDrawable(null);

        }
    }

    public void setOnFavoriteListener(OnFavoriteListener listener) {
        mListener = listener;
    }

    /**
     * 获取直播聊天室信息
     *
     * @param chatId
     */
    public void getChatList(String chatId) {
        // Without a connection no request is made: the refresh spinner is stopped and, if nothing
        // is loaded yet, the empty view shows the no-connection state.
        if (HCNetUtils.isConnect(getActivity())) {
            NetWorkManage manage = new NetWorkManage(getActivity());
            HashMap<String, String> parmes = new HashMap<>();
            parmes.put("infoId", infoId);
            parmes.put("flag", "DESC");
            parmes.put("chatId", chatId);
            // Each request asks for up to 30 messages with flag DESC; chatId is empty on the first
            // load and the top item's id on refresh.
            parmes.put("pageSize", "30");
            LogUtils.i("ChatFragment chatId", chatId);
            manage.setJsonGetSuccessListener(
                    new JsonGetSuccessListener() {

                        @Override
                        public void success(String result, int position) {
                            LogUtils.i("ChatFragment", result);
                            if (mHandler != null) {
                                try {
                                    // STOP_REFRESH is queued before parsing so the spinner stops
                                    // whatever the outcome; a JSONException thrown while parsing
                                    // becomes DATA_RESULT_FALI.
                                    mHandler.sendEmptyMessage(STOP_REFRESH);
                                    getResultSuccess(result);
                                } catch (JSONException e) {
                                    mHandler.sendEmptyMessage(DATA_RESULT_FALI);
                                    LogUtils.e("ChatFragment", e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String result, int position) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(DATA_RESULT_FALI);
                            }
                        }
                    }, 200);
            manage.getRequestByVorryByMap(NetworkUrl.GETINFOCHATLIST_URL,
                    parmes);
        } else {
            mChatList.stopRefresh();
            noConnect();
        }


    }

    /**
     * 获取接口成功返回数据
     *
     * @param result
     * @throws JSONException
     */
    private void getResultSuccess(String result) throws JSONException {
        // Posts at most one message: a null entity or an errCode other than "0000" gives FALI; an
        // empty result, a missing infoChatList or an empty list gives NULL; otherwise SUCCESS with
        // the parsed list as msg.obj. A parse exception propagates to the caller instead.
        if (mHandler != null) {
            ResultEntity re = ResultEntity.parse(result);
            if (re == null) {
                mHandler.sendEmptyMessage(DATA_RESULT_FALI);
            } else if (!"0000".equals(re.errCode)) {
                mHandler.sendEmptyMessage(DATA_RESULT_FALI);
            } else if (TextUtils.isEmpty(re.result)) {
                mHandler.sendEmptyMessage(DATA_RESULT_NULL);
            } else {
                JSONObject jsonData = JSON.parseObject(re.result);
                JSONArray infoChatList = jsonData.getJSONArray("infoChatList");
                if (infoChatList == null) {
                    mHandler.sendEmptyMessage(DATA_RESULT_NULL);
                } else {
                    List<ChatMsgVo> datas = JSON.parseArray(
                            infoChatList.toJSONString(), ChatMsgVo.class);
                    if (datas == null || datas.isEmpty()) {
                        mHandler.sendEmptyMessage(DATA_RESULT_NULL);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DATA_RESULT_SUCCESS;
                        msg.obj = datas;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_et_input:
                openCommentDialog(false, false);
                break;
            case R.id.msg_count:
                // Tapping the unread badge scrolls using the unread count rather than to the very
                // end (see scrollToBottom).
                scrollToBottom(false);
                break;
            case R.id.share_icon:
                if (mListener != null) {
                    mListener.onShareListener();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 设置评论框的模糊背景
     *
     * @param blur
     */
    public void setCommentBlur(Bitmap blur) {
        if (commentDiglog != null) {
            commentDiglog.setCommentBlur(blur);
        }
    }

    public void openCommentDialog(boolean isFull, boolean isShowEmojicon) {
        // Each call builds a new dialog and replaces commentDiglog; the listeners below read the
        // field, so they act on whichever dialog was opened last.
        commentDiglog = new CommentDialog(getActivity());
        commentDiglog.setCancelable(true);
        if (onCommentDialogListener != null) {
            onCommentDialogListener.onCreat();
        }
        commentDiglog
                .setOnSendCommentListener(new OnSendCommentListener() {
                    @Override
                    public void sendComment(String comment) {
                        // Sending removes the stored draft and clears the preview before handing
                        // the text to sendMsg, and logs an analytics event tagged with infoId and
                        // infoTitle.
                        commentDiglog.dismiss();
                        HCSharedPreUtil
                                .remove(IPreferences.getUserAccount()
                                        + "chat_" + infoId);
                        mChatInput.setText("");
                        HcHwaTools.onEvent("article_live_comment", "发表直播聊天", infoId + "#" + infoTitle);
                        sendMsg(comment);
                    }
                });
        commentDiglog
                .setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // On any dismiss the dialog's current text becomes the draft, the preview
                        // is refreshed from it, and the host gets onDismiss and onSaveChat.
                        hideSoftInput();
                        LogUtils.i("dialog",
                                "onDismiss: MediaCommentFragment ");
                        HCSharedPreUtil.save(
                                IPreferences.getUserAccount()
                                        + "chat_" + infoId,
                                commentDiglog.getInputView()
                                        .getText().toString());
                        if (mDialogStatusListener != null) {
                            mDialogStatusListener.onDismiss();
                        }
                        if (mChatInput != null) {
                            setChatContent(HCSharedPreUtil.read(
                                    IPreferences.getUserAccount()
                                            + "chat_" + infoId, ""));
                        }
                        if (mChatEventListener != null) {
                            mChatEventListener
                                    .onSaveChat(commentDiglog
                                            .getInputView().getText()
                                            .toString());
                        }
                    }
                });
        // Seeds the dialog with the saved draft so text typed earlier reappears.
        commentDiglog.setCommentContent(HCSharedPreUtil
                .read(IPreferences.getUserAccount() + "chat_"
                        + infoId, ""));
        String mMessageSpacingScaleMessageText = getResources()
                .getString(R.string.hava_a_talk);
        commentDiglog
                .setCommentHint(mMessageSpacingScaleMessageText);

        commentDiglog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                LogUtils.i("dialog", "onShow: MediaCommentFragment ");
                // Posted to the view's queue so the keyboard call runs after the dialog is shown;
                // the keyboard is hidden instead when the emoji panel is visible.
                mChatInput.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!commentDiglog.getEmojiconVisibility()) {
                            showSoftInput();
                        } else {
                            hideSoftInput();
                        }
                    }
                });
                if (mDialogStatusListener != null) {
                    mDialogStatusListener.onShow();
                }
            }
        });
        commentDiglog
                .setHideSoftInputListener(new oHideSoftInputListener() {

                    @Override
                    public void hideSoft(boolean ishide) {
                        // The flag is applied as given: true shows the keyboard and false hides
                        // it.
                        if (ishide) {
                            showSoftInput();
                        } else {
                            hideSoftInput();
                        }
                    }
                });
        commentDiglog.setFullScreen(isFull);
        // 0 and 8 are the values of View.VISIBLE and View.GONE, so this shows or hides the emoji
        // panel.
        if (isShowEmojicon) {
            commentDiglog.setEmojiconVisibility(0);
        } else {
            commentDiglog.setEmojiconVisibility(8);
        }
        LogUtils.i("input", "openCommentDialog: ");
        commentDiglog.show();
    }

    private void sendMsg(String comment) {
        if (mChatEventListener != null) {
            mChatEventListener.onSendChat(comment);
        }
        if (commentDiglog != null) {
            // After the text goes to the listener, the dialog hint is cleared and the preview
            // shows the default prompt; onCleanChat then tells the host.
            commentDiglog.clearCommentHint();
        }
        if (mChatInput != null) {
            mChatInput.setText(getResources().getString(R.string.hava_a_talk));
        }
        if (mChatEventListener != null) {
            mChatEventListener.onCleanChat();
        }

    }

    public void showSoftInput() {
        LogUtils.i("dialog", "showSoftInput: ");

        // Focus is requested first so the keyboard is shown for the dialog's input view.
        commentDiglog.getInputView().requestFocus();
        inputManager.showSoftInput(commentDiglog.getInputView(), 0);
    }

    /**
     * 隐藏
     *
     * @param tag
     */
    public void dismissCommentDialog(String tag) {
        if (commentDiglog != null && commentDiglog.isShowing()) {
            Log.i("commentDialoglog", "dismissCommentDialog: from " + tag);
            // While the emoji panel is visible the dialog stays open, so hideSoftInput then only
            // hides the keyboard.
            if (!commentDiglog.getEmojiconVisibility()) {
                commentDiglog.dismiss();
            }
        }
    }

    public void hideSoftInput() {
        if (hc_detail_keyboard != null) {
            // hc_detail_keyboard is shown again after a 150 ms delay, not at once.
            hc_detail_keyboard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hc_detail_keyboard.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
        LogUtils.i("dialog", "hideSoftInput: ");
        dismissCommentDialog("hideSoftInput");
        if (commentDiglog != null
                && commentDiglog.getInputView() != null) {
            inputManager.hideSoftInputFromWindow(commentDiglog.getInputView()
                    .getWindowToken(), 0);
        }
    }

    /**
     * set Comment dialog listener
     */
    public void setOnCommentDialogCreatListener(
            OnCommentDialogCreatListener listener) {
        onCommentDialogListener = null;
        onCommentDialogListener = listener;
    }


    private void scrollToBottom(boolean isToBottom) {
        if (isToBottom) {
            // true selects past the last item; false selects by the unread count, so with 50 items
            // and 3 unread the selection is 50 - 3 + 1 = 48.
            mChatList.setSelection(mChatAdapter.getCount());
        } else {
            mChatList.setSelection(mChatAdapter.getCount() - mPushDataPosition + 1);
        }

        // Either way the unread count and badge are cleared.
        mPushDataPosition = 0;
        mMsgCount.setVisibility(View.GONE);
    }

    private void dataFail() {
        // Failure shows in the empty view only when nothing is loaded; the host then gets
        // onInitChatFinish with "0" instead of a chat id.
        if (mData != null && mData.isEmpty()) {
            mNoData.failure();
            if (mChatEventListener != null) {
                mChatEventListener.onInitChatFinish("0");
            }
        }
    }

    private void dataNull() {
        if (mData != null && mData.isEmpty()) {
            mNoData.noData(R.drawable.chat_icon, R.string.chat_is_null);
            if (mChatEventListener != null) {
                mChatEventListener.onInitChatFinish("0");
            }
        } else {
            // An empty page while messages are already shown turns off pull refresh, so no further
            // pages are requested.
            mChatList.setPullRefreshEnable(false);
        }
    }

    private void noConnect() {
        if (mData != null && mData.isEmpty()) {
            mNoData.noConnect();
            if (mChatEventListener != null) {
                mChatEventListener.onInitChatFinish("0");
            }
        }
    }

    private void onSuccess(List<ChatMsgVo> newData) {
        mNoData.success();
        // On the first page the last item's chatId is reported through onInitChatFinish; later
        // pages skip this.
        if (mData.size() == 0) {
            ChatMsgVo vo = newData.get(newData.size() - 1);
            noticeWebSocket(vo.chatId);
        }
        mData.addAll(0, newData);
        mChatAdapter.notifyDataSetChanged();
        // Selecting newData.size() keeps the view near the message that was on top before the page
        // was inserted above it; for example 30 prepended items select position 30.
        mChatList.setSelection(newData.size());
    }

    private void noticeWebSocket(String chatId) {
        if (mChatEventListener != null) {
            mChatEventListener.onInitChatFinish(chatId);
        }
    }

    public void onReciveMsg(List<ChatMsgVo> mReciveData) {
        if (mReciveData != null && !mReciveData.isEmpty()) {

            boolean isScrollToBottom = false;
            LogUtils.i("scroll", "mChatList.getLastVisiblePosition() = "
                    + mChatList.getLastVisiblePosition() + " mData.size() = "
                    + mData.size());
            LogUtils.i("scroll", "title = " + mChatList.getHeaderViewsCount());
            // Scroll to the end if the last visible position equals the current size or exceeds it
            // by one, if nothing is loaded yet, or if the last received message's userId equals
            // the stored "userId"; sizes are checked before the new messages are added.
            if ((mChatList.getLastVisiblePosition() - 1 == mData.size())
                    || (mChatList.getLastVisiblePosition() == mData.size())
                    || (mData.size() == 0)
                    || (!TextUtils.isEmpty(mReciveData.get(
                    mReciveData.size() - 1).userId) && mReciveData
                    .get(mReciveData.size() - 1).userId.equals(HCSharedPreUtil
                            .read("userId", "-1")))) {
                isScrollToBottom = true;
            }

            mData.addAll(mReciveData);
            mChatAdapter.notifyDataSetChanged();

            if (isScrollToBottom) {// 滚动到底部
                scrollToBottom(true);
            } else {
                // Otherwise unread messages add up in the badge, whose text is capped at "99+": 98
                // unread plus 3 new gives 101 and shows "99+".
                mPushDataPosition += mReciveData.size();
                LogUtils.i("push", mPushDataPosition + "");
                if (mPushDataPosition <= 99) {
                    mMsgCount.setText(mPushDataPosition + "");
                } else {
                    mMsgCount.setText("99+");
                }
                mMsgCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh reloads from scratch when the list is empty, otherwise passes the top
        // item's chatId so onSuccess prepends the next page.
        if (mData.isEmpty()) {
            getChatList("");
        } else {
            getChatList(mChatAdapter.getItem(0).chatId);
        }

    }

    @Override
    public void onLoadMore() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            case STOP_REFRESH:
                // Sent on every successful response before parsing, so the spinner stops even when
                // the result then comes as SUCCESS or NULL.
                mChatList.stopRefresh();
                break;
            case DATA_RESULT_FALI:// 请求失败
                mChatList.stopRefresh();
                dataFail();
                break;
            case DATA_RESULT_SUCCESS:
                // msg.obj is the list built in getResultSuccess; SUCCESS is only sent with a
                // non-empty list, which onSuccess relies on for newData.get(size - 1).
                List<ChatMsgVo> newData = (List<ChatMsgVo>) msg.obj;
                onSuccess(newData);
                break;
            case DATA_RESULT_NULL:// 接口返回空数据
                dataNull();
                break;
            default:
                break;
        }
    }


    public void setOnDialogStatusListener(OnDialogStatusListener listener) {
        mDialogStatusListener = listener;
    }

    public void setOnChatEventListener(OnChatEventListener listener) {
        mChatEventListener = listener;
    }

    public void sendMsgSuccess(String comment) {
        // Clears the hint only when the confirmed comment matches the dialog's current text, so a
        // different draft in the dialog is left as it is.
        if (!TextUtils.isEmpty(comment) && comment.equals(commentDiglog.getInputView().getText().toString())) {
            commentDiglog.clearCommentHint();
        }

    }
}
