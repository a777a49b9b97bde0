package com.midadex.infront.assembler.servlet;

import com.midadex.infront.cartridge.model.LinkBuilder;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.site.RequestParamParser;
import com.midadex.infront.site.SiteManager;
import com.midadex.infront.site.SiteUtils;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet which builds navigation action URLs.
 *
 */
public abstract class AbstractPreviewLinkServlet extends HttpServlet {

    // Request parameters
    private static final String JSONP = "__jsonp";
    private static final String CONTENT_URI = "__contentUri";
    private static final String LINK = "__link";
    private static final String WORKSPACE_ID = "workspaceId";

    /**
     * Answers a JSONP request with the URL for a navigation action built from the content path and
     * link parameters. Every check runs before anything is written to the response, so a rejected
     * request produces no partial script.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // check jsonp
        String jsonp = request.getParameter(JSONP);
        if (jsonp == null)
            throw new ServletException("Expect a parameter of name '" + JSONP
                + "' specifying the json callback function.");

        // The callback name is written into the script unescaped, so it must match the
        // serializer's identifier pattern; otherwise it is rejected here and no response body is
        // written.
        if (!JsonSerializer.JSONP_CALLBACK_PATTERN.matcher(jsonp).matches()) {
            throw new ServletException(
                JSONP
                    + " parameter should be a simple JavaScript function name "
                    + "- alphanumeric, underscore and dollar characters only. Cannot start with a number.");
        }

        // check content path
        String contentPath = request.getParameter(CONTENT_URI);
        if (contentPath == null)
            throw new ServletException("Expect a parameter of name '"
                + CONTENT_URI
                + "' specifying the content path (for example, '/pages/browse').");

        // setup user state
        UserState userState = new UserState();
        String workspaceId = request.getParameter(WORKSPACE_ID);
        // A missing workspace id becomes an empty string, and getUrlForAction then leaves the
        // workspace parameter off because the value is blank.
        if (workspaceId == null)
            workspaceId = "";
        userState.setWorkspaceId(workspaceId);
        NavigationStateBuilder navigationStateBuilder = getNavigationStateBuilder();
        ContentSource contentSource = getContentSource();
        SiteState siteState = null;

        // Take the site id from the request parameter, falling back to the content path
        // and finally to the default site.
        String siteId = request.getParameter(RequestParamParser.SITEID_PARAM_NAME);
        // The order is request parameter, then the site id found in the content path, and only
        // then the default site.
        if (siteId == null) {
            siteId = SiteUtils.getSiteId(contentPath);
        }
        SiteDefinition siteDef = null;
        if (siteId == null) {
            // This assumes the site manager always has a default site; a null result fails with a
            // NullPointerException on getId.
            siteDef = getSiteManager().getDefaultSite();
            siteId = siteDef.getId();
        }
        else {
            siteDef = getSiteManager().getSite(siteId);
        }
        siteState = new SiteState(siteId, siteDef);

        // The link parameter is optional and defaults to an empty string rather than null.
        String linkParameter = request.getParameter(LINK) == null ? "" : request.getParameter(LINK);

        // create action
        Map<String, String> output = new HashMap<String, String>();
        try {
            LinkBuilder link = new LinkBuilder(contentPath, LinkBuilder.LinkType.RELATIVE_NAV, linkParameter);
            // A null action path provider is passed, and the cast assumes a RELATIVE_NAV link
            // always yields a NavigationAction.
            NavigationAction action = (NavigationAction) link.createAction(navigationStateBuilder, contentSource, null, siteState, userState);
            output.put("action", getUrlForAction(action, userState));
        } catch (ContentException e) {
            throw new ServletException("Cannot create link", e);
        }

        // write JSONP response
        response.setHeader("content-type", "application/javascript;charset=UTF-8");
        // The output is written as callback(json); and each part goes through the same writer, so
        // the three writes must keep this order.
        response.getWriter().write(jsonp);
        response.getWriter().write('(');
        // not closing json serializer because we need to add paren after without an exception.
        new JsonSerializer(response.getWriter()).write(output);
        // Writing the closing paren straight after serialization depends on the serializer not
        // being closed, as the comment above says.
        response.getWriter().write(");");
    }

    protected abstract NavigationStateBuilder getNavigationStateBuilder();
    protected abstract ContentSource getContentSource();
    protected abstract SiteManager getSiteManager();

    /**
     * Takes the link from <code>LinkBuilder</code> and makes it browser friendly.
     *
     * @param action
     * @param userState
     * @return String
     * @throws ServletException
     */
    protected String getUrlForAction(NavigationAction action, UserState userState) throws ServletException {
        // A null content path or navigation state is skipped. Later parameters are joined with '&'
        // once a '?' is present, e.g. "/browse?N=1" becomes "/browse?N=1&siteId=...".
        String url = "";
        if (action.getContentPath() != null)
            url += action.getContentPath();
        if (action.getNavigationState() != null)
            url += action.getNavigationState();
        // The site id is only added for a valid site state, and only when the hook returns a
        // non-blank value.
        if (action.getSiteState() != null && action.getSiteState().isValidSite()) {
            String siteIdParam = getSiteIdParamForAction(action);
            if (!StringUtils.isBlank(siteIdParam)) {
                url += (url.contains("?") ? "&" : "?") + siteIdParam;
            }
        }
        if (StringUtils.isNotBlank(userState.getWorkspaceId())) {
            // The workspace id is appended without URL-encoding.
            url += (url.contains("?") ? "&" : "?") + WORKSPACE_ID + "=" + userState.getWorkspaceId();
        }
        return url;
    }

    /**
     * A hook method for obtaining the site id parameter out of the NavigationAction for the URL. Because site id in the
     * link string needs to be pass in as a query param. The base implementation is written to handle the case where
     * site id appears after a single slash.
     *
     * @param action
     * @return String
     * @throws ServletException
     */
    protected String getSiteIdParamForAction(NavigationAction action) throws ServletException {
        // This assumes the site id starts with one leading character, a slash, which is left out of
        // the encoding and put back in front afterwards. For example, "/my site" becomes
        // "/my+site". An empty id throws StringIndexOutOfBoundsException.
        String siteId = action.getSiteState().getSiteId();
        try {
            // The expected to be encoded site id should already exist after a single slash.
            siteId = '/' + URLEncoder.encode(siteId.substring(1, siteId.length()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ServletException("Unable to encode '" + siteId.substring(1, siteId.length()), e);
        }
        return RequestParamParser.SITEID_PARAM_NAME + "=" + siteId;
    }
}
