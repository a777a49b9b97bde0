package com.midadex.infront.navigation;

import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.GeoFilter;
import com.midadex.infront.navigation.model.RangeFilter;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.ENEQueryResults;

import java.util.List;
import java.util.Map;

/**
 * Allows customizations to the state of a NavigationState.  It is important to note that NavigationState
 * is intended to be a read-only interface.  All methods that have a return value of type
 * NavigationState are intended for implementations to provide a way to enable functionality which
 * allows for the optional transformation of this NavigationState.  This transformation could result in
 * this same NavigationState instance being updated or possibly a new NavigationState object being
 * created.  In either case, the returned NavigationState instance must be used for subsequent API calls
 * (to ensure updated state) and must not be stored.
 * 
 */
public interface NavigationState extends RequestState {

  // ***********************************************************
  // Parameter Methods
  // ***********************************************************

  /**
   * Updates this NavigationState with the values of the specified Map.
   * 
   * @param parameters
   *          a map containing all the parameters with which to update this
   *          NavigationState.
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState updateParameters(Map<String, String> parameters);

  /**
   * Removes a parameter from this NavigationState.
   * 
   * @param key
   *          The key (name) of the parameter to be removed
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState removeParameter(String key);

  /**
   * Sets a string parameter value on this NavigationState, which can be
   * retrieved later in the request using getParamValue.
   * 
   * @param key
   *          The key (name) of the parameter to be added
   * @param value
   *          the string value to be set of the new parameter
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState putParameter(String key, String value);

  /**
   * Sets or updates a map of key value pairs on this NavigationState
   * 
   * @param params
   *          The map of key value pairs to add to the NavigationState
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState putAllParameters(Map<String, String> params);

  /**
   * Clears all parameters set on this NavigationState.
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState clearParameters();

  /**
   * Returns the FilterState for this NavigationState.
   * 
   * @return The FilterState for this NavigationState.
   */
  FilterState getFilterState();

  /**
   * Replaces the FilterState of this NavigationState.
   * 
   * @param filterState
   *          the FilterState to be used.
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState updateFilterState(FilterState filterState);

  /**
   * Clears the FilterState of this NavigationState.
   * 
   * @return a new NavigationState instance, otherwise this (same) instance
   *         will be returned.
   * @see {@link NavigationState}
   */
  NavigationState clearFilterState();

  /**
   * <p>
   * Inject (and merge in) the provided filter state into this
   * <code>NavigationState</code>. If this instance already contains all
   * refinements that are present in the <code>ratifyFilterState</code>, then
   * this instance will be returned else a new instance is created.
   * </p>
   * 
   * <p>
   * This method usually is useful for ensuring a necessary baseline of the
   * <code>FilterState</code> is equivalent to the FilterState of a given
   * {@link ENEQueryResults}.
   * </p>
   * 
   * @param ratifyFilterState
   *          possible base <code>FilterState</code> that this
   *          NavigationState may be ratified to.
   * 
   * @return this instance if {@link FilterState#contains(FilterState)} results
   *         in <code>true</code> using the provided
   *         {@link #getFilterState FilterState} , otherwise a new instance is
   *         created that will return <code>true</code> for
   *         {@link FilterState#contains(FilterState)} using the provided
   *         {@link #getFilterState FilterState}.
   */
  NavigationState augment(FilterState ratifyFilterState);

  /**
   * Updates the FilterState for this NavigationState with the selection
   * specified by the navigation filter.
   * 
   * @param navigationFilter
   *          The navigation filter ID to be selected on the FilterState.
   * 
   * @return A NavigationState that represents the current state with the
   *         specified navigation filter selected.
   */
  NavigationState selectNavigationFilter(String navigationFilter);

  /**
   * Removes a navigation filter from the FilterState of this NavigationState.
   * If the navigation filter was not already selected (or accepted) for this
   * NavigationState then the navigation filter will not be removed.
   * 
   * @param navigationFilter
   *          The navigation filter to be removed from this NavigationState.
   * 
   * @return A new NavigationState that represents this NavigationState without
   *         this navigation filter, otherwise this (same) instance will be
   *         returned.
   * @see {@link FilterState#removeNavigationFilter(String)}
   * @see {@link NavigationState}
   */
  NavigationState removeNavigationFilter(String navigationFilter);

  /**
   * Clears all currently selected navigation filters from this
   * NavigationState.
   * 
   * @return A new NavigationState that represents this NavigationState without
   *         any navigation filters, otherwise this (same) instance will be
   *         returned.
   * @see {@link FilterState#clearNavigationFilters()}
   * @see {@link NavigationState}
   */
  NavigationState clearNavigationFilters();

  /**
   * Clears the FilterState for this NavigationState of all currently selected
   * search filters.
   * 
   * @return a new NavigationState instance with no search filters, otherwise
   *         this (same) instance will be returned.
   * 
   * @see NavigationState
   */
  NavigationState clearSearchFilters();

  /**
   * Clears the FilterState for this NavigationState of all currently selected
   * range filters.
   * 
   * @return a new NavigationState instance with no range filters, otherwise
   *         this (same) instance will be returned.
   * @see {@link FilterState#clearRangeFilters()}
   * @see {@link NavigationState}
   */
  NavigationState clearRangeFilters();

  /**
   * Clears the geo filter value of the FilterState for this NavigationState.
   * 
   * @return a new NavigationState instance with no geo filter, otherwise this
   *         (same) instance will be returned.
   * @see {@link FilterState#getGeoFilter()}
   * @see {@link NavigationState}
   */
  NavigationState clearGeoFilter();

