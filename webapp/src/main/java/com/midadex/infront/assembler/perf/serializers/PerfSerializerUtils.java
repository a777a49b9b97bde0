package com.midadex.infront.assembler.perf.serializers;

import javax.servlet.http.HttpServletRequest;

@Deprecated
class PerfSerializerUtils {

    /**
     * Serialize a given request
     * 
     * @param builder buffer to append to
     * @param req HTTP Servlet Request
     */

    @Deprecated
    public static void serializeRequest(StringBuilder builder, HttpServletRequest req) {
        builder.append(req.getRequestURI());

        String q = req.getQueryString();
        // The query string is appended only when present.
        if (null != q) builder.append('?').append(req.getQueryString());
    }
}
