/*
 * Lists unselected preference tabs in sections, one per preference type name, each section holding
 * a non-scrolling grid of that type's tabs. realData holds the full map. changeData rebuilds
 * preData and keys from its non-empty lists, and those two drive getCount and the section order.
 * Clicking a tab removes it from its section's list, redraws when that empty section must
 * disappear, and reports the tab to the PreTabClickListener.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.interfaces.PreTabClickListener;
import com.huawei.hwc.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreEditNoSelectAdapter extends BaseAdapter {

	private Map<String,ArrayList<PreTab>> realData;
	
	private int weight = 3;
	private Context mContext;
	
	/**
	 * preData and keys are rebuilt together by changeData and must stay in step, since getView
	 * looks up a section as preData.get(keys.get(position)).
	 */
	Map<String,ArrayList<PreTab>> preData = new HashMap<String,ArrayList<PreTab>>();
	List<String> keys = new ArrayList<String>();
	
	private PreTabClickListener preTabListener;
	
	public PreEditNoSelectAdapter(Context context,Map<String,ArrayList<PreTab>> data){
		super();
		this.realData = data;
		this.mContext = context;
	}
	
	public void setPreTabListener(PreTabClickListener preTabListener){
		this.preTabListener = preTabListener;
	}
	@Override
	public int getCount() {
		// Stays 0 until setDataChange or addItem runs changeData, because the constructor only
		// stores the map.
		return preData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.item_pre_select, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);
		return convertView;
	}

	public void setDataChange(Map<String,ArrayList<PreTab>> data){
		this.realData = data;
		changeData();
		notifyDataSetChanged();
	}
	
	public void addItem(PreTab preTab) {
		String type = preTab.getPreferenceTypeName();
		if(realData.get(type) == null){
			realData.put(type, new ArrayList<PreTab>());
		}
		realData.get(type).add(preTab);
		changeData();
		notifyDataSetChanged();
	}
	
	public void removeItem(PreTab preTab){
		String type = preTab.getPreferenceTypeName();
		if(realData.get(type) != null){
			realData.get(type).remove(preTab);
		}
		// Unlike addItem this does not redraw; each click path decides whether a redraw is needed.
		changeData();
	}
	
	/**
	 * Sections with a null or empty list are skipped, so each listed section has at least one tab;
	 * setData relies on this when it reads item 0. Section order follows realData's key iteration
	 * order.
	 */
	private void changeData(){
		preData.clear();
		keys.clear();
		for(String key:realData.keySet()){
			if(realData.get(key)!=null && realData.get(key).size()>0){
				preData.put(key, realData.get(key));
				keys.add(key);
			}
		}
	}
	
	public class ViewHolder{
		TextView pre_typename;
		NoScrollGridView pre_select_grid;
		PreEditNoSelectedGridViewAdapter adapter;
		
		public ViewHolder(View convertView) {
			pre_typename = (TextView) convertView.findViewById(R.id.pre_typename);
			pre_select_grid = (NoScrollGridView) convertView.findViewById(R.id.pre_select_grid);
		}
		
		public void setData(int position){
			// The list is the same object held in realData, so removals through the grid adapter
			// or removeItem change the source data directly.
			final ArrayList<PreTab> currentList = preData.get(keys.get(position));
			pre_typename.setText(currentList.get(0).getPreferenceTypeName());
			adapter = new PreEditNoSelectedGridViewAdapter(mContext, currentList);
			// On the first bind the grid has no adapter yet, so the height method returns without
			// resizing.
			setListViewHeightBasedOnChildren(pre_select_grid);
			pre_select_grid.setAdapter(adapter);
			pre_select_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PreTab currentPreTa = currentList.get(position);
					// Removing the only tab empties the section, so changeData drops it and the
					// outer list must redraw; otherwise the inner grid redraws through its own
					// remove.
					if(currentList.size()==1){
						removeItem(currentPreTa);
						notifyDataSetChanged();
					}else{
						adapter.remove(position);
						removeItem(currentPreTa);
					}
					// setPreTabListener must have been called before any click, as the listener is
					// used without a null check.
					preTabListener.onTabClick(currentPreTa);
				}
			});
		}
		
	}
	
	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Measures one cell per row by stepping through the items by the column count. With 7
		// items and 3 columns it measures i = 0, 3 and 6, then adds 6 times the horizontal
		// spacing.
		for (int i = 0; i < listAdapter.getCount(); i+=listView.getNumColumns()) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getHorizontalSpacing() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

    
	
}
