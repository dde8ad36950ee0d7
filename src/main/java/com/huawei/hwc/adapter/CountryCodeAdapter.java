/*
 * Lists countries with their dialing codes and hands the one the user taps back to the calling
 * activity. In normal mode rows are grouped by the first pinyin letter of the country name: a
 * letter header shows when it differs from the previous row, and isShowLine hides the divider
 * under the last row of a group. In search mode headers are dropped and only the final row loses
 * its divider. Grouping only compares neighbouring rows, so the list must already be sorted by
 * pinyin.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.LoginActivity;
import com.huawei.hwc.entity.CountryBean;
import com.huawei.hwc.utils.PinYinUtil;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseAdapter {
    private ArrayList<CountryBean> mList;
    private Context mContext;
    /**
     * setIsSearch does not refresh the list, so rows show the new mode only after the caller
     * refreshes the adapter.
     */
    private boolean isSearch;
    
    public CountryCodeAdapter(Context context, ArrayList<CountryBean> friends) {
        mList = friends;
        mContext = context;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Rows are reached by position through mList directly; getItem and getItemId return fixed
        // values.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_country, null);
        }
        // The holder is made on first use and cached on the view's tag, so recycled views reuse
        // their looked-up children.
        ViewHolder holer = ViewHolder.getHoler(convertView);
        final CountryBean country = mList.get(position);
        holer.name.setText(country.getCountry());
        holer.code.setText(country.getCode());
        ClickItem(holer, country);
        if (isSearch) {
            holer.first_word.setVisibility(View.GONE);
            if (position == mList.size() - 1) {
                holer.itemCountryLine.setVisibility(View.GONE);
            } else {
                holer.itemCountryLine.setVisibility(View.VISIBLE);
            }
        } else {
            // Each country name must give a non-empty pinyin, since charAt(0) on an empty result
            // throws.
            String currentWord = "" + PinYinUtil.getPinyin(country.getCountry()).charAt(0);
            // Example with names whose pinyin starts A, A, B: row 0 shows header A; row 1 hides
            // its header and, as the next row starts B, its divider; row 2 shows header B and,
            // being last, keeps its divider.
            if (position != 0) {
                String preWord = "" + PinYinUtil.getPinyin(mList.get(position - 1).getCountry()).charAt(0);
                if (preWord.equals(currentWord)) {
                    holer.first_word.setVisibility(View.GONE);
                    holer.itemCountryLine.setVisibility(View.VISIBLE);
                    ClickItem(holer, country);
                    isShowLine(position, holer, currentWord);
                } else {
                    holer.first_word.setVisibility(View.VISIBLE);
                    holer.itemCountryLine.setVisibility(View.VISIBLE);
                    holer.first_word.setText(currentWord);
                    isShowLine(position, holer, currentWord);
                }
                
            } else {
                holer.first_word.setVisibility(View.VISIBLE);
                holer.itemCountryLine.setVisibility(View.VISIBLE);
                holer.first_word.setText(currentWord);
            }
        }
        
        return convertView;
    }
    
    private void isShowLine(int position, ViewHolder holer, String currentWord) {
        // Looks one row ahead; on the last row nothing changes, so the divider keeps the
        // visibility the caller set.
        if ((position + 1) <= mList.size() - 1) {
            String nextWord =
                "" + PinYinUtil.getPinyin(mList.get(position + 1).getCountry()).charAt(0);
            if (!nextWord.equals(currentWord)) {
                holer.itemCountryLine.setVisibility(View.GONE);
            } else {
                holer.itemCountryLine.setVisibility(View.VISIBLE);
            }
        }
    }
    
    static class ViewHolder {
        TextView name;
        TextView first_word;
        TextView code;
        View itemCountryLine;
        RelativeLayout itemCountry;
        
        public static ViewHolder getHoler(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
        
        public ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.name);
            first_word = (TextView) convertView.findViewById(R.id.first_word);
            code = (TextView) convertView.findViewById(R.id.tv_code);
            itemCountryLine = convertView.findViewById(R.id.item_country_line);
            itemCountry = (RelativeLayout) convertView.findViewById(R.id.item_country);
        }
    }
    
    /**
     * A tap returns result code 0 with code and countryName extras and finishes the screen, so the
     * context must be an Activity.
     */
    private void ClickItem(ViewHolder holer, final CountryBean country) {
        holer.itemCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("code", country.getCode());
                intent.putExtra("countryName", country.getCountry());
                ((Activity) mContext).setResult(0, intent);
                ((Activity) mContext).finish();
            }
        });
    }
}
