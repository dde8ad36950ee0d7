package com.huawei.hwc.adapter.expo;

import android.app.Activity;

import com.huawei.hwc.adapter.MainBannerAdapter;
import com.huawei.hwc.entity.expo.ExpoBean;

import java.util.List;

/**
 * Looping banner pager of the expo page (see {@link MainBannerAdapter}).
 */
public class ExpoBannerAdapter extends MainBannerAdapter {

    /**
     * Expo banners loop the same way. ExpoBean.Banner is an InformationVo, so the parent reads its
     * bannarDocId.
     */
    public ExpoBannerAdapter(Activity activity, List<ExpoBean.Banner> dataList) {
        super(activity, dataList);
    }
}
