/*
 * Shows a tab strip over a swipeable pager, with one child page per selected preference tab.
 * onCreateView shows a loading dialog and asks PreNetUtil for the user's tabs, passing a UIHandler
 * that calls back into onHandleUIMessage. That callback fills or clears selectList, and parseData
 * builds the pager adapter from it, falling back to three built-in tabs chosen by app language
 * when the list is empty. The edit icon opens a PreEditDialog that is handed the same tab list and
 * can rebuild the pager on dismiss. The fragment also passes visibility changes on to certain
 * sibling pages and hides its tab header while media is full screen.
 */
package com.huawei.hwc.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.SmallMedia.SmallMediaView;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.InfoPageAdapter;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.widget.HWCIndicator;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.ViewPagerSlide;
import com.huawei.hwc.widget.dialog.PreEditDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息frgment
 */

public class InfoFragment extends BaseFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener, OnHandleUIMessage, PreEditDialog.DismissListener, SmallMediaView.ToggleFullScreenListener {
    private HWCIndicator indicator;
    private ViewPagerSlide pager;
    private ImageView edit_image;
    private RelativeLayout group_rl;
    private HWCLoadingDialog mDlgLoading;
    /**
     * Delivers network results back to onHandleUIMessage. It is created in onCreate, so it already
     * exists when getData in onCreateView passes it to PreNetUtil.
     */
    private UIHandler<InfoFragment> mHandler;

    /**
     * Tabs currently shown, also handed to the edit dialog and the pager adapter.
     * onHandleUIMessage and parseData replace the reference, while the what-19 branch and
     * onDismiss change the same list in place.
     */
    ArrayList<PreTab> selectList = new ArrayList<>();


