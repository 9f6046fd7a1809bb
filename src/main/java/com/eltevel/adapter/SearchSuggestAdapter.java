/*
 * Lists search suggestion words, each row showing a name, an optional category label and an icon
 * chosen by whether the word has an aid. The constructor and setWords take a shallow clone of the
 * results list, so later adds or removes on that list do not change the adapter's rows. getCount
 * recomputes showCat: true if any word has a non-empty cate, false otherwise. getView reads that
 * flag to decide whether rows without a category keep blank space for the label or collapse it.
 */
package com.eltevel.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.vo.DropWordResult;
import com.youku.vo.SearchSuggestWord;

import java.util.ArrayList;

/**
 * 联想词Adapter
 * 
 */
public class SearchSuggestAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<SearchSuggestWord> words;
    /**
     * Recomputed on every getCount; with an empty list the loop never runs, so the previous value
     * stays.
     */
    private boolean showCat = true;

    public SearchSuggestAdapter(FragmentActivity a) {
        this(a, null);
    }

    public SearchSuggestAdapter(FragmentActivity a, DropWordResult tempWord) {
        super();

        if (tempWord != null)
            this.words = (ArrayList<SearchSuggestWord>) tempWord.results.clone();
        if (a != null)
            this.inflater = LayoutInflater.from(a);
    }

    public void setWords(DropWordResult tempWord) {
        // The old copy is cleared first, so if tempWord is null the adapter keeps an empty list
        // and shows no rows.
        if (words != null)
            words.clear();
        if (tempWord != null)
            this.words = (ArrayList<SearchSuggestWord>) tempWord.results.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (words != null) {
            for (int i = 0; i < words.size(); ++i) {
                // Worked example: for cates "" and "电影", the first word sets false and the second
                // sets true and stops the loop.
                if (!TextUtils.isEmpty(words.get(i).cate)) {
                    showCat = true;
                    break;
                } else
                    showCat = false;
            }
            return words.size();
        } else
            return 0;

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            if (inflater != null)
                view = inflater.inflate(R.layout.simple_dropdown_item_1line, null);
        } else {
            view = convertView;
        }
        // The tag is replaced with the row position on every bind.
        view.setTag(position);
        TextView suggestText = (TextView) view.findViewById(R.id.suggestText);
        TextView suggestType = (TextView) view.findViewById(R.id.suggestType);
        RelativeLayout suggestTypeRel = (RelativeLayout) view.findViewById(R.id.suggestTypeRel);
        ImageView sugImg = (ImageView) view.findViewById(R.id.suggestImage);
        if (showCat) {
            // With showCat on, a row without a category hides its label as INVISIBLE, so its text
            // lines up with rows that have a label.
            if (TextUtils.isEmpty(words.get(position).cate)) {
                suggestType.setVisibility(View.INVISIBLE);
                suggestTypeRel.setVisibility(View.INVISIBLE);
                suggestText.setText(words.get(position).name);
            } else {
                suggestType.setVisibility(View.VISIBLE);
                suggestTypeRel.setVisibility(View.VISIBLE);
                suggestType.setText(words.get(position).cate);
                suggestText.setText(words.get(position).name);
            }
        } else {
            // With no category in the whole list, the label area is GONE and the name takes its
            // space.
            suggestType.setVisibility(View.GONE);
            suggestTypeRel.setVisibility(View.GONE);
            suggestText.setText(words.get(position).name);
        }
        // A word without an aid gets the arrow icon; one with an aid gets the play icon. Both
        // branches set visibility, so a recycled row never keeps a hidden icon.
        if (TextUtils.isEmpty(words.get(position).aid)) {
            sugImg.setBackgroundResource(R.drawable.search_relevant_arrow_icon);
            sugImg.setVisibility(View.VISIBLE);
        } else {
            sugImg.setVisibility(View.VISIBLE);
            sugImg.setBackgroundResource(R.drawable.btn_search_play);
        }

        return view;
    }

}
