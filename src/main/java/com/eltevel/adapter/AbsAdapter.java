package com.eltevel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.eltevel.android.Youku;

import java.util.List;

/**
 * A list adapter over mCurrentDatas; subclasses supply getView. mContext is the app context
 * unless a subclass sets its own.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {
    protected List<T> mCurrentDatas;
    protected Context mContext = Youku.context;

    public AbsAdapter() {
    }

    public AbsAdapter(List<T> datas) {
        mCurrentDatas = datas;
    }

    public void setData(List<T> datas) {
        mCurrentDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCurrentDatas == null ? 0 : mCurrentDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mCurrentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
