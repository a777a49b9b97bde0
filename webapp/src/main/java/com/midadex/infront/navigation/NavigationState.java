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
 * An object used to identify the current state of a user's navigation.
 *
 * <p>
 * This interface provides access to the parameters of a user's request to navigate to a particular point
 * within a guided navigation site.
 * </p>
 *
 * @see NavigationStateBuilder
 */
public interface NavigationState extends RequestState {

	/**
	 * Returns a new NavigationState with the updated request parameters, stripping out any items with a value of "null".
	 *
	 * @param parameters the {@code Map<String, String>} containing updated request parameters.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateParameters(Map<String, String> parameters);


	/**
	 * Returns a new NavigationState with the given parameter removed.
	 *
	 * @param name the String name of the parameter to remove.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState removeParameter(String name);

	/**
	 * Returns a new NavigationState with the given parameter added. If a parameter with the
	 * same name already exists the existing parameter is overwritten.
	 *
	 * @param name the name of the parameter to add.
	 * @param value the value of the parameter to add.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState putParameter(String name, String value);

	/**
	 * Returns a new NavigationState with the given Map&lt;String,String&gt; of parameters For each parameter added,
	 * If a parameter with the same name already exists the existing parameter is overwritten.
	 *
	 * @param parameters the Map of Strings to add as parameters.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState putAllParameters(Map<String, String> parameters);

	/**
	 * Returns a new NavigationState with all request parameters cleared.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearParameters();

	/**
	 * Returns the user's current navigation filter state.
	 *
	 * This method contains any filter state that the user has navigated to. It also can contain permanent filters
	 * that are always added by the {@link NavigationStateBuilder} used in creating this NavigationState.
	 *
	 * @return the current filter state
	 */
	FilterState getFilterState();

	/**
	 * Returns the user's navigation filter state from the URL.
	 *
	 * <p>This method contains only the filter state that has been parsed from the URL. It does <em>not</em>
	 * contain any additional events or implicit filters that have been added by the {@link NavigationStateBuilder}
	 * or {@link ContentItem}s used in creating this {@link NavigationState}.</p>
	 *
	 * <p>This method is used by certain components of the back-end to implement news and promotions. This is
	 * necessary since those components need to be unaware of permanent filters, as part of their logic for
	 * determining whether to fire a news story or a promotion. However, <em>most</em> assemblies will <em>not</em>
	 * need to call this method.</p>
	 *
	 * @return the user's navigation filter state from the URL.
	 */
	FilterState getUrlFilterState();


	/**
	 * Returns a new NavigationState with the updated FilterState.
	 *
	 * @param filterState the FilterState will become the new FilterState for the new NavigationState.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateFilterState(FilterState filterState);

	/**
	 * Returns a new NavigationState with all navigation filters cleared, including the record. Dimension
	 * filters belonging to the record are also removed.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearFilterState();

	/**
	 * Returns a new NavigationState with a new FilterState containing all existing filters plus the specified
	 * new filters added.
	 *
	 * <p>This method is useful for cases where business logic requires implicit filters to added to the
	 * user's current filters. It complements {@link #updateFilterState(com.midadex.infront.navigation.model.FilterState)}, which
	 * replaces the existing FilterState with a <em>new</em> FilterState.</p>
	 *
	 * @param filterState the filter state for augmenting this NavigationState.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState augment(FilterState filterState);

	/**
	 * Returns a new NavigationState with the specified {@link NavigationFilter} appended to the
	 * Collection of existing {@link NavigationFilter}s.
	 *
	 * <p>For example, given a URL like the following:</p>
	 * <pre>
	 * /foo/bar?Ne=342
	 * </pre>
	 * where the <code>Ne</code> parameter contains the {@link NavigationFilter} "A", calling this
	 * method like this:
	 * <pre>
	 * <code>navState.selectNavigationFilter("B")</code>
	 * </pre>
	 * will result in a new URL like the following:
	 * <pre>
	 * /foo/bar?Ne=A+B
	 * </pre>
	 *
	 * @param navigationFilter the {@link NavigationFilter} selected by the user to add to the collection
	 *                         of {@link NavigationFilter}s.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState selectNavigationFilter(String navigationFilter);

	/**
	 * Returns a new NavigationState with the specified {@link NavigationFilter} removed from the
	 * Collection of existing {@link NavigationFilter}s.
	 *
	 * <p>For example, given a URL like the following:</p>
	 *
	 * <pre>
	 * /foo/bar?Ne=A+B
	 * </pre>
	 *
	 * where the <code>Ne</code> parameter contains the {@link NavigationFilter}s "A" and "B",
	 * calling this method like this:
	 *
	 * <pre>
	 * <code>navState.removeNavigationFilter("B")</code>
	 * </pre>
	 *
	 * will result in a new URL like the following:
	 *
	 * <pre>
	 * /foo/bar?Ne=A
	 * </pre>
	 *
	 * @param navigationFilter the {@link NavigationFilter} to be removed from the collection of {@link NavigationFilter}s.
	 * @return an updated NavigationState.
	 */
	NavigationState removeNavigationFilter(String navigationFilter);

