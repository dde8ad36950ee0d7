/*
 * Supplies the cells of one section's grid of unselected preference tabs. Each cell shows "+"
 * before the tab name and shrinks the text when the name is too wide. A cell is blanked when it is
 * the marked removal position or, while isVisible is false, the last item. remove(int) deletes an
 * item from the shared list and redraws the grid.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;

import java.util.List;

public class PreEditNoSelectedGridViewAdapter extends BaseAdapter {
	boolean isVisible = true;
	public List<PreTab> channelList;
	/** 要删除的position */
	public int remove_position = -1;
	private Context context;
	public float availableWidth = 100;
	/** TextView 频道名称 */
	private TextView item_text;
	private int anim_position = -1;
	int anim_temp = 0;
	int size = 14;

	public PreEditNoSelectedGridViewAdapter(Context context,
			List<PreTab> channelList) {
		this.context = context;
		this.channelList = channelList;
		int width = HCAppUtils.getScreenWidth(context);
		// Same width rule as the selected-tab grid: one third of the screen width minus 66dp.
		availableWidth = (width - HCAppUtils.dip2px(context, 66)) / 3f;
	}

	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	public PreTab getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_grid_pre_noselect, null);
		item_text = (TextView) view.findViewById(R.id.pre_tab_name);
		PreTab channel = getItem(position);
		// The size is reset to 14 on every bind so shrinking for one name never carries over. The
		// fit check measures the name alone, without the "+".
		item_text.setText("+" + channel.getPreferenceName());
		item_text.setTextSize(14);
		item_text.setVisibility(ViewGroup.VISIBLE);
		setText(item_text, channel.getPreferenceName());

		// Both blanking rules hide only the text; the inflated cell still takes its grid slot.
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setText("");
			item_text.setVisibility(ViewGroup.INVISIBLE);
		}
		if (remove_position == position) {
			item_text.setText("");
			item_text.setVisibility(ViewGroup.INVISIBLE);
		}
		if (anim_position != -1) {
			if (position >= anim_position) {
			}
		}
		return view;
	}

	public List<PreTab> getChannnelLst() {
		return channelList;
	}

	public void addItem(PreTab channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		// Only stores the marker; it takes effect on the next redraw the caller triggers.
		remove_position = position;
	}

	public void remove() {
		// Must follow setRemove with a valid index; the removed position is kept in anim_position.
		channelList.remove(remove_position);
		anim_position = remove_position;
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		channelList.remove(position);
		notifyDataSetChanged();
	}

	public void setListDate(List<PreTab> list) {
		// Swaps the list without notifying, so the grid keeps its old cells until something
		// redraws it.
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	public void setText(TextView textView, String txt) {
		TextPaint textPaint = textView.getPaint();
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		float floatWid = textPaint.measureText(txt);
		// Recursion ends once the text plus 10px fits, or once the size is 10px or less and is set
		// to 5 in the default unit.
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
