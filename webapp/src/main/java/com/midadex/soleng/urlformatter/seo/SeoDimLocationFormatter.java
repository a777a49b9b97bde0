package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.DimLocation;
import com.midadex.navigation.DimVal;
import com.midadex.navigation.DimValList;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.util.ListIterator;

/**
 * An SEO DimVal formatter.  A dimension location will be serialized to some hierarchy
 * specification intended to be included in a URL.
 */
public class SeoDimLocationFormatter implements DimLocationFormatter {

  /**
   * A no-op String formatter that just returns the same string it was given.
   */
  private static final StringFormatter NOOP_STRING_FORMATTER = new StringFormatter() {
      // This passes the string through unchanged. Setters use it in place of null, so format never
      // has to check for a missing formatter.
      public String format(UrlState pUrlState, String pString) {
        return pString;
      }
  };
  
  
  public SeoDimLocationFormatter() {
    // No initialization necessary.
  }
  
  /**
   * Creates a new instance and sets all optional parameters in one swoop.
   * @param pKey The key associated with this formatter.
   * @param pAppendRoot Whether or not to append the DimLocation root.
   * @param pAppendAncestors Whether or not to append the DimLocation ancestry,
   * i.e. any ancestors to the given DimVal but not including the virtual
   * dimension root.
   * @param pAppendDescriptor Whether or not to append the DimVal descriptor.
   * @param pSeparator The character to use to separate non-null elements in the
   * serialized DimLocation.
   */
  public SeoDimLocationFormatter(Object pKey, boolean pAppendRoot, boolean pAppendAncestors,
      boolean pAppendDescriptor, char pSeparator) {
    // A separator of '\0' is still appended as a character. An empty separator is not possible,
    // because the type is char.
    setKey(pKey);
    mAppendRoot = pAppendRoot;
    mAppendAncestors = pAppendAncestors;
    mAppendDescriptor = pAppendDescriptor;
    mSeparator = pSeparator;
  }
  
  /** key associated with this DimLocationFormatter. **/
  private Object mKey = null;
  /**
   * Return the key associated with this DimLocationFormatter.  Most implementations
   * of this DimLocationFormatter use the Id of the DimVal virtual root (high-order DimVal).
   * @return The key associated with this DimLocationFormatter.  
   */
  public Object getKey() {
    return mKey;
  }
  /**
   * Set the key associated with this DimLocationFormatter.  Most implementations
   * of this DimLocationFormatter use the Id of the DimVal virtual root (high-order DimVal).
   * @param pKey The key associated with this DimLocationFormatter.  
   */
  public void setKey(Object pKey) {
    mKey = pKey;
  }
  
  /** Flag indicating whether or not the DimVal root is appended to the serialized value. **/
  private boolean mAppendRoot = true;
  /**
   * Return whether or not to append the DimLocation root.
   * @return true if the root is to be appended; false otherwise.
   */
  public boolean getAppendRoot() {
    return mAppendRoot;
  }
  /**
   * Set whether or not the DimLocation root is appended to the serialized value.
   * @param pAppendRoot Set to true if the root is to be appended; false otherwise.
   */
  public void setAppendRoot(boolean pAppendRoot) {
    mAppendRoot = pAppendRoot;    
  }
  
  /** Flag indicating whether or not ancestor DimVals are appended to the serialized value. **/
  private boolean mAppendAncestors = true;
  /**
   * Return whether or not to append the DimLocation ancestry, i.e. any ancestors
   * to the given DimVal but not including the virtual dimension root.
   * @return true if ancestors are to be appended; false otherwise.
   */
  public boolean getAppendAncestors() {
    return mAppendAncestors;
  }
  /**
   * Set whether or not to append the DimLocation ancestry, i.e. any ancestors
   * to the given DimVal but not including the virtual dimension root.
   * @param pAppendAncestors Set to true if ancestors are to be appended; false otherwise.
   */
  public void setAppendAncestors(boolean pAppendAncestors) {
    mAppendAncestors = pAppendAncestors;
  }
  
  /** Flag indicating whether or not to append the DimVal descriptor. **/
  private boolean mAppendDescriptor = true;
  /**
   * Return whether or not to append the DimVal descriptor.
   * @return true if the descriptor is to be appended; false otherwise.
   */
  public boolean getAppendDescriptor() {
    return mAppendDescriptor;
  }
  /**
   * Set whether or not to append the DimVal descriptor.
   * @param pAppendDescriptor Set to true if the descriptor is to be appended; false otherwise
   */
  public void setAppendDescriptor(boolean pAppendDescriptor) {
    mAppendDescriptor = pAppendDescriptor;
  }
  
  /** The character to separate elements in the formatted output (defaults to '-'). **/
  private char mSeparator = '-';
  /**
   * Return the character to separate elements in the formatted output (defaults to '-').
   * @return The separator character
   */
  public char getSeparator() {
    return mSeparator;
  }
  /**
   * Set character to separate elements in the formatted output.
   * @param pSeparator The separator character to set.
   */
  public void setSeparator(char pSeparator) {
    mSeparator = pSeparator;
  }
  
