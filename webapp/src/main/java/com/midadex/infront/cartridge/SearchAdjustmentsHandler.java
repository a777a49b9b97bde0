/*
 * Builds the search adjustments cartridge for the current navigation state. preprocess creates a
 * suggestion query from the config flags. process runs that query, then, for each keyed search
 * filter, turns the matching search report into adjusted searches, "did you mean" suggestions and
 * word interpretations, keyed by the filter's terms. preprocess must run before process, because
 * process executes the request that preprocess stores in a field. Each suggestion carries a
 * navigation state in which its filter's terms are replaced and auto-phrasing matches the
 * suggestion.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.CartridgeHandlerException;
import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.cartridge.model.AdjustedSearch;
import com.midadex.infront.cartridge.model.SuggestedSearch;
import com.midadex.infront.navigation.NavigationState;
import com.midadex.infront.navigation.model.FilterState;
import com.midadex.infront.navigation.model.SearchFilter;
import com.midadex.infront.navigation.request.MdexRequest;
import com.midadex.infront.navigation.request.SearchSuggestionMdexQuery;
import com.midadex.navigation.ENEQueryResults;
import com.midadex.navigation.ESearchAutoSuggestion;
import com.midadex.navigation.ESearchDYMSuggestion;
import com.midadex.navigation.ESearchReport;
import com.midadex.navigation.PropertyMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdjustmentsHandler extends NavigationCartridgeHandler<SearchAdjustmentsConfig, SearchAdjustments> {

  /**
   * Set by preprocess and read by process; it is shared per handler instance, so it holds the
   * request from the last preprocess call.
   */
  private MdexRequest mMdexRequest;

  @Override
  protected SearchAdjustmentsConfig wrapConfig(ContentItem pContentItem) {
    return new SearchAdjustmentsConfig(pContentItem);
  }

  @Override
  public void preprocess(SearchAdjustmentsConfig cartridgeConfig) throws CartridgeHandlerException {
    SearchSuggestionMdexQuery query = new SearchSuggestionMdexQuery();
    query.setSpellSuggestionEnabled(cartridgeConfig.isSpellSuggestionEnabled());
  	query.setPhraseSuggestionEnabled(cartridgeConfig.isPhraseSuggestionEnabled());
  	
  	mMdexRequest = createMdexRequest(getNavigationState().getFilterState(), query);
  }

  @Override
  public SearchAdjustments process(SearchAdjustmentsConfig cartridgeConfig) throws CartridgeHandlerException {
    NavigationState navigationState = getNavigationState();
    SearchAdjustments adjustments = new SearchAdjustments(cartridgeConfig);

    // With no search filters, the query is not run and the result has no original terms or
    // adjustments.
    if (navigationState.getFilterState().getSearchFilters().isEmpty()) {
      return adjustments;
    }

    ENEQueryResults results = executeMdexRequest(mMdexRequest);
    navigationState.inform(results);

    Map searchReports = results.getNavigation().getESearchReportsComplete();
    List<SearchFilter> filters = navigationState.getFilterState().getSearchFilters();

    Map<String, List<AdjustedSearch>> corrections = new HashMap<>();
    Map<String, List<SuggestedSearch>> suggestions = new HashMap<>();
    Map<String, Map<String, String>> interpretedTerms = new HashMap<>();
    List<String> originalTerms = new ArrayList<>();

    for (SearchFilter filter : filters) {
      // Filters without a key get no adjustments here but still appear in the original terms
      // below.
      if ((filter.getKey() == null) || filter.getKey().equals("")) { continue; }
      if ((!searchReports.isEmpty()) && (searchReports.get(filter.getKey()) != null)) {
        // A report exists for this key, but only one whose terms equal the filter's terms exactly
        // is used; otherwise the filter is skipped.
        ESearchReport searchReport = findSearchReport(filter.getKey(), filter.getTerms(), searchReports);

        if (searchReport == null) { continue; }

        List<AdjustedSearch> tempCorrections = new ArrayList<>();
        for(ESearchAutoSuggestion autoSug : searchReport.getAutoSuggestions()) {
          tempCorrections.add(new AdjustedSearch(autoSug.getTerms(), 
        		  autoSug.didSuggestionIncludeAutomaticPhrasing(), 
        		  autoSug.didSuggestionIncludeSpellingCorrection()));
		}
        // Entries are keyed by terms, so two filters with equal terms under different keys
        // overwrite each other's entry.
        if(!tempCorrections.isEmpty()) {
          corrections.put(filter.getTerms(), tempCorrections);
        } 
		
        if (cartridgeConfig.isSpellSuggestionEnabled()) {
          List<SuggestedSearch> tempSuggestions = createSuggestedSearch(navigationState, searchReport);
          if (!tempSuggestions.isEmpty()) {
            suggestions.put(filter.getTerms(), tempSuggestions);
          }
        }
        if (cartridgeConfig.isShowWordInterp()) {
          PropertyMap propertyMap = searchReport.getWordInterps();
          if (propertyMap != null) {
            interpretedTerms.put(filter.getTerms(), new HashMap<>(propertyMap));
          }
        }
      }
    }
    // Each map is set only when it holds entries, matching the model's rule that these properties
    // are absent otherwise.
    if (!corrections.isEmpty()) {
      adjustments.setAdjustedSearches(corrections);
    }
    if (!suggestions.isEmpty()) {
      adjustments.setSuggestedSearches(suggestions);
    }
    if (!interpretedTerms.isEmpty()) {
      adjustments.setInterpretedTerms(interpretedTerms);
    }

    // Every filter's terms are listed in filter order, including filters skipped above.
    for (SearchFilter filter : filters) {
      originalTerms.add(filter.getTerms());
    }
    adjustments.setOriginalTerms(originalTerms);

    return adjustments;
  }
  
  private static boolean isAggregateRecords(FilterState filterState) {
    String rollupKey = filterState.getRollupKey();
    return (rollupKey != null) && !"".equals(rollupKey);
  }

  /**
   * Returns the first report under key whose terms equal requestedTerms, or null when the key has
   * no reports or none match.
   */
  private static ESearchReport findSearchReport(String key, String requestedTerms, Map<String, List<ESearchReport>> completeReports) {
    List<ESearchReport> reports = completeReports.get(key);

    if (reports != null && !reports.isEmpty()) {
      for (ESearchReport report : reports) {
        if (report.getTerms().equals(requestedTerms)) {
          return report;
        }
      }
      return null;
    } else {
      return null;
    }
  }

  /**
   * Gives the position of the first filter with both equal terms and equal key; it throws if none
   * matches, so callers must pass a key and terms taken from an existing filter.
   */
  private static int findSearchFilterIndex(String key, String requestedTerms, List<SearchFilter> filters) {
    int index = 0;
    for (SearchFilter filter : filters) {
      if (filter.getTerms().equals(requestedTerms) && filter.getKey().equals(key)) {
    	return index;
      }
      index++;
    }

    throw new IllegalStateException("No matching search filter is found");
  }

  private List<SuggestedSearch> createSuggestedSearch(NavigationState navState, ESearchReport searchReport){
    List<ESearchDYMSuggestion> dymSuggestionList = searchReport.getDYMSuggestions();
    List<SuggestedSearch> suggestions = new ArrayList<>();

    for (ESearchDYMSuggestion dymSug : dymSuggestionList) {
      // Example: filters [brand:"acme", name:"blu shrt"] and a report for name with terms "blu
      // shrt" give index 1.
      int index = findSearchFilterIndex(searchReport.getKey(), searchReport.getTerms(),
                                        navState.getFilterState().getSearchFilters());
      List<SearchFilter> searchFilters = navState.getFilterState().getSearchFilters();
      // The filter at that index is cloned before its terms change, and a copied list is passed
      // on, so the filters of navState are not edited here; with suggested terms "blue shirt" the
      // list becomes [brand:"acme", name:"blue shirt"].
      SearchFilter searchFilter = searchFilters.get(index).clone();
      searchFilter.setTerms(dymSug.getTerms());

      //Update SearchFilters
      List<SearchFilter> newSearchFilters = new ArrayList<>(searchFilters);
      newSearchFilters.set(index, searchFilter);
      NavigationState tempNavState = navState.updateSearchFilters(newSearchFilters);

      //Update AutoPhrasing
      FilterState filterState = tempNavState.getFilterState();
      // Auto-phrasing in the new state is set to whether the suggestion used automatic phrasing.
      if(dymSug.didSuggestionIncludeAutomaticPhrasing() && !filterState.isAutoPhraseEnabled()) {
        filterState.setAutoPhraseEnabled(true);
      } else if(!dymSug.didSuggestionIncludeAutomaticPhrasing() && filterState.isAutoPhraseEnabled()) {
        filterState.setAutoPhraseEnabled(false);
      }

      //Update Navigation State
      tempNavState = tempNavState.updateFilterState(filterState);

      //Create DYM Suggestion Action
      SuggestedSearch dymSugAction = new SuggestedSearch(tempNavState.toString(), dymSug.getTerms(),
    		  dymSug.didSuggestionIncludeAutomaticPhrasing(), dymSug.didSuggestionIncludeSpellingCorrection());
      //Update all the defaults
      populateNavigationPathDefaults(dymSugAction);
      
      // Match counts are attached only when no rollup key is set, that is, when records are not
      // aggregated.
      if(!isAggregateRecords(navState.getFilterState())) {
        dymSugAction.setCount(dymSug.getNumMatchingResults());
      }

      suggestions.add(dymSugAction);
    }

    return suggestions;
  }
}
