/*
 * getInstance builds a new FavouriteManagerImpl per call, never a shared instance.
 */
package com.eltevel.service.favourite;

public abstract class FavouriteManager implements IFavourite {
    public static final int PAGESIZE = 30;

    public synchronized static final IFavourite getInstance() {
        return new FavouriteManagerImpl();
    }
}
