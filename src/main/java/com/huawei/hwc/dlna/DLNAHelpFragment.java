/*
 * Shows the casting tutorial: it inflates the help layout and fills its five image views with
 * bundled drawables loaded through Universal Image Loader, each addressed by resource id.
 */
package com.huawei.hwc.dlna;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 投电视教程
 */
public class DLNAHelpFragment extends BaseFragment {

    protected static final String TAG = "DLNAHelpFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlna_screen_projection_hint, container, false);
        ImageView id_support_devices = (ImageView) view.findViewById(R.id.id_support_devices);
        ImageView pc_support_devices = (ImageView) view.findViewById(R.id.pc_support_devices);
        ImageView id_connect = (ImageView) view.findViewById(R.id.id_connect);
        ImageView id_screen_projection = (ImageView) view.findViewById(R.id.id_screen_projection);
        ImageView id_telecontrol = (ImageView) view.findViewById(R.id.id_telecontrol);

        // A resource id appended to this scheme forms a URI that the image loader resolves from
        // the app's own drawables.
        String drawablePre = "drawable://";
        String imgPath;

        imgPath = drawablePre + R.drawable.dlna_help_support_devices;
        // displayImage only starts the load; the view is filled once the bitmap is ready.
        ImageLoader.getInstance().displayImage(imgPath, id_support_devices);

        imgPath = drawablePre + R.drawable.dlna_help_pc_devices;
        ImageLoader.getInstance().displayImage(imgPath, pc_support_devices);

        imgPath = drawablePre + R.drawable.dlna_help_connect;
        ImageLoader.getInstance().displayImage(imgPath, id_connect);

        imgPath = drawablePre + R.drawable.dlna_help_projection;
        ImageLoader.getInstance().displayImage(imgPath, id_screen_projection);

        imgPath = drawablePre + R.drawable.dlna_help_telecontrol;
        ImageLoader.getInstance().displayImage(imgPath, id_telecontrol);

        return view;
    }

    /**
     * Adds nothing beyond BaseFragment's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
