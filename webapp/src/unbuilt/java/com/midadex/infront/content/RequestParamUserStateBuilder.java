package com.midadex.infront.content;

import com.midadex.infront.navigation.UserState;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds a UserState from request parameters whose names are set through the setters; an unset
 * name means that part is never read.
 */
public class RequestParamUserStateBuilder {
  protected String mUserSegmentParam;
  protected String mDateParam;
  protected String mUserAgentParam;

  public void setUserSegmentsParam(String param) {
    mUserSegmentParam = param;
  }

  public void setDateParam(String param) {
    mDateParam = param;
  }

  public void setUserAgentParam(String param) {
    mUserAgentParam = param;
  }

  /**
   * Constructs the UserState based on an HttpServletRequest.
   * 
   * @param request the HTTP servlet request to parse user state from.
   * @return the UserState based on the servlet request.
   * @throws ContentException if there was an error parsing.
   */
  public UserState createUserState(HttpServletRequest request) throws ContentException {
    UserState state = new UserState();

    // Set the requested time.
    String dateString = parseDate(request);
    // An empty date is treated like a missing one and leaves the date unset.
    if (dateString != null && !"".equals(dateString)) {
      try {
        state.setDateAsString(dateString);
      } catch (ParseException e) {
        throw new ContentException("Could not parse parameter, "
            + mDateParam + ",  with value, " + dateString, e);
      }
    }

    // Set the user segments.
    String userSegmentString = parseUserSegments(request);
    if (userSegmentString != null && !"".equals(userSegmentString)) {
      // Segments split on "|", and duplicates collapse in the set, so "a|b|a" gives {a, b}.
      Set<String> userSegments = new HashSet<String>(Arrays.asList(userSegmentString.split("\\|")));
      state.setUserSegments(userSegments);
    }

    String userAgentString = parseUserAgent(request);
    // Unlike date and segments, an empty user agent is still set on the state.
    if (userAgentString != null) {
      state.setUserAgent(userAgentString);
    }
    return state;
  }

  protected String parseUserSegments(HttpServletRequest request) {
    return mUserSegmentParam == null ? null : request.getParameter(mUserSegmentParam);
  }

  protected String parseDate(HttpServletRequest request) {
    return mDateParam == null ? null : request.getParameter(mDateParam);
  }

  protected String parseUserAgent(HttpServletRequest request) {
    return mUserAgentParam == null ? null : request.getParameter(mUserAgentParam);
  }
}
