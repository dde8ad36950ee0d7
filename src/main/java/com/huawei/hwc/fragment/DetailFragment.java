package com.huawei.hwc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;

public class DetailFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MediaDetailInfo mediaInfoVo;
    private TextView mDetailTitle;
    private TextView mDetailDate;
    private TextView mDetailDesc;
    private View mControlView;

    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment DetailFragment.
     */
    public static DetailFragment newInstance(InformationVo param1) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Serializable under param1 must be an InformationVo. Only the title and time are
        // copied into mediaInfoVo, so the description starts empty until updateView is called;
        // details that updateView already gave are kept.
        if (getArguments() != null && mediaInfoVo == null) {
            InformationVo temp = (InformationVo)getArguments().getSerializable(ARG_PARAM1);
            mediaInfoVo = new MediaDetailInfo();
            mediaInfoVo.infoTitle = temp.infoTitle;
            mediaInfoVo.labelTime = temp.labelTime;

        }
        LogUtils.i("DetailFragment","onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mControlView = inflater.inflate(R.layout.fragment_detail, container, false);
        initView();
        initData();
        return mControlView;
    }

    /**
     * mediaInfoVo stays null when the fragment has no arguments, and then this throws unless
     * updateView has already set it.
     */
    private void initData() {
        mDetailTitle.setText(mediaInfoVo.infoTitle);
        mDetailDate.setText(mediaInfoVo.labelTime);
        mDetailDesc.setText(mediaInfoVo.infoDesc);
    }

    private void initView() {
        if(mControlView!=null){
            mDetailTitle = (TextView) mControlView.findViewById(R.id.detail_title);
            mDetailDate = (TextView) mControlView.findViewById(R.id.media_date);
            mDetailDesc = (TextView) mControlView.findViewById(R.id.detail_desc);
        }
    }

    /**
     * Replaces the shown details. The views are looked up only when this runs after onCreateView
     * has inflated the layout; before that, the details are kept for onCreateView to show.
     */
    public void updateView( MediaDetailInfo info) {
        mediaInfoVo = info;
        if(mDetailTitle==null){
            initView();
        }
        if (mDetailTitle != null) {
            initData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
