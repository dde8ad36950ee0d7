/*
 * Fills a list of replies under a comment, showing each reply's author, time and text, with emoji
 * converted through SmileUtils. When the caller has turned expansion on, the last row also shows a
 * footer whose arrow reflects the show-all state, and tapping the footer tells an OnExpandListener
 * to show or hide. Taps on a row's content report its position to an OnItemChildClickListener.
 * setShow redraws the list at once; setExpand only takes effect on the next rebind.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.ReplyCommentVo;
import com.huawei.hwc.widget.emojicon.SmileUtils;

import java.util.List;

public class ReplyCommentAdapter extends CommonAdapter<ReplyCommentVo> {

    private boolean isShow = false; // 显示的内容是否为所有内容
    private boolean isExpand;
    private Context context;
    private OnItemChildClickListener mICListener;
    private OnExpandListener listener;
    /**
     * Same list that is handed to the base adapter; its size decides which row is last and which
     * footer callback fires.
     */
    private List<ReplyCommentVo> datas;

    public ReplyCommentAdapter (Context context, List<ReplyCommentVo> datas) {
        super(context, datas);
        this.context = context;
        this.datas = datas;
    }

    public void setShow(boolean show) {
        this.isShow = show;
        notifyDataSetChanged();
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_comment_add;
    }

    @Override
    protected void convert(final int position, ViewHolder holder, ReplyCommentVo replyCommentVo) {
        // 加载底部view
        LinearLayout footview = (LinearLayout)holder.getView(R.id.footer_content);
        // The footer belongs only to the final row; every other row hides it, which also resets
        // recycled rows that showed it before.
        if (isExpand && position == datas.size() - 1) {
            footview.setVisibility(View.VISIBLE);
            ImageView arrow_down = (ImageView)holder.getView(R.id.arrow_down);
            if (isShow) {
                arrow_down.setImageResource(R.drawable.arrow_up);
            } else {
                arrow_down.setImageResource(R.drawable.arrow_down);
            }
        } else {
            footview.setVisibility(View.GONE);
        }

        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The choice rests on list size, not on isShow: with 3 or fewer replies the
                    // tap asks to show more, and with 4 or more it asks to hide.
                    if (datas.size() <= 3) {
                        listener.onShow();
                    } else {
                        listener.onHide();
                    }
                }
            }
        });

        // 动态设置item中的元素
        TextView comment_add_name = (TextView)holder.getView(R.id.comment_add_name);
        comment_add_name.setText(replyCommentVo.replyPerson);
        TextView recommentTarget = (TextView)holder.getView(R.id.recomment_target);
        TextView recomment = (TextView)holder.getView(R.id.recomment);
        TextView comment_add_content = (TextView)holder.getView(R.id.comment_add_content);
        Spannable text = null;
        //处理评论的表情
        if (!TextUtils.isEmpty(replyCommentVo.replyContent)) {
            text = SmileUtils.getSmiledText(mContext, replyCommentVo.replyContent);
        }
        //处理回复回复表情
        if (!TextUtils.isEmpty(replyCommentVo.repliedPerson)) {
            String reply = mContext.getResources().getString(R.string.recomment);
            // The built string is the prefix, then the replied person, a colon, then the content.
            String HTML = reply + replyCommentVo.repliedPerson + ":" + replyCommentVo.replyContent;
            text = SmileUtils.getSmiledText(mContext, HTML);
            // The spans colour the prefix, then the name plus its colon, then the rest; for
            // example, a 2-character prefix and the name Ann give ranges 0-2, 2-6 and 6 to the
            // end.
            text.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.hc_80ffffff)), 0, reply.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hc_ffffff)), reply.length(),
                    reply.length() + replyCommentVo.repliedPerson.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hc_80ffffff)),
                    reply.length() + replyCommentVo.repliedPerson.length() + 1, HTML.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment_add_content.setText(text);
        } else {
            // With no replied person, text holds the emoji-converted content, or null when the
            // content is empty.
            comment_add_content.setText(text);
        }

        TextView reply_time = (TextView)holder.getView(R.id.reply_time);
        reply_time.setText(replyCommentVo.replyTime);
        LinearLayout content_pane = (LinearLayout)holder.getView(R.id.content_pane);
        content_pane.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mICListener != null) {
                    // The position is the one captured when this row was bound.
                    mICListener.onItemClick(position);
                }
            }
        });
    }

    public void setmICListener(OnItemChildClickListener listener) {
        this.mICListener = listener;
    }

    public interface OnItemChildClickListener {
        public void onItemClick(int position);
    }

    public interface OnExpandListener {
        public void onShow();

        public void onHide();
    }
}
