package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.RecordSpotlightSelection;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SortSpec;

/**
 * Utility methods for spotlighting records.
 */
public class SpotlightUtil {

  /**
   * Never instantiated; every member is static.
   */
  private SpotlightUtil() {
    // static class, don't instantiate this
  }

  /**
   * Helper method to update the navigation state with the information from our JSON blob.
   *
   * @param navigationState     The current navigation state.
   * @param selection           The JSON selection blob, if there is one.
   * @return A new navigation state after spotlighting.
   */
  public static NavigationState update(NavigationState navigationState, RecordSpotlightSelection selection) {

    NavigationState retval;
    if (selection == null) {
      // With no selection the given state is returned unchanged, and sorting is skipped too.
      return navigationState;
    }
    if (selection.getFilterState() != null) {
      if (selection.getFilterState() instanceof SpotlightFilterState) {
        SpotlightFilterState filterState = (SpotlightFilterState) selection.getFilterState();
        // Each dimension location is passed to the incoming state before augment or replace reads
        // it; this calls inform on the caller's state itself.
        for (DimLocationBean bean : filterState.getNavigationDimLocations()) {
          // passing off the valid dimloc beans to the navigation state that was parsed
          navigationState.inform(DimLocationBeanUtil.createDimLocation(bean));
        }
      }
      if (selection.isAugment()) {
        retval = navigationState.augment(selection.getFilterState());
      } else { // replace
        // The rollup key is read before the filter state is replaced, since the replacement may
        // not carry one.
        String rollupKey = navigationState.getFilterState().getRollupKey();
        retval = navigationState.updateFilterState(selection.getFilterState());
        // assume the rollup key from the previous navigation if not already set
        if (retval.getFilterState().getRollupKey() == null) {
          retval.getFilterState().setRollupKey(rollupKey);
        }
      }
    } else {
      // no filters to update
      retval = navigationState;
    }
    SortOption sortOption = selection.getSortOption();
    if (sortOption != null) {
      String parameter = "";
      // Sorts join with "||", and a descending sort adds "|1"; for price descending then name this
      // builds "price|1||name".
      for (SortSpec sortSpec : sortOption.getSorts()) {
        if (parameter.length() > 0) {
          parameter += "||";
        }
        parameter += sortSpec.getKey();
        if (sortSpec.isDescending()) {
          parameter += "|1";
        }
      }
      // An empty sort list still puts Ns with an empty value.
      retval = retval.putParameter("Ns", parameter);
    }
    return retval;
  }
}
