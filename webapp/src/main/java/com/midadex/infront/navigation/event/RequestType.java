/*
 * Classifies a navigation request for reporting: deriveRequestType looks at a NavigationState's
 * "No" parameter and at the navigation and search filter lists of its filter state, and each
 * constant prints as a short report code.
 */
package com.midadex.infront.navigation.event;

import com.midadex.infront.navigation.NavigationState;

/**
 * This enum lists the types of requests that are possible.
 */
public enum RequestType {

  SEARCH_ONLY ("S"),
  NAVIGATION_ONLY ("N"),
  SEARCH_THEN_NAVIGATE ("SN"),
  ROOT ("T"),
  RECORD ("R"),
  OTHER ("UNKNOWN");

  private String reportValue;

  private RequestType(String reportValue) {
    this.reportValue = reportValue;
  }

  @Override
  public String toString() {
    // Prints the report code instead of the constant name, so SEARCH_THEN_NAVIGATE prints "SN".
    return reportValue;
  }

  public static RequestType deriveRequestType(NavigationState navigationState) {
    // A non-null "No" parameter gives OTHER before any filter is checked.
    if (navigationState.getParameter("No") != null) {
      return OTHER;
    } else if ((navigationState.getFilterState().getNavigationFilters().size() > 0) && (navigationState.getFilterState()
        .getSearchFilters().size() > 0)) {
      return SEARCH_THEN_NAVIGATE;
    } else if ((navigationState.getFilterState().getNavigationFilters().size() > 0) && (navigationState.getFilterState()
        .getSearchFilters().size() == 0)) {
      return NAVIGATION_ONLY;
    } else if ((navigationState.getFilterState().getNavigationFilters().size() == 0) && (navigationState.getFilterState()
        .getSearchFilters().size() > 0)) {
      return SEARCH_ONLY;
    } else if (navigationState.getFilterState().isEmpty()) {
      return ROOT;
    } else {
      return OTHER;
    }
  }
}