  /** The root string formatter. **/
  private StringFormatter mRootStringFormatter = new UrlEncodedStringFormatter();
  /**
   * Return the root string formatter, used when formatting the root value. Defaults
   * to UrlEncodedStringFormatter.
   * @return The root string formatter.
   */
  public StringFormatter getRootStringFormatter() {
    return mRootStringFormatter;
  }
  /**
   * Set the root string formatter, used when formatting the root value to use a custom one
   * instead of the default URL encoder.  Set to null to not invoke any root formatter.
   * @param pRootStringFormatter The root string formatter to set.
   */
  public void setRootStringFormatter(StringFormatter pRootStringFormatter) {
    // Null maps to the pass-through formatter, not to null. After this, getRootStringFormatter
    // never returns null.
    if(null == pRootStringFormatter) {
      mRootStringFormatter = NOOP_STRING_FORMATTER;
    } else {
      mRootStringFormatter = pRootStringFormatter;
    }
  }

  /** The DimVal string formatter. **/
  private StringFormatter mDimValStringFormatter = new UrlEncodedStringFormatter();
  /**
   * Return the DimVal string formatter, used when formatting the DimValue's descriptor.  Defaults
   * to UrlEncodedStringFormatter.
   * @return The DimVal string formatter.
   */
  public StringFormatter getDimValStringFormatter() {
    return mDimValStringFormatter;
  }
  /**
   * Set the DimVal string formatter, used when formatting the DimValue's descriptor to use a custom one
   * instead of the default URL encoder.  Set to null to not invoke any DimVal formatter.
   * @param pDimValStringFormatter The DimVal string formatter to set.
   */
  public void setDimValStringFormatter(StringFormatter pDimValStringFormatter) {
    // Null maps to pass-through, so descriptors and ancestors are then appended without URL
    // encoding.
    if(null == pDimValStringFormatter) {
      mDimValStringFormatter = NOOP_STRING_FORMATTER;
    } else {
      mDimValStringFormatter = pDimValStringFormatter;
    }
  }
  
  /**
   * Formats a DimLocation to its serialized form.  The actual format depends on the particular
   * properties on this formatter, but essentially a serialization of a DimLocation is a kind
   * of pretty-printing for the DimLocation that is intended to be included in a URL
   * hierarchy portion of the URL.<br />
   * An example of a formatted DimLocation (with default settings):<br />
   * clothes-blouses-formal-silk<br />
   * In the example, "clothes" is considered the DimLocation root, "blouses" and "formal" are the
   * hierarchy ancestors of "silk" which is the DimVal descriptor.
   * @param pUrlState The UrlState object that contains the UrlFormatter and other
   *  critical formatting information.
   * @param pDimLocation The DimLocation to format.
   * @return A string representing the serialized formatted dimension location.
   * @throws UrlFormatException If there is a problem formatting the DimLocation.
   */
  public String formatDimLocation(UrlState pUrlState, DimLocation pDimLocation)
    throws UrlFormatException {
    boolean first = true;
    // The root text is the dimension name, not the name of a root DimVal.
    DimVal dimValue = pDimLocation.getDimValue();
    StringBuffer buffer = new StringBuffer();
    // Append the DimLocation root
    if(mAppendRoot) {
      // The root uses its own formatter, while ancestors and the descriptor share the DimVal
      // formatter.
      String formattedString = mRootStringFormatter.format(pUrlState, dimValue.getDimensionName());
      // A null or empty result is skipped entirely, so no stray separator appears. The first flag
      // tracks whether anything has been written yet, not which section came first.
      if(null != formattedString && !"".equals(formattedString)) {
        buffer.append(formattedString);
        first = false;
      }
    }
    // Ancestors are appended in the order the list returns them. For example, with root "clothes",
    // ancestors "blouses" and "formal", and descriptor "silk", the result is
    // "clothes-blouses-formal-silk".
    if(mAppendAncestors) {
      DimValList ancestors = pDimLocation.getAncestors();
      ListIterator i = ancestors.listIterator();
      while(i.hasNext()) {
        DimVal ancestor = (DimVal) i.next();
        String formattedString = mDimValStringFormatter.format(pUrlState, ancestor.getName());
        if(null != formattedString && !"".equals(formattedString)) {
          // The separator goes only between non-empty pieces. With the root off and an ancestor
          // formatting to empty, the result is "formal-silk", not "-formal-silk".
          if(!first) {
            buffer.append(mSeparator);
          }
          buffer.append(formattedString);
          first = false;
        }
      }
    }
    if(mAppendDescriptor) {
      String formattedString = mDimValStringFormatter.format(pUrlState, dimValue.getName());
      if(null != formattedString && !"".equals(formattedString)) {
        if(!first) {
          buffer.append(mSeparator);
        }
        buffer.append(formattedString);
        first = false;
      }
    }
    // This can be empty when every enabled piece formats to empty or all flags are off.
    return buffer.toString();
  }
}
