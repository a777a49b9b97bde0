package com.midadex.infront.navigation.util;

import java.util.Collection;

/**
 * Utility class for handling pipeline record filters.
 */

public class RecordFilterUtil {

    /**
     * Escapes a record filter value. If this is not done, commas will be interpreted as
     * boolean AND, parentheses will be interpreted as boolean grouping and colons will be
     * interpreted as the field/value separator. Backslashes are escaped as well.
     *
     * @param value
     *            The value of the record filter clause.
     * @return The escaped record filter value.
     */
    public static String escapeRecordFilterValue(String value) {

        // Backslashes must be escaped first; doing it later would double the backslashes added for
        // the other characters. For example, "a:b" becomes "a\:b".
        return value
            .replace("\\", "\\\\")
            .replace("(", "\\(")
            .replace(")", "\\)")
            .replace(",", "\\,")
            .replace(":", "\\:");
    }

    /**
     * Combines two record filters into a single record filter using the boolean AND
     * operator.
     *
     * @param existingRecordFilter
     *            The first record filter.
     * @param recordFilter
     *            The second record filter.
     * @return The combined record filter expression.
     */
    public static String augmentRecordFilters(String existingRecordFilter, String recordFilter) {

        // A null or empty second filter returns the first filter unchanged, which may itself be
        // null.
        if (recordFilter == null || recordFilter.length() == 0) {
            return existingRecordFilter;
        }

        String updatedRecordFilter = existingRecordFilter;

        // For example, "A" and "B" combine to "AND(A,B)"; an empty first filter yields just "B".
        if (existingRecordFilter == null || existingRecordFilter.length() == 0) {
            updatedRecordFilter = recordFilter;
        } else {
            // Combine the two filters with an AND operator
            updatedRecordFilter =
                new StringBuilder("AND(").append(
                    existingRecordFilter).append(",").append(
                    recordFilter).append(")").toString();
        }

        return updatedRecordFilter;
    }

    /**
     * Generates a union filter given a list of filters.
     *
     * @param recordFilters A list of filters.
     * @return The union of the filter list.
     */
    public static String union(Collection<String> recordFilters) {

        // Null or empty input gives null, meaning no record filter, rather than an empty
        // expression.
        if (recordFilters == null || recordFilters.size() == 0) {
            return null;
        }
        // A single filter is returned as is, without an AND wrapper.
        if (recordFilters.size() == 1) {
            return recordFilters.iterator().next();
        }

        final StringBuilder b = new StringBuilder("AND(");
        for (String recordFilter : recordFilters) {
            b.append(recordFilter).append(",");
        }
        // The trailing comma is removed before closing; for example, ["A","B"] becomes "AND(A,B)".
        // Despite the method name, the filters are combined with AND.
        return b.deleteCharAt(b.length() - 1).append(")").toString();
    }
}
