package com.midadex.infront.assembler.servlet.admin.support;

import com.midadex.infront.assembler.servlet.admin.AdministrationService;
import com.midadex.infront.content.source.support.AbstractFileStoreFactory;
import com.midadex.infront.content.source.support.StoreUpdateResult;
import com.midadex.infront.perf.stats.StatsCollectionHandler;

import java.io.IOException;

/**
 * Administration service over a file store factory (the one the content source serves from) and
 * the statistics handler registered for the request events.
 */
public class DefaultAdministrationService implements AdministrationService {

    /**
     * Both fields stay null until their setters run. Calling updateStore before setStoreFactory
     * throws NullPointerException from the synchronized statement.
     */
    private AbstractFileStoreFactory storeFactory;
    private StatsCollectionHandler statsHandler;

    @Override
    public AbstractFileStoreFactory getStoreFactory() {
        return storeFactory;
    }

    public void setStoreFactory(AbstractFileStoreFactory storeFactory) {
        this.storeFactory = storeFactory;
    }

    @Override
    public StatsCollectionHandler getStatsHandler() {
        return statsHandler;
    }

    public void setStatsHandler(StatsCollectionHandler statsHandler) {
        this.statsHandler = statsHandler;
    }

    @Override
    public StoreUpdateResult updateStore() throws IOException {
        // One update at a time on the factory, as the update client does.
        synchronized (storeFactory) {
            // The lock is the factory instance itself, so any other code synchronizing on the same
            // object also waits for this update.
            return storeFactory.updateStore();
        }
    }
}
