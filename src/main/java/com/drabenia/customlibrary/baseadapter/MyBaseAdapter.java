/*
 * Binds the caller's list to an AdapterView: getView obtains a holder for the row, new or
 * recycled, then passes it and the item at that position to the subclass's setConvert, which fills
 * the views. The list is held by reference, so later changes by the caller show in the next layout
 * pass.
 */
package com.drabenia.customlibrary.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list: each row is inflated from itemLayoutId and filled by setConvert.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected String TAG_LOG = getClass().getSimpleName();

    private final Context mContext;
    private final int mItemLayoutId;
    private final List<T> mDatas;

    public MyBaseAdapter(Context context, int itemLayoutId, List<T> datas) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    /**
     * Runs for new and recycled rows alike, so it should set every view it changes; otherwise a
     * recycled row keeps values from its previous item.
     */
    public abstract void setConvert(BaseViewHolder holder, T item);

    public Context getContext() {
        return mContext;
    }

    /**
     * Uses indexOf, so matching goes by equals: -1 when the item is absent, and the first index
     * when duplicates exist.
     */
    public int getPosition(T item) {
        return mDatas.indexOf(item);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        setConvert(holder, getItem(position));
        return holder.getConvertView();
    }
}
