/*
 * Builds a home-list row of three cells from one inflated layout and keeps direct references to
 * each cell's root and to its thumbnail, top stripe and one-line title, so the adapter can fill
 * them without further lookups. Both constructors run init, which inflates the layout into this
 * view and then resolves every view id; the fields stay null until that has happened.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class HomeItemVerPaper extends HomeItemType
{
    private LayoutInflater mInflater;

    public HomeItemViewCache viewCache2;

    public View item1;
    public View item2;
    public View item3;

    public View bgLayout;

    public HomeItemViewCache viewCache;
    public HomeItemViewCache viewCache3;

    public HomeItemVerPaper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HomeItemVerPaper(Context context)
    {
        super(context);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * the findViewById calls below search them; the three caches map to ids with no suffix, suffix
     * 2 and suffix 3 respectively.
     */
    void init()
    {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.home_item_ver_pager, this, true);

        bgLayout = findViewById(R.id.bg_layout);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);

        viewCache = new HomeItemViewCache();
        viewCache.thumbnail = (ImageView) findViewById(R.id.thumbnail);
        viewCache.stripe_top = (TextView) findViewById(R.id.stripe_top);
        viewCache.title_1line = (TextView) findViewById(R.id.title_1line);

        viewCache2 = new HomeItemViewCache();
        viewCache2.thumbnail = (ImageView) findViewById(R.id.thumbnail2);
        viewCache2.stripe_top = (TextView) findViewById(R.id.stripe_top2);
        viewCache2.title_1line = (TextView) findViewById(R.id.title_1line2);

        viewCache3 = new HomeItemViewCache();
        viewCache3.thumbnail = (ImageView) findViewById(R.id.thumbnail3);
        viewCache3.stripe_top = (TextView) findViewById(R.id.stripe_top3);
        viewCache3.title_1line = (TextView) findViewById(R.id.title_1line3);
    }
}
