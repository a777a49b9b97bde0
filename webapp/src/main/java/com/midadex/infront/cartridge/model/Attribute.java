package com.midadex.infront.cartridge.model;

import java.util.ArrayList;

/**
 * The values of one record field or property. It is a list, so a field with several values keeps
 * each of them; the string form is the plain values joined, not the list notation.
 *
 * @param <T> the type of the values
 */
public class Attribute<T> extends ArrayList<T> {

    /**
     * ArrayList is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;

    public Attribute() {
    }

    /**
     * Joins the values with the given delimiter; null values are written as "null".
     *
     * @param delimiter text put between two values
     * @return the joined values, empty when there are none
     */
    public String toString(String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // A null value goes through StringBuilder.append(Object) and is written as "null".
            // Example: values "a", null and "b" joined with ";" give "a;null;b".
            sb.append(get(i));
        }
        return sb.toString();
    }

    /**
     * Returns the values joined with a comma.
     */
    @Override
    public String toString() {
        // Example: values 1 and 2 give "1,2", with no brackets and no space, unlike the list form
        // "[1, 2]".
        return toString(",");
    }
}
