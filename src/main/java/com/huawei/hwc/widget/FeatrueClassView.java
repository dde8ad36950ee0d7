/*
 * Shows a grid of four featured classes, each an image with a caption, inflated from
 * layout_featured. Setup finds the views, registers this as click listener for each image and
 * caption, shows placeholder drawables, and then sizes the tiles from the screen width. setData
 * fills the tiles from a list by position and keeps the list. A click on a tile's image or caption
 * opens ClassInfoActivity for the class at that position and records an analytics event.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ClassInfoActivity;
import com.huawei.hwc.entity.ClassVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeatrueClassView extends RelativeLayout implements View.OnClickListener{
    private ImageView mFeadtureFirst;
    private TextView mTvFirst;
    private ImageView mFeadtureSec;
    private TextView mTvSec;
    private ImageView mFeadtureTh;
    private TextView mTvTh;
    private ImageView mFeadtureLast;
    private TextView mTvLast;
    private Context mContext;
    private List<ClassVo> mData;

    private String resId = "drawable://" + R.drawable.featured_default;
    private String resLongId = "drawable://" + R.drawable.featured_default;

    public FeatrueClassView(Context context) {
        super(context);
        initView(context);
    }

    public FeatrueClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeatrueClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each tile is half the screen wide. The first and last are taller (width × 225 / 179), and
     * the second and third are square. For a 1080 px screen: width 540, height about 678.77,
     * giving 540×678 and 540×540 tiles and a 1218 px line. mContext must be an Activity, and each
     * view's params must be RelativeLayout.LayoutParams, or the casts throw.
     */
    private void initParmas() {
        float width = HCAppUtils.getScreenWidth((Activity) mContext) / 2f;
        float height = width / 179f * 225f;

        RelativeLayout.LayoutParams paramsFist = (RelativeLayout.LayoutParams) mFeadtureFirst.getLayoutParams();
        paramsFist.height = (int) height;
        paramsFist.width = (int) width;
        mFeadtureFirst.setLayoutParams(paramsFist);

        RelativeLayout.LayoutParams paramsSec = (RelativeLayout.LayoutParams) mFeadtureSec.getLayoutParams();
        paramsSec.height = (int) width;
        paramsSec.width = (int) width;
        mFeadtureSec.setLayoutParams(paramsSec);

        RelativeLayout.LayoutParams paramsTh = (RelativeLayout.LayoutParams) mFeadtureTh.getLayoutParams();
        paramsTh.height = (int) width;
        paramsTh.width = (int) width;
        mFeadtureTh.setLayoutParams(paramsTh);

        RelativeLayout.LayoutParams paramsLast = (RelativeLayout.LayoutParams) mFeadtureLast.getLayoutParams();
        paramsLast.height = (int) height;
        paramsLast.width = (int) width;
        mFeadtureLast.setLayoutParams(paramsLast);

        View line = findViewById(R.id.line);
        RelativeLayout.LayoutParams paramsLine = (RelativeLayout.LayoutParams) line.getLayoutParams();
        paramsLine.height = (int) (height + width);
        line.setLayoutParams(paramsLine);

        View line1 = findViewById(R.id.line_1);
        RelativeLayout.LayoutParams paramsLine1 = (RelativeLayout.LayoutParams) line1.getLayoutParams();
        paramsLine1.width = (int) width;
        line1.setLayoutParams(paramsLine1);

        View line2 = findViewById(R.id.line_2);
        RelativeLayout.LayoutParams paramsLine2 = (RelativeLayout.LayoutParams) line2.getLayoutParams();
        paramsLine2.width = (int) width;
        line2.setLayoutParams(paramsLine2);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflation has to come before every findViewById, and initParmas runs last because it
        // resizes the views found here.
        LayoutInflater.from(context).inflate(R.layout.layout_featured, this);
        mFeadtureFirst = (ImageView) this.findViewById(R.id.feature_first);
        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mFeadtureFirst.setOnClickListener(this);
        mTvFirst.setOnClickListener(this);

        mFeadtureSec = (ImageView) findViewById(R.id.feature_second);
        mTvSec = (TextView) findViewById(R.id.tv_second);
        mFeadtureSec.setOnClickListener(this);
        mTvSec.setOnClickListener(this);

        mFeadtureTh = (ImageView) findViewById(R.id.feature_three);
        mTvTh = (TextView) findViewById(R.id.tv_three);
        mFeadtureTh.setOnClickListener(this);
        mTvTh.setOnClickListener(this);

        mFeadtureLast = (ImageView) findViewById(R.id.feature_last);
        mTvLast = (TextView) findViewById(R.id.tv_last);
        mFeadtureLast.setOnClickListener(this);
        mTvLast.setOnClickListener(this);

        // Placeholders remain until setData loads the real images into the same views.
        ImageLoader.getInstance().displayImage(resLongId, mFeadtureFirst);
        ImageLoader.getInstance().displayImage(resId, mFeadtureSec);
        ImageLoader.getInstance().displayImage(resLongId, mFeadtureTh);
        ImageLoader.getInstance().displayImage(resId, mFeadtureLast);

        initParmas();

    }

    /**
     * data must not be null. A tile is updated only when the list reaches its index and the
     * element there is non-null; otherwise it keeps its current image and caption. Elements after
     * the fourth are ignored. Captions are prefixed with '#'.
     */
    public void setData(List<ClassVo> data) {
        String url;

        if (data.size() > 0 && data.get(0) != null) {
            url = NetworkUrl.getImageUrl(data.get(0).docId);
            ImageLoader.getInstance().displayImage(url,
                    mFeadtureFirst, HwcApp.getInstance().getImageOptions());
            mTvFirst.setText("#" + data.get(0).className);
        }

        if (data.size() > 1 && data.get(1) != null) {
            url = NetworkUrl.getImageUrl(data.get(1).docId);
            ImageLoader.getInstance().displayImage(url,
                    mFeadtureSec, HwcApp.getInstance().getImageOptions());
            mTvSec.setText("#" + data.get(1).className);
        }

        if (data.size() > 2 && data.get(2) != null) {
            url = NetworkUrl.getImageUrl(data.get(2).docId);
            ImageLoader.getInstance().displayImage(url,
                    mFeadtureTh, HwcApp.getInstance().getImageOptions());
            mTvTh.setText("#" + data.get(2).className);
        }

        if (data.size() > 3 && data.get(3) != null) {
            url = NetworkUrl.getImageUrl(data.get(3).docId);
            ImageLoader.getInstance().displayImage(url,
                    mFeadtureLast, HwcApp.getInstance().getImageOptions());
            mTvLast.setText("#" + data.get(3).className);
        }
        // The same list is kept so onClick can look up the class by tile position.
        mData = data;
    }

    @Override
    public void onClick(View v) {
        ClassVo classVo = null;
        String dataTag = "";
        String eventId = "";
        int postion = -1;
        // An image and its caption share a case, so either opens the same class.
        switch (v.getId()) {
            case R.id.feature_first:
            case R.id.tv_first:
                postion = 0;
                dataTag = "查看第一个精选分类";
                eventId = "block_homepage_catalog_1";
                break;
            case R.id.feature_second:
            case R.id.tv_second:
                postion = 1;
                dataTag = "查看第二个精选分类";
                eventId = "block_homepage_catalog_2";
                break;
            case R.id.feature_three:
            case R.id.tv_three:
                postion = 2;
                dataTag = "查看第三个精选分类";
                eventId = "block_homepage_catalog_3";
                break;
            case R.id.feature_last:
            case R.id.tv_last:
                postion = 3;
                dataTag = "查看第四个精选分类";
                eventId = "block_homepage_catalog_4";
                break;
        }
        // If the list is missing, too short or holds null at that position, classVo stays null.
        // The activity still opens with empty classId and className.
        if (mData != null && mData.size() > postion) {
            classVo = mData.get(postion);
        }
        Intent intent = new Intent(mContext, ClassInfoActivity.class);
        intent.putExtra("classId", classVo != null ? classVo.classId : "");
        intent.putExtra("className", classVo != null ? classVo.className : "");
        mContext.startActivity(intent);
        // The analytics event is only sent when a class was actually found for the tile.
        if (classVo != null) {
            HcHwaTools.onEvent(eventId, dataTag, classVo.className);
        }

    }


}
