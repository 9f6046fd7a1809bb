/*
 * Lazily creates one shared AttentionManagerImpl, synchronized so concurrent callers receive the
 * same instance.
 */
package com.eltevel.service.attention;

public abstract class AttentionManager implements IAttention {

    private static IAttention instance;

    public static final synchronized IAttention getInstance() {
        if (instance == null)
            instance = new AttentionManagerImpl();
        return instance;
    }

}
