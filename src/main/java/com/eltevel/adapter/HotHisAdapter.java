/*
 * Shows search words as list rows, each with an icon picked by the word's type and a delete button
 * whose visibility and action depend on its viewType. The caller supplies the words through
 * setData, the activity through setActiviy and a handler through setHandler. getView needs the
 * inflater that setActiviy creates, and the delete action posts message 3 to the handler after
 * removing the word from the stored search history.
 */
package com.eltevel.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.SearchHistoryHotWord;

import java.util.ArrayList;

/**
 * 热门搜索 历史搜索 布局的adapter
 */
public class HotHisAdapter extends BaseAdapter
{
	ArrayList<SearchHistoryHotWord> words;
	Activity activiy;
	LayoutInflater inflater;
	Handler handler;

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setData(ArrayList<SearchHistoryHotWord> words)
	{
		this.words = words;
	}

	public void setActiviy(Activity activiy)
	{
		this.activiy = activiy;
		inflater = LayoutInflater.from(activiy);
	}

	/**
	 * Returns zero until setData has supplied a list.
	 */
	@Override
	public int getCount()
	{
		if (words == null)
		{
			return 0;
		}
		Logger.d("HotHisAdapter", "getCount() : " + words.size());

		return words.size();
	}

	/**
	 * Returns the position itself, not the word.
	 */
	@Override
	public Object getItem(int pos)
	{
		return pos;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	/**
	 * A new row is inflated on every call and the recycled view is not reused, so no holder is
	 * attached as a tag. Types other than 1 and 2 keep the icon from the layout, and an empty word
	 * hides the icon but keeps its space.
	 */
	@Override
	public View getView(final int pos, View view, ViewGroup arg2)
	{
		view = inflater.inflate(R.layout.search_hot_his_item, null);
		ViewHolder holder = new ViewHolder();
		holder.hotHisTxt = (TextView) view.findViewById(R.id.hotHisTxt);
		holder.hotHisImg = (ImageView) view.findViewById(R.id.hotHisImg);
		holder.deleteImg = (ImageView) view.findViewById(R.id.deleteImg);

		if (words.get(pos).type == 1)
		{
			holder.hotHisImg.setImageResource(R.drawable.ic_search_video);
		}
		else if (words.get(pos).type == 2)
		{
			holder.hotHisImg.setImageResource(R.drawable.ic_search_channel);
		}

		if (words.get(pos).viewType == 1)
		{
			holder.deleteImg.setVisibility(View.GONE);
		}
		else if (words.get(pos).viewType == 2)
		{
			holder.deleteImg.setVisibility(View.GONE);
			holder.deleteImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SQLiteManagerTudou.deleteSearchHistoryByVid(words.get(pos).word, words.get(pos).type);
					handler.sendEmptyMessage(3);
				}
			});
		}

		Logger.d("HotHisAdapter", "getView() : " + words.get(pos).word + "   " + pos);

		holder.hotHisTxt.setText(words.get(pos).word);

		if (TextUtils.isEmpty(words.get(pos).word))
		{
			holder.hotHisImg.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	class ViewHolder
	{
		public TextView hotHisTxt;
		public ImageView hotHisImg;
		public ImageView deleteImg;
	}

}
