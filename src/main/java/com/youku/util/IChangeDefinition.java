package com.youku.util;

/**
 * Told when a change of video quality has taken effect.
 */
public interface IChangeDefinition {
    void onChangeVideoDefinitionComplete();
}
