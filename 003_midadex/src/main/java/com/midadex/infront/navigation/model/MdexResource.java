package com.midadex.infront.navigation.model;

import com.midadex.navigation.ENEConnection;
import com.midadex.navigation.ENEQueryException;

/**
 * The search engine (MDEX) the application queries: where it is, the name of the property that
 * holds each record's id, and the application name.
 */
public class MdexResource {

    private String recordSpecName;
    private String appName;

    /** The property that holds each record's unique id. */
    public String getRecordSpecName() {
        return recordSpecName;
    }

    public void setRecordSpecName(String recordSpecName) {
        this.recordSpecName = recordSpecName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public ENEConnection makeConnection() {
        return query -> {
            throw new ENEQueryException("No engine configured");
        };
    }
}
