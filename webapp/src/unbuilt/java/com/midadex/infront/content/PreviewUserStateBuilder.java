package com.midadex.infront.content;

import com.midadex.infront.content.support.HttpServletRequestUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads user state from preview parameters and falls back to cookies of the same names when a
 * parameter is absent.
 */
public final class PreviewUserStateBuilder extends RequestParamUserStateBuilder {

  static final String USER_SEGMENTS_PARAMETER = "Midadex_user_segments";
  static final String DATE_PARAMETER = "Midadex_date";
  static final String USER_AGENT_PARAMETER = "Midadex_user_agent";

  public PreviewUserStateBuilder() {
    super();
    setUserSegmentsParam(USER_SEGMENTS_PARAMETER);
    setDateParam(DATE_PARAMETER);
    setUserAgentParam(USER_AGENT_PARAMETER);
  }

  @Override
  protected String parseDate(HttpServletRequest request) {
    String time = super.parseDate(request);
    return time != null ? time : HttpServletRequestUtils.getCookieValue(request, mDateParam);
  }

  @Override
  protected String parseUserSegments(HttpServletRequest request) {
    String profiles = super.parseUserSegments(request);
    return profiles != null ? profiles : HttpServletRequestUtils
        .getCookieValue(request, mUserSegmentParam);
  }

  @Override
  protected String parseUserAgent(HttpServletRequest request) {
    String userAgent = super.parseUserAgent(request);

    // A parameter that is present with no value is told apart from a parameter that is absent.
    final boolean containsUserAgentParam = request.getParameterMap().containsKey(mUserAgentParam);

    if (containsUserAgentParam && userAgent == null) {
      /*
       * If the request carries the user agent param without a value, we don't use a cookie
       * value. Instead, we use an empty String.
       */
      return "";
    } else if (userAgent == null) {
      // The cookie is read only when the parameter is fully absent.
      userAgent = HttpServletRequestUtils.getCookieValue(request, mUserAgentParam);
    }

    /*
     * check to see if userAgent is null OR an empty string prior to attempting to manipulate the
     * value.
     */
    if (userAgent != null && !userAgent.equals("")) {
      String separator = "|";
      int pipeIndex = userAgent.indexOf(separator);
      // A non-empty value must hold a "|"; only the text after the first one is kept, so "x|y|z"
      // gives "y|z" and "|" gives "".
      if (pipeIndex == -1) {
        /*
         * We refuse to 'fix' what could potentially be a user error.
         */
        throw new IllegalStateException("The user agent parameter is incorrectly formatted: '"
            + userAgent + "'");
      }
      userAgent = userAgent.substring(pipeIndex + separator.length());
    }
    return userAgent;
  }
}
