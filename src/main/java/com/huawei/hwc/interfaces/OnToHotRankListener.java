package com.huawei.hwc.interfaces;

/**
 * Description: [热门榜单点击事件]
 */
public interface OnToHotRankListener {
	/**
	 * Description: [榜单点击事件]
	 */
	void onHotRank(int index);
}
