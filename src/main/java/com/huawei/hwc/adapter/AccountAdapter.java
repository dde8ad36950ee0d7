/*
 * Binds account entries to list rows that show the account name and its status. Three known status
 * values are replaced with localized labels and given their own text colors. setLayoutID and
 * convert are the hooks this class overrides from CommonAdapter.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.AcountVo;

import java.util.List;

/**
 * @Description: [账号状态列表adapter]
 */
public class AccountAdapter extends CommonAdapter<AcountVo> {

    public AccountAdapter(Context context, List<AcountVo> datas) {
        super(context, datas);
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_account;
    }

    @Override
    protected void convert(int position, ViewHolder holder, AcountVo item) {
        TextView accounttv = (TextView)holder.getView(R.id.account_tv);
        TextView statusTv = (TextView)holder.getView(R.id.state_tv);
        accounttv.setText(item.userAccount);
        // The raw status text is set first. A status other than the three checked below keeps this
        // raw text and gets no color change here.
        statusTv.setText(item.status);
        
        // Example: status "register" shows the state_unregister string, with both texts in
        // hc_70ffffff. "registered" and "closed" both use hc_50ffffff for the account and
        // hc_30ffffff for the status.
        if("register".equals(item.status))
        {
            statusTv.setText(mContext.getResources().getString(R.string.state_unregister));
            accounttv.setTextColor(mContext.getResources().getColor(R.color.hc_70ffffff));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.hc_70ffffff));
            
        }
        else if("registered".equals(item.status))
        {
            statusTv.setText(mContext.getResources().getString(R.string.state_register));
            accounttv.setTextColor(mContext.getResources().getColor(R.color.hc_50ffffff));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.hc_30ffffff));
            
        }
        else if("closed".equals(item.status))
        {
            statusTv.setText(mContext.getResources().getString(R.string.state_close));
            accounttv.setTextColor(mContext.getResources().getColor(R.color.hc_50ffffff));
            statusTv.setTextColor(mContext.getResources().getColor(R.color.hc_30ffffff));
            
        }
    }
}
