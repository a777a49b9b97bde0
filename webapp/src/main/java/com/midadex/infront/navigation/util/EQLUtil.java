package com.midadex.infront.navigation.util;

import com.midadex.infront.navigation.model.AndFilter;
import com.midadex.infront.navigation.model.CollectionFilter;
import com.midadex.infront.navigation.model.ComboFilter;
import com.midadex.infront.navigation.model.DimensionFilter;
import com.midadex.infront.navigation.model.Filter;
import com.midadex.infront.navigation.model.OrFilter;
import com.midadex.infront.navigation.model.PropertyFilter;
import com.midadex.infront.navigation.model.SearchFilter;

/**
 * EQL utility class.
 * <p>
 * Provides a convenience method for converting a navigation filter expression into an
 * equivalent MDEX EQL string.
 * </p>
 *
 */
public class EQLUtil {

    private EQLUtil() {
        // Private constructor to prevent instantiation.
    }

    /**
     * Converts the given navigation filter expression to an MDEX EQL string.
     *
     * @param filter
     *            the navigation filter expression
     * @return EQL string
     */
    public static String toEQLString(Filter filter) {

        // A null filter reaches the dispatcher's else branch and fails on getClass with a
        // NullPointerException.
        StringBuilder buf = new StringBuilder();
        appendEqlString(buf, filter);

        return buf.toString();
    }

    /**
     * Appends the EQL strings for the operands of a combo filter (by recursively
     * invoking {@link #appendEqlString(StringBuilder, Filter)}).
     *
     * @param filter
     *        the combo filter
     * @param separator
     *        the separator (AND, OR, etc)
     * @param buf
     *        the string builder
     */
    private static void concatOperandEqlStrings(ComboFilter filter, String separator, StringBuilder buf) {

        // A null operand list produces no output, and so does an empty one; separators go only
        // between operands.
        if (filter.getOperands() != null) {
            int index = 0;
            for (Filter operand : filter.getOperands()) {
                if (index++ > 0)
                    buf.append(separator);
                appendEqlString(buf, operand);
            }
        }
    }

    /**
     * Appends the EQL string for the given filter.
     *
     * @param buf
     *            the string builder
     * @param filter
     *            the filter expression
     */
    private static void appendEqlString(StringBuilder buf, Filter filter) {

        // dispatches on type

        if (filter instanceof CollectionFilter) {
            appendEqlString(buf, (CollectionFilter) filter);

        } else if (filter instanceof AndFilter) {
            appendEqlString(buf, (AndFilter) filter);

        } else if (filter instanceof OrFilter) {
            appendEqlString(buf, (OrFilter) filter);

        } else if (filter instanceof DimensionFilter) {
            appendEqlString(buf, (DimensionFilter) filter);

        } else if (filter instanceof PropertyFilter) {
            appendEqlString(buf, (PropertyFilter) filter);

        } else if (filter instanceof SearchFilter) {
            appendEqlString(buf, (SearchFilter) filter);

        } else {
            // Any filter type not listed here is rejected rather than skipped, so new filter types
            // need a branch here.
            throw new IllegalArgumentException("unknown filter type: " + filter.getClass());
        }
    }

    /**
     * Appends the EQL string for the given collection filter.
     *
     * @param buf
     *        the string builder
     * @param filter
     *        the collection filter
     */
    private static void appendEqlString(StringBuilder buf, CollectionFilter filter) {

        buf.append("collection()/record[");
        appendEqlString(buf, filter.getInnerFilter());
        buf.append("]");
    }

    /**
     * Appends the EQL string for the given and filter.
     *
     * @param buf
     *        the string builder
     * @param andFilter
     *        the and filter
     */
    private static void appendEqlString(StringBuilder buf, AndFilter andFilter) {

        // AND operands are not parenthesised, while OR with more than one operand is; for example,
        // a and (b or c) renders as "a and (b or c)".
        concatOperandEqlStrings(andFilter, " and ", buf);
    }

    /**
     * Appends the EQL string for the given or filter.
     *
     * @param buf
     *        the string builder
     * @param orFilter
     *        the or filter
     */
    private static void appendEqlString(StringBuilder buf, OrFilter orFilter) {

        // Unlike concatOperandEqlStrings, this calls getOperands().size() directly, so a null
        // operand list throws here.
        if (orFilter.getOperands().size() > 1)
            buf.append("(");

        concatOperandEqlStrings(orFilter, " or ", buf);

        if (orFilter.getOperands().size() > 1)
            buf.append(")");
    }

    /**
     * Appends the EQL string for the given dimension filter.
     *
     * @param buf
     *        the string builder
     * @param dimensionFilter
     *        the dimension filter
     */
    private static void appendEqlString(StringBuilder buf, DimensionFilter dimensionFilter) {

        // The id alone is not enough for EQL, because the dimension name is the left-hand side of
        // the comparison.
        if (dimensionFilter.getDimensionName() == null)
            throw new RuntimeException("dimensionName is required for EQL");

        buf.append(dimensionFilter.getDimensionName())
            .append(" = midadex:dval-by-id(")
            .append(dimensionFilter.getDvalId())
            .append(")//id");
    }

    /**
     * Appends the EQL string for the given property filter.
     *
     * @param buf
     *        the string builder
     * @param filter
     *        the property filter
     */
    private static void appendEqlString(StringBuilder buf, PropertyFilter filter) {

        // Names and values are inserted as given, with no quote escaping; a value containing a
        // double quote changes the string's structure.
        buf.append(filter.getName()).append("=\"").append(filter.getValue()).append("\"");
    }

    /**
     * Appends the EQL string for the given search filter.
     *
     * @param buf
     *        the string builder
     * @param filter
     *        the search filter
     */
    private static void appendEqlString(StringBuilder buf, SearchFilter filter) {

        // For example, key "title", terms "red shoe" and no match mode give
        // midadex:matches(.,"title","red shoe").
        buf.append("endeca:matches(.,\"").append(filter.getKey()).append("\",\"")
            .append(filter.getTerms()).append("\"");

        if (filter.getMatchMode() != null)
            buf.append(",\"").append(filter.getMatchMode()).append("\"");

        buf.append(")");
    }
}
