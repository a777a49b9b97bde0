package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The main class which is used to marshall the request parameters to cartridge configuration. This class is responsible
 * to map supported request parameter to cartridge config's properties.
 */
public class RequestParamMarshaller {

  /**
   * Constructor.
   */
  public RequestParamMarshaller() {
    // do nothing
  }

  /** Reference to the http servlet request. */
  protected HttpServletRequest mRequest;

  /** The navigation request params map. */
  protected Map<String, String> mRequestMap;

  /**
   * Set the HttpServletRequest reference whose parameters are marshalled.
   * This method is required to be invoked prior to calling marshall().
   * 
   * @param pRequest HttpServletRequest to wrap
   */
  public void setHttpServletRequest(HttpServletRequest pRequest) {
    this.mRequest = pRequest;
  }

  /**
   * Set the request params map.
   * @param requestMap the request params map.
   */
  public void setRequestMap(Map<String, String> requestMap) {
    this.mRequestMap = requestMap;
  }

  /**
   * Convert the request parameters to cartridge configuration.
   * @return The content item containing the config
   */
  public ContentItem marshall() {
    // Both setHttpServletRequest and setRequestMap must be called before marshalling.
    if (null == mRequest) {
      throw new IllegalStateException("HttpServletRequest cannot be null.");
    }
    if (null == mRequestMap) {
      throw new IllegalStateException("Request map cannot be null.");
    }
    ContentItem contentItem = new BasicContentItem();
    // Keys are request parameter names, values are config property names; absent parameters add
    // nothing.
    for (String urlParam : mRequestMap.keySet()) {
      String requestValue = mRequest.getParameter(urlParam);
      if (null != requestValue) {
        // A present but empty parameter is stored as null, which then overwrites any configured
        // value in override().
        contentItem.put(mRequestMap.get(urlParam), requestValue.length() == 0 ? null : requestValue);
      }
    }
    return contentItem;
  }

  /**
   * Override the contentItem by the request parameters.
   * @param contentItem The cartridge configuration.
   */
  public void override(ContentItem contentItem) {
    ContentItem marshalledConfig = marshall();
    // Request values win over the existing config for every key they carry.
    contentItem.putAll(marshalledConfig);
  }

  /**
   * Helper method to convert string value to long value.
   * @param contentItem The cartridge configuration.
   * @param key The property key of configuration.
   */
  public static void convertToLong(ContentItem contentItem, String key) {
    if (contentItem.containsKey(key)) {
      try {
        // A null or non-numeric value makes parseLong throw, so the key is removed rather than
        // kept as a string.
        contentItem.put(key, Long.parseLong((String) contentItem.get(key)));
      } 
      catch (Exception e) {
        // in case of an exception during the conversion, remove this key from contentItem
        contentItem.remove(key);
      }
    }
  }

  /**
   * Helper method to convert string value to int value.
   * @param contentItem The cartridge configuration.
   * @param key The property key of configuration.
   */
  public static void convertToInt(ContentItem contentItem, String key) {
    if (contentItem.containsKey(key)) {
      try {
        // Same rule as convertToLong; out-of-int-range strings such as "3000000000" are also
        // removed.
        contentItem.put(key, Integer.parseInt((String) contentItem.get(key)));
      } 
      catch (Exception e) {
        // in case of an exception during the conversion, remove this key from contentItem
        contentItem.remove(key);
      }
    }
  }

  /**
   * Helper method to convert string value to boolean value.
   * @param contentItem The cartridge configuration.
   * @param key The property key of configuration.
   */
  public static void convertToBoolean(ContentItem contentItem, String key) {
    if (contentItem.containsKey(key)) {
      Object value = contentItem.get(key);
      // Only the exact strings "1" and "0" are accepted; "true" or a null value removes the key.
      if ("1".equals(value)) {
        contentItem.put(key, true);
      } 
      else if ("0".equals(value)) {
        contentItem.put(key, false);
      } 
      else {
        // if value is invalid, remove it
        contentItem.remove(key);
      }
    }
  }
}
