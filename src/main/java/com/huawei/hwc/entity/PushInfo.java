/*
 * Push payload whose custom_content remark encodes an object type and a nickname, as in
 * objType#5#nickname#abc. The setters parse a passed string into private fields.
 */
package com.huawei.hwc.entity;

public class PushInfo {
	public static final String OBJ_TYPE = "objType#";
	public static final String NIC_KNAME = "#nickname#";

	public String title = "";
	public String description = "";
	public CustomInfo custom_content;

	public static class CustomInfo {
		public String remark = "";

		private String objType = "";

		/**
		 * Parses the argument, not the remark field. The remark must begin with objType# and
		 * contain #nickname#, whose index ends the type: objType#5#nickname#abc gives 5.
		 */
		public void setObjType(String remark) {
			if (remark != null && remark.contains(OBJ_TYPE)) {
				this.objType = remark.substring(OBJ_TYPE
						.length(), remark.indexOf(NIC_KNAME));
			} else {
				objType = "";
			}

		}

		public String getObjType() {
			return objType;
		}

		private String nickname = "";

		/**
		 * Keeps everything after the first #nickname#, so objType#5#nickname#abc gives abc; null
		 * or a missing marker gives "".
		 */
		public void setNickname(String remark) {
			if (remark != null && remark.contains(NIC_KNAME)) {
				this.nickname = remark.substring(remark.indexOf(NIC_KNAME)
						+ NIC_KNAME.length(), remark.length());
			} else {
				nickname = "";
			}
		}

		public String getNickname() {
			return nickname;
		}
	}
}
