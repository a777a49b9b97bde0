package com.midadex.soleng.urlformatter.seo;

import com.midadex.navigation.ERec;
import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.support.ERecUrlParamImpl;

/**
 * Defines a URL parameter tied to an Midadex ERec record.
 */
class SeoERecUrlParam extends ERecUrlParamImpl implements SeoUrlParam {
  /**
   * Creates a new instance.
   * @param pUrlState The associated url state object.
   * @param pKey The param key string.
   * @param pERec The ERec object to encode into a value.
   */
  public SeoERecUrlParam(UrlState pUrlState, String pKey, ERec pERec) {
    super(pUrlState, pKey, pERec);
  }
  
  public Object clone() {
	  // The clone shares the ERec and the encoder instance. Only the references are copied.
	  SeoERecUrlParam clone = new SeoERecUrlParam(getUrlState(), getKey(), getERec());
	  // The constructor does not set the path flag or the encoder, so both are copied by hand to
	  // keep the clone equivalent.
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
    // The encoder is handed this parameter, so the ERec and path flag are available when encoding.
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
    // Null is refused so that getEncodedValue can always dereference the encoder.
    if(null == pUrlParamEncoder) {
      throw new IllegalArgumentException("pUrlParamEncoder cannot be null");
    }
    mUrlParamEncoder = pUrlParamEncoder;
  }
}
