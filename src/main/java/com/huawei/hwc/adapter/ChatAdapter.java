/*
 * Binds chat room messages to rows that each contain a left bubble for other users and a right
 * bubble for one's own messages, showing one of them per row. A message is one's own when its
 * userId equals the userId saved in HCSharedPreUtil. Child views are looked up once per inflated
 * row and cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
 * After the text is set, a delayed task picks a single-line or multi-line bubble background from
 * the laid-out line count, and the last row shows a footer on the side of its bubble.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.ChatMsgVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.emojicon.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天室adapter
 */

public class ChatAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 rows and getItem returns null.
     */
    private List<ChatMsgVo> mDatas;
    private Context mContext;
    LayoutInflater mInflater;

    public ChatAdapter(Context context, List<ChatMsgVo> datas) {
        mDatas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the backing list, null allowed, and redraws every row.
     */
    public void setmDatas(List<ChatMsgVo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public ChatMsgVo getItem(int i) {
        // The index is not range-checked; the list calls this only with positions below getCount.
        return mDatas != null ? mDatas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout_ attributes on the XML root are not applied.
            convertView = mInflater.inflate(R.layout.item_chat, null);

            viewHolder.mMsgLeft = (RelativeLayout) convertView.findViewById(R.id.msg_left);
            viewHolder.mMsgRight = (RelativeLayout) convertView.findViewById(R.id.msg_right);
            viewHolder.mCoustomName = (TextView) convertView.findViewById(R.id.coustom_name);
            viewHolder.mUserIconLeft = (CircleImageView) convertView.findViewById(R.id.user_icon_left);
            viewHolder.mSendTimeLeft = (TextView) convertView.findViewById(R.id.send_time_left);
            viewHolder.mMsgContentLeft = (TextView) convertView.findViewById(R.id.msg_content_left);
            viewHolder.mUserIconRight = (CircleImageView) convertView.findViewById(R.id.user_icon_right);
            viewHolder.mSendTimeRight = (TextView) convertView.findViewById(R.id.send_time_right);
            viewHolder.mMsgContentRight = (TextView) convertView.findViewById(R.id.msg_content_right);
            viewHolder.mMsgContentRightLayout = (LinearLayout) convertView.findViewById(R.id.msg_content_right_layout);
            viewHolder.mMsgContentLeftLayout = (LinearLayout) convertView.findViewById(R.id.msg_content_left_layout);
            viewHolder.mFootLeft = convertView.findViewById(R.id.foot_left);
            viewHolder.mFootRight = convertView.findViewById(R.id.foot_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A final copy is needed because the anonymous Runnables below capture the holder.
        final ViewHolder finalViewHolder = viewHolder;
        ChatMsgVo data =getItem(i);

        String imgUrl = null;
        // imgUrl and text stay null when their source is empty and are still bound, so
        // setText(null) clears any text a recycled row showed before.
        if (!TextUtils.isEmpty(data.logoId)) {
            imgUrl = NetworkUrl.getImageUrl(data.logoId);
        }
        Spannable text = null;
        if (!TextUtils.isEmpty(data.msg)) {
            text = SmileUtils.getSmiledText(mContext, data.msg);
        }
        boolean isOwner = false;
        // The saved userId defaults to "-1", so with no saved id only a message whose userId is
        // "-1" counts as one's own.
        if (!TextUtils.isEmpty(data.userId)
                && data.userId.equals(HCSharedPreUtil.read("userId","-1"))) {//是自己的回复
            viewHolder.mMsgLeft.setVisibility(View.GONE);
            viewHolder.mMsgRight.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.mUserIconRight);
            viewHolder.mSendTimeRight.setText(data.publishTime);
            viewHolder.mMsgContentRight.setText(text);
            // The 150 ms delay gives the TextView time to be laid out, because getLayout returns
            // null before layout; a null layout falls back to the single-line background.
            viewHolder.mMsgContentRight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Layout layout = finalViewHolder.mMsgContentRight.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // && binds tighter than ||, so the multi-line background is used for 2 or
                        // more lines, or for one line with ellipsized characters; 1 line with none
                        // ellipsized, or 0 lines, gives the single-line background.
                        if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0 || lines > 1) {
                            finalViewHolder.mMsgContentRightLayout.setBackgroundResource(R.drawable.chat_bg_right);
                        } else {
                            finalViewHolder.mMsgContentRightLayout.setBackgroundResource(R.drawable.chat_bg_right_single);
                        }
                    } else {
                        finalViewHolder.mMsgContentRightLayout.setBackgroundResource(R.drawable.chat_bg_right_single);
                    }
                }
            }, 150);

            isOwner = true;
        } else {
            viewHolder.mMsgLeft.setVisibility(View.VISIBLE);
            viewHolder.mMsgRight.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.mUserIconLeft);
            viewHolder.mSendTimeLeft.setText(data.publishTime);
            viewHolder.mMsgContentLeft.setText(text);
            // Only messages from others show the sender's name.
            viewHolder.mCoustomName.setText(data.personName);
            viewHolder.mMsgContentLeft.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Layout layout = finalViewHolder.mMsgContentLeft.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // Same rule as the right bubble: two or more lines, or an ellipsized
                        // single line, select the multi-line left background.
                        if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0 || lines > 1) {
                            finalViewHolder.mMsgContentLeftLayout.setBackgroundResource(R.drawable.chat_bg_left);
                        } else {
                            finalViewHolder.mMsgContentLeftLayout.setBackgroundResource(R.drawable.chat_bg_left_single);
                        }

                    } else {
                        finalViewHolder.mMsgContentLeftLayout.setBackgroundResource(R.drawable.chat_bg_left_single);
                    }
                }
            }, 150);
        }
        // On the last row, own messages show the right footer and others the left; every non-last
        // row hides both footers.
        if (i == getCount() - 1 && isOwner) {
            viewHolder.mFootRight.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mFootRight.setVisibility(View.GONE);
            if (i == getCount() - 1) {
                viewHolder.mFootLeft.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mFootLeft.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Child views of one inflated item_chat row, cached so getView binds a recycled row without
     * searching its view tree again.
     */
    public class ViewHolder{
        RelativeLayout mMsgLeft;
        RelativeLayout mMsgRight;
        TextView mCoustomName;
        CircleImageView mUserIconLeft;
        TextView mSendTimeLeft;
        TextView mMsgContentLeft;
        CircleImageView mUserIconRight;
        TextView mSendTimeRight;
        TextView mMsgContentRight;
        LinearLayout mMsgContentRightLayout;
        LinearLayout mMsgContentLeftLayout;
        View mFootLeft;
        View mFootRight;
    }


}
