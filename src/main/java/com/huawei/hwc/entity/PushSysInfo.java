/*
 * System push payload in which description carries a message type with Chinese and English text.
 * custom_content parses a remark of the form objType#7#nickname#abc into an object type and a
 * nickname. Unlike PushInfo, the type parse also accepts a remark with no nickname marker.
 */
package com.huawei.hwc.entity;

public class PushSysInfo {

	public static final String OBJ_TYPE = "objType#";
	public static final String NIC_KNAME = "#nickname#";

	public String title = "";
	public Description description;
	public CustomInfo custom_content;
	public static class Description {
		public String msgType = ""; //1,2,3直播大厅 4直播聊天 5直播预告
		public String pushMsg = "";
		public String pushMsgEn = "";
	}

	public static class CustomInfo {
		public String remark = "";

		private String objType = "";

		/**
		 * Takes the text after OBJ_TYPE up to NIC_KNAME, or to the end of the remark when
		 * NIC_KNAME is absent.
		 */
		public void setObjType(String remark) {
			if (remark != null && remark.contains(OBJ_TYPE)) {
				// The start offset is the marker length, 8, so the remark is read as beginning
				// with objType#. objType#7 gives 7, and objType#7#nickname#abc also gives 7.
				int end = remark.indexOf(NIC_KNAME);
				this.objType = remark.substring(OBJ_TYPE
						.length(), end < 0 ? remark.length() : end);
			} else {
				objType = "";
			}

		}

		public String getObjType() {
			return objType;
		}

		private String nickname = "";

		public void setNickname(String remark) {
			// Takes everything after the first #nickname#; null or a missing marker yields "".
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
