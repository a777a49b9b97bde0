package com.midadex.infront.navigation.model;

/**
 * Represents possible search modes.
 */
public enum MatchMode {
    /**
     * The order and names matter: toString lowercases them, and getValue matches both spellings.
     */
    ALL, PARTIAL, ANY, ALLPARTIAL, ALLANY, PARTIALMAX, BOOLEAN, UNKNOWN;

    /**
     * Returns the string representation of the match mode.
     */
    @Override
    public String toString() {
        return this.name().toLowerCase();
    }

    /**
     * Returns the match mode given its string representation.
     */
    public static MatchMode getValue(String mode) {
        for (MatchMode type : values()) {
            // Accepts either the constant name ("ALLANY") or its lowercase form ("allany"); mixed
            // case such as "AllAny" matches neither. A null mode matches nothing and throws.
            if (type.name().equals(mode) || type.toString().equals(mode)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No mode matches '" + mode + "'.");
    }
}
