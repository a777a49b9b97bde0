/*
 * Formats an aggregated record through the inherited single-record formatting applied to its
 * representative record, giving an empty string when there is none.
 */
package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.AggrERec;
import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

public class SeoAggrERecFormatter extends SeoERecFormatter
  implements AggrERecFormatter {

  public SeoAggrERecFormatter() {
  }
  
  public String formatAggrERec(UrlState pUrlState, AggrERec pAggrERec) throws UrlFormatException {
    ERec erec = pAggrERec.getRepresentative();
    // A missing representative returns "" before formatERec could dereference null.
    if(null == erec) {
      return "";
    }
    return formatERec(pUrlState, erec);
  }
}
