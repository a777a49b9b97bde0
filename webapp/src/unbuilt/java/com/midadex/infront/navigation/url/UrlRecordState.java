/*
 * Holds a record selection, made of a record spec, an aggregate flag and query-string parameters,
 * and returns a new UrlRecordState from every mutator rather than changing this one. copy() shares
 * the parameter map and the cache with the source, so parameter edits install a fresh HashMap
 * first. The cache, filled through inform, is also where getRecord looks the record up by spec and
 * aggregate flag.
 */
package com.midadex.infront.navigation.url;

import com.midadex.infront.navigation.RecordState;
import com.midadex.navigation.ENEQueryResults;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link RecordState} whose location in the state space
 * corresponds to a given set of parameters on the query string.
 *
 */
class UrlRecordState extends UrlRequestState implements RecordState {

    private String recordSpec;
    private boolean aggregateRecord;

    /**
     * The parameters map is stored as given, without copying; cache and characterEncoding are
     * assigned afterwards by the caller, as selectRecord and copy() do.
     */
    public UrlRecordState(UrlNavigationStateBuilder builder,
                          String recordSpec, Map<String, String> parameters, boolean isAggregateRecord) {
        this.builder = builder;
        this.recordSpec = recordSpec;
        this.parameters = parameters;
        this.aggregateRecord = isAggregateRecord;
    }

    /**
     * A new HashMap is installed before the removal because copy() leaves the map shared with this
     * state; unlike the navigation state, updateAlwaysRemoveParams is not run again after the
     * edit.
     */
    public RecordState removeParameter(String key) {
        UrlRecordState copy = copy();
        copy.setParameters(new HashMap<String, String>(parameters));
        copy.parameters.remove(key);
        return copy;
    }

    public RecordState putParameter(String key, String value) {
        UrlRecordState copy = copy();
        copy.setParameters(new HashMap<String, String>(parameters));
        copy.parameters.put(key, value);
        return copy;
    }

    public RecordState putAllParameters(Map<String, String> params) {
        UrlRecordState copy = copy();
        copy.setParameters(new HashMap<String, String>(parameters));
        copy.parameters.putAll(params);
        return copy;
    }

    public RecordState clearParameters() {
        UrlRecordState copy = copy();
        copy.setParameters(null);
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

    public String getRecordSpec() {
        return this.recordSpec;
    }

    /**
     * Changes spec and flag together on a copy; parameters stay as they are.
     */
    public RecordState updateRecordSpec(String recordSpec, boolean isAggregateRecord) {
        UrlRecordState copy = copy();
        copy.recordSpec = recordSpec;
        copy.aggregateRecord = isAggregateRecord;
        return copy;
    }

    public void inform(ENEQueryResults results) {
        cache.inform(results);
    }

    /**
     * The lookup uses both spec and aggregate flag, so the same spec with a different flag is a
     * separate lookup; the result depends on what was passed to inform.
     */
    Object getRecord() {
        return cache.getRecord(getRecordSpec(), isAggregateRecord());
    }

    public boolean isAggregateRecord() {
        return aggregateRecord;
    }

    /**
     * Copies share recordSpec, parameters and cache with the source; updateAlwaysRemoveParams runs
     * on each new copy.
     */
    private UrlRecordState copy() {
        UrlRecordState recordState = new UrlRecordState(builder, recordSpec, parameters, aggregateRecord);
        recordState.cache = this.cache;
        recordState.characterEncoding = this.characterEncoding;
        recordState.updateAlwaysRemoveParams();
        return recordState;
    }

}
