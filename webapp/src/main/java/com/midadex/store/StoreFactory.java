package com.midadex.store;

/**
 * A store factory returns a Store instance.
 */
public interface StoreFactory {

    /**
     * Gets a Store object of a specific type, as specified by the implementing
     * classes.
     * 
     * @return the store
     */
    public Store getStore();

}
