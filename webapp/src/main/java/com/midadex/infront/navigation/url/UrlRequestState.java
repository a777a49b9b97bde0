/*
 * Holds what navigation and record states share: the cache, character encoding, builder and
 * parameter map. It also provides three helpers that strip the parameter names the builder lists
 * for clearing filters, for changing filters, or for every change.
 */
package com.midadex.infront.navigation.url;

import java.util.HashMap;
import java.util.Map;

abstract class UrlRequestState {

    /**
     * Each instance starts with its own cache; the subclasses' copy methods replace it with the
     * source's cache, so copies share one.
     */
    UrlENECache cache = new UrlENECache();
    String characterEncoding;
    protected UrlNavigationStateBuilder builder;
    protected Map<String, String> parameters = new HashMap<String, String>();


    public String getParameter(String name) {
        return parameters.get(name);
    }

    Map<String, String> getParameters() {
        return parameters;
    }

    void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public abstract String toString();

    public String getEncoding() {
        return characterEncoding;
    }

    /**
     * Each helper copies into a new HashMap before removing, so a map shared with another state,
     * or a read-only map, is left unchanged. A null list from the builder skips the step.
     */
    void updateRemoveAllFiltersParams() {
        if (builder.getRemoveOnClearFilterState() != null) {
            setParameters(new HashMap<String, String>(this.parameters));
            for (String param : builder.getRemoveOnClearFilterState()) {
                this.parameters.remove(param);
            }
        }
    }

    void updateFilterStateChangeParams() {
        if (builder.getRemoveOnUpdateFilterState() != null) {
            setParameters(new HashMap<String, String>(this.parameters));
            for (String param : builder.getRemoveOnUpdateFilterState()) {
                this.parameters.remove(param);
            }
        }
    }

    void updateAlwaysRemoveParams() {
        if (builder.getRemoveAlways() != null) {
            setParameters(new HashMap<String, String>(this.parameters));
            for (String param : builder.getRemoveAlways()) {
                this.parameters.remove(param);
            }
        }
    }
}
