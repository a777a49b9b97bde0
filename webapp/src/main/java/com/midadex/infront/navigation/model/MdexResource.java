package com.midadex.infront.navigation.model;

import com.midadex.navigation.ENEConnection;
import com.midadex.navigation.ENEQueryException;
import com.midadex.navigation.MdexEngine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The search engine (MDEX) the application queries: where its record data is, the name of the
 * property that holds each record's id, and the application name.
 */
public class MdexResource {

    /** The engine's record data set on the classpath, used when no data path is set. */
    static final String DEFAULT_DATA = "mdex/records.txt";

    private String recordSpecName;
    private String appName;
    private String dataPath;
    /**
     * The field is volatile so that a connection built by one thread is seen by others. Two
     * threads calling makeConnection at the same time may each build an engine, and the last write
     * is kept.
     */
    private volatile ENEConnection connection;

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

    /** The file the engine reads its records from; unset, the data set on the classpath. */
    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
        // Clearing the cached connection makes the next makeConnection read from the new path.
        this.connection = null;
    }

    /**
     * The engine, read from the data on first use. Data that can't be read gives a connection
     * whose queries fail with an {@link ENEQueryException}.
     */
    public ENEConnection makeConnection() {
        ENEConnection current = connection;
        if (current == null) {
            // The reader is closed as soon as the engine constructor returns.
            try (Reader reader = new InputStreamReader(open(), StandardCharsets.UTF_8)) {
                current = new MdexEngine(reader);
                connection = current;
            } catch (IOException e) {
                // The failing connection is not cached, so a later call tries to read the data
                // again.
                return query -> {
                    throw new ENEQueryException("Search engine data can't be read: " + e.getMessage());
                };
            }
        }
        return current;
    }

    private InputStream open() throws IOException {
        if (dataPath != null) {
            return new FileInputStream(dataPath);
        }
        InputStream in = MdexResource.class.getClassLoader().getResourceAsStream(DEFAULT_DATA);
        if (in == null) {
            throw new FileNotFoundException("classpath:" + DEFAULT_DATA);
        }
        return in;
    }
}
