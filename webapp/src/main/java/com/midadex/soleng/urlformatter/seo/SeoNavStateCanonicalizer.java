package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.MutableDimLocationList;
import com.midadex.soleng.urlformatter.NavStateUrlParam;

import java.util.Collections;
import java.util.Comparator;

/**
 * Default implementation of NavStateCanonicalizer provide both name-
 * and ID-based sorting.
 */
public class SeoNavStateCanonicalizer
  implements Comparator, NavStateCanonicalizer {
  
  /**
   * Creates a new instance.
   */
  public SeoNavStateCanonicalizer() {
    // No implementation necessary.
  }
  
  /** Sort by name versus ID. **/
  private boolean mSortByName = true;
  /**
   * Return true if sorting by name; otherwise returns false.  By default, sorting by
   * name is turned on.
   * @return true if sorting by name; otherwise false.
   */
  public boolean getSortByName() {
    return mSortByName;
  }
  /**
   * Set whether or not DimLocations are sorted by name (default is true), otherwise
   * DimLocations are sorted by ID.
   * @param pSortByName true to sort by name; false to sort by ID.
   */
  public void setSortByName(boolean pSortByName) {
    this.mSortByName = pSortByName;
  }

  /** Sort by dimension versus DimVal Id or name. **/
  private boolean mSortByDimension = true;
  /**
   * Return true if sorting by dimension; otherwise returns
   * false, which means sort by DimVal ID or name.  By default, sorting by dimension
   * is turned on.
   * @return true if sorting by dimension; otherwise false.
   */
  public boolean getSortByDimension() {
    return mSortByDimension;
  }
  /**
   * Set whether or not DimLocations are sorted by dimension (default is true), whereby
   * the DimLocations are sorted by dimension name or ID.  The alternative is to sort by
   * the name or ID of the DimLocation's DimVal.
   * @param pSortByDimension true to sort by dimension; otherwise false to sort by the
   * DimVal Id or descriptor.
   */
  public void setSortByDimension(boolean pSortByDimension) {
    this.mSortByDimension = pSortByDimension;
  }
  
  /** Whether to sort in ascending order. **/
  private boolean mAscending = true;
  /** Mutiplier used with comparitor results to sort ascending (1) or descending (-1). **/
  private int mOrder = 1;
  /**
   * Return true if ascending order; otherwise descending order.  Setting the
   * SeoNavStateCanonicalizer to ascending (true) will return an ascending sort.
   * @return true if ascending order; otherwise descending order.
   */
  public boolean getAscending() {
    return mAscending;
  }
  /**
   * Set whether or not to sort DimLocations in ascending order or in reverse.
   * By default, ascending order is enabled.
   * @param pAscending true to sort in ascending order; otherwise descending order.
   */
  public void setAscending(boolean pAscending) {
    mAscending = pAscending;
    // mOrder is kept in step with mAscending. Only this setter should change either one, or the
    // sort direction drifts from the flag.
    mOrder = (mAscending ? 1 : -1);
  }
  
  /** The ignore case attribute for sorting. **/
  private boolean mIgnoreCase = false;
  /**
   * Return true if ignoring the case when sorting; otherwise sort using the case.
   * Turn on ignore case sorting to ignore case when sorting by name.
   * The ignore case attribute in most cases produces a better sort by
   * providing more intuitive ordering of sorted elements.
   * @return true if ignoring the case when sorting; otherwise returns false.
   */
  public boolean getIgnoreCase() {
    return mIgnoreCase;
  }
  /**
   * Set whether or not to sort DimLocations by ignoring case.
   * @param pIgnoreCase true to ignore case when sorting; default is false.
   */
  public void setIgnoreCase(boolean pIgnoreCase) {
    mIgnoreCase = pIgnoreCase;
  }
  
  /**
   * Canonicalize the nav state argument.
   * @param pNavState The nav state argument to canonicalize
   */
  public void canonicalize(NavStateUrlParam pNavState) {
    DimLocationList dimLocationList = pNavState.getDimLocationList();
    // Build a mutable DimLocationList to sort.
    if(!(dimLocationList instanceof MutableDimLocationList)) {
      // The list is copied into a mutable list when needed. The sorted copy is then written back,
      // so the original immutable list is never sorted.
      dimLocationList = new MutableDimLocationList(dimLocationList);
    }
    // Actually sort the DimLocations in place.
    Collections.sort(dimLocationList, this);
    // Reset the new DimLocationList.
    pNavState.setDimLocationList(dimLocationList);
  }

  /**
   * Compares on object to another.  This is the workhorse of the compare function.
   * @param pObject1 The first object to compare
   * @param pObject2 The second object to compare
   * @return a positive value if greater than; 0 if equal; and a negative value if less than 
   * @exception IllegalArgumentException If both objects are not DimLocation objects
   */
  public int compare(Object pObject1, Object pObject2) {
    // This rejects non-DimLocation elements with a message naming both classes. Null arguments are
    // reported as "null" instead of raising NullPointerException.
    if(!(pObject1 instanceof DimLocation) || !(pObject2 instanceof DimLocation)) {
      String obj1Class = (null == pObject1 ? "null" : pObject1.getClass().getName());
      String obj2Class = (null == pObject2 ? "null" : pObject2.getClass().getName());
      throw new IllegalArgumentException("Cannot compare objects that aren't DimLocation: pObject1.class=" + obj1Class + "; pObject2.class=" + obj2Class);
    }
    if(mSortByName) {
      // A null name would raise NullPointerException in compareTo. With dimension sorting, all
      // values from one dimension compare as equal.
      String sortkey1 = getNameSortKey((DimLocation) pObject1);
      String sortkey2 = getNameSortKey((DimLocation) pObject2);
      if(mIgnoreCase) {
        // Multiplying by -1 reverses the order. The comparison result is never Integer.MIN_VALUE
        // for these String and Long compares, so negation cannot overflow.
        return (mOrder * sortkey1.compareToIgnoreCase(sortkey2));
      } else {
        return (mOrder * sortkey1.compareTo(sortkey2));
      }      
    }
    // Ids are compared as numbers, not as text, so 9 sorts before 10.
    Long sortkey1 = getIdSortKey((DimLocation) pObject1);
    Long sortkey2 = getIdSortKey((DimLocation) pObject2);
    return (mOrder * sortkey1.compareTo(sortkey2));
  }
  
  /**
   * Returns true only if the argument object is this same SeoNavStateCanonicalizer instance.
   * @return true if the argument object is this instance; otherwise false.
   */
  public boolean equals(Object pObject) {
    // Equality is identity only, which is consistent with the default hashCode that is left
    // unchanged.
    if(pObject instanceof SeoNavStateCanonicalizer) {
      return (pObject == this);
    }
    return false;
  }

  /**
   * Helper method to generate a sort key from the DimLocation object.
   * @param pDimLocation The DimLocation to generate the key for.
   * @return The dimension name or the DimVal name.
   */
  private String getNameSortKey(DimLocation pDimLocation) {
    DimVal dimVal = pDimLocation.getDimValue();
    if(mSortByDimension) {
      return dimVal.getDimensionName();
    }
    return dimVal.getName();
  }

  /**
   * Helper method to generate a sort key from the DimLocation object.
   * @param pDimLocation The DimLocation to generate the key for.
   * @return The dimension ID or the DimVal ID.
   */
  private Long getIdSortKey(DimLocation pDimLocation) {
    DimVal dimVal = pDimLocation.getDimValue();
    if(mSortByDimension) {
      return new Long(dimVal.getDimensionId());
    }
    return new Long(dimVal.getId());
  }
  
}
