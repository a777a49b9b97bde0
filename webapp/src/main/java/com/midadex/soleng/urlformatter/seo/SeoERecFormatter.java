package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.AssocDimLocations;
import com.midadex.navigation.AssocDimLocationsList;
import com.midadex.navigation.DimLocation;
import com.midadex.navigation.ERec;
import com.midadex.navigation.PropertyMap;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Formats an ERec record as a URL hierarchical structure with
 * optional key-value pair arguments.
 */
public class SeoERecFormatter implements ERecFormatter {
  /**
   * A no-op String formatter that just returns the same string it was given.
   */
  private static final StringFormatter NOOP_STRING_FORMATTER = new StringFormatter() {
      public String format(UrlState pUrlState, String pString) {
        return pString;
      }
  };
  
  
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
   * Create a new SEO ERec formatter instance.
   */
  public SeoERecFormatter() {
  }
  
  /** The formatters to use to format ERec dimension values. **/
  private DimLocationFormatter[] mDimLocationFormatters = null;
  
  /**
   * Return the DimLocationFormatter instances that are used to format the ERec
   * dimension values, one DimLocationFormatter per DimVal, if it exists.
   * @return The array of DimLocationFormatter instances for this ERec formatter.
   */
  public DimLocationFormatter[] getDimLocationFormatters() {
    return mDimLocationFormatters;
  }
  /**
   * Set the array of DimLocationFormatter instances to use to format this ERec's
   * dimension values, one DimLocationFormatter per DimVal.  Dimension values
   * that do not have a particular DimLocationFormatter are ignored and not included
   * in the formatted output.
   * @param pDimLocationFormatters The array of DimLocationFormatter instances to set.
   */
  public void setDimLocationFormatters(DimLocationFormatter[] pDimLocationFormatters) {
    mDimLocationFormatters = pDimLocationFormatters;
  }
  
  /** The array of String property keys to include in the formatted output. **/
  private String[] mPropertyKeys = null;
  
  /**
   * Return the array of property key values to use when formatting this ERec into its URL
   * hierarchy form.
   * @return The array of property key values.
   */
  public String[] getPropertyKeys() {
    return mPropertyKeys;
  }
  /**
   * Set the array of property key values to use when formatting this ERec into its URL
   * hierarchy form.
   * @param pPropertyKeys The array of property key values to set.
   */
  public void setPropertyKeys(String[] pPropertyKeys) {
    mPropertyKeys = pPropertyKeys;
  }

  /** The property formatter.  Defaults to NOOP_STRING_FORMATTER. **/
  private StringFormatter mPropertyFormatter = NOOP_STRING_FORMATTER;
  /**
   * Return the property formatter, used when formatting the property's value.  Defaults
   * to NOOP_STRING_FORMATTER.
   * @return The property formatter.
   */
  public StringFormatter getPropertyFormatter() {
    return mPropertyFormatter;
  }
  /**
   * Set the property formatter, used when formatting the property's value; set
   * to null to use no formatter.  NOOP_STRING_FORMATTER is the default.
   * @param pPropertyFormatter The property formatter to set.
   */
  public void setPropertyFormatter(StringFormatter pPropertyFormatter) {
    if(null == pPropertyFormatter) {
      mPropertyFormatter = NOOP_STRING_FORMATTER;
    } else {
      mPropertyFormatter = pPropertyFormatter;
    }
  }
  
  /**
   * Formats an ERec record for inclusion in a URL.
   * @param pUrlState The UrlState object that contains the UrlFormatter and other
   *  critical formatting information.
   * @param pERec The ERec record to format.
   * @return The formatted ERec.
   * @throws UrlFormatException If there is a problem formatting the ERec.
   */
  public String formatERec(UrlState pUrlState, ERec pERec) throws UrlFormatException {
    StringBuffer buffer = new StringBuffer();
    // Without formatters, no dimension segments are produced and only properties can contribute.
    if(null != mDimLocationFormatters) {
      AssocDimLocationsList assocDimLocationsList = pERec.getDimValues();
      boolean isFirst = true;
      for(int i = 0; i < mDimLocationFormatters.length; i ++) {
        DimLocationFormatter formatter = mDimLocationFormatters[i];
        AssocDimLocations assocDimLocations = null;
        // The key type must match the mode: a String when keying by dimension name, a Long
        // otherwise. A mismatch throws ClassCastException.
        if(mUseDimensionNameAsKey) {
          String key = (String) formatter.getKey();
          assocDimLocations = assocDimLocationsList.getAssocDimLocations(key);
        } else {
          long key = ((Long) formatter.getKey()).longValue();
          assocDimLocations = assocDimLocationsList.getAssocDimLocations(key);
        }
        // A dimension not tagged on the record is skipped, so output follows the formatter array
        // order, not the record's own order.
        if(null != assocDimLocations) {
          // Iterate through all DimLocation elements, which represent a DimVal + its ancestors
          // that are associated to the ERec
          ListIterator j = assocDimLocations.listIterator();
          while(j.hasNext()) {
            DimLocation dimloc = (DimLocation) j.next();
            String formattedString = formatter.formatDimLocation(pUrlState, dimloc);
            // Both branches append '/'. Each DimLocation therefore adds one slash, even when it
            // formats to empty, which can yield "//".
            if(isFirst) {
              isFirst = false;
              buffer.append('/');
            } else {
              buffer.append('/');
            }
            // Empty results still leave their preceding slash in place.
            if(null != formattedString && !"".equals(formattedString)) {
              buffer.append(formattedString);
            }
          }
        }
      }
    }
    
    if(null != mPropertyKeys) {
      PropertyMap properties = pERec.getProperties();
      for(int i = 0; i < mPropertyKeys.length; i ++) {
        String key = mPropertyKeys[i];
        // A property key missing from the record adds nothing.
        Collection values = properties.getValues(key);
        if(null != values) {
          Iterator j = values.iterator();
          while(j.hasNext()) {
            String value = (String) j.next();
            String formattedString = mPropertyFormatter.format(pUrlState, value);
            // Unlike dimension segments, an empty property value adds no slash. For example,
            // values "red" and "" produce just "/red".
            if(null != formattedString && !"".equals(formattedString)) {
              buffer.append('/');
              buffer.append(formattedString);
            }
          }
        }
      }
    }
    
    // The result starts with '/' when non-empty and has no trailing slash.
    return buffer.toString();
  }
}
