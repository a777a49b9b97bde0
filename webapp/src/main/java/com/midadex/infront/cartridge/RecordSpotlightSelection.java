/*
 * Holds a spotlight's record selection as a mutable bean: filter state, sort option, augment flag
 * and record limit.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.SortOption;

/**
 * Helper class to encapsulate the properties defining the record selection for a record spotlight cartridge.
 */
public class RecordSpotlightSelection {

  private FilterState filterState;

  private SortOption sortOption;

  private boolean augment;

  /**
   * The spotlight handler replaces zero, or any value above its maximum, with that maximum.
   */
  private int recordLimit;

  public FilterState getFilterState() {
    return filterState;
  }

  public void setFilterState(FilterState filterState) {
    this.filterState = filterState;
  }

  public SortOption getSortOption() {
    return sortOption;
  }

  public void setSortOption(SortOption sortOption) {
    this.sortOption = sortOption;
  }

  public boolean isAugment() {
    return augment;
  }

  public void setAugment(boolean augment) {
    this.augment = augment;
  }

  public int getRecordLimit() {
    return recordLimit;
  }

  public void setRecordLimit(int recordLimit) {
    this.recordLimit = recordLimit;
  }


  /**
   * True only with no sort option and a null or empty filter state; the spotlight handler then
   * returns no model.
   */
  public boolean isEmpty() {
    return sortOption == null && (filterState == null || filterState.isEmpty());
  }
}
