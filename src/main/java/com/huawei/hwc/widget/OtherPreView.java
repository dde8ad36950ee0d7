/*
 * Shows a titled grid of PreTab items backed by a PreEditNoSelectedGridViewAdapter. A tap on a
 * cell is reported to a PreTabClickListener, and add, remove and visibility calls are handed to
 * the adapter.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.adapter.PreEditNoSelectedGridViewAdapter;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.interfaces.PreTabClickListener;

import java.util.ArrayList;
import java.util.List;

public class OtherPreView extends RelativeLayout {
    NoScrollGridView pre_select_grid;
    TextView pre_typename;
    /**
     * The one-argument constructor keeps this empty list and a null typename. The other
     * constructor replaces both before initView.
     */
    public List<PreTab> channelList = new ArrayList<PreTab>() ;
    PreEditNoSelectedGridViewAdapter adapter;
    String typename;

    public OtherPreView(Context context) {
        super(context);
        initView(context);
    }

    public OtherPreView(Context context, List<PreTab> channelList,String typename) {
        super(context);
        this.channelList = channelList;
        this.typename=typename;
        initView(context);
    }



    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_pre_select, this);
        pre_typename=(TextView)findViewById(R.id.pre_typename);
        pre_select_grid = (NoScrollGridView) findViewById(R.id.pre_select_grid);
        pre_typename.setText(typename);
        // The adapter is given the same list reference that item clicks look up positions in.
        adapter = new PreEditNoSelectedGridViewAdapter(context,channelList);
        pre_select_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Uses the grid position as an index into channelList, so the grid's rows must
                // line up with that list. Both listener callbacks receive the same tab, with
                // onTabClick called first.
                PreTab currentPreTa = channelList.get(position);
                preTabListener.onTabClick(currentPreTa);
                preTabListener.onItemClick(arg0, arg1, position, arg3, currentPreTa);
            }
        });
        pre_select_grid.setAdapter(adapter);
    }
    private PreTabClickListener preTabListener;

    public void setPreTabListener(PreTabClickListener preTabListener) {
        this.preTabListener = preTabListener;
    }

    /**
     * Adds through the adapter. Whether channelList changes as well depends on the adapter.
     */
    public void add(PreTab preTab) {
        adapter.addItem(preTab);
    }

    public List<PreTab> getPreTabList(){
        return channelList;
    }
    public void setVisible(boolean visible) {
        adapter.setVisible(visible);
    }

    public NoScrollGridView getGridView() {
        return pre_select_grid;
    }

    public void remove(){
        adapter.remove();
    }

    public void setRemove(int position) {
        adapter.setRemove(position);
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

}
