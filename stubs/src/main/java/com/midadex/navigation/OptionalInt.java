/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** An int that may be unset. */
public class OptionalInt {

    private final Integer value;

    public OptionalInt() {
        value = null;
    }

    public OptionalInt(int value) {
        this.value = value;
    }

    public boolean isSet() {
        return value != null;
    }

    public int getValue() {
        return value;
    }
}
