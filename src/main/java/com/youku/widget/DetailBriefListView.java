/*
 * ListView subclass with only the XML-inflation constructor and no added behavior.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DetailBriefListView extends ListView {

    public DetailBriefListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
