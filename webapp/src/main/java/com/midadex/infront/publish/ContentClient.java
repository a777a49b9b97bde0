package com.midadex.infront.publish;

import com.midadex.store.Store;

/**
 * Lifecycle and store access for a component that keeps a content store updated.
 */
public interface ContentClient {
    
    void start();
    
    void stop();
    
    /**
     * Get store being managed by the content client
     * @return
     * {@link com.midadex.store.Store}
     */
    Store getStore();

}
