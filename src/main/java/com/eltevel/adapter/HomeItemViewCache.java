/*
 * Groups the views of one cell so a row can fill them through plain field access.
 */
package com.eltevel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class HomeItemViewCache
{
    public ImageView thumbnail;
    public TextView stripe_top, title_1line, alias;

    public ImageView vipVideoLogo;
}
