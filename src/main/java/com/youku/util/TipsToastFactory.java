package com.youku.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The toast used for short tips.
 */
public class TipsToastFactory {

    public static Toast getToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
