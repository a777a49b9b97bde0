package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimLocationList;
import com.midadex.navigation.DimVal;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * An SEO navigation state formatter.  A navigation state will be serialized to one or more
 * DimLocations intended to be included in a URL.
 */
public class SeoNavStateFormatter implements NavStateFormatter {

  /**
   * Creates a new instance.
   */
  public SeoNavStateFormatter() {
    // No internal initialization necessary
  }

  /** True if the dimension name is used as a key to look up the formatter; otherwise false. **/
  private boolean mUseDimensionNameAsKey = false;
  /**
   * Return true if the dimension name is used as the key; returns false if the dimensionID
   * is used as the key, which is the default behavior.
   * @return true if the dimension name is used as the key; default is false.
   */
  public boolean getUseDimensionNameAsKey() {
    return mUseDimensionNameAsKey;
  }
  /**
   * Set whether or not the dimension name is used as the key.
   * @param pUseDimensionNameAsKey Set to true if the dimension name is used as the key;
   * otherwise set to false.
   */
  public void setUseDimensionNameAsKey(boolean pUseDimensionNameAsKey) {
    mUseDimensionNameAsKey = pUseDimensionNameAsKey;
  }
  
  /**
   * The separator used to separate different DimLocations in the formatted state.
   * The default separator is the forward slash.
   */
  private char mSeparator = '/';
  /** Array of DimLocation Formatters. **/
  private DimLocationFormatter[] mDimLocationFormatters;

  /**
   * Return the separator used to separate elements in the DimLocationList.
   * @return The separator used to separate elements in the DimLocationList.
   */
  public char getSeparator() {
    return mSeparator;
  }
  /**
   * Set the separator used to separate elements in the DimLocationList.
   * @param pSeparator The separator used to separate elements in the DimLocationList.
   */
  public void setSeparator(char pSeparator) {
    mSeparator = pSeparator;
  }
  
  /** Map used to store the dimension location formatters, keyed by each formatter's key. **/
  private final Map mDimLocationFormatterMap = new HashMap();
  /** Default DimLocation formatter used to return an empty string. **/
  private final DimLocationFormatter mDefaultDimLocationFormatter = new DimLocationFormatter() {
    public Object getKey() {
      return null;
    }
    public String formatDimLocation(UrlState pUrlState, DimLocation pDimLocation) {
      return "";
    }
  };
  
  /**
   * Return the array of dimension location formatters currently in use.
   * @return Array of DimLocationFormatters.
   */
  public DimLocationFormatter[] getDimLocationFormatters() {
    return mDimLocationFormatters;
  }

  /**
   * Specify the array of DimLocationFormatters to use in formatting DimLocationLists.
   * Each DimLocationFormatter in the array must have a unique key.  For instance, if
   * the Midadex dimension ID's are specified as keys, then only at most one formatter for
   * each Midadex dimension is allowed.  Note that if duplicate-keyed entries are
   * specified in the array, the last instance takes precedence.
   * @param pDimLocationFormatters The array of DimLocationFormatters to set.
   */
  public void setDimLocationFormatters(DimLocationFormatter[] pDimLocationFormatters) {
    mDimLocationFormatters = pDimLocationFormatters;
    // The map is rebuilt on every set, so stale keys never survive. Setting null leaves no
    // formatters.
    mDimLocationFormatterMap.clear();
    if(null != mDimLocationFormatters) {
      for(int i = 0; i < pDimLocationFormatters.length; i ++) {
        DimLocationFormatter formatter = mDimLocationFormatters[i];
        // A duplicate key overwrites the earlier entry, so the last one wins. A null element
        // throws NullPointerException here.
        mDimLocationFormatterMap.put(formatter.getKey(), formatter);        
      }
    }    
  }
  
  /**
   * Return the DimLocationFormatter associated with the given DimLocation.
   * @return The DimLocationFormatter; if no formatter exists, then returns a
   * default DimLocationFormatter that returns an empty string.
   */
  private DimLocationFormatter getDimLocationFormatter(DimLocation pDimLocation) {
    DimLocationFormatter formatter = null;
    DimVal dimval = pDimLocation.getDimValue();
    // Keys must match what the configured formatters return: a String dimension name, or a Long
    // dimension id. For example, an Integer key never matches a Long.
    Object key = (mUseDimensionNameAsKey ? (Object) dimval.getDimensionName() : (Object) new Long(dimval.getDimensionId()));
    formatter = (DimLocationFormatter) mDimLocationFormatterMap.get(key);
    // Dimensions without a formatter fall back to the empty-string formatter and are then dropped
    // from the output.
    return ((null == formatter) ? mDefaultDimLocationFormatter : formatter);
  }

  /**
   * Formats a DimensionLocationList object for inclusion in a URL.  Serializes the current navigation
   * state to a URL as a sequence of DimLocations, each DimLocation appended to the url with the
   * specified separator between DimLocations.
   * @param pUrlState The UrlState object that contains the UrlFormatter and other
   *  critical formatting information.
   * @param pNavState The DimLocationList to format.
   * @return The formatted nav state.
   * @throws UrlFormatException If there is a problem formatting the nav state.
   */
  public String formatNavState(UrlState pUrlState, DimLocationList pNavState)
    throws UrlFormatException {
    if(null == pNavState) {
      // A null navigation state returns null rather than an empty string, so callers must tell the
      // two apart.
      return null;
    }
    StringBuffer buffer = new StringBuffer();
    boolean isFirst = true;
    ListIterator i = pNavState.listIterator();
    while(i.hasNext()) {
      DimLocation dimLocation = (DimLocation) i.next();
      DimLocationFormatter formatter = getDimLocationFormatter(dimLocation);
      String formattedDimLocation = formatter.formatDimLocation(pUrlState, dimLocation);
      // Empty results are skipped before any separator is written, so no doubled separators
      // appear.
      if(null == formattedDimLocation || 0 == formattedDimLocation.length()) {
        continue;
      }
      if(isFirst) {
        isFirst = false;
        // The output always begins with '/', whatever the separator. For example, with separator
        // '+' and two locations, "a" and "b", the result is "/a+b". No locations gives "".
        buffer.append('/');
      } else {
        buffer.append(mSeparator);
      }
      buffer.append(formattedDimLocation);
    }
    return buffer.toString();
  }
}
