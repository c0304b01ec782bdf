/*
 * Fills each list row with one company's name, written into the row's single text view by
 * setConvert.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.EnterpriseBean;

import java.util.List;

/**
 * 企业Listview adapter
 */

public class EnterpriseAdapter extends MyBaseAdapter<EnterpriseBean.CompanysBean> {


    public EnterpriseAdapter(Context context, int layoutId, List<EnterpriseBean.CompanysBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, EnterpriseBean.CompanysBean bean) {

        // The company name is set as returned, with no fallback text when it is empty.
        viewHolder.setTextView(R.id.item_tv,bean.getCompanyName());

    }
}
