/*
 * Selectable preference tab with an id, name, type name, type, display order and selection flag,
 * exposed through plain getters and setters. The string fields start as "", so reads never see
 * null unless a setter stores one; order starts at 0 and selection at false.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class PreTab implements Serializable {
	private boolean isSelected;
	private String preferenceTypeName = "";
	private String preferenceId = "";
	private String preferenceName = "";
	private String preferenceType = "";
	public String getPreferenceType() {
		return preferenceType;
	}
	public void setPreferenceType(String preferenceType) {
		this.preferenceType = preferenceType;
	}
	/**
	 * Declared between the accessors; it has no initializer, so it reads 0 until set.
	 */
	private int preferenceOrder;
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getPreferenceTypeName() {
		return preferenceTypeName;
	}
	public void setPreferenceTypeName(String preferenceTypeName) {
		this.preferenceTypeName = preferenceTypeName;
	}
	public String getPreferenceId() {
		return preferenceId;
	}
	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}
	public String getPreferenceName() {
		return preferenceName;
	}
	public void setPreferenceName(String preferenceName) {
		this.preferenceName = preferenceName;
	}
	public int getPreferenceOrder() {
		return preferenceOrder;
	}
	public void setPreferenceOrder(int preferenceOrder) {
		this.preferenceOrder = preferenceOrder;
	}

}
