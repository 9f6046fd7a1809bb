/*
 * Builds one row of the watch-history list with the same structure as the favorites row, but from
 * item_list_history_toudou and history-prefixed ids. init inflates the layout into this
 * RelativeLayout, then caches the header, its date label and four content slots in public fields
 * for the code that binds the row. Each slot n groups a container, a title, a stripe, a time label
 * and plain, edit and back YoukuImageView layers. Both constructors call init right after super,
 * so the fields assigned there are ready once construction ends.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.widget.YoukuImageView;

public class HistoryItemLayout extends RelativeLayout {

	/**
	 * Fetched from the context's inflater service in init and used only to inflate the row.
	 */
	private LayoutInflater mInflater; 
	
    /**
     * Root of the inflated row, found by the history id.
     */
    public View g_History;
        
    public View g_Title;
    public View g_Content1;
    public View g_Content2;
    public View g_Content3;
    public View g_Content4;
    
	/**
	 * Date text shown inside the header view g_Title.
	 */
	public TextView g_Title_Date;

    public TextView g_Content_Title1;
    public TextView g_Content_Title2;
    public TextView g_Content_Title3;
    public TextView g_Content_Title4;
    /**
     * Looked up by the shared stripe_top1 to stripe_top4 ids rather than history-prefixed ones;
     * the search stays within this row's views.
     */
    public TextView g_Stripe1;
    public TextView g_Stripe2;
    public TextView g_Stripe3;
    public TextView g_Stripe4;
    public TextView g_Content1_Time;
    public TextView g_Content2_Time;
    public TextView g_Content3_Time;
    public TextView g_Content4_Time;
    public TextView g_PlayedDate;

    /**
     * Index n across the plain, edit and back groups refers to the same slot, because each is
     * looked up by the matching history_thumbnailN id.
     */
    public YoukuImageView g_Thumbnail1;
    public YoukuImageView g_Thumbnail2;
    public YoukuImageView g_Thumbnail3;
    public YoukuImageView g_Thumbnail4;
    public YoukuImageView g_Thumbnail1_Edit;
    public YoukuImageView g_Thumbnail2_Edit;
    public YoukuImageView g_Thumbnail3_Edit;
    public YoukuImageView g_Thumbnail4_Edit;
    public YoukuImageView g_Thumbnail1_Back;
    public YoukuImageView g_Thumbnail2_Back;
    public YoukuImageView g_Thumbnail3_Back;
    public YoukuImageView g_Thumbnail4_Back;
    

    public HistoryItemLayout(Context context) {
        super(context);
        init();
    }
    /**
     * Overload Android uses when inflating this view from XML; like the one above it, it runs init
     * after super.
     */
    public HistoryItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * attachToRoot true makes the inflated views children of this layout, which is what lets the
     * findViewById calls below find them. A cast fails with ClassCastException if a view under one
     * of these ids has a different type.
     */
    private void init(){
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.item_list_history_toudou, this, true);
                
        g_History = findViewById(R.id.history);
        
        g_Title = findViewById(R.id.history_title);
		g_Title_Date = (TextView) findViewById(R.id.history_title_date);

        g_Content_Title1 = (TextView) findViewById(R.id.history_content1_title);
        g_Content_Title2 = (TextView) findViewById(R.id.history_content2_title);
        g_Content_Title3 = (TextView) findViewById(R.id.history_content3_title);
        g_Content_Title4 = (TextView) findViewById(R.id.history_content4_title);

        g_Stripe1 = (TextView) findViewById(R.id.stripe_top1);
        g_Stripe2 = (TextView) findViewById(R.id.stripe_top2);
        g_Stripe3 = (TextView) findViewById(R.id.stripe_top3);
        g_Stripe4 = (TextView) findViewById(R.id.stripe_top4);
        
        g_Content1_Time = (TextView) findViewById(R.id.history_content1_time);
        g_Content2_Time = (TextView) findViewById(R.id.history_content2_time);
        g_Content3_Time = (TextView) findViewById(R.id.history_content3_time);
        g_Content4_Time = (TextView) findViewById(R.id.history_content4_time);

        g_Thumbnail1 = (YoukuImageView) findViewById(R.id.history_thumbnail1);
        g_Thumbnail2 = (YoukuImageView) findViewById(R.id.history_thumbnail2);
        g_Thumbnail3 = (YoukuImageView) findViewById(R.id.history_thumbnail3);
        g_Thumbnail4 = (YoukuImageView) findViewById(R.id.history_thumbnail4);
        g_Thumbnail1_Edit = (YoukuImageView) findViewById(R.id.history_thumbnail1_edit);
        g_Thumbnail2_Edit = (YoukuImageView) findViewById(R.id.history_thumbnail2_edit);
        g_Thumbnail3_Edit = (YoukuImageView) findViewById(R.id.history_thumbnail3_edit);
        g_Thumbnail4_Edit = (YoukuImageView) findViewById(R.id.history_thumbnail4_edit);
        g_Thumbnail1_Back = (YoukuImageView) findViewById(R.id.history_thumbnail1_back);
        g_Thumbnail2_Back = (YoukuImageView) findViewById(R.id.history_thumbnail2_back);
        g_Thumbnail3_Back = (YoukuImageView) findViewById(R.id.history_thumbnail3_back);
        g_Thumbnail4_Back = (YoukuImageView) findViewById(R.id.history_thumbnail4_back);
        
		g_Content1 = findViewById(R.id.history_content_1);
		g_Content2 = findViewById(R.id.history_content_2);
		g_Content3 = findViewById(R.id.history_content_3);
		g_Content4 = findViewById(R.id.history_content_4);

		
    }
}
