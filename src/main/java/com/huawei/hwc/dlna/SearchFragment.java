/*
 * Lets the user pick a TV-type UPnP Device and cast the media item passed in the "informationVo"
 * argument to it. A search clears DLNAContainer, starts DLNAService and arms an 8-second timeout.
 * The container's device-change callback posts DEVICE_CHANEG_MSG to the Handler, which refreshes
 * the list. Tapping a row stores the selected device, and a worker thread checks or starts
 * playback through MultiPointController, then posts success or failure back to the same Handler.
 * Success pauses local playback and opens ControlActivity. Connectivity broadcasts start a new
 * search or empty the list, and screen orientation decides whether the blurred backdrop shows.
 */
package com.huawei.hwc.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.dlna.engine.DLNAContainer;
import com.huawei.hwc.dlna.engine.MultiPointController;
import com.huawei.hwc.dlna.service.DLNAService;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.cybergarage.upnp.Device;

public class SearchFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "MainActivity";

    private ListView listView;
    private TextView curConnStateTv;
    private List<Device> mDevices;
    private DeviceAdapter mDeviceAdapter;

    /**
     * Message codes for the Handler below; they are only compared in handleMessage, so they just
     * need to be distinct. DEVICE_CHANEG_MSG is posted by the device-change listener set in
     * initView.
     */
    public static final int DEVICE_CHANEG_MSG = 202;
    public static final int CONN_DEVICE_SUCCESS = 200; // 播放成功
    public static final int CONN_DEVICE_FAIL = 204; // 播放失败
    public static final int SEARCH_DEVICE_TIMEOUT = 401; // 查找电视超时
    public static final int CONN_DEVICE_TIMEOUT = 402; // 连接电视超时

    private ImageView blurBg;
    private BlurringView blurringView;

    private View tipsLayout;
    private ImageView tipsIcon;
    private TextView tips1;
    private TextView tips2;
    private TextView helpTv, bottomSearchTv;
    private TextView reSearchBtn;
    private ImageView closeIv;
    private InformationVo informationVo;
    /**
     * Holds the bitmap that PictureUtil.reverseBitmap returned for the loaded cover, used as both
     * the image and the background of blurBg.
     */
    private Bitmap reflectionImage;
    /**
     * Last network type seen by doNetworkChange. Both flags start false, so the first connectivity
     * broadcast that reports any connection counts as a change and starts a search.
     */
    private boolean mIsMobileConnected;
    private boolean mIsWifiConnected;

    /**
     * Searching animation; it is null until showSearchingView first runs, and refresh stops it
     * once devices appear.
     */
    AnimationDrawable animationDrawable;

    MyBroadcastReceiver broadcastReceiver;

    FragmentManager fManager;
    /**
     * Created on the first show and kept afterwards, so later toggles only show or hide it instead
     * of adding it again.
     */
    DLNAHelpFragment helpFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_device_fragment, container, false);
        listView = view.findViewById(R.id.lv_main);

        // The arguments bundle is required: if it is missing this line throws, and iniBlurView
        // reads informationVo.smallImgId right after.
        informationVo = (InformationVo) getArguments().getSerializable("informationVo");

        // initView must run first because it finds blurBg and blurringView, which iniBlurView
        // uses. The receiver is registered last because its callback can reach searchDevice, which
        // touches those views.
        initView(view);
        iniBlurView();
        initBroadcast();
        return view;
    }

    /**
     * 设置模糊背景
     */
    private void iniBlurView() {
        // The default drawable is set and handed to the blurring view so the blur has content
        // before the remote cover arrives.
        blurBg.setBackground(HwcApp.getInstance().getResources().getDrawable(R.drawable.hc_default));
        blurringView.setBlurredView(blurBg);
        String imageUrl = NetworkUrl.getImageUrl(informationVo.smallImgId);
        ImageLoader
                .getInstance()
                .displayImage(imageUrl, blurBg, HwcApp.getInstance().getImageOptions(),
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    // The loaded cover replaces both image and background, and the
                                    // blurring view is re-pointed and invalidated so it redraws
                                    // from the new content. A null bitmap leaves the default
                                    // drawable in place.
                                    reflectionImage = PictureUtil.reverseBitmap(loadedImage, 1);
                                    blurBg.setImageBitmap(reflectionImage);
                                    blurBg.setBackground(new BitmapDrawable(reflectionImage));
                                    blurringView.setBlurredView(blurBg);
                                    blurringView.invalidate();
                                }
                            }
                        });

        // Applies the current orientation once at creation; onConfigurationChanged handles later
        // rotations.
        setBlurBgState();
    }

    private void searchDevice() {
        // 查找设备
        handler.removeMessages(SEARCH_DEVICE_TIMEOUT);
        showSearchingView();

        // The container is emptied first so the list only shows devices reported by this search.
        // The onClick callers stop the service before calling this.
        DLNAContainer.getInstance().clear();
        Intent intent = new Intent(HwcApp.getInstance(), DLNAService.class);
        HwcApp.getInstance().startService(intent);
        // After 8000 ms with no device-change message, SEARCH_DEVICE_TIMEOUT runs refresh, which
        // shows the no-device view if the container is still empty.
        handler.sendEmptyMessageDelayed(SEARCH_DEVICE_TIMEOUT, 8 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops discovery, releases the container and unregisters the receiver that initBroadcast
        // registered on the activity.
        stopDLNAService();
        DLNAContainer.getInstance().release();
        if (broadcastReceiver != null) {
            IUtility.unregisterReceiver(getActivity(),broadcastReceiver);
        }
    }

    /**
     * The first onResume follows onCreateView, which has just built the view, so refresh is
     * skipped once. Later resumes, such as returning from ControlActivity, re-read the device
     * list.
     */
    boolean isFirstBoot = true;

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstBoot) {
            refresh();
        }
        isFirstBoot = false;
    }

    private void initView(View v) {
        blurBg = v.findViewById(R.id.dlna_bg);
        blurringView = v.findViewById(R.id.dlna_blurring_view);
        tipsLayout = v.findViewById(R.id.tips_layout);
        tipsIcon = v.findViewById(R.id.tips_icon);
        tips1 = v.findViewById(R.id.tips_text1);
        tips2 = v.findViewById(R.id.tips_text2);
        bottomSearchTv = v.findViewById(R.id.bottom_search);
        // The bottom re-search link stays hidden until refresh finds at least one device.
        bottomSearchTv.setVisibility(View.GONE);
        helpTv = v.findViewById(R.id.help_tv);
        reSearchBtn = v.findViewById(R.id.research_btn);
        closeIv = v.findViewById(R.id.close_btn);
        bottomSearchTv.setOnClickListener(this);
        reSearchBtn.setOnClickListener(this);
        helpTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);

        fManager = getFragmentManager();
        mDeviceAdapter = new DeviceAdapter();
        // 获取设备列表
        mDevices = DLNAContainer.getInstance().getDevices();
        listView.setAdapter(mDeviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is re-read at tap time. If it is null or empty, the no-device view is
                // shown instead of connecting.
                mDevices = DLNAContainer.getInstance().getDevices();
                if (mDevices != null && mDevices.size() > 0) {
                    // The tapped row's status text is remembered so the Handler can clear it on
                    // success or show the retry text on failure.
                    curConnStateTv = view.findViewById(R.id.conent_state);
                    curConnStateTv.setText(R.string.conning_tips);

                    DLNAContainer.getInstance().setSelectedDevice(mDevices.get(position));
                    HcHwaTools.onEvent("article_tv_select",
                            "\u9009\u62e9\u7535\u89c6\u6295\u653e",
                            informationVo.infoId + "#" + informationVo.infoTitle + "#" + mDevices.get(position).getFriendlyName());
                    // exeConnDevice first removes any pending CONN_DEVICE_TIMEOUT, and the new
                    // 8-second timeout is posted just after. Success or failure removes it;
                    // otherwise showNoDeviceView runs when it fires.
                    exeConnDevice(DLNAContainer.getInstance().getSelectedDevice());
                    handler.sendEmptyMessageDelayed(CONN_DEVICE_TIMEOUT, 8 * 1000);
                } else {
                    showNoDeviceView();
                }
            }
        });

        DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {

            @Override
            public void onDeviceChange(Device device) {
                // The callback only posts a message, so the list refresh itself runs in
                // handleMessage on the Handler's looper.
                handler.sendEmptyMessage(DEVICE_CHANEG_MSG);
            }
        });
    }

    private void setBlurBgState() {
        Configuration cf = HwcApp.getInstance().getResources().getConfiguration();

        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showBlurBg();
        } else {
            hideBlurBg();
        }
    }

    public void showBlurBg() {
        blurBg.setVisibility(View.VISIBLE);
        blurringView.setVisibility(View.VISIBLE);
    }

    public void hideBlurBg() {
        blurBg.setVisibility(View.GONE);
        blurringView.setVisibility(View.GONE);
    }

    private void exeConnDevice(final Device device) {
        handler.removeMessages(CONN_DEVICE_TIMEOUT);

        // A new controller is made for each attempt and used only by the worker thread below.
        final MultiPointController controller = new MultiPointController();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // These queries run off the UI thread; every outcome is reported back by posting a
                // message to the Handler.
                String state = controller.getTransportState(device);
                String curUrl = controller.getCurUrl(device);
                if (state != null) {
                    // If the renderer reports a state other than "STOPPED" and its current URL
                    // equals this item's playUrl, it is already playing this item, so success is
                    // posted without a new play call. For example, a "STOPPED" state, a different
                    // URL or a null state all lead to exePlay.
                    if (!state.equals("STOPPED") && curUrl != null
                            && curUrl.equals(informationVo.playUrl)) {
                        handler.sendEmptyMessage(CONN_DEVICE_SUCCESS);
                    } else {
                        exePlay(controller, device);
                    }
                } else {
                    exePlay(controller, device);
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread. A missing item posts failure; otherwise the boolean from play
     * chooses between the success and failure messages.
     */
    private void exePlay(MultiPointController controller, Device device) {
        if (informationVo == null) {
            handler.sendEmptyMessage(CONN_DEVICE_FAIL);
            return;
        }
        boolean isCon = controller.play(device, informationVo.playUrl);
        if (isCon) {
            handler.sendEmptyMessage(CONN_DEVICE_SUCCESS);
        } else {
            handler.sendEmptyMessage(CONN_DEVICE_FAIL);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. The worker thread and the container listener both post here, and
     * every UI update from them happens in this method.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONN_DEVICE_SUCCESS:
                    // On success the timeout is cancelled, local playback is paused, the control
                    // screen opens and the row's status text is cleared.
                    handler.removeMessages(CONN_DEVICE_TIMEOUT);
                    pausePhoneMedia();
                    startControlActivity();
                    curConnStateTv.setText("");
                    break;
                case DEVICE_CHANEG_MSG:
                    // A found device cancels the search timeout before the list is redrawn.
                    handler.removeMessages(SEARCH_DEVICE_TIMEOUT);
                    refresh();
                    break;
                case SEARCH_DEVICE_TIMEOUT:
                    refresh();
                    break;
                case CONN_DEVICE_FAIL:
                    handler.removeMessages(CONN_DEVICE_TIMEOUT);
                    if (curConnStateTv != null) {
                        curConnStateTv.setText(R.string.conn_device_fail_retry);
                    }
                    break;
                case CONN_DEVICE_TIMEOUT:
                    // A connection that gets no answer within 8 seconds falls back to the
                    // no-device view, which also stops the discovery service.
                    showNoDeviceView();
                    break;
                default:
                    break;
            }
        }
    };

    // 刷新列表
    private void refresh() {
        // If the list is non-empty, it is shown with the bottom search link and the animation is
        // stopped; if it is null or empty, the no-device view is shown instead.
        mDevices = DLNAContainer.getInstance().getDevices();
        LogUtils.d(TAG, "mDevices size:" + mDevices.size());
        if (mDevices != null && mDevices.size() > 0) {
            if (mDeviceAdapter != null) {
                mDeviceAdapter.notifyDataSetChanged();
            }

            tipsLayout.setVisibility(View.GONE);
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            listView.setVisibility(View.VISIBLE);
            bottomSearchTv.setVisibility(View.VISIBLE);
        } else {
            showNoDeviceView();
        }
    }

    private void stopDLNAService() {
        Intent intent = new Intent(HwcApp.getInstance(), DLNAService.class);
        HwcApp.getInstance().stopService(intent);
    }

    private void startControlActivity() {
        // Success can arrive after the fragment is removed, and then getActivity would be null;
        // isAdded skips starting the activity in that case.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), ControlActivity.class);
            intent.putExtra("informationVo", informationVo);

            // Only for items whose infoType is "LIVE": the "liveState" argument is passed on, and
            // the given default string is used when it is absent.
            if ("LIVE".equals(informationVo.infoType)) {
                intent.putExtra("liveState",
                        getArguments().getString("liveState", "\u5386\u53f2\u76f4\u64ad"));
            }
            startActivity(intent);
        }
    }

    /**
     * Stored as the row's tag so recycled rows keep their holder; getView still looks both views
     * up on each bind.
     */
    private static class ViewHolder {
        private TextView itemName;
        private TextView connStateTv;
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView stays empty instead of throwing.
            return mDevices == null ? 0 : mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevices == null ? null : mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(HwcApp.getInstance(), R.layout.item_lv_main, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemName = convertView.findViewById(R.id.tv_name_item);
            holder.itemName.setText("" + mDevices.get(position).getFriendlyName());
            holder.connStateTv = convertView.findViewById(R.id.conent_state);
            // The status is cleared on every bind so a recycled row never shows another device's
            // connecting text.
            holder.connStateTv.setText("");
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both re-search controls behave the same way: log the event, stop the running
            // service, then start a new search.
            case R.id.research_btn:
                HcHwaTools.onEvent("article_tv_search",
                        "\u91cd\u65b0\u641c\u7d22\u7535\u89c6",
                        informationVo.infoId + "#" + informationVo.infoTitle);
                stopDLNAService();
                searchDevice();

                break;
            case R.id.bottom_search:
                HcHwaTools.onEvent("article_tv_search",
                        "\u91cd\u65b0\u641c\u7d22\u7535\u89c6",
                        informationVo.infoId + "#" + informationVo.infoTitle);
                stopDLNAService();
                searchDevice();

                break;
            case R.id.help_tv:
                // The open or closed state of the help panel lives in the view's tag. No tag means
                // closed, so the first tap shows the panel, and hideHelpFragment is only reached
                // after showHelpFragment has created helpFragment.
                boolean tag = false;
                if (v.getTag() != null) {
                    tag = (boolean) v.getTag();
                }
                if (tag) {
                    v.setTag(false);
                    hideHelpFragment();
                } else {
                    v.setTag(true);
                    showHelpFragment();
                    HcHwaTools.onEvent("article_tv_help",
                            "\u5982\u4f55\u6295\u7535\u89c6",
                            informationVo.infoId + "#" + informationVo.infoTitle);
                }
                break;
            case R.id.close_btn:
                // Only MediaDetailActivity and NativeLiveActivity are told to show their detail
                // fragment again; with any other host the fragment is simply removed.
                if (getActivity() instanceof MediaDetailActivity) {
                    MediaDetailActivity activity = (MediaDetailActivity) getActivity();
                    activity.showDetailFragment();
                } else if (getActivity() instanceof NativeLiveActivity) {
                    NativeLiveActivity activity = (NativeLiveActivity) getActivity();
                    activity.showDetailFragment();
                }

                // Removing the fragment leads to onDestroy, which stops the service and
                // unregisters the receiver.
                fManager = getFragmentManager();
                fManager.beginTransaction().remove(this).commit();
                HcHwaTools.onEvent("article_tv_cancel",
                        "\u53d6\u6d88\u6295\u7535\u89c6", null);
                break;

            default:
                break;
        }
    }

    private void pausePhoneMedia() {
        if (getActivity() instanceof MediaDetailActivity) {
            ((MediaDetailActivity) getActivity()).pauseMediaByOther(false);
        }
    }

    private void showHelpFragment() {

        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // first, or the arrow would not show.
        Drawable nav_up = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_up_dark);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        helpTv.setCompoundDrawables(null, null, nav_up, null);

        FragmentTransaction fTransaction = fManager.beginTransaction();
        // The first show puts a new help fragment into help_container; later shows reuse the same
        // instance.
        if (helpFragment == null) {
            helpFragment = new DLNAHelpFragment();
            fTransaction.replace(R.id.help_container, helpFragment);
            fTransaction.commit();
        } else {
            fTransaction.show(helpFragment).commit();
        }
    }

    private void hideHelpFragment() {

        Drawable nav_up = ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_dark);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        helpTv.setCompoundDrawables(null, null, nav_up, null);

        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.hide(helpFragment).commit();
    }

    private void showSearchingView() {
        listView.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        tipsIcon.setImageResource(R.drawable.dlna_searching_anim);
        // The cast requires dlna_searching_anim to inflate to an AnimationDrawable.
        animationDrawable = (AnimationDrawable) tipsIcon.getDrawable();
        animationDrawable.start();
        tips1.setText(R.string.searching_device);
        tips1.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.color_fbda9e));
        tips2.setVisibility(View.GONE);
        reSearchBtn.setVisibility(View.GONE);
    }

    private void showNoDeviceView() {
        bottomSearchTv.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        tipsIcon.setImageDrawable(HwcApp.getInstance().getResources().getDrawable(R.drawable.dlna_no_found_icon));
        tips1.setText(R.string.no_device_found);
        tips1.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.color_fbda9e));
        tips2.setVisibility(View.VISIBLE);
        tips2.setText(R.string.tips_how_do_conn);
        reSearchBtn.setVisibility(View.VISIBLE);
        // Discovery is stopped here, so any later search has to go through searchDevice again.
        stopDLNAService();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same rule as setBlurBgState, but it reads the orientation from newConfig.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showBlurBg();
        } else {
            hideBlurBg();
        }
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        broadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered on the host activity and unregistered from it in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) { // 网络状态发生变化
                doNetworkChange();
            }
        }
    }

    private void doNetworkChange() {
        // If both checks report true, mobile wins: mobile=true and wifi=true become mobile=true
        // and wifi=false, and the second check then leaves mobile unchanged.
        boolean mobile = HCNetUtils.isMobile(HwcApp.getInstance());
        boolean wifi = HCNetUtils.isWifi(HwcApp.getInstance());
        if (mobile) {
            wifi = false;
        }
        if (wifi) {
            mobile = false;
        }
        // Only a change of network type acts; repeated broadcasts with the same state are ignored.
        // Losing every connection empties the container so refresh shows the no-device view.
        // Gaining or switching networks, for example wifi to mobile, starts a new search.
        if ((mIsWifiConnected != wifi) || (mIsMobileConnected != mobile)) {
            mIsMobileConnected = mobile;
            mIsWifiConnected = wifi;
            if (!wifi && !mobile) {
                DLNAContainer.getInstance().clear();
                refresh();
            } else {
                // 查找设备
                searchDevice();
            }
        }
    }
}
