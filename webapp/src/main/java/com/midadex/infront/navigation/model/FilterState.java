package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>FilterState</code> represents a collection of filters that restrict the navigation state of
 * a query result.
 * <p>
 * An instance of this class is set on a NavigationState to describe the set of filters in effect.
 * <p>
 * <code>FilterState</code> has a fixed set of properties. Setting a list property to null stores an
 * empty list instead.
 * @see NavigationState
 * 
 */
public class FilterState implements Cloneable {

  private List<String> navigationFilters;
  private List<SearchFilter> searchFilters;
  private List<RangeFilter> rangeFilters;
  private GeoFilter geoFilter;
  private List<String> recordFilters;
  private List<String> featuredRecords;
  private String rollupKey;
  /**
   * Defaults to true; autoPhraseEnabledFlagSet tells whether a caller set it explicitly.
   */
  private boolean autoPhraseEnabled = true;
  /**
   * Stays null until setAutoPhraseEnabled runs; only its null-ness is read.
   */
  private Boolean autoPhraseEnabledFlagSet = null;
  private String languageId;
  private String securityFilter;
  private EqlFilter eqlFilter;

  /**
   * True once setAutoPhraseEnabled has been called, whichever value it was given.
   */
  public boolean isAutoPhraseEnabledFlagSet() {
    if (autoPhraseEnabledFlagSet != null)
      return true;
    return false;
  }

  /**
   * Constructs an empty <code>FilterState</code> with no navigation state components.
   */
  public FilterState() {
    // Lists start empty, never null, so isEmpty and the clone loops can use them without checks.
    navigationFilters = new ArrayList<String>();
    searchFilters = new ArrayList<SearchFilter>();
    rangeFilters = new ArrayList<RangeFilter>();
    recordFilters = new ArrayList<String>();
    featuredRecords = new ArrayList<String>();
  }

  /**
   * Constructor to create a FilterState
   * @param navigationFilters the new navigation state for the dimension values
   * @param searches the new search state for the text searches
   * @param rangeFilters the new navigation state for the numeric ranges
   * @param geoFilter specifying the new attribute and areas for the geographic filter
   * @param recordFilters the new record filter state for the records
   * @param featuredRecords the new featured records
   * @param securityFilter the new named security filter for the records
   * @param languageId the new language id
   * @param rollupKey the new rollup key to use
   * @param autoPhraseEnabled the new auto-phrase status
   */
  @Deprecated
  public FilterState(List<String> navigationFilters, List<SearchFilter> searches, List<RangeFilter> rangeFilters,
      GeoFilter geoFilter, List<String> recordFilters, List<String> featuredRecords, String securityFilter,
      String languageId, String rollupKey, boolean autoPhraseEnabled) {
    setNavigationFilters(navigationFilters);
    setSearchFilters(searches);
    setRangeFilters(rangeFilters);
    setGeoFilter(geoFilter);
    setRecordFilters(recordFilters);
    setFeaturedRecords(featuredRecords);
    setSecurityFilter(securityFilter);
    setLanguageId(languageId);
    setRollupKey(rollupKey);

    // Calling the setter marks the flag as explicitly set, even when the value is the default
    // true.
    setAutoPhraseEnabled(autoPhraseEnabled);
  }

  /**
   * Returns this object's navigationFilters.
   * @return the navigationFilters.
   */
  public List<String> getNavigationFilters() {
    return navigationFilters;
  }

  /**
   * Returns this object's searchFilters.
   * @return the searchFilters.
   */
  public List<SearchFilter> getSearchFilters() {
    return searchFilters;
  }

  /**
   * Returns this object's rangeFilters.
   * @return the rangeFilters.
   */
  public List<RangeFilter> getRangeFilters() {
    return rangeFilters;
  }

  /**
   * Returns this object's geoFilter.
   * @return the geoFilter.
   */
  public GeoFilter getGeoFilter() {
    return geoFilter;
  }

  /**
   * Returns this object's recordFilters.
   * @return the recordFilters.
   */
  public List<String> getRecordFilters() {
    return recordFilters;
  }

  /**
   * Returns this object's featuredRecords.
   * @return the featuredRecords.
   */
  public List<String> getFeaturedRecords() {
    return featuredRecords;
  }

  /**
   * Sets this object's navigationFilters; null is stored as an empty list.
   * @param navigationFilters the values to set
   */
  public void setNavigationFilters(List<String> navigationFilters) {
    if (navigationFilters == null)
      navigationFilters = new ArrayList<String>();
    this.navigationFilters = navigationFilters;
  }

