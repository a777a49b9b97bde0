package com.midadex.soleng.urlformatter.support;

import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.ERecUrlParam;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Provides a default implementation of the ERecUrlParam interface. This class
 * wraps a single ERec.
 */
public class ERecUrlParamImpl extends UrlParamImpl implements ERecUrlParam {
  private final ERec mERec;

  /**
   * Creates an ERec parameter from a key and ERec value.
   *
   * @param pUrlState
   *          Web application's URL state.
   * @param pKey
   *          Parameter's key (i.e. name) in the query string.
   * @param pERec
   *          ERec to be wrapped by this class.
   */
  public ERecUrlParamImpl(UrlState pUrlState, String pKey, ERec pERec) {
    // A null value goes to the base class since the ERec's spec, read on each call, is the real
    // parameter value.
    super(pUrlState, pKey, null);
    if (null == pERec) {
      throw new IllegalArgumentException("pERec cannot be null");
    }
    mERec = pERec;
  }

  /**
   * Description copied from the ERecUrlParam interface. 
   */
  public ERec getERec() {
    return mERec;
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getValue() {
    return mERec.getSpec();
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public String getEncodedValue() throws UrlFormatException {
    try {
      // Encoding uses the URL state's character encoding; an unsupported encoding name is rethrown
      // as UrlFormatException.
      return URLEncoder.encode(mERec.getSpec(), getUrlState().getEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new UrlFormatException(e);
    }
  }

  /**
   * Description copied from the UrlParam interface. 
   */
  public Object clone() {
    // The clone wraps the same ERec object, so both parameters see one record.
    return new ERecUrlParamImpl(getUrlState(), getKey(), mERec);
  }
}
