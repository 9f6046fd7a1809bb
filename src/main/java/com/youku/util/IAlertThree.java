package com.youku.util;

/**
 * Callbacks of a three-button dialog.
 */
public interface IAlertThree {
    void alertPositive(int tag);

    void alertNegativeMiddle(int tag);

    void alertNegative(int tag);
}
