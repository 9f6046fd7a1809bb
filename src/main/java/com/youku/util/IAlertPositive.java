package com.youku.util;

/**
 * Callback of a dialog's confirm button.
 */
public interface IAlertPositive {
    void alertPositive(int tag);
}
