package com.midadex.infront.cartridge;

import com.midadex.infront.cartridge.model.AdjustedSearch;
import com.midadex.infront.cartridge.model.SuggestedSearch;

import java.util.List;
import java.util.Map;

public class SearchAdjustments extends AbstractCartridgeModel {

  private static final String ORIGINAL_TERMS = "originalTerms";

  private static final String ADJUSTED_SEARCHES = "adjustedSearches";

  private static final String SUGGESTED_SEARCHES = "suggestedSearches";
  
  /**
   * The key keeps the spelling "intepretedTerms"; serialized output and any reader of this
   * property depend on that exact string.
   */
  private static final String INTEPRETED_TERMS = "intepretedTerms";

  /**
   * The cartridge type is taken from the config, so the output carries the same type as the
   * content item that configured it.
   */
  public SearchAdjustments(SearchAdjustmentsConfig pConfig) {
    super(pConfig.getType(), pConfig);
  }

  /**
   * Returns the keywords that the user actually entered into the search box.
   *
   * @return SearchFilter.getTerms() of the Search Filters.
   */
  public List<String> getOriginalTerms() {
    return (List<String>)getTypedProperty(ORIGINAL_TERMS);
  }

  /**
   * The handler always sets this, one entry per search filter in filter order, including filters
   * with a blank key.
   */
  public void setOriginalTerms(List<String> originalTerms) {
    put(ORIGINAL_TERMS, originalTerms);
  }

  /**
   * Returns the keywords used in an adjusted search and how they were altered.
   * One of the original terms may be mapped to one or more adjusted searches.
   *
   * The mapped property, Map&lt;OriginalTerms, List&lt;AdjustedSearch&gt;&gt; is only set if
   * adjusted searches are found.
   *
   * @return Map containing original terms and adjusted searches
   */
  public Map<String, List<AdjustedSearch>> getAdjustedSearches() {
    return (Map<String, List<AdjustedSearch>>)getTypedProperty(ADJUSTED_SEARCHES);
  }

  public void setAdjustedSearches(Map<String, List<AdjustedSearch>> adjustedTerms) {
    put(ADJUSTED_SEARCHES, adjustedTerms);
  }

  /**
   * Returns the "did you mean" searches suggested for the original terms.
   *
   * The mapped property, Map&lt;OriginalTerms, List&lt;SuggestedSearch&gt;&gt; is only set if
   * suggested searches are found.
   *
   * @return Map containing original terms and suggested searches
   */
  public Map<String, List<SuggestedSearch>> getSuggestedSearches() {
    return (Map<String, List<SuggestedSearch>>)getTypedProperty(SUGGESTED_SEARCHES);
  }

  public void setSuggestedSearches(Map<String, List<SuggestedSearch>> suggestedSearches) {
    put(SUGGESTED_SEARCHES, suggestedSearches);
  }
  
  /**
   * Maps each original search term string to its word interpretations as copied from the engine
   * report; only set when at least one search report carried interpretations and showWordInterp is
   * on.
   */
  public Map<String, Map<String, String>> getInterpretedTerms() {
    return (Map<String, Map<String, String>>)getTypedProperty(INTEPRETED_TERMS);
  }

  public void setInterpretedTerms(Map<String, Map<String, String>> map) {
    put(INTEPRETED_TERMS, map);
  }
}
