package com.midadex.soleng.urlformatter.support;

import com.midadex.navigation.AggrERec;
import com.midadex.soleng.urlformatter.AggrERecUrlParam;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Provides a default implementation of the AggrERecUrlParam interface. This
 * class wraps a single aggregation record
 */

public class AggrERecUrlParamImpl extends UrlParamImpl
    implements AggrERecUrlParam {
  private final AggrERec mAggrERec;

  /**
   * Creates an aggregation record parameter from a key and aggregation record
   * value.
   *
   * @param pUrlState
   *          Web application's URL state.
   * @param pKey
   *          Parameter's key (i.e. name) in the query string.
   * @param pAggrERec
   *          Aggregation record to be wrapped by this class.
   */
  public AggrERecUrlParamImpl(UrlState pUrlState, String pKey,
                         AggrERec pAggrERec) {
    // The base class gets a null value because this class overrides getValue and getEncodedValue
    // to read the record's spec instead of a stored string.
    super(pUrlState, pKey, null);
    if (null == pAggrERec) {
      throw new IllegalArgumentException("pAggrERec cannot be null");
    }
    mAggrERec = pAggrERec;
  }

  /* Description copied from the AggrERecUrlParam interface. */
  public AggrERec getAggrERec() {
    return mAggrERec;
  }

  /* Description copied from the UrlParam interface. */
  public String getValue() {
    return mAggrERec.getSpec();
  }

  /* Description copied from the UrlParam interface. */
  public String getEncodedValue() throws UrlFormatException {
    try {
      // The spec is encoded with the URL state's encoding; an unknown encoding name surfaces as
      // UrlFormatException rather than UnsupportedEncodingException.
      return URLEncoder.encode(mAggrERec.getSpec(), getUrlState().getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new UrlFormatException(e);
    }
  }

  /* Description copied from the UrlParam interface. */
  public Object clone() {
    // The clone shares the same AggrERec instance; only the wrapper is new, so the record itself
    // is never copied here.
    return new AggrERecUrlParamImpl(getUrlState(), getKey(), mAggrERec);
  }
}
