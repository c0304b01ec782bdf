/*
 * Shows one editable form per watering group and writes each edit straight back into the beans of
 * the list passed to the constructor. setConvert fills six EditTexts and gives each one a
 * TextWatcher bound to the row's position. It does this through watch, which detaches the field's
 * previous watcher before setting the new text. The six watcher classes differ only in the setter
 * they call. The group-name watcher stores the text itself. The numeric watchers store 0 for empty
 * text and otherwise the parsed integer.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.WaterTimeBean;

import java.util.List;

public class IrrigationAdapter extends MyBaseAdapter<WaterTimeBean.WaterGroupsBean> {

    private ItemClickListener mItemClickListener;
    private Context mContext;
    /**
     * This is the list object passed to the constructor. Watchers index into it by the position
     * captured at bind time, so its order and size must stay the same while rows are on screen.
     */
    private List<WaterTimeBean.WaterGroupsBean> list;
    private EqInfoBean.EquipmentBean mEquipmentBean;

    public IrrigationAdapter(Context context, int layoutId, List<WaterTimeBean.WaterGroupsBean> data, EqInfoBean.EquipmentBean equipmentBean) {
        super(context, layoutId, data);
        this.mContext = context;
        this.list = data;
        this.mEquipmentBean = equipmentBean;

    }

    /***
     * 设置item中子控件的监听回调
     * @param itemClickListener
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, WaterTimeBean.WaterGroupsBean item) {

        EditText groupName_et = (EditText) viewHolder.getView(R.id.group_name_et);

        EditText markWaterMeter_et = (EditText) viewHolder.getView(R.id.markWaterMeter_et);

        EditText delayTime_et = (EditText) viewHolder.getView(R.id.delayTime_et);

        EditText end_delayTime_et = (EditText) viewHolder.getView(R.id.end_delayTime_et);

        EditText maxWaterMeterPercent_et = (EditText) viewHolder.getView(R.id.maxWaterMeterPercent_et);

        EditText minWaterMeterPercent_et = (EditText) viewHolder.getView(R.id.minWaterMeterPercent_et);

        // Each watcher captures the row position when it is bound and always writes to that index
        // of list. A reused row's fields drop the watchers of the row they showed before.
        watch(groupName_et, item.getGroupName() == null ? "" : item.getGroupName(), new EditTextWaterOfGroupName(viewHolder.getPosition()));

        // Numeric values become text by string concatenation, so a stored 0 appears as "0" rather
        // than as an empty field.
        watch(markWaterMeter_et, item.getMarkWaterMeter() + "", new EditTextWaterOfMarkWaterMeter(viewHolder.getPosition()));

        watch(delayTime_et, item.getDelayTime() + "", new EditTextWaterOfDelayTime(viewHolder.getPosition()));

        watch(end_delayTime_et, item.getEndDelayTime() + "", new EditTextWaterOfEndDelayTime(viewHolder.getPosition()));

        watch(maxWaterMeterPercent_et, item.getMaxWaterMeterPercent() + "", new EditTextWaterOfMaxWaterMeterPercent(viewHolder.getPosition()));

        watch(minWaterMeterPercent_et, item.getMinWaterMeterPercent() + "", new EditTextWaterOfMinWaterMeterPercent(viewHolder.getPosition()));

    }

    /**
     * Takes the field's watcher from its last binding off, shows the item's value, then watches the
     * field with the watcher for this row.
     */
    private void watch(EditText editText, String text, TextWatcher watcher) {
        // The old watcher must come off before setText. Otherwise setText would fire it and write
        // this item's value into the row the view showed before.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.setText(text);
        // The new watcher is added after setText, so filling the field does not write back into
        // the bean. The tag records which watcher to remove on the next bind.
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    /**
     * 子控件点击回调
     */
    public interface ItemClickListener {

        void onSave(int pos);

        void onAddTime(int pos);

        void onDel(int pos);

    }

    /**
     * Keeps the group name as typed. Empty text stores "", matching the null-to-empty conversion
     * at bind.
     */
    class EditTextWaterOfGroupName implements TextWatcher {

        private int position;

        public EditTextWaterOfGroupName(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfMarkWaterMeter afterTextChanged: " + position + "-" + s);

            if (TextUtils.isEmpty(s.toString())) {
                list.get(position).setGroupName("");

            } else {
                list.get(position).setGroupName(s.toString());

            }

        }
    }

    /**
     * Numeric watcher. For example, typing "1" then "5" calls afterTextChanged twice, storing 1
     * and then 15.
     */
    class EditTextWaterOfMarkWaterMeter implements TextWatcher {

        private int position;

        public EditTextWaterOfMarkWaterMeter(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfMarkWaterMeter afterTextChanged: " + position + "-" + s);

            // Clearing the field stores 0, so a cleared field and a typed 0 are saved the same
            // way.
            if (TextUtils.isEmpty(s.toString())) {

                list.get(position).setMarkWaterMeter(0);
            } else {

                // Integer.parseInt reads the whole field as a decimal int, so "007" stores 7.
                list.get(position).setMarkWaterMeter(Integer.parseInt(s.toString()));
            }

        }
    }

    /**
     * Uses the same empty-to-0 and parse rule for the group's delay time.
     */
    class EditTextWaterOfDelayTime implements TextWatcher {

        private int position;

        public EditTextWaterOfDelayTime(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfDelayTime afterTextChanged: " + position + "-" + s);

            if (TextUtils.isEmpty(s.toString())) {

                list.get(position).setDelayTime(0);
            } else {

                list.get(position).setDelayTime(Integer.parseInt(s.toString()));
            }

        }
    }

    /**
     * Uses the same empty-to-0 and parse rule for the group's end delay time.
     */
    class EditTextWaterOfEndDelayTime implements TextWatcher {

        private int position;

        public EditTextWaterOfEndDelayTime(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfDelayTime afterTextChanged: " + position + "-" + s);

            if (TextUtils.isEmpty(s.toString())) {

                list.get(position).setEndDelayTime(0);
            } else {

                list.get(position).setEndDelayTime(Integer.parseInt(s.toString()));
            }
        }
    }

    /**
     * No range is enforced here; a typed 150 is stored as 150.
     */
    class EditTextWaterOfMaxWaterMeterPercent implements TextWatcher {

        private int position;

        public EditTextWaterOfMaxWaterMeterPercent(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfMaxWaterMeterPercent afterTextChanged: " + position + "-" + s);

            if (TextUtils.isEmpty(s.toString())) {

                list.get(position).setMaxWaterMeterPercent(0);
            } else {

                list.get(position).setMaxWaterMeterPercent(Integer.parseInt(s.toString()));

            }

        }
    }

    /**
     * The minimum percent is written independently of the maximum; each field stores exactly what
     * was typed into it.
     */
    class EditTextWaterOfMinWaterMeterPercent implements TextWatcher {

        private int position;

        public EditTextWaterOfMinWaterMeterPercent(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LogUtils.e(TAG_LOG, "EditTextWaterOfMinWaterMeterPercent afterTextChanged: " + position + "-" + s);

            if (TextUtils.isEmpty(s.toString())) {

                list.get(position).setMinWaterMeterPercent(0);
            } else {

                list.get(position).setMinWaterMeterPercent(Integer.parseInt(s.toString()));

            }
        }
    }
}
