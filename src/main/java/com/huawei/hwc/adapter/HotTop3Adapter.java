/*
 * Binds InformationVo items into a cover-flow widget, with each card showing a Top rank label, a
 * type icon, a title, a tag with duration, and a cover image. The context is captured when a
 * holder is created and later used to resolve rank colours, so binding relies on
 * onCreateViewHolder having run first. The caller can set a middle-card width and height;
 * getItemView applies them to every card once both are positive.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.widget.cover_flow_view.CoverFlowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotTop3Adapter extends CoverFlowAdapter<CoverFlowAdapter.ViewHolder> {
	private List<InformationVo> mData;
	private int mMidChildHeight;
	private int mMidChildWidth;
	private Context mContext;
	
	public void setMidChildWidth(int midChildWidth) {
		mMidChildWidth = midChildWidth;
	}
	
	public void setMidChildHeight(int midChildHeight) {
		mMidChildHeight = midChildHeight;
	}
	
	public HotTop3Adapter(List<InformationVo> data) {
		mData = data;
	}
	
	@Override
	public int getCount() {
		// A null or empty list reports zero cards.
		return mData != null&&!mData.isEmpty() ? mData.size() : 0;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View content = View.inflate(parent.getContext(), R.layout.item_hot_rank_top3, new LinearLayout(parent.getContext()));
		mContext = parent.getContext();
		return new HotViewHolder(content);
	}
	
	
	@Override
	public void onBindViewHolder(ViewHolder vh, int position) {
		InformationVo entity = mData.get(position);
		if(entity != null){
			// 第一、二项交换名次，使第一名居中显示
			if(position==0)
				position = 1;
			else if(1==position)
				position = 0;
			// After the swap, the item at index 0 is labelled "Top2" in the index 1 colour and the
			// item at index 1 is labelled "Top1". Index 2 and later keep their own number.
			HotViewHolder holder = (HotViewHolder)vh;
			holder.tvOrder.setText("Top"+(position+1));
			holder.tvOrder.setTextColor(obtainColorBy(position));
			
			if("VIDEO".equals(entity.infoType))
				holder.typeIcon.setImageResource(R.drawable.vedio);
			else if("AUDIO".equals(entity.infoType))
				holder.typeIcon.setImageResource(R.drawable.audio);
			else if("LIVE".equals(entity.infoType))
				holder.typeIcon.setImageResource(R.drawable.live);
			
			holder.title.setText(entity.infoTitle!=null?entity.infoTitle:"");
			String duration = HCDateUtils.getFormatDuration(entity.playDuration);
			String cls = entity.tag;
			// Only the part before the first comma is kept. The "#" prefix and the " / " separator
			// are added only when a non-empty tag remains.
			if(cls!=null&&cls.contains(",")){
				try {
					cls = cls.split(",")[0];
				}catch (Exception e){LogUtils.e(e);}
			}
			
			StringBuffer sb = new StringBuffer();
			if(!TextUtils.isEmpty(cls))
				sb.append("#").append(cls).append(" / ");
			sb.append(duration);
			holder.detail.setText(sb);
			
			String imgId = entity.smallImgId;
			// A non-empty cullImgId takes priority over smallImgId for the cover.
			if(!TextUtils.isEmpty(entity.cullImgId))
				imgId = entity.cullImgId;
			try {
				ImageLoader.getInstance().displayImage(NetworkUrl.getImageUrl(imgId), holder.img);
			}catch (Throwable e){LogUtils.e(e);}
		}
	}
	private int obtainColorBy(int order){
		// Positions 0 to 2 map to the three rank colours; any other position returns 0.
		int color = 0;
		switch (order){
			case 0:
				color = mContext.getResources().getColor(R.color.hc_fd4040);
				break;case 1:
				color = mContext.getResources().getColor(R.color.hc_ff903b);
				break;case 2:
				color = mContext.getResources().getColor(R.color.hc_ffc535);
				break;
		}
		return color;
	}
	
	class HotViewHolder extends ViewHolder{
		ImageView img;
		ImageView typeIcon;
		TextView title;
		TextView detail;
		TextView tvOrder;
		
		public HotViewHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.iv_img);
			typeIcon = (ImageView) itemView.findViewById(R.id.iv_info_type_icon);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			detail = (TextView) itemView.findViewById(R.id.tv_detail);
			tvOrder = (TextView) itemView.findViewById(R.id.tv_order);
		}
		@Override
		public View getItemView() {
			View itemView = super.getItemView();
			// The size is applied only when both dimensions have been set to positive values;
			// otherwise the inflated layout params are kept.
			if(mMidChildHeight>0&&mMidChildWidth>0) {
				ViewGroup.LayoutParams lpMidChild = new LinearLayout.LayoutParams(mMidChildWidth,
						mMidChildHeight);
				itemView.setLayoutParams(lpMidChild);
			}
			return itemView;
		}
	}
	
}
