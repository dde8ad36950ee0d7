package com.huawei.hwc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Looping banner pager: it reports a very large page count and page p shows banner
 * p % size, so the user can swipe on in both directions. Clicks are handled by the page's
 * touch listener in the fragment.
 */
public class MainBannerAdapter extends PagerAdapter {

    protected final Activity mActivity;
    private List<? extends InformationVo> mDataList;

    public MainBannerAdapter(Activity activity, List<? extends InformationVo> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    public void setDataList(List<? extends InformationVo> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list reports no pages, so instantiateItem never takes a modulo by zero.
        // Otherwise Integer.MAX_VALUE pages let the pager scroll without end.
        return mDataList == null || mDataList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 7 of a 3-banner list shows banner 1.
        InformationVo vo = mDataList.get(position % mDataList.size());
        // Each page gets a new ImageView, since one banner can appear on several live pages.
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(NetworkUrl.getImageUrl(vo.bannarDocId), imageView,
                HwcApp.getInstance().getImageOptions());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and rebuilt on notifyDataSetChanged, so a new list leaves no stale
        // banners.
        return POSITION_NONE;
    }
}
