/*
 * Shows channels in a list, using one of two row layouts chosen by the isFound flag. Each row's
 * holder binds the name, description, avatar and subscription icon, and opens ChannelActivity when
 * the row is tapped. Tapping the action icon subscribes at once, or, for a channel already
 * subscribed, asks for confirmation before unsubscribing. The request goes through ChannelNetUtil
 * with the holder's own UIHandler. The reply arrives in onHandleUIMessage, which flips isattention
 * on the bean recorded at request time and redraws the icon.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ChannelActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.ChannelNetUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.ToastUtil;
import com.huawei.hwc.widget.dialog.SubDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 频道列表 adapter
 */
public class ChannelAdapter extends BaseAdapter {

	/**
	 * The constructors cast the given Context to BaseActivity, so callers must pass a BaseActivity
	 * or construction throws ClassCastException.
	 */
	private BaseActivity mContext;
	private List<ChannelBean> datas;
	private int screenWidth;
	private boolean isFound = false;//如果是发现的 item，标记下,显示样式不同
	public ChannelAdapter(Context context,List<ChannelBean> getDatas){
		this.mContext=(BaseActivity) context;
		this.datas=getDatas;
	}
	public ChannelAdapter(Context context,List<ChannelBean> getDatas,boolean isFound){
		this.mContext=(BaseActivity) context;
		this.datas=getDatas;
		this.isFound = isFound;
	}
	/**
	 * Replaces the list reference and redraws. getCount needs a non-null list.
	 */
	public void setData(List<ChannelBean> data){
		this.datas=data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null because rows read their data straight from datas by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * The layout is picked only when a view is inflated. isFound is fixed at construction, so
	 * every recycled view already has the matching layout.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ChildViewHolder holder = null;
        if (convertView == null){
        	if(isFound){
        		convertView = View.inflate(mContext, R.layout.item_channel_found, null);
        	}else{
        		convertView = View.inflate(mContext, R.layout.item_channel, null);
        	}
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.setData(position);
		return convertView;
	}
	
	/**
	 * Used here only as a per-row holder inside a ListView. It receives subscription replies
	 * through its own UIHandler, which dispatches to onHandleUIMessage.
	 */
	public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,OnHandleUIMessage {
		ImageView avator_img;
		ImageView action_img;
		TextView title_text;
		TextView description_text;
		ChannelBean infoBean;
		private ChannelBean pendingBean;
		View channel_group;
		/**
		 * One handler per holder, so each reply returns to the holder that sent the request.
		 */
		private UIHandler<ChildViewHolder> mHandler = new UIHandler<ChannelAdapter.ChildViewHolder>(this);
		ChildViewHolder(View view){
			super(view);
			avator_img=(ImageView)view.findViewById(R.id.avator_iv);
			action_img=(ImageView)view.findViewById(R.id.action_img);
			title_text=(TextView)view.findViewById(R.id.title_text);
			description_text=(TextView)view.findViewById(R.id.description_text);
			action_img.setOnClickListener(this);
			channel_group = view.findViewById(R.id.channel_group);
			channel_group.setOnClickListener(this);
		}

		@Override
		public void onHandleUIMessage(Message msg) {
			// Only message 14 is acted on; every other message is ignored.
			switch (msg.what) {
			case 14:
				// The reply is for the channel the request was sent for, which a recycled holder may
				// no longer show. A null bean throws on the assignment in the else branch; a null
				// isattention counts as not subscribed.
				ChannelBean bean = pendingBean != null ? pendingBean : infoBean;
				// Flips the flag: "1" becomes "0" with no toast. Any other value, null included,
				// becomes "1" and shows the channel_sub_success toast.
				if(bean != null && "1".equals(bean.isattention)){//本来是订阅的，取消成功后修改状态；否则订阅成功并提示用户
					bean.isattention = "0";
				}else{
					bean.isattention = "1";
					ToastUtil.getInstance().show(
							ChannelAdapter.this.mContext,
							ChannelAdapter.this.mContext.getResources()
									.getString(R.string.channel_sub_success));
				}
				// setImg reads infoBean, not pendingBean, so the icon always reflects the row the
				// holder currently shows.
				setImg();
				break;

			default:
				break;
			}
		}
		@Override
		public void onClick(View view){
			// The action icon and the row area are both bound to this holder; each id gets its own
			// action.
			switch (view.getId()) {
			case R.id.action_img:
				subscribe();
				break;
			case R.id.channel_group:
				goDetail();
				break;

			default:
				break;
			}
		}
		/**
		 * Passes the bound channel's id and name as the "channelId" and "title" extras.
		 */
		private void goDetail(){
			Intent intent=new Intent(mContext,ChannelActivity.class);
			intent.putExtra("channelId", infoBean.channelId);
			intent.putExtra("title", infoBean.channelName);
			mContext.startActivity(intent);
		}
		private void subscribe(){
			// As in setImg, a null isattention counts as not subscribed.
			if(infoBean != null){
				// Remembered before any request is sent, so the reply updates this bean even if
				// the holder is rebound in the meantime.
				pendingBean = infoBean;
				// Unsubscribing needs confirmation: only onNext in the dialog sends "0", and
				// onCancel sends nothing.
				if("1".equals(infoBean.isattention)){//取消订阅通知是否取消订阅
					String title = mContext.getResources().getString(R.string.channel_sub_note);
					SubDialog dialog = new SubDialog(mContext, title);
					dialog.setListener(new SubDialog.OnBtnClickListener() {
						@Override
						public void onNext() {
							ChannelNetUtil.subscribeChannel(infoBean.channelId, "0", mHandler);
						}
						@Override
						public void onCancel() {
						}
					});
					dialog.show();
				}else{//点击订阅，直接订阅
					// A channel not subscribed is subscribed right away with "1", with no dialog.
					ChannelNetUtil.subscribeChannel(infoBean.channelId, "1", mHandler);
				}
			}
		}
		/**
		 * Must run before any click, since goDetail and setImg dereference infoBean. The avatar is
		 * loaded only when the built image URL is non-empty.
		 */
		public void setData(final int position){
			infoBean=datas.get(position);
			String imageUrl = NetworkUrl.getImageUrl(infoBean.imageFx);
			title_text.setText(infoBean.channelName);
			description_text.setText(infoBean.description);
			if(!TextUtils.isEmpty(imageUrl))
				ImageLoader.getInstance().displayImage(imageUrl, avator_img, HwcApp.getInstance().getAvatorImageOptions());
			
			setImg();
		}
		/**
		 * Only an isattention of exactly "1" shows the selected icon.
		 */
		private void setImg (){
			if(infoBean.isattention != null && infoBean.isattention.equals("1")) //已订阅显示已定订阅图片
				action_img.setImageResource(R.drawable.channel_selected_icon);
			else //未订阅显示未订阅图片
				action_img.setImageResource(R.drawable.channel_select_icon);
		}
		
	}
}