  /**
   * Sets this object's searchFilters; null is stored as an empty list.
   * @param searchFilters the values to set
   */
  public void setSearchFilters(List<SearchFilter> searchFilters) {
    if (searchFilters == null)
      searchFilters = new ArrayList<SearchFilter>();
    this.searchFilters = searchFilters;
  }

  /**
   * Sets this object's rangeFilters; null is stored as an empty list.
   * @param rangeFilters the values to set
   */
  public void setRangeFilters(List<RangeFilter> rangeFilters) {
    if (rangeFilters == null)
      rangeFilters = new ArrayList<RangeFilter>();
    this.rangeFilters = rangeFilters;
  }

  /**
   * Sets this object's geoFilter.
   * @param geoFilter the value to set
   */
  public void setGeoFilter(GeoFilter geoFilter) {
    this.geoFilter = geoFilter;
  }

  /**
   * Sets this object's recordFilters; null is stored as an empty list.
   * @param recordFilters the values to set
   */
  public void setRecordFilters(List<String> recordFilters) {
    if (recordFilters == null)
      recordFilters = new ArrayList<String>();
    this.recordFilters = recordFilters;
  }

  /**
   * Sets this object's featuredRecords; null is stored as an empty list.
   * @param featuredRecords the values to set
   */
  public void setFeaturedRecords(List<String> featuredRecords) {
    if (featuredRecords == null)
      featuredRecords = new ArrayList<String>();
    this.featuredRecords = featuredRecords;
  }

  /**
   * @return the securityFilter
   */
  public String getSecurityFilter() {
    return securityFilter;
  }

  /**
   * Sets this object's securityFilter.
   * @param securityFilter the securityFilter to set
   */
  public void setSecurityFilter(String securityFilter) {
    this.securityFilter = securityFilter;
  }

  /**
   * Returns whether auto-phrasing is enabled. Defaults to true.
   * @return the autoPhraseEnabled status.
   */
  public boolean isAutoPhraseEnabled() {
    return autoPhraseEnabled;
  }

  /**
   * Sets whether auto-phrasing is enabled and marks the flag as explicitly set.
   * @param autoPhraseEnabled the value to set.
   */
  public void setAutoPhraseEnabled(boolean autoPhraseEnabled) {
    this.autoPhraseEnabled = autoPhraseEnabled;
    autoPhraseEnabledFlagSet = new Boolean(true);
  }

  /**
   * Returns this object's languageId.
   * @return the languageId.
   */
  public String getLanguageId() {
    return languageId;
  }

  /**
   * Sets this object's languageId.
   * @param languageId the value to set.
   */
  public void setLanguageId(String languageId) {
    this.languageId = languageId;
  }

  /**
   * Returns this object's rollupKey.
   * @return the rollupKey.
   */
  public String getRollupKey() {
    return rollupKey;
  }

  /**
   * Sets this object's rollupKey.
   * @param rollupKey the value to set.
   */
  public void setRollupKey(String rollupKey) {
    this.rollupKey = rollupKey;
  }

  /**
   * Indicates whether a non-blank rollup key has been set on this object.
   * @return true if a rollup key has been set on this object; otherwise, false.
   */
  public boolean containsRollupKey() {
    // A key of only spaces counts as not set.
    if (rollupKey != null && rollupKey.trim().length() > 0)
      return true;
    else
      return false;
  }

  /**
   * Returns the EQL filter.
   * @return the EQL filter.
   */
  public EqlFilter getEqlFilter() {
    return eqlFilter;
  }

  /**
   * Assigns the new EQL filter.
   * @param eqlFilter the new EQL filter.
   */
  public void setEqlFilter(EqlFilter eqlFilter) {
    this.eqlFilter = eqlFilter;
  }

