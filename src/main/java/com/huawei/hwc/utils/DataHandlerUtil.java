/*
 * Marks list items that begin a new day and fills in their display date. Also maps video quality
 * codes to localized labels read from a string-array resource.
 */
package com.huawei.hwc.utils;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.InformationVo;

import java.util.List;

/**
 * Description: 数据处理工具类 Add:浏览记录资讯列表：按照日期将其分组展示。
 */
public class DataHandlerUtil {
    /**
     * Compares each item's day part (the text before the first space of virDateTime) with the
     * previous item's. Returns the first index whose day differs from the one before it, or -1 if
     * none does, which includes lists of size 0 or 1.
     */
    public static int setDateTag(List<InformationVo> mList) {
        int firstChangePosition = -1;
        boolean isFirtPosition = true;
        for (int i = 0; i < mList.size(); i++) {
            InformationVo informationVo = mList.get(i);
            String virDateTime = informationVo.virDateTime;
            InformationVo lastInformationVo;
            // Index 0 has no predecessor, so its isNewDate and showDate are left untouched.
            if (i - 1 >= 0) {
                lastInformationVo = mList.get(i - 1);
            } else {
                continue;
            }
            String lastDateTime = lastInformationVo.virDateTime;
            // If either timestamp is empty, the item keeps its old flag and showDate.
            if (StringUtils.isNotEmpty(virDateTime) && StringUtils.isNotEmpty(lastDateTime)) {
                String[] virs = virDateTime.split(" ");
                String[] lastVirs = lastDateTime.split(" ");
                if (virs != null && virs.length > 0 && lastVirs != null && lastVirs.length > 0) {
                    if (!virs[0].equals(lastVirs[0])) {
                        informationVo.isNewDate = true;
                        if (isFirtPosition) {
                            isFirtPosition = false;
                            firstChangePosition = i;
                        }
                    } else {
                        informationVo.isNewDate = false;
                    }

                    String[] date = virs[0].split("-");
                    informationVo.showDate = HCDateUtils.getSelectionShowDate(virs[0]);
                }
            }
        }
        return firstChangePosition;
    }

    /**
     * Maps "360P", "720P" and "1080P" to entries 0, 1 and 2 of arr_media_definition. Any other
     * value, null included, is returned unchanged.
     */
    public static String getType(String type) {
        String[] arr_media_definition =
                HwcApp.getInstance().getResources().getStringArray(R.array.arr_media_definition);
        if ("360P".equals(type)) {
            return arr_media_definition[0];
        } else if ("720P".equals(type)) {
            return arr_media_definition[1];
        } else if ("1080P".equals(type)) {
            return arr_media_definition[2];
        }
        return type;
    }
}
