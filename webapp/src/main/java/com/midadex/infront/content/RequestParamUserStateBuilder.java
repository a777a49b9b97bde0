package com.midadex.infront.content;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds a {@link UserState} object from a request.
 *
 */
public class RequestParamUserStateBuilder {

  /**
   * The parameter that includes the user DGIDs.
   */
  protected String mUserSegmentParam;

  /**
   * The parameter that includes the date.
   */
  protected String mDateParam;

  /**
   * The parameter that includes the user agent.
   */
  protected String mUserAgentParam;

  /*
   * The parameter that includes the workspace ID.
   */
  protected String mWorkspaceIdParam;

  /** The <code>UserState</code> prefix for profile groups. */
  protected static final String PROFILE_GROUP_PREFIX = "UserState.profileGroup:";

  /**
   * Sets the default or configured user segments request parameter.
   *
   * @param userSegmentsParam a String containing the a name for user segments request parameter
   */
  public void setUserSegmentsParam(String userSegmentsParam) {
    this.mUserSegmentParam = userSegmentsParam;
  }

  /**
   * Sets the default or configured date request parameter.
   *
   * @param dateParam a String containing the name for the date request parameter
   */
  public void setDateParam(String dateParam) {
    this.mDateParam = dateParam;
  }

  /**
   * Sets the default or configured user agent request parameter.
   *
   * @param userAgentParam a String containing the name for the user agent request parameter
   */
  public void setUserAgentParam(String userAgentParam) {
    this.mUserAgentParam = userAgentParam;
  }

  /**
   * Sets the request parameter that includes the workspace ID.
   * @param workspaceIdParam the name for the workspace ID request parameter
   */
  public void setWorkspaceIdParam(String workspaceIdParam) {
    this.mWorkspaceIdParam = workspaceIdParam;
  }

  /**
   * Builds a user state from the given request.
   *
   * @param req the servlet request to parse
   * @return the populated user state
   * @throws ContentException thrown if the state could not be parsed
   */
  public UserState parseUserState(HttpServletRequest req) throws ContentException {
    UserState state = new UserState();
    String dateStr = parseDate(req);
    // An empty date string is treated as absent rather than handed to the parser, which would
    // throw.
    if (dateStr != null && !"".equals(dateStr)) {
      try {
        state.setDateAsString(dateStr);
      } catch (ParseException e) {
        // Wraps the parse failure so callers see one checked exception type, naming both the
        // parameter and the bad value.
        throw new ContentException("Could not parse parameter, " + mDateParam
            + ",  with value, " + dateStr, e);
      }
    }
    String userSegs = parseUserSegments(req);
    if (userSegs != null && !"".equals(userSegs)) {
      // Segments are pipe-separated and deduplicated; for example "a|b|a" gives the set {a, b}.
      Set<String> dgids = new HashSet<>(Arrays.asList(userSegs.split("\\|")));
      state.setUserSegments(dgids);
    }
    String userAgent = parseUserAgent(req);
    // An empty user agent is still set here, unlike dates and segments; only null is skipped.
    if (userAgent != null) {
      state.setUserAgent(userAgent);
    }
    String workspaceId = parseWorkspaceId(req);
    if (workspaceId != null) {
      state.setWorkspaceId(workspaceId);
    }
    return state;
  }
  
  /**
   * Builds a user state from the given request. Generates an infront UserState instead of the
   * parser UserState.
   *
   * @param req the servlet request to parse
   * @return the populated user state
   * @throws ContentException thrown if the state could not be parsed
   */
  public com.midadex.infront.navigation.UserState createUserState(HttpServletRequest req) throws ContentException {
    // Mirrors parseUserState but fills the navigation UserState and never sets a workspace id.
    com.midadex.infront.navigation.UserState state = new com.midadex.infront.navigation.UserState();
    String dateStr = parseDate(req);
    if (dateStr != null && !"".equals(dateStr)) {
      try {
        state.setDateAsString(dateStr);
      } catch (ParseException e) {
        throw new ContentException("Could not parse parameter, " + mDateParam
            + ",  with value, " + dateStr, e);
      }
    }
    String userSegs = parseUserSegments(req);
    if (userSegs != null && !"".equals(userSegs)) {
      Set<String> userSegments = new HashSet<>(Arrays.asList(userSegs.split("\\|")));
      state.setUserSegments(userSegments);
    }
    String userAgent = parseUserAgent(req);
    if (userAgent != null) {
      state.setUserAgent(userAgent);
    }
    return state;
  }

  /**
   * helper method to prepend prefix to each profile group.
   * @param queryProfiles set of query profiles
   * @return prefixed set of query profiles
   */
  private static Set<String> applyProfileGroupPrefix(Set<String> queryProfiles) {
    // Each group gets the prefix; for example "gold" becomes "UserState.profileGroup:gold".
    Set<String> prefixedProfiles =
        new HashSet<>(queryProfiles.size());
    for (String pg : queryProfiles) {
      prefixedProfiles.add(PROFILE_GROUP_PREFIX + pg);
    }
    return prefixedProfiles;
  }
  
  /**
   * Extracts user segments from the configured request parameter.
   *
   * @param req the <code>HttpServletRequest</code>
   * @return the user segments, if they have been set; otherwise, returns <code>null</code>
   */
  @SuppressWarnings("unchecked")
  protected String parseUserSegments(HttpServletRequest req) {
    // With no parameter name configured the field reads as absent, so subclasses fall back to
    // cookies.
    return mUserSegmentParam == null ? null : req.getParameter(mUserSegmentParam);
  }

  /**
   * Extracts the date from the configured request parameter.
   *
   * @param req the <code>HttpServletRequest</code>
   * @return the date, if it has been set; otherwise, returns <code>null</code>
   */
  protected String parseDate(HttpServletRequest req) {
    return mDateParam == null ? null : req.getParameter(mDateParam);
  }

  /**
   * Extracts the user agent from the configured request parameter.
   *
   * @param req the <code>HttpServletRequest</code>
   * @return the user agent, if it has been set; otherwise, returns <code>null</code>
   */
  protected String parseUserAgent(HttpServletRequest req) {
    return mUserAgentParam == null ? null : req.getParameter(mUserAgentParam);
  }

  /**
   * returns the workspace ID included in the request, if any.
   *
   * @param req current servlet Request
   * @return The workspace ID or null if not available.
   */
  protected String parseWorkspaceId(HttpServletRequest req) {
    return mWorkspaceIdParam == null ? null : req.getParameter(mWorkspaceIdParam);
  }
}
