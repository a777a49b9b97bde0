package com.midadex.infront.content;

import com.midadex.infront.content.support.HttpServletRequestUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * User state builder that can pick up user state cookies for preview request.
 * 
 * 
 */
public final class PreviewUserStateBuilder extends RequestParamUserStateBuilder {
  /**
   * Default parameter names; the preview overrides also use each name as a cookie name when the
   * parameter is absent.
   */
  static final String USER_SEGMENTS_PARAMETER = "Midadex_user_segments";
  static final String DATE_PARAMETER = "Midadex_date";
  static final String USER_AGENT_PARAMETER = "Midadex_user_agent";
  static final String WORKSPACE_ID_PARAMETER = "workspaceId";

  /**
   * Default builder for Workflow/preview user state that reads from request parameters
   */
  public PreviewUserStateBuilder() {
    super();
    setUserSegmentsParam(USER_SEGMENTS_PARAMETER);
    setDateParam(DATE_PARAMETER);
    setUserAgentParam(USER_AGENT_PARAMETER);
    setWorkspaceIdParam(WORKSPACE_ID_PARAMETER);
  }

  /**
   * Returns all the user segments included in the default or configured user segments request
   * parameter. If a user segments parameter does not exist in the request then the default or
   * configured user segments cookie is checked and that value is returned if it exists.
   */
  @Override
  protected String parseUserSegments(HttpServletRequest request) {
    String segments = super.parseUserSegments(request);
    // Request parameter wins; the cookie of the same name is read only when the parameter gives
    // null.
    return segments == null ? HttpServletRequestUtils.getCookieValue(request, mUserSegmentParam)
        : segments;
  }

  /**
   * Returns the date included in the default or configured date request parameter. If a date
   * parameter does not exist in the request then the default or configured date cookie is checked
   * and that value is returned if it exists.
   */
  @Override
  protected String parseDate(HttpServletRequest request) {
    String date = super.parseDate(request);
    return date == null ? HttpServletRequestUtils.getCookieValue(request, mDateParam) : date;
  }

  /**
   * Returns the user agent included in the default or configured user agent request parameter. If
   * a user agent parameter does not exist in the request then the default or configured user agent
   * cookie is checked and that value is returned if it exists.
   */
  @Override
  protected String parseUserAgent(HttpServletRequest request) {
    String agent = super.parseUserAgent(request);
    boolean hasParameter = request.getParameterMap().containsKey(mUserAgentParam);
    // A parameter present with no value yields an empty agent rather than falling back to the
    // cookie, so a preview can clear the cookie's agent.
    if (hasParameter && agent == null) {
      return "";
    } else {
      return agent == null ? HttpServletRequestUtils.getCookieValue(request, mUserAgentParam)
          : agent;
    }
  }

  /**
   * returns the workspace ID included in the request, if any. If a workspace ID does not exist in
   * the request then the default workspace ID cookie is checked and that value is returned if it
   * exists.
   */
  @Override
  protected String parseWorkspaceId(HttpServletRequest request) {
    String workspaceId = super.parseWorkspaceId(request);
    // Workspace id falls back to the cookie named by the workspace parameter, as the other fields
    // do.
    return workspaceId == null ? HttpServletRequestUtils.getCookieValue(request, mWorkspaceIdParam)
        : workspaceId;
  }

}
