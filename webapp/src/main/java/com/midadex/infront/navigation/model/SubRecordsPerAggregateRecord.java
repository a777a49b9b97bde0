package com.midadex.infront.navigation.model;

/**
 * Used to determine the number of subordinate records per aggregate record we
 * want to retrieve.
 */
public enum SubRecordsPerAggregateRecord {
    /**
     * ZERO, ONE and ALL are the only choices; there is no arbitrary count.
     */
    ZERO, ONE, ALL
}
