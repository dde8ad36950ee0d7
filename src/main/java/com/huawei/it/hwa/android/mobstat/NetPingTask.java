package com.huawei.it.hwa.android.mobstat;

import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.model.NetworkType;
import com.huawei.it.hwa.android.model.SendType;

/**
 * Checks the network on the NetMonitor thread and, when it is reachable, has the cached data
 * sent. With APP_START it tries up to pingCount times until one send is queued; otherwise it
 * repeats every interval seconds (at least 10).
 */
class NetPingTask implements Runnable {
    private final NetMonitor monitor;

    public NetPingTask(NetMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Returns without rescheduling, so the loop stops until the task is posted again.
        if (NetMonitor.context == null) {
            return;
        }
        boolean sent = false;
        try {
            if (DeviceInfo.getNetworkState(NetMonitor.context) != NetworkType.NotReachable) {
                LogDataThread.getInstance().sendCacheData(NetMonitor.context);
                sent = true;
            }
        } catch (Exception e) {
            LogUtil.error("NetPingTask run:" + e.toString());
        }
        // Counted on every run, even when the send went out.
        int count = NetMonitor.counter.incrementAndGet();
        // For example, with pingCount 3, a reachable network on the first try stops at once;
        // otherwise tries stop after the third.
        boolean again = monitor.sendType == SendType.APP_START ? !sent && count < monitor.pingCount : true;
        if (again) {
            // An interval of 5 still waits 10 s. The product is a long, so large intervals cannot
            // overflow.
            NetMonitor.handler.postDelayed(this, Math.max(monitor.interval, 10) * 1000L);
        }
    }
}
