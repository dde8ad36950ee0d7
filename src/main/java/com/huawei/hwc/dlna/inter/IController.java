/*
 * Declares the operations a controller runs against a cybergarage UPnP Device: playback control,
 * transport and position queries, volume and mute.
 */
package com.huawei.hwc.dlna.inter;

import org.cybergarage.upnp.Device;

public abstract interface IController {

    public boolean play(Device device, String playUrl);

    public boolean stop(Device device);

    public boolean pause(Device device);

    /**
     * Unlike pause and stop, resuming also takes a play URL along with the device.
     */
    public boolean goon(Device device, String playUrl);

    public String getTransportState(Device device);

    public boolean setVoice(Device device, int voiceValue);

    public int getVoice(Device device);

    public boolean seek(Device device, String relTime);

    public String getMediaDuration(Device device);

    public String getCurUrl(Device device);

    public String getPositionInfo(Device device);

    /**
     * Mute mode is set and read as a String, while volume uses int values.
     */
    public boolean setMute(Device device, String mode);

    public String getMute(Device device);

    public int getMaxVolumeValue(Device device);

    public int getMinVolumeValue(Device device);

}
