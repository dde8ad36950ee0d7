/*
 * Serializable bean with private fields and getter and setter pairs for a serial number, event
 * address, relation type, info id and image id.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class EvenPopBean implements Serializable {
    private String serialno;
    private String eventAdd;
    private String relateType;
    /**
     * The field name starts with a capital I. The setter's parameter infoId therefore does not
     * hide it, and the setter assigns it without this.
     */
    private String InfoId;
    private String imgId;
    public String getSerialno() {
        return serialno;
    }
    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }
    public String getEventAdd() {
        return eventAdd;
    }
    public void setEventAdd(String eventAdd) {
        this.eventAdd = eventAdd;
    }
    public String getRelateType() {
        return relateType;
    }
    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }
    public String getInfoId() {
        return InfoId;
    }
    public void setInfoId(String infoId) {
        InfoId = infoId;
    }
    public String getImgId() {
        return imgId;
    }
    public void setImgId(String imgId) {
        this.imgId = imgId;
    }
}
