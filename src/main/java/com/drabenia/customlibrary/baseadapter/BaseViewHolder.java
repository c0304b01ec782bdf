/*
 * Inflates a row layout once, tags the row view with its holder, and caches each child view by id
 * so later bindings skip repeated findViewById searches. get either builds a new holder or
 * recovers the one tagged on a recycled view, and in both cases records the position being bound.
 */
package com.drabenia.customlibrary.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row's views, found once by id, and the position the row is bound to.
 */
public class BaseViewHolder {

    /**
     * Keyed by view id; a stored null reads back as null, so an id missing from the layout is
     * searched again on each call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this holder from a recycled convertView, which get casts
        // back to BaseViewHolder.
        mConvertView.setTag(this);
    }

    public static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseViewHolder holder = convertView == null
                ? new BaseViewHolder(context, parent, layoutId) : (BaseViewHolder) convertView.getTag();
        // Overwritten on every bind, so a recycled row reports its current position, not the one
        // it was first built for.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * Returns this so several setters can be chained; the cast fails if the id names a view that
     * is not a TextView.
     */
    public BaseViewHolder setTextView(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
