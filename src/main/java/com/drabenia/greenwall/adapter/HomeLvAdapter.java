/*
 * Lists devices, each row showing its name (未设置, "not set", when empty), its address and a status
 * icon. The icon is chosen from the mode code, the state code, the average flow and the leak flag.
 * Each bind first logs the raw flow, mode and state.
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

public class HomeLvAdapter extends MyBaseAdapter<EqmentsBean.EquipmentsBean> {


    public HomeLvAdapter(Context context, int layoutId, List<EqmentsBean.EquipmentsBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, EqmentsBean.EquipmentsBean bean) {
        // These logs run on every bind, including each rebind while scrolling.
        LogUtils.i(TAG_LOG, "流速=" + bean.getAverageWaterMeter());
        LogUtils.i(TAG_LOG, "模式=" + bean.getEquipmentModel());
        LogUtils.i(TAG_LOG, "状态=" + bean.getEquipmentState());

        viewHolder.setTextView(R.id.name_tv, TextUtils.isEmpty(bean.getEquipmentName())?"未设置":bean.getEquipmentName());
        viewHolder.setTextView(R.id.time_tv, bean.getEquipmentAddress());
        ImageView imageView = (ImageView) viewHolder.getView(R.id.state_iv);
        //0手动1自动2智能
        if (bean.getEquipmentModel().equals("0")) {
            if (bean.getEquipmentState().equals("2")) {
                // Flow is compared as text. Only null or exactly "0.0" counts as no flow, so a
                // value such as "0" selects the running GIF.
                if (bean.getAverageWaterMeter() != null && !bean.getAverageWaterMeter().equals("0.0")) {
                    // Manual mode has no leak check, so a flowing manual device gets the running
                    // GIF. DiskCacheStrategy.SOURCE tells Glide to keep the source GIF data in its
                    // disk cache.
                    Glide.with(getContext()).load(R.mipmap.manual_on_run).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                } else {
                    Glide.with(getContext()).load(R.mipmap.manual_on).into(imageView);
                }
            } else {
                // Any state other than "2" shows the off icon, whatever the flow is.
                Glide.with(getContext()).load(R.mipmap.manual_off).into(imageView);
            }
        } else if (bean.getEquipmentModel().equals("1")) {
            if (bean.getEquipmentState().equals("2")) {
                if (bean.getAverageWaterMeter() != null && !bean.getAverageWaterMeter().equals("0.0")) {
                    if ("1".equals(bean.getIsLeak())) {
                        // A leak takes precedence over the running animation only while flow is
                        // non-zero. A leaking device with no flow shows auto_on.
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
            // This branch covers any mode other than "0" and "1", using the smart icons with the
            // same state, flow and leak rules as automatic mode.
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
