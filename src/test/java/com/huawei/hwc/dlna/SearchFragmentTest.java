/*
 * Tests that cast video 1001 from its detail screen over DLNA, using the ControlPoint's static
 * NETWORK list as the devices found. The @Before step opens the detail, opens the search screen,
 * hands it the connectivity broadcast and starts DLNAService by hand from the Intent the screen
 * asked for. One test leaves the network empty and waits out the search. The other adds a
 * renderer, searches again, casts, and drives ControlActivity, checking the actions posted to the
 * device. emptyNetwork clears the shared list after each test.
 */
package com.huawei.hwc.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.MediaScreens;
import com.huawei.hwc.dlna.engine.DLNAContainer;
import com.huawei.hwc.dlna.service.DLNAService;
import com.huawei.hwc.entity.InformationVo;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Casting video 1001 from its detail screen to a TV on the network, and the remote.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends TestSupport {
    /**
     * Both the cast URI sent to the TV and the InformationVo passed to the remote must equal this
     * URL.
     */
    private static final String URL = "http://mobile.example/media/1001-hd.mp4";
    private MediaDetailActivity detail;

    @Before
    public void openDetailAndSearch() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        MediaScreens.resetAnimations();
        server();
        login("w3user01", "Password1");
        detail = Robolectric.buildActivity(MediaDetailActivity.class,
                MediaScreens.open(MediaDetailActivity.class, MediaScreens.item("1001", "VIDEO", URL))).setup().get();
        // main_top_tv opens the search fragment in the dnla_container.
        detail.findViewById(R.id.main_top_tv).performClick();
        // Idling commits the fragment, so it can be found by id below.
        shadowOf(Looper.getMainLooper()).idle();
        // Registering for the sticky connectivity broadcast hands the current network to the
        // search screen's receiver at once, as the system does.
        ((BroadcastReceiver) ReflectionHelpers.getField(detail.getSupportFragmentManager()
                .findFragmentById(R.id.dnla_container), "broadcastReceiver"))
                .onReceive(detail, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric only records started services, so the DLNAService Intent is taken from the
        // application and run explicitly with startId 1.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DLNAService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DLNAService.class, start).create().startCommand(0, 1);
    }

    @After
    public void emptyNetwork() {
        // NETWORK is static, so a device added by one test would otherwise be found by the next.
        ControlPoint.NETWORK.clear();
    }

    private TextView view(int id) {
        return (TextView) detail.findViewById(id);
    }

    /** With no renderer on the network the search ends after 8 s in "no device found". */
    @Test
    public void noDeviceFound() throws Exception {
        // Idling 9 s takes the clock past the 8 s search timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(detail.getString(R.string.no_device_found), view(R.id.tips_text1).getText().toString());
        assertTrue(view(R.id.research_btn).isShown());
    }

    /**
     * A TV appears, a tap casts the video's URL to it and opens the remote, which
     * pauses, seeks, sets the volume and quits by telling the TV to stop.
     */
    @Test
    public void castsToTvAndControlsIt() throws Exception {
        Device tv = new Device("Living room TV", "uuid:tv-1", "urn:schemas-upnp-org:device:MediaRenderer:1");
        ControlPoint.NETWORK.add(tv);
        // A new search starts the service again, which is run here with startId 2.
        detail.findViewById(R.id.research_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(DLNAService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 2);
        ListView list = (ListView) detail.findViewById(R.id.lv_main);
        assertTrue(waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1));
        // Tapping the single device row starts the cast to it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent[] remote = new Intent[1];
        // The lambda assigns the started Intent into the array on each poll and stops once it is
        // non-null.
        assertTrue(waitFor(() -> (remote[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(ControlActivity.class.getName(), remote[0].getComponent().getClassName());
        assertEquals(URL, actions(tv, "SetAVTransportURI").getArgumentValue("CurrentURI"));
        assertEquals(URL, ((InformationVo) remote[0].getSerializableExtra("informationVo")).playUrl);

        ActivityController<ControlActivity> c = Robolectric.buildActivity(ControlActivity.class, remote[0]).setup();
        ControlActivity control = c.get();
        assertEquals("Living room TV", ((TextView) control.findViewById(R.id.device_name)).getText().toString());
        control.findViewById(R.id.iv_play).performClick();
        assertTrue(waitFor(() -> actions(tv, "Pause") != null));
        SeekBar progress = (SeekBar) control.findViewById(R.id.sb_progress);
        // A progress of 91 out of 600 is expected to send a Seek target of 00:01:30.
        progress.setMax(600);
        progress.setProgress(91);
        // setProgress does not end a drag, so the listener's drag-end callback is called directly.
        control.onStopTrackingTouch(progress);
        assertTrue(waitFor(() -> actions(tv, "Seek") != null));
        assertEquals("00:01:30", actions(tv, "Seek").getArgumentValue("Target"));
        control.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Idling 2 s on the main looper lets a delayed volume request go out before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> actions(tv, "SetVolume") != null));
        control.findViewById(R.id.exit_btn).performClick();
        // Exit must both send Stop and finish the remote.
        assertTrue(waitFor(() -> actions(tv, "Stop") != null && control.isFinishing()));
    }

    /** The last action of that name the TV was sent, or null. */
    private static Action actions(Device tv, String name) {
        // Walks a snapshot array of the posted actions and keeps the last one with the name, so
        // repeated actions return the latest.
        Action last = null;
        for (Action a : tv.getPostedActions().toArray(new Action[0])) {
            last = name.equals(a.getName()) ? a : last;
        }
        return last;
    }
}
