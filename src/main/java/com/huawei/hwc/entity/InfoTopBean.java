/*
 * Carries two lists of InformationBean, one for live items and one for top items, stored and
 * returned by reference with no copying or null checks.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

public class InfoTopBean implements Serializable {
    private  List<InformationBean> liveList;
    private  List<InformationBean> topList;

    public List<InformationBean> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<InformationBean> liveList) {
        this.liveList = liveList;
    }

    public List<InformationBean> getTopList() {
        return topList;
    }

    public void setTopList(List<InformationBean> topList) {
        this.topList = topList;
    }
}
