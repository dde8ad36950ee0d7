/*
 * Supplies one ViewPager fragment per selected preference tab. getItem picks a fragment class from
 * the tab's preference ID, and any unmatched ID gets an InfoAvFragment2 that receives the ID as
 * its argument. notifyData swaps in a new tab list, and because every page reports POSITION_NONE,
 * the pager then rebuilds all pages. Item IDs come from the preference ID, so fragments are looked
 * up per tab rather than per position.
 */
package com.huawei.hwc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.fragment.ColumnFragment;
import com.huawei.hwc.fragment.InfoAvFragment2;
import com.huawei.hwc.fragment.LiveFragment;
import com.huawei.hwc.fragment.RecommendFragment;

import java.util.ArrayList;

public class InfoPageAdapter extends FragmentPagerAdapter {
    ArrayList<PreTab> selectedList;



    public InfoPageAdapter(FragmentManager fm,ArrayList<PreTab> selectedList) {
        super(fm);
        this.selectedList=selectedList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // Three fixed IDs map to their own fragment classes, and each call creates a new instance.
        if (selectedList.get(position).getPreferenceId().equals("1606080383")) { // 推荐
            f = new RecommendFragment();
        } else if (selectedList.get(position).getPreferenceId().equals("1606080404")) { // 栏目
            f = new ColumnFragment();
        } else if(selectedList.get(position).getPreferenceId().equals("15000000")) { // 直播
            f = new LiveFragment();
        }else{
            f = new InfoAvFragment2();
            Bundle args = new Bundle();
            args.putString("preferenceId", selectedList.get(position).getPreferenceId());
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the list; with 4 tabs, position 5 gives the title of
        // tab 1.
        return selectedList.get(position % selectedList.size()).getPreferenceName();
    }

    public void notifyData(ArrayList<PreTab> preTabs){
        selectedList = preTabs;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names its fragments by this ID, so a tab finds its existing
        // fragment even when its position changes.
        return selectedList.get(position).getPreferenceId().hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, every page is treated as removed, so the pager destroys and
        // re-adds all pages.
        return POSITION_NONE;
    }
    @Override
    public int getCount() {
        return selectedList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class detaches the fragment, onDestroy is called on it, with the class
        // chosen by the same ID test as getItem. If the list was replaced and the type no longer
        // matches, the resulting exception is caught and ignored.
        super.destroyItem(container, position, object);
        try {
            if (selectedList.get(position).getPreferenceId().equals("1606080383")) { // 推荐
                RecommendFragment live = (RecommendFragment) object;
                live.onDestroy();
            } else if (selectedList.get(position).getPreferenceId().equals("1606080404")) { // 栏目
                ColumnFragment col = (ColumnFragment) object;
                col.onDestroy();
            } else if(selectedList.get(position).getPreferenceId().equals("15000000")) { // 直播
                LiveFragment live = (LiveFragment) object;
                live.onDestroy();
            }else{
                InfoAvFragment2 info = (InfoAvFragment2) object;
                info.onDestroy();
            }
        }catch (Exception e){

        }
    }


}