	/**
	 * Returns a new NavigationState with all navigation filters cleared, except any single dimension value filter for a
	 * record (if a record is currently selected).
	 *
	 * <p>Record filters are not cleared, nor are filters on any record-specific dimensions.</p>
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearNavigationFilters();


	/**
	 * Returns the a new NavigationState with all text search terms removed.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearSearchFilters();

	/**
	 * Returns a new NavigationState with all range filters removed.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearRangeFilters();

	/**
	 * Returns a new NavigationState with the geographic filter removed.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearGeoFilter();

	/**
	 * Returns a new NavigationState with all record filters removed.
	 *
	 * <p>This also includes any filters on dimensions that were configured one or more times without
	 * {@link Configured#scopeResults() the D flag}.</p>
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState clearRecordFilters();

	/**
	 * Returns a new NavigationState with the updated text search terms.
	 *
	 *
	 * @param searchFilters the List&lt;SearchFilter&gt; to become the new set of text search terms.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateSearchFilters(List<SearchFilter> searchFilters);

	/**
	 * Returns a new NavigationState with the updated range filters.
	 *
	 * @param rangeFilters a List&lt;RangeFilter&gt; which will become the new range filters.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateRangeFilters(List<RangeFilter> rangeFilters);

	/**
	 * Returns a new NavigationState with the updated geographic filter.
	 *
	 * @param geoFilter a Filter to become the new geographic filter.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateGeoFilter(GeoFilter geoFilter);

	/**
	 * Returns a new NavigationState with the updated record filters.
	 *
	 * @param recordFilters a List&lt;String&gt; which will become the new record filters.
	 *
	 * @return an updated NavigationState.
	 */
	NavigationState updateRecordFilters(List<String> recordFilters);

	/**
	 * Returns a new RecordState with the given record specifier and aggregate versus non-aggregate flag. This method
	 * preserves any request parameters.
	 *
	 * @param recordSpec the new record specifier to select for the NavigationState.
	 * @param aggregate true to create an aggregate RecordState, false otherwise.
	 *
	 * @return an updated record state.
	 */
	RecordState selectRecord(String recordSpec, boolean aggregate);

	/**
	 * Inform this NavigationState about the given results.
	 *
	 * <p>After inform() is called, future calls to getParameter() will
	 * return values from the query results.</p>
	 *
	 * @param results the {@link ENEQueryResults} from a previous query.
	 */
	void inform(ENEQueryResults results);

	/**
	 * Inform this NavigationState about the given location dimension values.
	 *
	 * <p>After inform() is called, future calls to getParameter() will
	 * return values from the query results.</p>
	 *
	 * @param dimLocation the {@link DimLocation} for the current location
	 */
	void inform(DimLocation dimLocation);


	/**
	 * Inform this NavigationState about the given location dimension values.
	 *
	 * <p>After inform() is called, future calls to getParameter() will
	 * return values from the query results.</p>
	 *
	 * @param dimLocations the {@link DimLocationList} for the current location
	 */
	void inform(DimLocationList dimLocations);

	/**
	 * Returns the DimLocation object for the given dimension.
	 *
	 * @param dimensionId The ID of the dimension to retrieve the location for.
	 * @return the {@link DimLocation} for the new location
	 */
	DimLocation getDimLocation(String dimensionId);

	/**
	 * Returns the canonical link for the NavigationState.
	 *
	 * @return A String containing the canonical URL for the NavigationState.
	 */
	String getCanonicalLink();
}
