package com.youku.phone.detail.plugin.fullscreen;

/**
 * Marks a class that handles full-screen player messages.
 */
public interface MessageID {
}
