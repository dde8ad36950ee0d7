/*
 * Serializable holder for three lists of InformationBean live items, each with a plain getter and
 * setter. A getter returns null until its list is set.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯直播bean
 */
public class InfoLiveBean implements  Serializable {
    /**
     * The getters return the stored reference without copying it, so callers and this bean share
     * the same list.
     */
    private List<InformationBean> beingLiveList;
    private List<InformationBean> noticeLiveList;
    private List<InformationBean> hisLiveList;


    public List<InformationBean> getBeingLiveList() {
        return beingLiveList;
    }

    public void setBeingLiveList(List<InformationBean> beingLiveList) {
        this.beingLiveList = beingLiveList;
    }

    public List<InformationBean> getNoticeLiveList() {
        return noticeLiveList;
    }

    public void setNoticeLiveList(List<InformationBean> noticeLiveList) {
        this.noticeLiveList = noticeLiveList;
    }

    public List<InformationBean> getHisLiveList() {
        return hisLiveList;
    }

    public void setHisLiveList(List<InformationBean> hisLiveList) {
        this.hisLiveList = hisLiveList;
    }
}
