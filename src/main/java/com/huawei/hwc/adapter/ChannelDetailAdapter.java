/*
 * Lists a channel's contents as a mix of three row kinds chosen from each InfoWarpBean: title
 * rows, rows for "test" and "problem" items, and media rows for everything else. getItemViewType
 * picks the kind, and getView inflates the matching layout once and later reuses the holder stored
 * in the view's tag through the shared BaseViewHolder type. Test and problem rows open
 * ChannelWebActivity with a webType code picked from the item. Media rows open details through
 * OpenDetailHelper, either as a topic or as a plain item.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ChannelWebActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.ChannelInfoBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 频道详情 adapter
 */
public class ChannelDetailAdapter extends BaseAdapter {

	/**
	 * The constructor casts the Context to BaseActivity, so callers must pass a BaseActivity.
	 */
	private BaseActivity mContext;
	private List<InfoWarpBean> datas;
	/**
	 * Shared by every media row to open topic or item details.
	 */
	OpenDetailHelper openDetailHelper;
	private LayoutInflater inflater;
	private String lang = "en";

	public ChannelDetailAdapter(Context context, List<InfoWarpBean> getDatas) {
		this.mContext = (BaseActivity) context;
		this.datas = getDatas;
		inflater = LayoutInflater.from(context);
		lang = HwcApp.getInstance().getLanguage();
		openDetailHelper = new OpenDetailHelper(this.mContext);
	}

