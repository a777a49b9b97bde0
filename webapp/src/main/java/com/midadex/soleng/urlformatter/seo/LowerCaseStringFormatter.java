package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlState;

/**
 * Converts a string to its lower case equivalent.
 */
public class LowerCaseStringFormatter implements StringFormatter {
  /**
   * Convert the specified string to lower case.
   * @param pUrlState The UrlState object that contains the UrlFormatter and other
   *  critical formatting information.
   * @param pString The string to convert to lower case.
   * @return The string in lower case.
   */
  public String format(UrlState pUrlState, String pString) {
    // A null input throws NullPointerException. toLowerCase() uses the default locale, so results
    // can differ between servers for some letters.
    return pString.toLowerCase();
  }
}
