/*
 * Represents one record's URL state: a record spec, an aggregate flag and a parameter map, plus
 * the cache and builder from UrlRequestState. Each change method returns a new instance made by
 * copy() and leaves the receiver's fields as they were. The builder renders the state into a URL
 * string or canonical link, and getRecord looks the record up in the cache.
 */
package com.midadex.infront.navigation.url;

import com.midadex.infront.navigation.RecordState;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.soleng.urlformatter.UrlState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of Record detail providing access to properties of record spec.
 */
class UrlRecordState extends UrlRequestState implements RecordState {

    private String recordSpec;
    private boolean aggregateRecord;

    /**
     * The parameter map is stored as given. The cache is a fresh one until copy() or the
     * navigation state's selectRecord replaces it.
     */
    public UrlRecordState(UrlNavigationStateBuilder builder, String recordSpec, Map<String, String> parameters, boolean isAggregateRecord) {

        this.builder = builder;
        this.recordSpec = recordSpec;
        this.parameters = parameters;
        this.aggregateRecord = isAggregateRecord;
    }

    public RecordState removeParameter(String key) {
        UrlRecordState copy = copy();
        // The map is copied before removing because copy() may hand the new instance the
        // receiver's own map.
        copy.setParameters(new HashMap<String, String>(this.parameters));
        copy.parameters.remove(key);
        return copy;
    }

    public RecordState putParameter(String key, String value) {

        UrlRecordState copy = copy();
        copy.setParameters(new HashMap<String, String>(this.parameters));
        copy.parameters.put(key, value);
        return copy;
    }

    public RecordState putAllParameters(Map<String, String> params) {

        UrlRecordState copy = copy();
        copy.setParameters(new HashMap<String, String>(this.parameters));
        copy.parameters.putAll(params);
        return copy;
    }

    public RecordState clearParameters() {

        UrlRecordState copy = copy();
        copy.setParameters(Collections.<String, String>emptyMap());
        return copy;
    }

    public RecordState updateParameters(Map<String, String> parameters) {

        UrlRecordState copy = copy();
        copy.setParameters(parameters);
        return copy;
    }

    public String toString() {
        return builder.toString(this);

    }

    public String getCanonicalLink() {
        UrlState urlState = this.builder.buildUrlState(this);
        return urlState.getCanonicalLink();
    }

    public String getRecordSpec() {
        return this.recordSpec;
    }

    public RecordState updateRecordSpec(String recordSpec, boolean isAggregateRecord) {
        UrlRecordState copy = copy();
        copy.recordSpec = recordSpec;
        copy.aggregateRecord = isAggregateRecord;
        return copy;
    }

    public void inform(ENEQueryResults results) {
        cache.inform(results);
    }

    Object getRecord() {
        // Finds the record only if the shared cache has been informed with matching query results.
        return cache.getRecord(getRecordSpec(), isAggregateRecord());
    }

    public boolean isAggregateRecord() {
        return this.aggregateRecord;
    }

    private UrlRecordState copy() {
        // Shares the cache with the new instance, then strips the always-remove parameters.
        UrlRecordState recordState = new UrlRecordState(builder, recordSpec, parameters, aggregateRecord);
        recordState.cache = cache;
        recordState.characterEncoding = characterEncoding;
        recordState.updateAlwaysRemoveParams();

        return recordState;
    }
}
