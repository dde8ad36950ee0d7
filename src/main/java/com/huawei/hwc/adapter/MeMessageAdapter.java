/*
 * Fills each row of a message list from a ReceiveMsgVO record and reacts to taps on the row. A row
 * takes one of two forms. The first is a system-notice form, used for SYS records in list type 0.
 * The second is a content form that shows the sender, the text and a card for the referenced media
 * item. Taps on a content row open the matching media detail screen, and taps on its reply button
 * open a CommentDialog whose text is posted through sendReply. Taps on a system notice either open
 * a web page or fetch media detail through getMediaInfo. Network outcomes go back to the owning
 * screen only as Message codes on the Handler passed to the constructor.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.WebViewActivity;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.MsgAndSysInfo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.CommentDialog;
import com.huawei.hwc.widget.emojicon.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeMessageAdapter extends CommonAdapter<MsgAndSysInfo.ReceiveMsgVO> implements View.OnClickListener {
    /**
     * Receives the result codes posted by sendReply and getMediaInfo; the adapter never handles
     * them itself.
     */
    private Handler handler;
    private DisplayImageOptions mHeadOptions;
    private Context context;
    /**
     * List variant: 0 selects the layout for received messages (system notices, reply button, the
     * user's own name in quotes); any other value selects the sent or shared layout.
     */
    private int msgType;

    public MeMessageAdapter(Context context, List<MsgAndSysInfo.ReceiveMsgVO> mDatas, Handler handler, int msgType) {
        super(context, mDatas);
        this.context = context;
        this.handler = handler;
        this.msgType = msgType;
        // Avatar options: ALPHA_8 bitmaps cached in memory and on disk, with default_avator shown
        // when the URL is empty or loading fails.
        mHeadOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ALPHA_8).
                cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.default_avator).showImageOnFail(R.drawable.default_avator)
                .build();
    }

    @Override
    public int setLayoutID() {
        return R.layout.msg_lv_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, MsgAndSysInfo.ReceiveMsgVO receiveMsgVO) {
        ImageView contactIcon = holder.getView(R.id.contact_icon);
        TextView contactName = holder.getView(R.id.contact_name);
        TextView commentDate = holder.getView(R.id.comment_date);
        TextView replyBtn = holder.getView(R.id.reply_tv);
        TextView msg1 = holder.getView(R.id.msg_tv1);
        TextView msg2 = holder.getView(R.id.msg_tv2);

        //获取媒体控件
        ImageView msgIcon = holder.getView(R.id.msg_icon);
        ImageView mediaIcon = holder.getView(R.id.media_icon);
        TextView durationTime = holder.getView(R.id.duration_time);
        TextView contentTitle = holder.getView(R.id.content_title);
        TextView contentDate = holder.getView(R.id.content_date);
        LinearLayout refTitle = holder.getView(R.id.title_layout);
        RelativeLayout childLayout = holder.getView(R.id.child_content_laoyout);
        View contentLayout = holder.getView(R.id.content_layout);
        RelativeLayout sysLayout = holder.getView(R.id.sys_layout);
        TextView sysTv = holder.getView(R.id.sys_tx);
        ImageView sysArrow = holder.getView(R.id.sys_right_arrow);

        // The record is stored as the row's tag, so onClick can read it back from the clicked view
        // without looking up the position.
        childLayout.setTag(receiveMsgVO);
        childLayout.setOnClickListener(this);
        // Hidden on every bind and turned back on only in the system branch, so a row view that
        // last showed a system notice does not keep that panel.
        sysLayout.setVisibility(View.GONE);
        String myAccount = IPreferences.getUserAccount();
        String myNickname = HCSharedPreUtil.read("nickname", "");
        // An empty stored nickname falls back to the account name.
        myNickname = myNickname.isEmpty() ? myAccount : myNickname;
        String myHeadImgId = HCSharedPreUtil.read("headImgId", "");
        String msg;
        // REPLY and COMMENT use content as is; other types pick content or contentEN by UI
        // language, and the "" + concatenation turns a null field into the text "null". msgType
        // must be non-null here, because equals is called on it.
        if (receiveMsgVO.msgType.equals("REPLY") || receiveMsgVO.msgType.equals("COMMENT")) {
            msg = receiveMsgVO.content;
        } else if (HwcApp.getInstance().isChinese()) {
            msg = "" + receiveMsgVO.content;
        } else {
            msg = "" + receiveMsgVO.contentEN;
        }
        Spannable span = SmileUtils.getSmiledText(mContext, msg);

        // The system form needs both a SYS record and list type 0; a SYS record in any other list
        // falls through to the content form.
        if ("SYS".equals(receiveMsgVO.msgType) && msgType == 0) {
            contactIcon.setImageResource(R.drawable.sys_hwc_icon);
            sysLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            replyBtn.setVisibility(View.GONE);
            contactName.setTextColor(context.getResources().getColor(R.color.text_primary));
            contactName.setText(R.string.sys_msg);
            commentDate.setText("" + receiveMsgVO.reveiveTime);
            String sysMsg = HwcApp.getInstance().isChinese() ? receiveMsgVO.jsonMsg.msg : receiveMsgVO.jsonMsg.msgEn;
            Spannable span1 = SmileUtils.getSmiledText(mContext, sysMsg);
            sysTv.setText(span1);
            msg1.setVisibility(View.GONE);
            // infoId takes precedence over links, and the arrow shows only when a tap target is
            // bound; with neither, the panel has no listener attached in this bind.
            if (receiveMsgVO.jsonMsg.infoId != null) {
                sysArrow.setVisibility(View.VISIBLE);
                sysLayout.setTag(receiveMsgVO);
                sysLayout.setOnClickListener(mediaOnclick);
            } else if (receiveMsgVO.jsonMsg.link != null || receiveMsgVO.jsonMsg.linkEn != null) {
                sysArrow.setVisibility(View.VISIBLE);
                sysLayout.setTag(receiveMsgVO);
                sysLayout.setOnClickListener(webOnclick);
            } else {
                sysArrow.setVisibility(View.GONE);
            }
        } else {
            contactName.setTextColor(context.getResources().getColor(R.color.hc_white));
            contentLayout.setVisibility(View.VISIBLE);
            msg1.setVisibility(View.VISIBLE);
            String url;
            // Received-list layout: only REPLY rows get the reply button, which carries the record
            // as its tag for openCommentDialog.
            if (msgType == 0) {
                msg1.setText(span);
                if (receiveMsgVO.msgType.equals("REPLY")) {
                    replyBtn.setVisibility(View.VISIBLE);
                    replyBtn.setOnClickListener(this);
                    replyBtn.setTag(receiveMsgVO);
                } else {
                    replyBtn.setVisibility(View.GONE);
                }
                // SHARE rows hide the quoted title block; every other type shows it.
                if (receiveMsgVO.msgType.equals("SHARE")) {
                    refTitle.setVisibility(View.GONE);
                } else {
                    refTitle.setVisibility(View.VISIBLE);
                }
                // The quoted line is the current user's nickname plus the referenced content, with
                // emoji markup rendered.
                Spannable span1 = SmileUtils.getSmiledText(mContext, myNickname + ":" + receiveMsgVO.ref.content);
                msg2.setText(span1);
                // For UPVOTE the header shows the current user's own avatar and name rather than
                // the sender's.
                if (receiveMsgVO.msgType.equals("UPVOTE")) {
                    url = NetworkUrl.getImageUrl(myHeadImgId);
                    contactName.setText(myNickname);
                } else {
                    contactName.setText(receiveMsgVO.nickname);
                    url = NetworkUrl.getImageUrl(receiveMsgVO.headImgId);
                }
            } else {
                // Sent or shared layout: the reply button is always hidden, and the quote block
                // appears only for REPLY.
                contactName.setText(receiveMsgVO.nickname);
                replyBtn.setVisibility(View.GONE);
                if (receiveMsgVO.msgType.equals("REPLY")) {
                    refTitle.setVisibility(View.VISIBLE);
                } else {
                    refTitle.setVisibility(View.GONE);
                }
                // UPVOTE sets msg1 to the plain text without emoji rendering and quotes the
                // current user's nickname with the item title.
                if (receiveMsgVO.msgType.equals("UPVOTE")) {
                    msg1.setText(msg);
                    url = NetworkUrl.getImageUrl(myHeadImgId);
                    Spannable span1 = SmileUtils.getSmiledText(mContext, myNickname + ":" + receiveMsgVO.ref.infoTitle);
                    msg2.setText(span1);
                } else if (receiveMsgVO.msgType.equals("SHARE")) {
                    // For SHARE, msg holds '#'-separated nicknames, and entries equal to "null"
                    // are skipped. Example in Chinese: "Ann#null#Bob" gives "Ann、" after Ann,
                    // skips the null entry, then adds "Bob" with no separator because it is last,
                    // producing "Ann、Bob".
                    String[] nicknames = msg.split("#");

                    if (nicknames != null && nicknames.length > 0) {
                        StringBuffer sbd = new StringBuffer();
                        int length = nicknames.length;
                        for (int i = 0; i < length; i++) {
                            if (!nicknames[i].equals("null")) {
                                sbd.append(nicknames[i]);
                                if (i < length - 1) {
                                    if (HwcApp.getInstance().isChinese())
                                        sbd.append("、");
                                    else
                                        sbd.append(", ");
                                }
                            }
                        }
                        String allName = sbd.toString();
                        // A trailing separator remains only when the last entry was "null"
                        // ("Ann#Bob#null" gives "Ann、Bob、"), so one separator is trimmed; English
                        // then ends the list with a period, as in "Ann, Bob.".
                        if (allName.endsWith("、"))
                            allName = allName.substring(0, allName.length() - 1);
                        else if (allName.endsWith(", "))
                            allName = allName.substring(0, allName.length() - 2);
                        if (!HwcApp.getInstance().isChinese())
                            allName = allName + ".";
                        // The grey span starts at 0 and runs to the length of the raw share_to
                        // template minus 3. That length comes from the unformatted resource, not
                        // from the formatted text.
                        String valueStr = context.getString(R.string.share_to, allName);
                        SpannableString ms = new SpannableString(valueStr);
                        ms.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hc_50_white)),
                                0, context.getString(R.string.share_to).length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msg1.setText(ms);
                    }
                    // SHARE rows always use the sender's avatar.
                    url = NetworkUrl.getImageUrl(receiveMsgVO.headImgId);
                } else {
                    msg1.setText(span);
                    Spannable span1 = SmileUtils.getSmiledText(mContext, receiveMsgVO.ref.nickname + ":" + receiveMsgVO.ref.content);
                    msg2.setText(span1);
                    url = NetworkUrl.getImageUrl(receiveMsgVO.headImgId);
                }
            }
            // An infoType other than AUDIO, LIVE or VIDEO leaves mediaIcon showing whatever image
            // it had before.
            if ("AUDIO".equals(receiveMsgVO.ref.infoType)) {
                mediaIcon.setImageResource(R.drawable.audio_small);
            } else if ("LIVE".equals(receiveMsgVO.ref.infoType)) {
                mediaIcon.setImageResource(R.drawable.live);
            } else if ("VIDEO".equals(receiveMsgVO.ref.infoType)) {
                mediaIcon.setImageResource(R.drawable.vedio);
            }
            //加载头像
            ImageLoader.getInstance().displayImage(url, contactIcon,
                    mHeadOptions);

            //显示媒体数据
            if ("LIVE".equals(receiveMsgVO.ref.infoType)) {
                //直播
                durationTime.setVisibility(View.GONE);
            } else {
                // Duration is shown for every type except LIVE, formatted from ref.playDuration.
                durationTime.setText(HCDateUtils.getFormatDuration(receiveMsgVO.ref.playDuration));
                durationTime.setVisibility(View.VISIBLE);
            }


            // publishTime and reveiveTime are shown as they arrive, with no date formatting; null
            // shows as "null".
            contentDate.setText("" + receiveMsgVO.ref.publishTime);
            commentDate.setText("" + receiveMsgVO.reveiveTime);

            // The card image prefers previewImgId and falls back to smallImgId when the preview id
            // is null or empty.
            String imageUrl = NetworkUrl.getImageUrl(TextUtils.isEmpty(receiveMsgVO.ref.previewImgId) ? receiveMsgVO.ref.smallImgId : receiveMsgVO.ref.previewImgId);

            ImageLoader.getInstance().displayImage(imageUrl, msgIcon);
            contentTitle.setText(receiveMsgVO.ref.infoTitle);
        }
    }

    /**
     * Replaces the backing list held by CommonAdapter and redraws all rows.
     */
    public void setData(List<MsgAndSysInfo.ReceiveMsgVO> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Posts a REPLY_REPLY reply for the given record and reports the outcome on the handler.
     */
    private void sendReply(final MsgAndSysInfo.ReceiveMsgVO receiveMsgVO, String content) {
        NetWorkManage manage = new NetWorkManage(context);
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("replyId", receiveMsgVO.replyId);
        parmas.put("type", "REPLY_REPLY");
        parmas.put("content", content);
        parmas.put("replyUserId", receiveMsgVO.replyUserId);

        // The later puts of ref.replyId and ref.replyUserId overwrite the record's own values set
        // above, so the request carries the referenced item's ids.
        parmas.put("commentId", receiveMsgVO.ref.commentId);
        parmas.put("infoId", receiveMsgVO.ref.infoId);
        parmas.put("replyId", receiveMsgVO.ref.replyId);
        parmas.put("replyUserId", receiveMsgVO.ref.replyUserId);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int code) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errMsg "SUCCESS" sends code 2003. Any other errMsg sends 4005 with errDetail
                    // as obj, or with the comment_fail string when errDetail is empty.
                    if (jsonObject.get("errMsg").toString().equals("SUCCESS")) {
                        handler.sendEmptyMessage(2003);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 4005;
                        msg.obj = TextUtils.isEmpty(jsonObject.getString("errDetail")) ?
                                HwcApp.getInstance().getResources().getString(R.string.comment_fail)
                                : jsonObject.getString("errDetail");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException exception) {
                    LogUtils.d(exception.getMessage());
                    handler.sendEmptyMessage(4005);
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                // A network failure also sends a bare 4005.
                handler.sendEmptyMessage(4005);
            }
        }, 200);
        manage.getPostRequestByVolley(NetworkUrl.SEND_COMMENT_URL, parmas);

    }

    /**
     * Returns the dialog from the most recent openCommentDialog call; it is null until a reply has
     * been started.
     */
    public CommentDialog getCommentDialog() {
        return diglog;
    }

    CommentDialog diglog;

    /**
     * Builds a new CommentDialog for each reply tap and replaces diglog, so only the latest dialog
     * can be reached through getCommentDialog.
     */
    private void openCommentDialog(final MsgAndSysInfo.ReceiveMsgVO receiveMsgVO) {
        diglog = new CommentDialog(context);
        final View view = diglog.getInputView();
        final InputMethodManager imm =
                (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        diglog.setDefaultBg();
        diglog.setOnSendCommentListener(new CommentDialog.OnSendCommentListener() {
            @Override
            public void sendComment(String commentContent) {
                // The keyboard is hidden before the reply is sent and the dialog is dismissed.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏键盘
                sendReply(receiveMsgVO, commentContent);
                diglog.dismiss();
            }
        });
        // Dismissing by any route, including cancel, also hides the keyboard.
        diglog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏键盘
                diglog.dismiss();
            }
        });

        // The hint is set to the recomment prefix plus the record's nickname before
        // clearCommentHint runs; the two calls keep this order.
        diglog.setCommentHint(this.context.getResources().getString(R.string.recomment) + receiveMsgVO.nickname + ":");
        diglog.clearCommentHint();
        diglog.setCancelable(true);
        diglog.show();
        // Posting to the input view delays the focus and keyboard request until after show() has
        // been processed, so the view can take focus.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 强制获取焦点
                view.requestFocus();
                // 显示键盘
                imm.showSoftInput(view, 0);

            }
        });

    }

    /**
     * Opens a system notice's link in WebViewActivity. The link for the current language is
     * preferred, and the other language's link is used when that one is null. This listener is
     * bound only when at least one link is non-null, so url is never null here.
     */
    View.OnClickListener webOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgAndSysInfo.ReceiveMsgVO receiveMsgVO = (MsgAndSysInfo.ReceiveMsgVO) v.getTag();
            String url = "";
            if (HwcApp.getInstance().isChinese()) {
                if (receiveMsgVO.jsonMsg.link == null) {
                    url = receiveMsgVO.jsonMsg.linkEn;
                } else {
                    url = receiveMsgVO.jsonMsg.link;
                }
            } else {
                if (receiveMsgVO.jsonMsg.linkEn == null) {
                    url = receiveMsgVO.jsonMsg.link;
                } else {
                    url = receiveMsgVO.jsonMsg.linkEn;
                }
            }
            String sysMsg = HwcApp.getInstance().isChinese() ? receiveMsgVO.jsonMsg.msg : receiveMsgVO.jsonMsg.msgEn;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            // Logs an analytics event whose detail is msgId, the notice text and the URL, joined
            // by '#'.
            HcHwaTools.onEvent("me_message_system_show", "查看系统消息"
                    , receiveMsgVO.msgId + "#" + sysMsg + "#" + "url=" + url);
        }

    };
    /**
     * Starts a media-detail fetch for the notice's infoId and logs an analytics event. The fetched
     * detail reaches the owning screen only through the handler, not through this listener.
     */
    View.OnClickListener mediaOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgAndSysInfo.ReceiveMsgVO receiveMsgVO = (MsgAndSysInfo.ReceiveMsgVO) v.getTag();
            String sysMsg = HwcApp.getInstance().isChinese() ? receiveMsgVO.jsonMsg.msg : receiveMsgVO.jsonMsg.msgEn;
            getMediaInfo(receiveMsgVO.jsonMsg.infoId);
            HcHwaTools.onEvent("me_message_system_show", "查看系统消息"
                    , receiveMsgVO.msgId + "#" + sysMsg + "#" + receiveMsgVO.jsonMsg.infoId);

        }

    };

    @Override
    public void onClick(View v) {
        // The shared listener is attached to both the row content and the reply button; the view
        // id decides which action runs.
        switch (v.getId()) {
            case R.id.child_content_laoyout:
                MsgAndSysInfo.ReceiveMsgVO receiveMsgVO = (MsgAndSysInfo.ReceiveMsgVO) v.getTag();
                // The analytics event is chosen by record type and list variant, and it is logged
                // before the infoType check, so it fires even when no screen opens.
                if (receiveMsgVO.msgType.equals("SHARE"))
                    HcHwaTools.onEvent("me_message_share_detail", "查看分享的消息"
                            , null);
                else {
                    if (msgType == 0)
                        HcHwaTools.onEvent("me_message_detail", "查看收到的消息"
                                , null);
                    else
                        HcHwaTools.onEvent("me_message_sent_detail", "查看发出的消息"
                                , null);
                }
                Intent intent = null;
                InformationVo informationVo = receiveMsgVO.ref;
                // The detail screen is chosen by ref.infoType. Any other type leaves the switch
                // without navigating.
                if ("LIVE".equals(informationVo.infoType)) {
                    intent = new Intent(mContext, NativeLiveActivity.class);

                } else if ("VIDEO".equals(informationVo.infoType)) {
                    intent = new Intent(mContext, MediaDetailActivity.class);

                } else if ("AUDIO".equals(informationVo.infoType)) {
                    intent = new Intent(mContext, AudioDetailActivity.class);
                } else break;
                // Any open instances of all three detail screens are closed before the new one
                // starts.
                AppManager.getAppManager().finishActivity(NativeLiveActivity.class);
                AppManager.getAppManager().finishActivity(MediaDetailActivity.class);
                AppManager.getAppManager().finishActivity(AudioDetailActivity.class);
                // This writes the preview id into the record's own ref object, so the detail
                // screen receives the preview image, and the record keeps the change.
                informationVo.smallImgId = TextUtils.isEmpty(receiveMsgVO.ref.previewImgId) ? informationVo.smallImgId
                        : receiveMsgVO.ref.previewImgId;
                // The context must be a BaseActivity, because the cast on the next line is
                // unchecked.
                intent.putExtra("informationVo", informationVo);
                ((BaseActivity) mContext).startTraslationActivityFromBotoom((BaseActivity) mContext, intent);
                break;

            // The reply button's tag is the record set in convert.
            case R.id.reply_tv:
                MsgAndSysInfo.ReceiveMsgVO Msg = (MsgAndSysInfo.ReceiveMsgVO) v.getTag();
                openCommentDialog(Msg);
                break;

            default:
                break;
        }
    }

    /**
     * @param infoID 资讯id
     */
    private void getMediaInfo(String infoID) {
        // Returns when there is no connection, and the handler gets no message.
        if (!HCNetUtils.isConnect(context)) {
            return;
        }
        NetWorkManage manage = new NetWorkManage(context);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", infoID);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int resultCode) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    // A null parse result, or errCode "204", sends 0x6a.
                    if (jsonObject != null && jsonObject.containsKey("errCode") && "204".equals(jsonObject.getString("errCode"))) {
                        handler.sendEmptyMessage(0x6a);
                    } else {
                        // Otherwise the "result" field is parsed by Gson into MediaDetailInfo and
                        // sent as obj with code 0x69. A missing result field throws and falls to
                        // the catch, which sends 0x6a.
                        MediaDetailInfo mediaDetailInfo = new Gson().fromJson(jsonObject.get("result").toString(), MediaDetailInfo.class);
                        Message msg = Message.obtain();
                        msg.what = 0x69;
                        msg.obj = mediaDetailInfo;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(0x6a);
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                // A network failure is only logged, and the handler gets no message.
                HCLogUtil.i("initData", "onFailure: ");
            }
        }, 200);
        // Sends infoId as a request parameter to FIND_INFO_DETAIL_URL.
        manage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_DETAIL_URL, parmas);
    }
}
