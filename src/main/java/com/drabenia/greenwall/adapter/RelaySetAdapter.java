/*
 * Binds custom time entries to rows that show the entry's text and an on or off switch image, set
 * as the background of the row's image view and chosen by the entry's checked flag.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.CustomTimeListBean;

import java.util.List;

public class RelaySetAdapter extends MyBaseAdapter<CustomTimeListBean> {
    private boolean isShowChecked;

    public RelaySetAdapter(Context context, int itemLayoutId, List<CustomTimeListBean> datas, boolean isShowChecked) {
        super(context, itemLayoutId, datas);
        this.isShowChecked = isShowChecked;
    }

    @Override
    public void setConvert(BaseViewHolder holder, CustomTimeListBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.cb);
        // Every bind resizes the image to 100 by 50 pixels, since LayoutParams width and height
        // are in pixels, so the switch keeps that size whatever the layout declares.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = 100;
        params.height = 50;
        imageView.setLayoutParams(params);
        //设置TextView内容
        holder.setTextView(R.id.item_tv, item.getShowStr());

        //设置选中
        if (item.isIschecked()) {
            imageView.setBackgroundResource(R.mipmap.on_icon);
        } else {
            imageView.setBackgroundResource(R.mipmap.off_icon);
        }
    }
}
