/*
 * Sends UPnP control actions to a chosen renderer device. Each public method looks up a service on
 * the device and fetches the named action. It then fills the action's arguments, posts it and
 * reads an output argument where one is needed, while the private helpers share the lookup and the
 * cases that take only InstanceID. Playback needs SetAVTransportURI before Play, which play sends
 * in that order; goon only seeks and plays the media already set. Volume and mute go to
 * RenderingControl, and transport commands go to AVTransport.
 */
package com.huawei.hwc.dlna.engine;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.dlna.inter.IController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * Drives a UPnP media renderer through its AVTransport and RenderingControl services. Every call
 * posts a SOAP action and blocks, so callers run it off the main thread. Failed calls give false,
 * null or -1.
 */
public class MultiPointController implements IController {

    private static final String TAG = "MultiPointController";
    /**
     * Service type strings passed to the device's service lookup. A device without the matching
     * service makes every action on that service fail.
     */
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    /** Volume range of RenderingControl when the renderer states none. */
    private static final int DEFAULT_MAX_VOLUME = 100;

    /**
     * Sets the URL as the transport's current URI, then starts playback.
     */
    @Override
    public boolean play(Device device, String playUrl) {
        Action setUri = getAction(device, AVTRANSPORT, "SetAVTransportURI");
        // A missing action or URL ends the call before anything is sent to the renderer.
        if (setUri == null || playUrl == null) {
            return false;
        }
        // Instance 0 is the renderer's default transport instance, and every action in this class
        // uses it.
        setUri.setArgumentValue("InstanceID", "0");
        setUri.setArgumentValue("CurrentURI", playUrl);
        // The metadata is sent empty, so the renderer gets only the URL.
        setUri.setArgumentValue("CurrentURIMetaData", "");
        if (!setUri.postControlAction()) {
            LogUtils.d(TAG, "SetAVTransportURI failed");
            return false;
        }
        // Play is sent only after the renderer has accepted the URI, and the result of Play
        // becomes the result of this call.
        return startPlay(device);
    }

    private boolean startPlay(Device device) {
        Action play = getAction(device, AVTRANSPORT, "Play");
        if (play == null) {
            return false;
        }
        play.setArgumentValue("InstanceID", "0");
        // Speed 1 asks for normal playback speed.
        play.setArgumentValue("Speed", "1");
        return play.postControlAction();
    }

    @Override
    public boolean stop(Device device) {
        return postInstanceAction(device, AVTRANSPORT, "Stop");
    }

    @Override
    public boolean pause(Device device) {
        return postInstanceAction(device, AVTRANSPORT, "Pause");
    }

    /**
     * Resumes from the given "HH:MM:SS" position: seeks there, then plays.
     */
    @Override
    public boolean goon(Device device, String playUrl) {
        // A null or empty position skips the seek and just plays. A failed seek is ignored, so
        // playback resumes from wherever the renderer currently is.
        if (playUrl != null && playUrl.length() > 0) {
            seek(device, playUrl);
        }
        return startPlay(device);
    }

    /**
     * PLAYING, PAUSED_PLAYBACK, STOPPED, TRANSITIONING or NO_MEDIA_PRESENT; null on failure.
     */
    @Override
    public String getTransportState(Device device) {
        return queryInstanceAction(device, AVTRANSPORT, "GetTransportInfo", "CurrentTransportState");
    }

    @Override
    public boolean setVoice(Device device, int voiceValue) {
        Action action = getAction(device, RENDERING_CONTROL, "SetVolume");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        // The volume is sent as decimal text, so 35 becomes "35". No range check is done here.
        action.setArgumentValue("DesiredVolume", String.valueOf(voiceValue));
        return action.postControlAction();
    }

    @Override
    public int getVoice(Device device) {
        Action action = getAction(device, RENDERING_CONTROL, "GetVolume");
        if (action == null) {
            return -1;
        }
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        if (!action.postControlAction()) {
            return -1;
        }
        // A reply that is not a number gives -1, the same value as a failed call.
        return parseInt(action.getArgumentValue("CurrentVolume"));
    }

    @Override
    public boolean seek(Device device, String relTime) {
        Action action = getAction(device, AVTRANSPORT, "Seek");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        // REL_TIME makes Target a position measured from the start of the track, in the "HH:MM:SS"
        // form such as "00:01:29".
        action.setArgumentValue("Unit", "REL_TIME");
        action.setArgumentValue("Target", relTime);
        return action.postControlAction();
    }

    @Override
    public String getMediaDuration(Device device) {
        return queryInstanceAction(device, AVTRANSPORT, "GetMediaInfo", "MediaDuration");
    }

    @Override
    public String getCurUrl(Device device) {
        return queryInstanceAction(device, AVTRANSPORT, "GetMediaInfo", "CurrentURI");
    }

    /**
     * The relative time of the playing item, "HH:MM:SS".
     */
    @Override
    public String getPositionInfo(Device device) {
        return queryInstanceAction(device, AVTRANSPORT, "GetPositionInfo", "RelTime");
    }

    /**
     * mode is "1" to mute and "0" to unmute.
     */
    @Override
    public boolean setMute(Device device, String mode) {
        Action action = getAction(device, RENDERING_CONTROL, "SetMute");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        action.setArgumentValue("DesiredMute", mode);
        return action.postControlAction();
    }

    @Override
    public String getMute(Device device) {
        Action action = getAction(device, RENDERING_CONTROL, "GetMute");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        // The mute state comes back as the renderer's text, or null when the call fails.
        return action.postControlAction() ? action.getArgumentValue("CurrentMute") : null;
    }

    /**
     * The renderer reachable through RenderingControl uses the standard 0 to 100 range; -1 when
     * the device has no RenderingControl.
     */
    @Override
    public int getMaxVolumeValue(Device device) {
        // Only the presence of RenderingControl is checked; the device is not asked for its own
        // range.
        return getService(device, RENDERING_CONTROL) == null ? -1 : DEFAULT_MAX_VOLUME;
    }

    @Override
    public int getMinVolumeValue(Device device) {
        return getService(device, RENDERING_CONTROL) == null ? -1 : 0;
    }

    /**
     * Shared by the actions that take only InstanceID, such as Stop and Pause.
     */
    private boolean postInstanceAction(Device device, String serviceType, String name) {
        Action action = getAction(device, serviceType, name);
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", "0");
        return action.postControlAction();
    }

    /**
     * Shared by the queries that take only InstanceID and read one named output argument after a
     * successful post.
     */
    private String queryInstanceAction(Device device, String serviceType, String name, String outArg) {
        Action action = getAction(device, serviceType, name);
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", "0");
        return action.postControlAction() ? action.getArgumentValue(outArg) : null;
    }

    private Service getService(Device device, String serviceType) {
        // A null device counts as having no service, so every public method returns its failure
        // value for it instead of throwing.
        return device == null ? null : device.getService(serviceType);
    }

    private Action getAction(Device device, String serviceType, String name) {
        Service service = getService(device, serviceType);
        if (service == null) {
            LogUtils.d(TAG, "no service " + serviceType);
            return null;
        }
        return service.getAction(name);
    }

    /**
     * Parses signed decimal text, so "35" gives 35, while null, empty or non-numeric text gives
     * -1.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
