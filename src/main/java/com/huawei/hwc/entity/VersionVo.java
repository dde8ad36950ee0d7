/*
 * Plain public-field holder for one app version entry, including its download URL, size and
 * force-update fields.
 */
package com.huawei.hwc.entity;

public class VersionVo {
	public int id;
	public String name;
	public int code;
	public String desc;
	public String downUrl;
	public String createDate;
	public int newForceCode;
	public String isForce;
	public String fileSize;// 文件大小
	public String platform;
}
