/*
 * Wraps a list of InformationVo items under audioList, with no logic.
 */
package com.huawei.hwc.entity;

import java.util.List;

public class MusicListVo {
    public List<InformationVo> audioList;
}
