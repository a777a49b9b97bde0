/*
 * One sort key with a direction flag, ascending unless set otherwise; getSortOptionValue encodes
 * it as key|0 or key|1, the form SortOption joins with || and parses back.
 */
package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * <p>
 * Defines one of the sort specifications which, when taken in combination,
 * produces a {@code SortOption}.
 * </p>
 */
public class SortSpec {

    private boolean mDescending = false;
    private String mKey;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 'key' should not be null.");
        }
        mKey = key;
    }

    public boolean isDescending() {
        return mDescending;
    }

    public void setDescending(boolean descending) {
        mDescending = descending;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class match, so a StratifySortSpec never equals a plain SortSpec with the same key
        // and direction.
        if (obj == null || !(obj.getClass().equals(getClass()))) {
            return false;
        }
        SortSpec that = (SortSpec) obj;
        return (mDescending == that.mDescending) && EqualsUtil.equals(mKey, that.mKey);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (mDescending ? 1 : 0);
        result = 37 * result + EqualsUtil.hashCode(mKey);
        return result;
    }

    /**
     * For example key price, descending, gives price|1; a spec whose key was never set gives
     * null|0.
     */
    public String getSortOptionValue() {
        if (mDescending) {
            return mKey + "|1";
        }
        return mKey + "|0";
    }

}
