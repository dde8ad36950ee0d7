package com.huawei.it.hwa.android.b;

/**
 * Send strategy of the analytics SDK, passed to StatService.setSendStrategy and
 * setSendLogStrategy; the names match {@link com.huawei.it.hwa.android.model.SendType}.
 */
public enum f {
    /**
     * Keep these names identical to SendType's when adding a strategy.
     */
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
