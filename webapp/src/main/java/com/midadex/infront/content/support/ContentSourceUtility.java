package com.midadex.infront.content.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentSourceUtility {
  /**
   * Encode a path 
   * 
   * @param path the path to encode
   * @throws UnsupportedEncodingException
   * @return the encode path
   */
  public static String encodeURIPath(String path) throws UnsupportedEncodingException {
    if(path == null){
      return path;
    }
    String encodedPath="";
    // split drops trailing empty strings, so "a/b/" comes back as "a/b". A leading "/" is kept as
    // an empty first segment, so "/a b" becomes "/a%20b".
    String[] pathArray = path.split("/");
    for (String pathComponent: pathArray) {
      // URLEncoder encodes spaces as '+', which is form encoding; it is changed to %20 so that a
      // space is right inside a path.
      encodedPath += URLEncoder.encode(pathComponent, "UTF-8").replaceAll("\\+", "%20") + "/";   
    }
    return encodedPath.isEmpty() ? encodedPath : encodedPath.substring(0, encodedPath.length()-1);
  }
}
