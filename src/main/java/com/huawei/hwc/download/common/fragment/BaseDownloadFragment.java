/*
 * Base for download list fragments: holds one list of wrapped rows in which title rows and
 * download rows are mixed, and gives edit and cancel hooks that do nothing here.
 */
package com.huawei.hwc.download.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.TitleBean;

import java.util.ArrayList;
import java.util.List;

public class BaseDownloadFragment extends BaseFragment {
	
	public List<InfoWarpBean> datas = new ArrayList<InfoWarpBean>();

	@Override
	protected View getLayoutView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return getLayoutView(inflater, container, savedInstanceState);
	}
	
	public void edit(){

	}
	public void cancel(){

	}
	
	public List<InfoWarpBean> getData(){
		return datas;
	}

	/** The number of download rows in datas; the title rows are never selected. */
	protected int downloadCount() {
		// Counts rows whose payload is not a TitleBean; for example, two titles and five entries
		// give 5, and an empty list gives 0.
		int count = 0;
		for (InfoWarpBean bean : datas) {
			count += bean.getData() instanceof TitleBean ? 0 : 1;
		}
		return count;
	}

}
