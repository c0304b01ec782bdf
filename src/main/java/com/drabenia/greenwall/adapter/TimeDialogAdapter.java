/*
 * Binds custom time entries to dialog rows showing the entry's text and a checkbox image, checked
 * or unchecked according to the entry's checked flag.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.CustomTimeListBean;

import java.util.List;

public class TimeDialogAdapter extends MyBaseAdapter<CustomTimeListBean> {
    private boolean isShowChecked;
    public TimeDialogAdapter(Context context, int itemLayoutId, List<CustomTimeListBean> datas, boolean isShowChecked) {
        super(context, itemLayoutId, datas);
        this.isShowChecked = isShowChecked;
    }

    @Override
    public void setConvert(BaseViewHolder holder, CustomTimeListBean item) {
        ImageView cb = (ImageView) holder.getView(R.id.cb);
        //设置TextView内容
        holder.setTextView(R.id.item_tv, item.getShowStr());

        //设置选中
        if(item.isIschecked()){
            // The image is set as the view's background, and because both branches set it, a
            // reused row never keeps a stale checkbox state.
            cb.setBackgroundResource(R.mipmap.check_box);
        }else{
            cb.setBackgroundResource(R.mipmap.check_box_unselecte);
        }

    }
}
