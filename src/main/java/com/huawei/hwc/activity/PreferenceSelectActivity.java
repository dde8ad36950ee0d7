/*
 * Lets the user pick preferences from groups sent by the server. initData asks PreNetUtil for the
 * groups, and message 18 brings back a JSON array that parseData turns into preData, the list the
 * adapter also holds. Each tab click counts the selected tabs in every group again, builds the id
 * string and turns the next button on at four or more. The next button sends the ids through
 * PreNetUtil.setSelectPreTab. Replies 14 and 15 both send the selected tabs on through the same
 * handler as message 7.
 */
package com.huawei.hwc.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hwc.Account.activity.BaseAccountActivity;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.PreSelectAdapter;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.interfaces.OnHandleUIMessage;
import com.huawei.hwc.network.PreNetUtil;
import com.huawei.hwc.widget.HWCLoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偏好选择
 */

public class PreferenceSelectActivity extends BaseAccountActivity implements OnHandleUIMessage, PreSelectAdapter.OnPreTabListener {

    private static final int MSG_SET_SUCCESS = 1000;
    private static final int MSG_SET_FAILED = 1001;
    private static final int MSG_DISMISS_LOADING = 1002;
    private static final int MSG_TOAST = 1003;
    private static final int MSG_SET_AVATAR_SUCCESS = 1004;
    /**
     * Each selected id with a comma in front of it, for example ",3,7,9,12".
     */
    private String selectIds;
    private UIHandler<PreferenceSelectActivity> mHandler;
    private HWCLoadingDialog mDlgLoading;
    private ListView preTabListView;
    private PreSelectAdapter selectAdapter;
    /**
     * The same list object is given to the adapter, and parseData adds to it in place.
     */
    ArrayList<ArrayList<PreTab>> preData;
    private Button btn_next;
    private int selectNum;
    private ArrayList<PreTab> selectedData = new ArrayList<PreTab>();

    @Override
    public void onHandleUIMessage(Message msg) {
        // The base class sees each message first. The loading dialog is then dismissed for every
        // message.
        super.onHandleUIMessage(msg);
        mDlgLoading.dismiss();
        switch (msg.what) {

            // Both reply codes send the selected tabs on through the same handler as message 7.
            case 14:
                Message message14 = mHandler.obtainMessage(7, selectedData);
                mHandler.sendMessage(message14);
                break;
            case 15:
                Message message22 = mHandler.obtainMessage(7, selectedData);
                mHandler.sendMessage(message22);
                break;
            // Message 18 holds the preference groups as a JSON array string.
            case 18:
                String temp = (String) msg.obj;
                parseData(temp);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The handler is created here so that it already exists when initData sends its request.
        mHandler = new UIHandler<PreferenceSelectActivity>(this);
        return R.layout.activity_preference_select;
    }

    @Override
    protected void init() {
        initView();
        initData();

    }

    private void initView() {
        mDlgLoading = new HWCLoadingDialog(this);
        preTabListView = (ListView) findViewById(R.id.pre_select_list);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The button stays off until tabClick counts at least four selected tabs.
        btn_next.setEnabled(false);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // substring(1) removes the leading comma, so ",3,7,9,12" is sent as "3,7,9,12".
                PreNetUtil.setSelectPreTab(selectIds.substring(1),mHandler);

            }
        });
    }

    private void initData() {
        preData = new ArrayList<ArrayList<PreTab>>();
        // The request runs asynchronously, so the adapter starts with an empty list that parseData
        // fills later.
        PreNetUtil.getPreTab(mHandler);
        selectAdapter = new PreSelectAdapter(this,preData);
        selectAdapter.setPreTabListener(this);
        preTabListView.setAdapter(selectAdapter);
    }


    /**
     * Each array element gives a group name and a "preferenceList" JSON string, which Gson reads
     * into PreTab objects. Every tab is stamped with its group name, and null or empty groups are
     * skipped. A JSONException stops parsing and skips the adapter update, but the groups already
     * added stay in preData.
     */
    private void parseData(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0 ; i < jsonArray.length(); i++){
                JSONObject  item = jsonArray.getJSONObject(i);
                String typeName = item.getString("preferenceTypeName");
                ArrayList<PreTab> preTabArrayList = new Gson().fromJson(item.getString("preferenceList"), new TypeToken<ArrayList<PreTab>>(){}.getType());
                if (preTabArrayList != null) {
                    for (PreTab pre : preTabArrayList){
                        pre.setPreferenceTypeName(typeName);
                    }
                }
                if(preTabArrayList!=null&&preTabArrayList.size()>0){
                    preData.add(preTabArrayList);
                }
            }
            /**
             * 更新界面
             */
            selectAdapter.setDataChange(preData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the count, the id string and selectedData from scratch on every click by going
     * through every tab.
     */
    @Override
    public void tabClick(PreTab preTab) {
        selectNum = 0;
        selectIds = "";
        selectedData.clear();
        for (ArrayList<PreTab> list: preData){
            for (PreTab tab: list){
                if(tab.isSelected()){
                    selectNum ++;
                    selectedData.add(tab);
                    selectIds += ","+tab.getPreferenceId();
                    // The check runs again at each selected tab, so after the loop the button
                    // matches the final count. For example, five selected leaves it on and three
                    // leaves it off.
                    if(selectNum >=4){
                        btn_next.setEnabled(true);
                    }else{
                        btn_next.setEnabled(false);
                    }
                }
            }
        }


    }
}
