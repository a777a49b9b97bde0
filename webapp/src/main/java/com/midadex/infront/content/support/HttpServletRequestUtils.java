package com.midadex.infront.content.support;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for reading values from a request.
 */
public class HttpServletRequestUtils {

    private HttpServletRequestUtils() {
    }

    /**
     * @return the value of the request's cookie with the given name, null if there is none.
     */
    public static String getCookieValue(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        // The servlet API returns null, not an empty array, when the request has no cookies.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // The first cookie with a matching name wins. A null name never matches.
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }
}
