package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a preference tab: type "URL" shows the page at cloud, type "TAG" shows infoList.
 */
public class InfoPreNorBean implements Serializable {

    /**
     * A free string. Nothing here limits it to "URL" or "TAG".
     */
    private String type;
    private String cloud;
    /**
     * Holds InformationBean, not the InformationVo used by the other lists.
     */
    private List<InformationBean> infoList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public List<InformationBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InformationBean> infoList) {
        this.infoList = infoList;
    }
}
