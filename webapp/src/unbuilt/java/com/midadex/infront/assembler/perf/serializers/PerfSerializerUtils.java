/*
 * Appends a request's URI, plus '?' and the query string when there is one, to a builder.
 */
package com.midadex.infront.assembler.perf.serializers;

import javax.servlet.http.HttpServletRequest;

class PerfSerializerUtils {

	public static void serializeRequest(StringBuilder builder, HttpServletRequest req) {
		builder.append(req.getRequestURI());
		String queryStr = req.getQueryString();
		
		// The query string is null when the request has none.
		if(null != queryStr) {
			builder.append('?');
			builder.append(req.getQueryString());
		}
	}
	
}