  /**
   * Determines whether this object is the same as the supplied object.
   * @param obj the object is to test for equality.
   * @return true if these two Objects are equal; false otherwise.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if ((obj == null) || (obj.getClass() != this.getClass()))
      return false;
    // object must be FilterState at this point
    FilterState that = (FilterState) obj;
    // The explicit-set flag is not compared, so states that differ only in it are equal.
    return (EqualsUtil.equals(this.navigationFilters, that.navigationFilters)
        && EqualsUtil.equals(this.searchFilters, that.searchFilters)
        && EqualsUtil.equals(this.rangeFilters, that.rangeFilters)
        && EqualsUtil.equals(this.geoFilter, that.geoFilter)
        && EqualsUtil.equals(this.recordFilters, that.recordFilters)
        && EqualsUtil.equals(this.featuredRecords, that.featuredRecords)
        && EqualsUtil.equals(this.securityFilter, that.securityFilter)
        && EqualsUtil.equals(this.languageId, that.languageId) && (this.autoPhraseEnabled == that.autoPhraseEnabled)
        && EqualsUtil.equals(this.rollupKey, that.rollupKey) && EqualsUtil.equals(this.eqlFilter, that.eqlFilter));
  }

  /**
   * Returns the hash code for this object.
   * @return an <code>int</code> representing the hash code value.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + EqualsUtil.hashCode(navigationFilters);
    result = 37 * result + EqualsUtil.hashCode(searchFilters);
    result = 37 * result + EqualsUtil.hashCode(rangeFilters);
    result = 37 * result + EqualsUtil.hashCode(geoFilter);
    result = 37 * result + EqualsUtil.hashCode(recordFilters);
    result = 37 * result + EqualsUtil.hashCode(featuredRecords);
    result = 37 * result + EqualsUtil.hashCode(securityFilter);
    result = 37 * result + EqualsUtil.hashCode(languageId);
    // Hashes the same fields equals compares, in the same order.
    result = 37 * result + (autoPhraseEnabled ? 1 : 0);
    result = 37 * result + EqualsUtil.hashCode(rollupKey);
    result = 37 * result + EqualsUtil.hashCode(eqlFilter);
    return result;
  }

  /**
   * A deep clone of all of its nested components and return the clone.
   */
  @Override
  public FilterState clone() {
    FilterState clone;
    try {
      clone = (FilterState) super.clone();
      // Takes new lists so changes to the clone's lists leave this object untouched.
      clone.navigationFilters = new ArrayList<String>(navigationFilters);

      clone.searchFilters = new ArrayList<SearchFilter>();
      for (SearchFilter searchFilter : searchFilters) {
        // Each search and range filter is cloned, not shared.
        clone.searchFilters.add(searchFilter.clone());
      }

      clone.rangeFilters = new ArrayList<RangeFilter>();
      for (RangeFilter rangeFilter : rangeFilters) {
        clone.rangeFilters.add(rangeFilter.clone());
      }

      if (geoFilter != null) {
        clone.geoFilter = geoFilter.clone();
      }

      clone.recordFilters = new ArrayList<String>(recordFilters);
      clone.featuredRecords = new ArrayList<String>(featuredRecords);
      clone.securityFilter = securityFilter;
      clone.rollupKey = rollupKey;
      // The explicit-set flag is carried over by super.clone.
      clone.autoPhraseEnabled = autoPhraseEnabled;
      clone.languageId = languageId;
      // The EQL filter is shared with the original, not cloned.
      clone.eqlFilter = eqlFilter;
    } catch (CloneNotSupportedException e) {
      // this should never happen
      return null;
    }

    return clone;
  }

  /**
   * A shallow copy of this <code>FilterState</code>.
   */
  public FilterState shallowCopy() {
    // The new lists made by the constructor are replaced straight away, so the copy shares every
    // list with this object; the explicit-set flag is not copied and stays unset.
    FilterState copy = new FilterState();
    copy.navigationFilters = navigationFilters;
    copy.searchFilters = searchFilters;
    copy.rangeFilters = rangeFilters;
    copy.geoFilter = geoFilter;
    copy.recordFilters = recordFilters;
    copy.featuredRecords = featuredRecords;
    copy.securityFilter = securityFilter;
    copy.rollupKey = rollupKey;
    copy.autoPhraseEnabled = autoPhraseEnabled;
    copy.languageId = languageId;
    copy.eqlFilter = eqlFilter;
    return copy;
  }

  /**
   * Checks whether no filters are set on this object.
   * @return true if no filters are set; false otherwise.
   */
  public boolean isEmpty() {
    // Security filter, language, rollup key and auto-phrase do not count as filters here.
    if (navigationFilters.isEmpty() && searchFilters.isEmpty() && rangeFilters.isEmpty() && geoFilter == null
        && recordFilters.isEmpty() && featuredRecords.isEmpty() && eqlFilter == null)
      return true;

    return false;
  }

}
