package com.youku.util;

/**
 * Callbacks of a two-button dialog.
 */
public interface IAlert extends IAlertPositive {
    void alertNegative(int tag);
}
