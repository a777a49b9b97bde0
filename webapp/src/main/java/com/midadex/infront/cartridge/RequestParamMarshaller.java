/*
 * Copies selected HTTP request parameters into a content item, renaming each from its URL name to
 * a configuration key through the request map. It can also merge those values over an existing
 * item. Both setters must be called before marshall or override, or an IllegalStateException is
 * thrown. Static helpers then convert the copied string values in place to long, int, boolean or
 * list.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.BasicContentItem;
import com.midadex.infront.assembler.ContentItem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Marshalls HttpRequest parameters into a {@code ContentItem} given a
 * predetermined mapping of parameter names.
 */
public class RequestParamMarshaller {
    
    protected HttpServletRequest mRequest;
    /**
     * Maps each URL parameter name to the content item key that receives its value.
     */
    protected Map<String, String> mRequestMap;
    
    /** Required */
    public void setHttpServletRequest(HttpServletRequest pRequest) {
        mRequest = pRequest;
    }

    /** Required */
    public void setRequestMap(Map<String, String> requestMap) {
        mRequestMap = requestMap;
    }


    public ContentItem marshall(){
        if (mRequest == null){
            throw new IllegalStateException("HttpServletRequest cannot be null.");
        }

        if (mRequestMap == null){
            throw new IllegalStateException("Request map cannot be null.");
        }

        ContentItem contentItem = new BasicContentItem();

        for (String urlParam : mRequestMap.keySet()){
            String requestValue = mRequest.getParameter(urlParam);
            // Absent parameters are skipped, so an overridden item keeps its own value; a present
            // but empty parameter, such as q= in the query, puts null under the mapped key.
            if (requestValue != null){
                contentItem.put(mRequestMap.get(urlParam),
                                requestValue.length() == 0 ? null : requestValue);
            }
        }

        return contentItem;
    }
    
    public void override(ContentItem contentItem) {
        ContentItem marshalledConfig = marshall();
        
        // putAll replaces matching keys, so request values take precedence over the item's
        // existing ones.
        contentItem.putAll(marshalledConfig);
    }
    
    //Static Utility methods to convert from a String to another type
    //within a ContentItem.
    public static void convertToLong(ContentItem item, String key){
        if (item.containsKey(key)){
            try {
                // Any failure, whether a non-numeric string, a null value or a value that is not a
                // String, removes the key instead.
                item.put(key, Long.parseLong((String)item.get(key)));
            } catch (Exception e){
                item.remove(key);
            }
        }
    }

    public static void convertToInt(ContentItem item, String key){
        if (item.containsKey(key)){
            try {
                item.put(key, Integer.parseInt((String)item.get(key)));
            } catch (Exception e){
                item.remove(key);
            }
        }
    }
    
    public static void convertToBoolean(ContentItem item, String key){
        if (item.containsKey(key)){
            Object value = item.get(key);
            // Only the strings 1 and 0 are accepted; anything else, including true, removes the
            // key.
            if ("1".equals(value)){
                item.put(key, true);
            } else if ("0".equals(value)){
                item.put(key, false);
            } else {
                item.remove(key);
            }
        }
    }

    public static void convertToList(ContentItem item, String key){
        if (item.containsKey(key)){
            try {
                String moreParam = (String)item.get(key);
                // Splits on a literal pipe, so a|b|c becomes the list [a, b, c]; a null value
                // throws and the key is removed.
                List<String> stringList = Arrays.asList(moreParam.split("\\|"));
                item.put(key, stringList); 
            } catch (Exception e){
                item.remove(key); 
            }
        }
    }
    
}
