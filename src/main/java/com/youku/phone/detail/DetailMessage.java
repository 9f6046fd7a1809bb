package com.youku.phone.detail;

/**
 * Marks a class that handles detail page messages.
 */
public interface DetailMessage {
}
