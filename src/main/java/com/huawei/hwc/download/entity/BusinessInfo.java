/*
 * Download entry that adds a size and an info id to the name, icon, url and type held by
 * MyBusinessInfo.
 */
package com.huawei.hwc.download.entity;

public class BusinessInfo extends MyBusinessInfo {

	/**
	 * Stays 0 under the two constructors without a size argument, and infoId stays null unless one
	 * is passed.
	 */
	private int size;
	private String infoId;


	public BusinessInfo(String name, String icon, String url, String type) {
		super(name, icon, url, type);
	
	}

	public BusinessInfo(String name, String icon, String url, String type,
			String infoId) {
		super(name, icon, url, type);
		this.infoId = infoId;
	
	}
	
	public BusinessInfo(String name, String icon, String url, String type,int size,
			String infoId) {
		super(name, icon, url, type);
		this.size = size;
		this.infoId = infoId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

}
