/*
 * Empty activity that only runs the base class onCreate, with no layout.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;

public class DownLoadActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