	@Override
	public int getCount() {
		// Assumes a non-null list.
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public void setData(List<InfoWarpBean> data) {
		datas = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		int type = getItemViewType(position);
		// A new view gets its holder bound right away. A recycled view is passed in only for the
		// same view type, so the tag's holder matches and setData dispatches to the right
		// subclass.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_channel_view1,
						viewGroup, false);
				ViewHolder1 holder = new ViewHolder1(convertView);
				convertView.setTag(holder);
				holder.setData(position);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_channel_view2,
						viewGroup, false);
				ViewHolder2 holder2 = new ViewHolder2(convertView);
				convertView.setTag(holder2);
				holder2.setData(position);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_channel_view3,
						viewGroup, false);
				ViewHolder3 holder3 = new ViewHolder3(convertView);
				convertView.setTag(holder3);
				holder3.setData(position);
				break;

			default:
				break;
			}

		} else {
			BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
			holder.setData(position);
		}
		return convertView;
	}

	/**
	 * These values run from 0 to 2 because Android requires view types to lie in the range 0 to
	 * getViewTypeCount() minus 1.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	@Override
	public int getItemViewType(int position) {
		// "title" and any unknown showType both fall to TYPE_3. Example: showType "infobean" with
		// bean type "problem" gives TYPE_1 (0), and bean type "AUDIO" gives TYPE_2 (1).
		String type = datas.get(position).getShowType();
		int view_type = TYPE_3;
		if (type.equals("title")) {
			view_type = TYPE_3;
		} else if (type.equals("infobean")) {
			// For "infobean" rows, getData() must be a ChannelInfoBean; a null type takes TYPE_2.
			ChannelInfoBean bean = (ChannelInfoBean) datas.get(position)
					.getData();
			if ("test".equals(bean.type) || "problem".equals(bean.type)) {
				view_type = TYPE_1;
			} else {
				view_type = TYPE_2;
			}
		}
		return view_type;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three constants above for view recycling to work.
		return 3;
	}

	/**
	 * A no-op base that lets getView rebind any holder without knowing its concrete type.
	 */
	class BaseViewHolder {
		public BaseViewHolder(View convertView) {

		}

		public void setData(int position) {

		}
	}

	/**
	 * Holder for "test" and "problem" rows. The whole row is clickable.
	 */
	private class ViewHolder1 extends BaseViewHolder implements View.OnClickListener {

		ImageView sawtooth_img;
		ImageView complete_img;
		TextView title_text;
		TextView number_text;
		TextView time_text;
		ChannelInfoBean infoBean;
		String webType;

		ViewHolder1(View view) {
			super(view);
			sawtooth_img = (ImageView) view.findViewById(R.id.sawtooth_img);
			complete_img = (ImageView) view.findViewById(R.id.complete_img);
			title_text = (TextView) view.findViewById(R.id.title_text);
			number_text = (TextView) view.findViewById(R.id.number_text);
			time_text = (TextView) view.findViewById(R.id.time_text);
			view.setOnClickListener(this);
		}

		@Override
		public void setData(final int position) {
			infoBean = (ChannelInfoBean) datas.get(position).getData();
			// The two badges show only for a "test" item whose isComplete is "1". Both branches
			// set visibility, so a recycled row never keeps the badges.
			if (infoBean != null && "test".equals(infoBean.type)
					&& "1".equals(infoBean.isComplete)) {
				sawtooth_img.setVisibility(View.VISIBLE);
				complete_img.setVisibility(View.VISIBLE);
			} else {
				sawtooth_img.setVisibility(View.GONE);
				complete_img.setVisibility(View.GONE);
			}
			title_text.setText(infoBean.name);
			// Puts the answer count into the channel_answer_count format string.
			String num = String.format(mContext.getResources().getString(
					R.string.channel_answer_count), infoBean.aswerCount);
			number_text.setText(num);
			time_text.setText(infoBean.creatDate);
		}

		@Override
		public void onClick(View view) {
			// Picks the webType extra: "problem" gives "6"; otherwise a completed item gives "7",
			// and anything else gives "5". For example, a "test" item with isComplete "0" opens
			// with "5".
			Intent intent = new Intent(mContext, ChannelWebActivity.class);
			if ("problem".equals(infoBean.type)) {
				intent.putExtra("webType", "6");
			} else if ("1".equals(infoBean.isComplete)) {
				intent.putExtra("webType", "7");
			} else {
				intent.putExtra("webType", "5");
			}
			intent.putExtra("title", infoBean.name);
			String imageUrl = NetworkUrl.getShareImageUrlUnLogin2();
			intent.putExtra("sharePicUrl", imageUrl);
			intent.putExtra("infoId", infoBean.channelInfoId);
			intent.putExtra("description", infoBean.description);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Holder for media and topic rows. The title text and the whole row both lead to goToDetail.
	 */
	public class ViewHolder2 extends BaseViewHolder implements View.OnClickListener {

		ImageView av_img;
		ImageView type_img;
		TextView info_title;
		TextView date_text;
		TextView title_note;
		View line;
		ChannelInfoBean infoBean;

		ViewHolder2(View view) {
			super(view);
			av_img = (ImageView) view.findViewById(R.id.av_img);
			type_img = (ImageView) view.findViewById(R.id.type_img);
			info_title = (TextView) view.findViewById(R.id.title_text);
			info_title.setOnClickListener(this);
			date_text = (TextView) view.findViewById(R.id.date_text);
			title_note = (TextView) view.findViewById(R.id.title_note);
			line = view.findViewById(R.id.expo_line);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			goToDetail();
		}

		/**
		 * A topic opens through getTopicDetails. Any other item first sets the app-wide
		 * from-channel flag and then calls getRefreshNetwork with the item id.
		 */
		private void goToDetail() {
			if (infoBean != null) {
				if ("topic".equals(infoBean.type)) { // 专题
					openDetailHelper.getTopicDetails(infoBean.infoId);
				} else { // 普通资讯
					HwcApp.getInstance().setFromChannel(true);
					openDetailHelper.getRefreshNetwork(infoBean.infoId);
				}
			}
		}

		@Override
		public void setData(final int position) {
			infoBean = (ChannelInfoBean) datas.get(position).getData();
			String imageUrl = NetworkUrl.getImageUrl(infoBean.previewImgId);
			ImageLoader.getInstance().displayImage(imageUrl, av_img, HwcApp.getInstance().getImageOptions());
			info_title.setText(infoBean.name);
			// A topic hides the date and shows its description at 12sp. Media rows show the date,
			// set the audio or video icon, and build a 10sp note.
			if ("topic".equals(infoBean.type)) {
				date_text.setVisibility(View.GONE);
				title_note.setTextSize(12);
				title_note.setText(infoBean.description);
			} else { // 时长
				date_text.setVisibility(View.VISIBLE);
				title_note.setTextSize(10);
				if ("AUDIO".equals(infoBean.type)) {
					type_img.setImageResource(R.drawable.audio_small);
				} else {
					type_img.setImageResource(R.drawable.vedio);
				}
				String duration = HCDateUtils
						.getFormatDuration(infoBean.duration);
				String bean = null;
				// Only the first comma-separated tag is shown, trimmed and prefixed with
				// label_sign. For example, tag "5G, cloud" gives label_sign + "5G/" followed by
				// the formatted duration. An empty tag leaves only the duration.
				if(!TextUtils.isEmpty(infoBean.tag)) {
					String[] tempString = infoBean.tag.split(",");
					bean = mContext.getResources().getString(R.string.label_sign) + tempString[0].trim() + "/";
				}

				title_note.setText((bean == null ? "" : bean) + duration);
			}
		}
	}

	/**
	 * Holder for title rows; the layout carries its own content, so nothing is bound per position.
	 */
	private class ViewHolder3 extends BaseViewHolder {
		ViewHolder3(View view) {
			super(view);
		}

		@Override
		public void setData(int position) {

		}
	}
}
