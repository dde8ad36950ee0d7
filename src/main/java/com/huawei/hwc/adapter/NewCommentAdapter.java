/*
 * Binds a list of comments to inflated rows. Each row shows the author, time, like count,
 * emoji-rendered text, an avatar and an optional nested list of replies. User actions on a row are
 * passed out through three listeners set after construction, each tagged with the row position: a
 * like tap, a reply expand or collapse, and a tap on the comment or on one of its replies. The
 * like tap also writes hasLike back into the bound CommentVo.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.interfaces.onAnimationEndListener;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hc.widget.ListViewScroll;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.CommentVo;
import com.huawei.hwc.entity.ReplyCommentVo;
import com.huawei.hwc.interfaces.OnItemAndChilrenItemClickListener;
import com.huawei.hwc.interfaces.OnLikeClickListsener;
import com.huawei.hwc.interfaces.OnShowAllReplyListener;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.emojicon.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewCommentAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount treats null as empty, but getView indexes it without a null
     * check.
     */
    private List<CommentVo> datas;
    private Context context;
    /**
     * Overwritten on every getView call, so it points at the most recently bound row's reply list,
     * not at any particular comment.
     */
    private ListViewScroll add_comment;
    private List<ReplyCommentVo> data;
    private OnItemAndChilrenItemClickListener itemListener;
    private OnShowAllReplyListener listener;
    private OnLikeClickListsener likeClickListener;
    /**
     * Shared across rows like add_comment. This is why the click code looks the icon up again
     * through its own row view instead of reading this field.
     */
    private ImageView iv_agree;

    public NewCommentAdapter(Context context, List<CommentVo> datas){
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas != null ? datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the CommentVo at the position, or a boxed -1 when the list is null, so callers
        // must check the returned type.
        return datas != null ? datas.get(position) : -1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no view state from a
        // previously bound comment carries into this row.
        final View finalConvertView = LayoutInflater.from(context).inflate(R.layout.item_comment,parent,false);
        ViewHolder viewHolder  = new ViewHolder();
        viewHolder.mUserName = (TextView) finalConvertView.findViewById(R.id.comment_name);
        viewHolder.mTimeStr = (TextView) finalConvertView.findViewById(R.id.time_str);
        viewHolder.mTvAgree = (TextView) finalConvertView.findViewById(R.id.agree_count_tv);
        viewHolder.mContent = (TextView) finalConvertView.findViewById(R.id.content);
        viewHolder.mCommentAddPane = (LinearLayout) finalConvertView.findViewById(R.id.comment_add_pane);
        finalConvertView.setTag(viewHolder);
        final CommentVo o = datas.get(position);

        viewHolder.mUserName.setText(o.commentPerson);
        viewHolder.mTimeStr.setText(o.commentTime);

        iv_agree = (ImageView) finalConvertView.findViewById(R.id.iv_agree);
        // The icon starts disabled and is re-enabled only in the not-yet-liked branch, so an
        // already liked comment has neither an enabled icon nor a click handler.
        iv_agree.setEnabled(false);
        if (o.hasLike) {
            iv_agree.setImageResource(R.drawable.ic_doliked);
            iv_agree.setOnClickListener(null);
        } else {
            iv_agree.setEnabled(true);
            iv_agree.setImageResource(R.drawable.ic_dolike);
            iv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling on the first tap blocks repeat taps while the animation runs; the
                    // icon stays disabled until the row is bound again.
                    v.setEnabled(false);
                    // 1.设置点击动画
                    if (HCNetUtils.isConnect(HwcApp.getInstance())) {
                        // When the device is online, the icon animates to the liked image. At the
                        // end, the item is marked liked before the listener gets the position, and
                        // the !hasLike check drops the callback if the item was already marked.
                        IUtility.doneClickAnimator(((ImageView) finalConvertView.findViewById(R.id.iv_agree)), R.drawable.ic_doliked, new onAnimationEndListener() {
                            @Override
                            public void onFinish() {
                                if (likeClickListener != null && !o.hasLike) {

                                    o.hasLike = true;
                                    likeClickListener.onClick(position);
                                }
                            }
                        });
                    } else {

                        // When offline, the icon animates to the unliked image and the listener
                        // still receives the position. hasLike stays false, so the listener can
                        // read from the item that no like was recorded.
                        IUtility.doneClickAnimator(((ImageView) finalConvertView.findViewById(R.id.iv_agree)), R.drawable.ic_dolike, new onAnimationEndListener() {
                            @Override
                            public void onFinish() {
                                if (likeClickListener != null && !o.hasLike) {
                                    o.hasLike = false;
                                    likeClickListener.onClick(position);
                                }
                            }
                        });

                    }
                }
            });
        }
        viewHolder.mTvAgree.setText(String.valueOf(o.likeCount));
        // SmileUtils turns the raw comment text into a Spannable with emoji images.
        Spannable span = SmileUtils.getSmiledText(context, o.commentContent);
        viewHolder.mContent.setText(span);
        add_comment = (ListViewScroll) finalConvertView.findViewById(R.id.add_comment);

        // A null or empty reply list hides both the reply pane and the nested list.
        if (o.replyList != null && o.replyList.size() != 0) {
            viewHolder.mCommentAddPane.setVisibility(View.VISIBLE);
            add_comment.setVisibility(View.VISIBLE);
            // Each bind creates a new ReplyCommentAdapter over this comment's replyList. Its
            // expand and arrow state are read from the CommentVo, so the row shows whatever state
            // the item holds when it is bound.
            final ReplyCommentAdapter adapter = new ReplyCommentAdapter(context, o.replyList);
            adapter.setExpand(o.isHideExpand);
            adapter.setShow(o.isArrowUp);
            // Forwards the nested list's show and hide events as (comment position, true) and
            // (comment position, false).
            adapter.setExpandListener(new ReplyCommentAdapter.OnExpandListener() {
                @Override
                public void onShow() {
                    LogUtils.i("adapter", "show position : " + position);
                    if (listener != null) {
                        listener.onShowReply(position, true);
                    }
                }

                @Override
                public void onHide() {
                    LogUtils.i("adapter", "hide position : " + position);
                    if (listener != null) {
                        listener.onShowReply(position, false);
                    }
                }
            });
            add_comment.setAdapter(adapter);
            // A tap on a reply is reported as (comment position, reply position).
            adapter.setmICListener(new ReplyCommentAdapter.OnItemChildClickListener() {
                @Override
                public void onItemClick(int chilrenPosition) {

                    if (itemListener != null) {
                        itemListener.onClick(position, chilrenPosition);
                    }
                }
            });
        } else {
            add_comment.setVisibility(View.GONE);
            viewHolder.mCommentAddPane.setVisibility(View.GONE);
        }
        // A tap on the comment text sends -1 as the child position, which marks the comment itself
        // rather than one of its replies.
        finalConvertView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCLogUtil.i("adapter", "com");
                if (itemListener != null) {
                    itemListener.onClick(position, -1);
                }
            }
        });
        CircleImageView comment_icon = (CircleImageView) finalConvertView.findViewById(R.id.comment_icon);
        // A null or empty headImgId shows the default avatar. Otherwise the URL is built from the
        // id, and any loader failure is logged and swallowed so the row is still returned.
        if (!TextUtils.isEmpty(o.headImgId)) {
            String url = NetworkUrl.getImageUrl(o.headImgId);
            try {
                ImageLoader.getInstance().displayImage(url, comment_icon, HwcApp.getInstance().getImageOptions());
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        } else {
            comment_icon.setImageResource(R.drawable.default_avator);
        }
        return finalConvertView;
    }

    public void setOnItemAndChilrenItemClickListener(OnItemAndChilrenItemClickListener listener){
        this.itemListener = listener;
    }

    public void setOnShowAllReplyListner(OnShowAllReplyListener listner){
        this.listener = listner;
    }

    public void setOnLikeClickListener(OnLikeClickListsener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    /**
     * Holds the views of one row. getView fills a new holder on each call and stores it as the
     * row's tag.
     */
    public class ViewHolder{
        CircleImageView mUserIcon;
        TextView mUserName;
        TextView mTimeStr;
        ImageView mIvAgree;
        TextView mTvAgree;
        TextView mContent;
        LinearLayout mCommentAddPane;
        ListViewScroll mAddComment;
    }
}