    @Override
    public void onHandleUIMessage(Message msg) {
        // The loading dialog opened by getData is dismissed for every message, including
        // unrecognised what codes, before the branch runs.
        mDlgLoading.dismiss();
        switch (msg.what) {
            case 18:
                // For what 18 the tab list itself travels in msg.obj; the unchecked cast expects
                // an ArrayList of PreTab.
                selectList = (ArrayList<PreTab>) msg.obj;
                parseData();
                break;

            case 19:
                // Clearing leaves the list empty, so parseData falls back to the built-in default
                // tabs.
                selectList.clear();
                parseData();
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the pager from selectList, first substituting defaults when the list is empty. A
     * new adapter is created each time rather than updating the old one, and the indicator is
     * bound last, after the pager has its adapter.
     */
    private void parseData() {
        if (selectList.size() == 0) {
            String temp;
            // Language "zh" selects the localized default tab names and any other language gets
            // the English ones; both lists carry the same three ids with orders 1 to 3.
            if (HwcApp.getInstance().getLanguage().equals("zh")) {
                temp = " [{\n" +
                        "\t\t\t\"preferenceTypeName\": \"热门\",\n" +
                        "\t\t\t\"preferenceName\": \"推荐\",\n" +
                        "\t\t\t\"preferenceId\": \"1606080383\",\n" +
                        "\t\t\t\"preferenceOrder\": 1,\n" +
                        "\t\t\t\"preferenceType\": \"0\"\n" +
                        "\t\t}, {\n" +
                        "\t\t\t\"preferenceTypeName\": \"热门\",\n" +
                        "\t\t\t\"preferenceId\": \"1606080404\",\n" +
                        "\t\t\t\"preferenceName\": \"专栏\",\n" +
                        "\t\t\t\"preferenceOrder\": 2,\n" +
                        "\t\t\t\"preferenceType\": \"0\"\n" +
                        "\t\t},{\"preferenceTypeName\":\"热门\",\"preferenceId\":\"15000000\",\"preferenceName\":\"直播\",\"preferenceOrder\":3,\"preferenceType\":\"0\"}]";
            } else {
                temp = "[{\n" +
                        "\t\"preferenceTypeName\": \"Popular\",\n" +
                        "\t\"preferenceId\": \"1606080383\",\n" +
                        "\t\"preferenceName\": \"Recommended\",\n" +
                        "\t\"preferenceOrder\": 1,\n" +
                        "\t\"preferenceType\": \"0\"\n" +
                        "}, {\n" +
                        "\t\"preferenceTypeName\": \"Popular\",\n" +
                        "\t\"preferenceId\": \"1606080404\",\n" +
                        "\t\"preferenceName\": \"Featured\",\n" +
                        "\t\"preferenceOrder\": 2,\n" +
                        "\t\"preferenceType\": \"0\"\n" +
                        "},{\"preferenceTypeName\":\"Popular\",\"preferenceId\":\"15000000\",\"preferenceName\":\"Live\",\"preferenceOrder\":3,\"preferenceType\":\"0\"}]";
            }
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<PreTab> type at
            // runtime, so Gson builds PreTab elements instead of plain maps.
            selectList = gson.fromJson(temp, new TypeToken<ArrayList<PreTab>>() {
            }.getType());
        }
        FragmentPagerAdapter adapter = new InfoPageAdapter(getChildFragmentManager(), selectList);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // parseData may have replaced the list reference, so the dialog is pointed at the list
        // that is now shown.
        editDialog.setSelectedPreTab(selectList);
        indicator.setViewPager(pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // 初始化handler
        mHandler = new UIHandler<>(this);
        if (selectList != null && selectList.size() < 1) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_info, null);
        mDlgLoading = new HWCLoadingDialog(getActivity());
        group_rl = (RelativeLayout) root.findViewById(R.id.group_rl);
        edit_image = (ImageView) root.findViewById(R.id.edit_image);
        edit_image.setOnClickListener(this);
        pager = (ViewPagerSlide) root.findViewById(R.id.pager);
        indicator = (HWCIndicator) root.findViewById(R.id.indicator);
        // The dialog is created before getData so that it exists by the time the asynchronous
        // result reaches parseData; until then it is given the current list.
        editDialog = new PreEditDialog(getContext());
        editDialog.setSelectedPreTab(selectList);
        editDialog.setDismissListener(this);
        getData();
        return root;
    }

    private void getData() {
        // This dialog stays up until onHandleUIMessage dismisses it when the result arrives.
        mDlgLoading.show();
        PreNetUtil.getSelectedPreTab2(mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Tab editor dialog, built once in onCreateView and reused for each click; it reports back
     * through onDismiss.
     */
    PreEditDialog editDialog;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_image:
                // Editing is blocked while offline: a toast is shown instead of the dialog.
                if (!HCNetUtils.isConnect(HwcApp.getInstance())) {
                    ToastUtils.show(getContext(), R.string.check_network);
                } else {
                    editDialog.show();
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called when the edit dialog closes. With needRefresh and a non-null list, the shown tabs are
     * replaced in place and the pager is rebuilt as in parseData, but with no default fallback, so
     * an empty list gives an empty pager. needRefresh with a null list changes nothing.
     */
    @Override
    public void onDismiss(ArrayList<PreTab> userPreTabList, boolean needRefresh) {
        if (needRefresh) {
            if (userPreTabList != null) {
                selectList.clear();
                selectList.addAll(userPreTabList);
                FragmentPagerAdapter adapter = new InfoPageAdapter(getChildFragmentManager(), selectList);
                pager.setAdapter(adapter);
                pager.addOnPageChangeListener(this);
                editDialog.setSelectedPreTab(selectList);
                indicator.setViewPager(pager);
            }
        } else {
            // Without a refresh the dialog is handed the current list again.
            editDialog.setSelectedPreTab(selectList);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 只有当前资讯的宿主页面显示的情况下，才更新其页面内部视图的可见性
        if (isVisibleToUser) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                // 标记该资讯等待当前资讯的宿主页面显示出来
                waitingShowToUser = true;
                // 并重置可见性为false
                super.setUserVisibleHint(false);
                return;
            }
        }
        if (getActivity() != null) {
            // Walks the fragments of the FragmentManager this fragment belongs to and acts only on
            // RecommendFragment and InfoAvFragment2 instances.
            List<Fragment> childFragmentList = getFragmentManager().getFragments();
            // On show, only pages marked waiting are cleared of the mark and made visible; pages
            // that were never hidden here are left alone.
            if (isVisibleToUser) {
                if (childFragmentList != null && childFragmentList.size() > 0) {
                    for (Fragment childFragment : childFragmentList) {
                        if (childFragment instanceof BaseFragment) {
                            if (childFragment instanceof RecommendFragment || childFragment instanceof InfoAvFragment2) {
                                // 如果其宿主可见性为true，并先标记等待显示的资讯fragment显示
                                BaseFragment childBaseFragment = (BaseFragment) childFragment;
                                if (childBaseFragment.isWaitingShowToUser()) {
                                    childBaseFragment.setWaitingShowToUser(false);
                                    childFragment.setUserVisibleHint(true);
                                }
                            }
                        }
                    }
                }
            } else {
                // On hide, each visible page is marked waiting before it is hidden, so the show
                // branch above can later restore exactly those pages.
                if (childFragmentList != null && childFragmentList.size() > 0) {
                    for (Fragment childFragment : childFragmentList) {
                        if (childFragment instanceof BaseFragment) {
                            if (childFragment instanceof RecommendFragment || childFragment instanceof InfoAvFragment2) {
                                BaseFragment childBaseFragment = (BaseFragment) childFragment;
                                if (childFragment.getUserVisibleHint()) {
                                    childBaseFragment.setWaitingShowToUser(true);
                                    childFragment.setUserVisibleHint(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Full-screen toggle callback. It first forwards the toggle to the host activity when that
     * activity also implements the listener, then turns off swiping and hides the group_rl header
     * while full screen, and restores both on leaving.
     */
    @Override
    public void onToggleFullScreenClick(boolean isFullScreen) {
        if (getActivity() instanceof SmallMediaView.ToggleFullScreenListener) {
            ((SmallMediaView.ToggleFullScreenListener) getActivity()).onToggleFullScreenClick(isFullScreen);
        }

        if (isFullScreen) {
            pager.setSlide(false);
            group_rl.setVisibility(View.GONE);
        } else {
            pager.setSlide(true);
            group_rl.setVisibility(View.VISIBLE);
        }
    }
}
