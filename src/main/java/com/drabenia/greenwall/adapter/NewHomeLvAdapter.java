/*
 * Lists devices with the same status-icon rules as HomeLvAdapter, but the second text line depends
 * on isFromMy. When isFromMy is true the line shows the device address; otherwise it shows the
 * last run time, or 未记录 ("not recorded") when that is empty. The name falls back to 未设置 when
 * empty. The icon is chosen from the mode, state, average flow and leak flag.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.EqmentsBean;

import java.util.List;

public class NewHomeLvAdapter extends MyBaseAdapter<EqmentsBean.EquipmentsBean> {

    /**
     * Fixed at construction, this flag decides what the time_tv slot shows on every row.
     */
    private boolean isFromMy;

    public NewHomeLvAdapter(Context context, int layoutId, List<EqmentsBean.EquipmentsBean> data, boolean isFromMy) {
        super(context, layoutId, data);
        this.isFromMy = isFromMy;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, EqmentsBean.EquipmentsBean bean) {
        viewHolder.setTextView(R.id.name_tv, TextUtils.isEmpty(bean.getEquipmentName()) ? "未设置" : bean.getEquipmentName());

        // For example, isFromMy false with an empty lastRunTime shows 未记录. The address branch
        // shows the address as returned, with no fallback for empty text.
        if (isFromMy){
            viewHolder.setTextView(R.id.time_tv, bean.getEquipmentAddress());
        }else {
            viewHolder.setTextView(R.id.time_tv, TextUtils.isEmpty(bean.getLastRunTime()) ? "未记录" : bean.getLastRunTime());
        }

        ImageView imageView = (ImageView) viewHolder.getView(R.id.state_iv);
        // These logs run on every bind, after the text fields have been set.
        LogUtils.i(TAG_LOG, "模式=" + bean.getEquipmentModel());
        LogUtils.i(TAG_LOG, "状态=" + bean.getEquipmentState());
        LogUtils.i(TAG_LOG, "流速=" + bean.getAverageWaterMeter());

        //0手动1自动2智能
        if (bean.getEquipmentModel().equals("0")) {
            if (bean.getEquipmentState().equals("2")) {
                // Flow is compared as text. Only null or exactly "0.0" counts as no flow, so a
                // value such as "0" selects the running GIF.
                if (bean.getAverageWaterMeter() != null && !bean.getAverageWaterMeter().equals("0.0")) {
                    // DiskCacheStrategy.SOURCE tells Glide to keep the source GIF data in its disk
                    // cache. Manual mode has no leak check.
                    Glide.with(getContext()).load(R.mipmap.manual_on_run).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                } else {
                    Glide.with(getContext()).load(R.mipmap.manual_on).into(imageView);
                }
            } else {
                Glide.with(getContext()).load(R.mipmap.manual_off).into(imageView);
            }
        } else if (bean.getEquipmentModel().equals("1")) {
            if (bean.getEquipmentState().equals("2")) {
                if (bean.getAverageWaterMeter() != null && !bean.getAverageWaterMeter().equals("0.0")) {
                    // The leak icon replaces the running animation only while flow is non-zero. A
                    // leaking device with no flow shows auto_on.
                    if ("1".equals(bean.getIsLeak())) {
                        Glide.with(getContext()).load(R.mipmap.lou_shui_icon).into(imageView);
                    } else {
                        Glide.with(getContext()).load(R.mipmap.auto_on_run).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    }
                } else {
                    Glide.with(getContext()).load(R.mipmap.auto_on).into(imageView);
                }
            } else {
                Glide.with(getContext()).load(R.mipmap.auto_off).into(imageView);
            }
        } else {
            // This branch covers any mode other than "0" and "1", applying the automatic-mode
            // state, flow and leak rules with the smart icon set.
            if (bean.getEquipmentState().equals("2")) {
                if (bean.getAverageWaterMeter() != null && !bean.getAverageWaterMeter().equals("0.0")) {
                    if ("1".equals(bean.getIsLeak())) {
                        Glide.with(getContext()).load(R.mipmap.lou_shui_icon).into(imageView);
                    } else {
                        Glide.with(getContext()).load(R.mipmap.intel_on_run).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                    }
                } else {
                    Glide.with(getContext()).load(R.mipmap.intel_on).into(imageView);
                }
            } else {
                Glide.with(getContext()).load(R.mipmap.intel_off).into(imageView);
            }
        }
    }
    
}
