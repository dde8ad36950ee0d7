/*
 * Pages guide images in a ViewPager, one ImageView per page, taken either from resource ids or
 * from files named by language and version. setDrawable and setVersion must be called before pages
 * are created, since instantiateItem reads both.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hc.utils.IZipUtil;
import com.huawei.hwc.HwcApp;

import java.util.List;

public class GuiderAdapter extends PagerAdapter {
    private List<Integer> dataList;
    private Context mContext;
    private String version;
    private boolean isDrawable;

    public GuiderAdapter(Context context, List<Integer> binnerList) {
        super();
        mContext = context;
        dataList = binnerList;
    }

    public void setDrawable(boolean isDrawable) {
        this.isDrawable = isDrawable;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int getCount() {
        // The page count is the list size in both modes, so file mode still needs a list of the
        // right length.
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ImageView itself serves as the page's key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType( ImageView.ScaleType.FIT_XY );
        iv.measure( 0, 0 );
        if (isDrawable) {
            iv.setImageResource(dataList.get(position));
        } else {
            // File mode reads guide_<language>_<version>_<n>.jpg from the ".homepage" temp folder,
            // with n starting at 1. For example, page 0 with language "en" and version "3" reads
            // guide_en_3_1.jpg. A missing file decodes to null, and the page then shows no image.
            String path = IZipUtil.getTemp(mContext,".homepage")+"/guide_" + HwcApp.getInstance().getLanguage() + "_" +
                    version + "_" + (position+1) +".jpg";
            Bitmap mBitmapAnim = BitmapFactory.decodeFile(path);
            iv.setImageBitmap(mBitmapAnim);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
