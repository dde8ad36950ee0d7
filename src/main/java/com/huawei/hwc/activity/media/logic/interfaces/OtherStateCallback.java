/*
 * Callbacks for playback events outside the player itself: a network change, a buffer timeout, a
 * move to the next media item with its MediaState, and a move to the next definition.
 */
package com.huawei.hwc.activity.media.logic.interfaces;

import com.huawei.hwc.activity.media.logic.MediaState;
import com.huawei.hwc.entity.InformationVo;

/**
 * 其它状态回调监器接口
 */
public interface OtherStateCallback {
	void networkChange();
	void onBufferTimeOut();
	void doNextMeida(InformationVo infoVo, MediaState mState);
	void doNextDefinition();
}
