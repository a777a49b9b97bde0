package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.AggrERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.support.AggrERecUrlParamImpl;

/**
 * Defines a URL parameter tied to an Midadex AggrERec record.
 */
class SeoAggrERecUrlParam extends AggrERecUrlParamImpl implements SeoUrlParam {
  /**
   * Creates a new instance.
   * @param pUrlState The associated url state object.
   * @param pKey The param key string.
   * @param pAggrERec The ERec object to encode into a value.
   */
  public SeoAggrERecUrlParam(UrlState pUrlState, String pKey, AggrERec pAggrERec) {
    super(pUrlState, pKey, pAggrERec);
  }
  
  public Object clone() {
	  // The clone shares the same AggrERec and the same encoder instance. Settings changed on that
	  // encoder later affect both copies.
	  SeoAggrERecUrlParam clone = new SeoAggrERecUrlParam(getUrlState(), getKey(), getAggrERec());
	  // The constructor does not carry the path flag or a custom encoder, so both must be copied
	  // here. Otherwise the clone would silently fall back to a non-path parameter with the
	  // default encoder.
	  clone.mIsPathParam = mIsPathParam;
	  clone.mUrlParamEncoder = mUrlParamEncoder;
	  return clone;
  }
  
  /**
   * Return the value of this URL parameter after invoking the parameter encoder.
   * @return The encoded value.
   * @throws UrlFormatException If there is a problem encoding the
   *  parameter value.
   */
  public String getEncodedValue() throws UrlFormatException {
    // The encoder is given this parameter, so how the value is encoded can depend on the record
    // and the path flag.
    return mUrlParamEncoder.encodeValue(getUrlState(), this);
  }

  /** A boolean flag that indicates whether this parameter is a path param. */
  private boolean mIsPathParam;
  /**
   * Return true if the URL parameter is identified as a path
   * parameter, false otherwise.
   * @return True if the URL parameter is identified as a path
   * parameter, false otherwise.
   */
  public boolean getIsPathParam() {
    return mIsPathParam;
  }
  /**
   * Set a boolean flag that indicates whether this URL parameter is a
   * path parameter.
   * @param pIsPathParam Specify true to identify this parameter as a
   *  path parameter.
   */
  public void setIsPathParam(boolean pIsPathParam) {
    mIsPathParam = pIsPathParam;
  }

  /** The URL param encoder. */
  private UrlParamEncoder mUrlParamEncoder = new UrlParamEncoder();
  /**
   * Return the instance of the UrlParamEncoder set on this URL param.
   * @return the instance of the UrlParamEncoder set on this URL param.
   */
  public UrlParamEncoder getUrlParamEncoder() {
    return mUrlParamEncoder;
  }
  /**
   * Set a UrlParamEncoder instance to encode this URL parameter's value.
   * @param pUrlParamEncoder to encode this parameter's value.
   */
  public void setUrlParamEncoder(UrlParamEncoder pUrlParamEncoder) {
    // This rejects null so that getEncodedValue never has to check for a null encoder.
    if(null == pUrlParamEncoder) {
      throw new IllegalArgumentException("pUrlParamEncoder cannot be null");
    }
    mUrlParamEncoder = pUrlParamEncoder;
  }
}
