package com.midadex.infront.assembler.servlet.admin;

import com.midadex.infront.content.source.support.StoreUpdateResult;
import com.midadex.infront.perf.stats.StatsCollectionHandler;
import com.midadex.store.StoreFactory;

import java.io.IOException;

/**
 * What the admin servlets work on: the content store and the collected request statistics.
 */
public interface AdministrationService {

    /**
     * @return the factory of the store the content source serves from
     */
    StoreFactory getStoreFactory();

    /**
     * @return the handler that collects the request statistics
     */
    StatsCollectionHandler getStatsHandler();

    /**
     * Loads the content file currently named for the store, if it is a new one.
     *
     * @return the result of the update
     */
    StoreUpdateResult updateStore() throws IOException;
}
