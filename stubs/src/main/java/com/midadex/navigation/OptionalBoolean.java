/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A boolean that may be unset. */
public class OptionalBoolean {

    private final Boolean value;

    public OptionalBoolean(boolean value) {
        this.value = value;
    }

    public boolean isSet() {
        return value != null;
    }

    public boolean getValue() {
        return value;
    }
}
