package com.midadex.infront.assembler.servlet.admin;

/**
 * The operations the admin servlet answers, named by the value of its <code>op</code> parameter.
 */
public enum AdministrationOperations {

    /** Shows the collected request statistics. */
    stats("stats"),
    /** Clears the collected request statistics. */
    statsreset("statsreset"),
    /** Reloads the store if a new content file is named. */
    update("update");

    /**
     * StatsRenderer builds its links from this value, so changing it changes both the URLs it
     * renders and what fromValue accepts.
     */
    public final String value;

    AdministrationOperations(String value) {
        this.value = value;
    }

    /**
     * @return the operation with the given value, or null if there is none
     */
    public static AdministrationOperations fromValue(String value) {
        // Matching is exact and case-sensitive.
        for (AdministrationOperations operation : values()) {
            if (operation.value.equals(value)) {
                return operation;
            }
        }
        return null;
    }
}
