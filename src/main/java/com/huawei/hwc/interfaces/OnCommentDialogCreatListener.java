package com.huawei.hwc.interfaces;

/**
 * Description: [评论弹出框创建完成监听事件]
 */
public interface OnCommentDialogCreatListener {
	/**
	 * Description: [对话框或全屏创建完成。 主要是通知评论列表界面实现回弹]
	 */
	void onCreat();
}
