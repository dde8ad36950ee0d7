/*
 * Fills version history rows from HCVersionVo, showing the name, a description in the app's
 * language and the creation date. formatDateTime converts createDate from "yyyy-MM-dd HH:mm:ss" to
 * "yyyy-MM-dd". When it returns nothing usable, the date view is hidden.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.HCVersionVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 版本记录适配器
 */
public class VersionRecordAdapter extends CommonAdapter<HCVersionVo> {

    private List<HCVersionVo> datas;
    private boolean isChinese;

    public VersionRecordAdapter(Context mContext, List<HCVersionVo> mDatas) {
        super(mContext, mDatas);
        this.datas = mDatas;
        // The language is captured once at construction, so a later language change does not
        // affect this adapter.
        isChinese = HwcApp.getInstance().isChinese();
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_record;
    }

    @Override
    protected void convert(int position, ViewHolder holder, HCVersionVo versionVo) {
        TextView code = holder.getView(R.id.version_code);
        TextView version_detail = holder.getView(R.id.version_detail);
        TextView creatTime = holder.getView(R.id.creattime);
        TextView versionName = holder.getView(R.id.tv_version_name);

        // The prefixed name is set only for a non-empty name; otherwise versionName keeps its
        // current text.
        if (!StringUtils.isEmpty(versionVo.name)) {
            versionName.setText(mContext.getString(R.string.version_name_prefix) + " " + versionVo.name);
        }

        code.setText(versionVo.name);
        // desc is shown when the app reports Chinese, and descEn in every other case.
        version_detail.setText(isChinese ? versionVo.desc : versionVo.descEn);

        String parseDate = null;
        try {
            parseDate = formatDateTime(versionVo.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        } catch (Exception pe) {
            LogUtils.e(("parse date exception: " + pe.getLocalizedMessage()));
        }
        // Both null (no createDate) and "" (unparseable text) hide the date view.
        if (!TextUtils.isEmpty(parseDate)) {
            creatTime.setText(parseDate);
        } else {
            creatTime.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for null input and "" when parsing throws a ParseException; otherwise it
     * returns the date reformatted. Both formats are built with the default locale on each call.
     */
    public static String formatDateTime(String dataStr, String dateFormat, String toFormat) {
        String formatDate;
        if (dataStr == null) {
            formatDate = null;
        } else {
            SimpleDateFormat sFormat = new SimpleDateFormat(dateFormat);
            SimpleDateFormat sdf = new SimpleDateFormat(toFormat);
            formatDate = "";
            try {
                Date parse = sFormat.parse(dataStr);
                formatDate = sdf.format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return formatDate;
    }
}
