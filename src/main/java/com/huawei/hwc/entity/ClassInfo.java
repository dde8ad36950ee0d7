/*
 * Serializable holder of one class: its id, name, description and list of InformationVo items,
 * with plain getters and setters.
 */
package com.huawei.hwc.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A class (category) of the discover page with its description and first items.
 */
public class ClassInfo implements Serializable {

    private String classId;
    private String className;
    private String classDesc;
    /**
     * No default list is made, so this is null until setInfoList is called.
     */
    private List<InformationVo> infoList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassDesc() {
        return classDesc;
    }

    public void setClassDesc(String classDesc) {
        this.classDesc = classDesc;
    }

    public boolean isClassDescEmpty() {
        // TextUtils.isEmpty is true for both null and "", so a description that was never set and
        // an empty one both count as empty.
        return TextUtils.isEmpty(classDesc);
    }

    public List<InformationVo> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InformationVo> infoList) {
        this.infoList = infoList;
    }
}
