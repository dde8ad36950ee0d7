package com.huawei.hwc.interfaces;

/**
 * Description: [语言切换时的回调]
 */
public interface LangueChooseClickCallBack {
	
	/**
	 * Description: [确定按钮点击事件]
	 */
	void onClickOK();

	/**
	 * Description: [取消按钮点击事件]
	 */
	void onClickCancel();
}
