/*
 * Shows customers as item_customer rows, each filled with only the customer's userName.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.CustomerInfoVo;

import java.util.List;

public class CustomerAdapter extends CommonAdapter<CustomerInfoVo>{


    public CustomerAdapter(Context context, List<CustomerInfoVo> datas) {
        super(context, datas);
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_customer;
    }

    @Override
    protected void convert(int position, ViewHolder holder, CustomerInfoVo customerInfoVo) {
        TextView mNameTv = holder.getView(R.id.name_tv);
        mNameTv.setText(customerInfoVo.userName);


    }
}
