package com.midadex.soleng.urlformatter.seo;

import com.midadex.soleng.urlformatter.UrlFormatException;
import com.midadex.soleng.urlformatter.UrlState;
import com.midadex.soleng.urlformatter.support.UrlParamImpl;

/**
 * SEO URL parameter helper.
 */
class SeoBaseUrlParam extends UrlParamImpl implements SeoUrlParam {
  /**
   * Creates a new instance.
   * @param pUrlState The associated url state object.
   * @param pKey The key.
   * @param pValue The value.
   */
  public SeoBaseUrlParam(UrlState pUrlState, String pKey, String pValue) {
    super(pUrlState, pKey, pValue);    
  }
  
  /**
   * Creates a new instance.
   * @param pUrlState The associated url state object.
   * @param pKey The key.
   * @param pValue The value.
   * @param pDecode True/false whether to decode.
   * @throws UrlFormatException If there is a problem decoding the string.
   */
  public SeoBaseUrlParam(UrlState pUrlState, String pKey, String pValue, boolean pDecode) throws UrlFormatException {
    super(pUrlState, pKey, pValue, pDecode);
  }
	
  public Object clone() {
	  // This uses the constructor without decoding, so the already-held value is copied as it is
	  // and never decoded a second time.
	  SeoBaseUrlParam clone = new SeoBaseUrlParam(getUrlState(), getKey(), getValue());
	  // The path flag and the encoder are not constructor arguments, so they must be copied here
	  // or the clone loses them. The encoder instance is shared, not copied.
	  clone.mIsPathParam = mIsPathParam;
	  clone.mUrlParamEncoder = mUrlParamEncoder;
	  return clone;
  }
  
  /**
   * Return the value of this URL parameter after invoking the parameter encoder.
   * @return The encoded value.
   * @throws UrlFormatException If there is a problem invoking the param encoder.
   */
  public String getEncodedValue() throws UrlFormatException {
    // The encoder receives the whole parameter, not just the value, so its output may depend on
    // the key or the path flag.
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
    // Null is refused so that getEncodedValue never dereferences a missing encoder. The other SEO
    // parameter classes follow the same rule.
    if(null == pUrlParamEncoder) {
      throw new IllegalArgumentException("pUrlParamEncoder cannot be null");
    }
    mUrlParamEncoder = pUrlParamEncoder;
  }
}
