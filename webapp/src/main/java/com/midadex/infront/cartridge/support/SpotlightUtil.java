package com.midadex.infront.cartridge.support;

import com.midadex.infront.cartridge.RecordSpotlightSelection;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.SortOption;
import com.midadex.infront.navigation.model.SortSpec;

import java.util.List;

/**
 * This class contains helper methods for providing a advanced support for Spotlight.
 * 
 */
public class SpotlightUtil {

    /**
     * Private default constructor.
     */
    private SpotlightUtil() {
        // no op
    }

    /**
     * Update navigation state based on the filters in {@link RecordSpotlightSelection},
     * if any.  Update sort option in navigation state based on sort option in
     * {@link RecordSpotlightSelection}, if any.
     * @param navigationState original navigation state
     * @param selection {@link RecordSpotlightSelection} selection
     * @return modified navigation state
     */
    @SuppressWarnings("deprecation")
    public static NavigationState update(NavigationState navigationState, 
                                         RecordSpotlightSelection selection) {
        if (selection == null) {
            return navigationState;
        }        
        NavigationState retval;
        if (selection.getFilterState() != null) {
            if (selection.isAugment()) {
                retval = navigationState.augment(selection.getFilterState());
            } else {
                // When the selection replaces the filter state, it inherits the current rollup key
                // unless it sets its own. Note that this mutates the selection's FilterState.
                String rollupKey = navigationState.getFilterState().getRollupKey();
                FilterState selectionfs = selection.getFilterState();
                if (selectionfs.getRollupKey() == null) {
                    selectionfs.setRollupKey(rollupKey);
                }
                // It keeps the current record filters as well, added to its own.
                List <String> recordFilters = navigationState.getFilterState().getRecordFilters();
                if (recordFilters!=null) {
                    selectionfs.getRecordFilters().addAll(recordFilters);
                }
                retval = navigationState.updateFilterState(selection.getFilterState());
            }
        } else {
            retval = navigationState;
        }
        
        SortOption sortOption = selection.getSortOption();
        if (sortOption != null) {
            // Sorts are joined as "key" or "key|1" for descending, with "||" between them; for
            // example, price descending then name gives "price|1||name".
            String parameter = "";
            for (SortSpec sortSpec : sortOption.getSorts()) {
                if (parameter.length() > 0) {
                    parameter += "||";
                }
                parameter += sortSpec.getKey();
                if (sortSpec.isDescending()) {
                    parameter += "|1";
                }
            }

            // An empty sort list still sets Ns, to an empty string.
            retval = retval.putParameter("Ns", parameter);
        }
        return retval;
    }
}
