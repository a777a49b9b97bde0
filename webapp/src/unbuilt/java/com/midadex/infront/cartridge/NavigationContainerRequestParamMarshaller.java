/*
 * Turns request parameters into a navigation container content item. Request names are first
 * mapped to config keys, then the pipe-joined showMoreIds value becomes a list of dimension IDs
 * and whyPrecedenceRuleFired becomes a boolean.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameter marshaller for NavigationContainer cartridges.
 *
 */
public class NavigationContainerRequestParamMarshaller extends RequestParamMarshaller {

	public static final String SHOW_MORE = "showMoreIds";
	/**
	 * The request parameter name is all lower case; the constructor maps it to the camelCase key
	 * that the config reads.
	 */
	public static final String WHY_PRECEDENCE_RULE_FIRED = "whyprecedencerulefired";

	public NavigationContainerRequestParamMarshaller() {

		Map<String,String> map = new HashMap<String,String>();
		map.put(SHOW_MORE, "showMoreIds");
		map.put(WHY_PRECEDENCE_RULE_FIRED, "whyPrecedenceRuleFired");
		
		setRequestMap(map);
	}

	@Override
	public ContentItem marshall() {

		ContentItem contentItem = super.marshall();

		convertToDimensionIdList(contentItem, "showMoreIds");
		convertToBoolean(contentItem, "whyPrecedenceRuleFired");
		
		return contentItem;
	}

	private static void convertToDimensionIdList(ContentItem item, String key) {
		if (item.containsKey(key)) {
			try {
				String moreParam = (String) item.get(key);  
				// The pipe is escaped because split takes a regex, so "12|34" becomes ["12",
				// "34"].
				List<String> dimensionIdList = Arrays.asList(moreParam.split("\\|"));
				item.put(key, dimensionIdList);
			} catch (Exception e) {
				item.remove(key);
			}
		}
	}

}