  /**
   * Clears the record filters of the FilterState for this NavigationState.
   * 
   * @return a new NavigationState instance with no record filter, otherwise
   *         this (same) instance will be returned.
   * @see {@link FilterState#getRecordFilters()}
   * @see {@link NavigationState}
   */
  NavigationState clearRecordFilters();

  /**
   * Updates the list of SearchFilters for the FilterState of this
   * NavigationState.
   * 
   * @param searchFilters
   *          a list of SearchFilter objects to be applied to the FilterState
   *          of this NavigationState.
   * 
   * @return a new NavigationState instance with the search filters
   *         implementation, otherwise this (same) instance will be returned.
   * 
   * @see NavigationState
   */
  NavigationState updateSearchFilters(List<SearchFilter> searchFilters);

  /**
   * Updates the list of RangeFilters for the FilterState of this
   * NavigationState.
   * 
   * @param rangeFilters
   *          a list of RangeFilter objects to be applied to the FilterState of
   *          this NavigationState.
   * 
   * @return a new NavigationState instance with the range filters
   *         implementation, otherwise this (same) instance will be returned.
   * @see {@link FilterState#updateRangeFilters(List)}
   * @see {@link NavigationState}
   */
  NavigationState updateRangeFilters(List<RangeFilter> rangeFilters);

  /**
   * Updates the geo filter value for the FilterState of this NavigationState.
   * 
   * @param geoFilter
   *          the geo filter object to be applied to the FilterState of this
   *          NavigationState.
   * 
   * @return a new NavigationState instance with the geo filter implementation,
   *         otherwise this (same) instance will be returned.
   * @see {@link FilterState#updateGeoFilter(GeoFilter)}
   * @see {@link NavigationState}
   */
  NavigationState updateGeoFilter(GeoFilter geoFilter);

  /**
   * Updates the record filter values for the FilterState of this
   * NavigationState.
   * 
   * @param recordFilters
   *          the list of record filters to be applied to the FilterState
   *          of this NavigationState.
   * 
   * @return a new NavigationState instance with the record filters
   *         implementation, otherwise this (same) instance will be returned.
   * @see {@link FilterState#updateRecordFilters(List)}
   * @see {@link NavigationState}
   */
  NavigationState updateRecordFilters(List<String> recordFilters);

  // *****************************************************
  // Record Methods
  // *****************************************************

  /**
   * Selects a record to be included or excluded for the FilterState of this
   * NavigationState. If the record is already selected or explicitly excluded
   * it will not be added to the selected records or excluded records of the
   * FilterState.
   * 
   * @param recordId
   *          The ID of the record to be selected.
   * @param isExclude
   *          Flag indicating whether the record identified by recordId should
   *          be selected or excluded.
   * 
   * @return The new state representing the original state with the selection of
   *         the record specified by recordId.
   */
  RecordState selectRecord(String recordId, boolean isExclude);

  /**
   * Populates the instance with the full set of {@link ENEQueryResults}.
   * 
   * @param results
   *          the query results to populate this instance with
   */
  void inform(ENEQueryResults results);

  /**
   * An alternative to {@link #inform(ENEQueryResults)} that can be
   * used to retrieve a subset of {@link ENEQueryResults} where the only thing
   * that matters are dimLocations.
   * 
   * @param location
   *          DimLocation of a root node of a navigation hierarchy that needs to
   *          be cached. The full DimLocation and all its ancestors are cached.
   * 
   * @see #inform(ENEQueryResults)
   */
  void inform(DimLocation location);

  /**
   * An alternative to {@link #inform(ENEQueryResults)} that can be
   * used to retrieve a subset of {@link ENEQueryResults} where the only thing
   * that matters are dimLocations.
   * 
   * @param locations
   *          All DimLocations of values selected in a given navigation
   *          hierarchy that need to be cached. All locations and their
   *          ancestors are cached.
   * 
   * @see #inform(ENEQueryResults)
   */
  void inform(DimLocationList locations);

  /**
   * Returns DimLocation for the provided dimension ID taking into account
   * current selections across all navigation hierarchies. This method
   * automatically takes care of navigation paths being rooted at more than one
   * place.
   * 
   * <p>
   * Consider the navigation hierarchy with root nodes A and X, both with two
   * children B and C. If B is selected underneath A and C is selected
   * underneath X, the call to this method will return C.
   * </p>
   * 
   * <p>
   * In other words, the special meaning of the value -1 is taken into account
   * here - if A is selected underneath (and at the same time dimX is -1),
   * dimLocation for X refers to B; if X is selected (and at the same time dimA
   * is -1), dimLocation for X refers to C; in either case dimLocation for A
   * matches dimA and dimLocation for dimX matches dimX. For what it's worth,
   * dimLocation will always match dimX and dimA when both are != -1.
   * </p>
   * 
   * <p>
   * Note: This method will never return a DimLocation that's not cached and
   * instead would have to be calculated just-in-time. It will instead return
   * whatever value had been {@link #inform informed}.
   * </p>
   * 
   * @param dimId
   *          the ID of the dimension who's location is to be retrieved.
   * @return The location for the provided dimension, or null if the dimension
   *         has no current selection in the navigation paths.
   */
  DimLocation getDimLocation(String dimId);

  // Canonical
  /**
   * Retrieves the current request's canonical link
   * @return canonical link of the current request
   */
  String getCanonicalLink();
}
