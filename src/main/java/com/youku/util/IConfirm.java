package com.youku.util;

/**
 * Runs the action behind a confirm dialog.
 */
public interface IConfirm {
    enum Status {
        NOTHING, FINISH
    }

    void confirmExcuter(Status tag);
}
