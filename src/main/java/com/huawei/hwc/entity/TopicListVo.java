/*
 * Wraps a list of TopicVo entries under infoList, with no logic.
 */
package com.huawei.hwc.entity;

import java.util.List;

public class TopicListVo {
    public List<TopicVo> infoList;
}
