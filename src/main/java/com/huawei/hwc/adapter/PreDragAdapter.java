/*
 * Backs the grid of the user's chosen preference tabs, where tabs can be reordered by dragging,
 * removed in edit mode and added. The drag code calls exchange, which moves the item and records
 * the drop slot. The next getView then draws that slot blank and invisible once. setRemove and
 * setVisible likewise blank the removal target or the last cell, and remove() later drops the
 * marked item. Tabs of type "0" are drawn grey and get no remove icon, while other tabs are white.
 * Long names are shrunk to fit one third of the usable screen width.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;

import java.util.ArrayList;
import java.util.List;

public class PreDragAdapter extends BaseAdapter {
	private static final String TAG = "PreDragAdapter";
	/** TextView 频道名称 */
	private TextView item_text;
	private RelativeLayout pre_layout;
	private Context context;
	private String selectIds;
	/** 根据isItemShow的值来设置ITEM的可见性 */
	private boolean isItemShow = false;

	/**
	 * holdPosition and isChanged work as a pair: exchange sets both, and getView clears isChanged
	 * after hiding the drop slot, so the slot is hidden only on the first redraw after a move.
	 */
	private int holdPosition;
	private boolean isChanged = false;
	/**
	 * When false, getView blanks the last cell; setVisible does not redraw, so the caller triggers
	 * the refresh.
	 */
	boolean isVisible = true;
	public List<PreTab> preTabList;
	/** 要删除的position */
	public int remove_position = -1;
	private float availableWidth;
	private boolean editState;
	ImageView pre_tab_img;

	public PreDragAdapter(Context context, ArrayList<PreTab> preTabList) {
		this.context = context;
		this.preTabList = preTabList;
		int width = HCAppUtils.getScreenWidth(context);
		// If 66dp converts to 198px on a 1080px-wide screen, each label may use (1080 - 198) / 3 =
		// 294px.
		availableWidth = (width - HCAppUtils.dip2px(context, 66)) / 3f;
	}

	public int getCount() {
		return preTabList == null ? 0 : preTabList.size();
	}

	public PreTab getItem(int position) {
		if (preTabList != null && preTabList.size() != 0) {
			return preTabList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public String getSelectIds() {
		// Joins the ids of type "1" tabs with commas and then drops the leading comma. Ids 5 and 9
		// build ",5,9" and return "5,9", and no matches return "".
		selectIds = "";
		for (PreTab item : preTabList) {
			if (item.getPreferenceType().equals("1")) {
				selectIds += "," + item.getPreferenceId();
			}
		}
		return selectIds.length()<1?"":selectIds.substring(1); 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the item_text,
		// pre_layout and pre_tab_img fields always point at the most recently built row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_grid_pre_select, null);
		pre_layout = (RelativeLayout) view.findViewById(R.id.pre_layout);
		item_text = (TextView) view.findViewById(R.id.pre_tab_name);
		pre_tab_img = (ImageView) view.findViewById(R.id.pre_tab_img);
		PreTab channel = getItem(position);
		pre_layout.setVisibility(ViewGroup.VISIBLE);
		setText(item_text, channel.getPreferenceName());
		if (!channel.getPreferenceType().equals("0") && editState) {
			pre_tab_img.setVisibility(ViewGroup.VISIBLE);
			pre_tab_img.setImageResource(R.drawable.pre_dis_icon);
		} else {
			pre_tab_img.setVisibility(ViewGroup.GONE);
		}

		if (channel.getPreferenceType().equals("0")) {
			item_text.setTextColor(Color.parseColor("#797d7d"));
		} else {
			item_text.setTextColor(Color.parseColor("#ffffff"));
		}

		// The first two tabs have their text disabled, which leaves them looking different from
		// the draggable ones.
		if (position == 0 || position == 1) {
			item_text.setEnabled(false);
		}

		// Skipped while setShowDropItem(true) is in force, so the dropped tab stays visible in
		// that mode.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			pre_layout.setVisibility(ViewGroup.INVISIBLE);
			isChanged = false;
		}
		if (!isVisible && (position == -1 + preTabList.size())) {
			item_text.setText("");
			pre_layout.setVisibility(ViewGroup.INVISIBLE);
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		if (remove_position == position) {
			item_text.setText("");
			pre_layout.setVisibility(ViewGroup.INVISIBLE);
		}
		return view;
	}

	public void addItem(PreTab channel) {
		preTabList.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * Moving index 1 to 3 in [A,B,C,D,E] inserts B at 4, giving [A,B,C,D,B,E], then removes index
	 * 1, giving [A,C,D,B,E]. Moving 3 to 1 inserts D at 1 and then removes the old copy, now at 4.
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		PreTab dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		if (dragPostion < dropPostion) {
			preTabList.add(dropPostion + 1, dragItem);
			preTabList.remove(dragPostion);
		} else {
			preTabList.add(dropPostion, dragItem);
			preTabList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	public List<PreTab> getChannnelLst() {
		return preTabList;
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Must follow setRemove with a valid index; the marker is reset to -1 so no later cell
		// stays blank.
		preTabList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		preTabList.remove(position);
		notifyDataSetChanged();
	}

	public void setListDate(List<PreTab> list) {
		preTabList = list;
		notifyDataSetChanged();
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	public void setTagShow(boolean show) {
		editState = show;
		notifyDataSetChanged();
	}
	/**
	 * Shrinks the text by 2px and re-measures until the label plus 10px of padding fits
	 * availableWidth. For example a 300px-wide name against 294px gives 310 > 294, so it shrinks.
	 * Once the size reaches 10px or less it sets 5 in the default unit and stops.
	 */
	public void setText(TextView textView, String txt) {
		TextPaint textPaint = textView.getPaint();
		textView.setText(txt);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		float floatWid = textPaint.measureText(txt);
		if (availableWidth < floatWid + 5 * 2) {
			if (textView.getTextSize() <= (5 * 2)) {
				textView.setTextSize(5f);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textView.getTextSize() - 2);
				setText(textView, txt);
			}
		}
	}
}
