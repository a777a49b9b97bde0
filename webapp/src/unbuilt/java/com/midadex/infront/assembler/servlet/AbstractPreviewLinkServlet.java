package com.midadex.infront.assembler.servlet;

import com.midadex.infront.cartridge.model.LinkBuilder;
import com.midadex.infront.cartridge.model.NavigationAction;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.ContentSource;
import com.midadex.infront.navigation.NavigationStateBuilder;
import com.midadex.infront.serialization.JsonSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class provides an abstract servlet implementation which can be used to generate navigation
 * action URLs for content. It extends the {@link javax.servlet.http.HttpServlet} to override its
 * {@code doGet} operation to return the generated link via a JSONP call.
 * 
 * The servlet assumes that the following parameters are set on the HTTP request:
 * <ul>
 * <li>__jsonp - the name of the JSON callback function.</li>
 * <li>__contentUri - to identify the path to the content item for which the link will be
 * generated.</li>
 * <li>__link - the link parameter passed to the LinkBuilder (optional).</li>
 * </ul>
 * Sub classes implement {@link #getNavigationStateBuilder} and {@link #getContentSource} to
 * supply the NavigationStateBuilder and ContentSource used to create the link.
 */
public abstract class AbstractPreviewLinkServlet extends HttpServlet {
    // Allowed characters of a JSONP callback function name.
    private static final Pattern CALLBACK_PATTERN = Pattern.compile( "[\\w$.]*" );

    /**
     * Writes the link generated for the requested content path as a JSONP response.
     */
    protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException,
            IOException {
        // Request parameter names; __link is optional and the other two are required.
        final String JSONP = "__jsonp";
        final String CONTENT_URI = "__contentUri";
        final String LINK = "__link";

        String jsonp = request.getParameter( JSONP );
        if (jsonp == null) {
            throw new ServletException( "Expect a parameter of name '__jsonp' specifying the json callback function.");
        }
        // The callback name is echoed into executable script, so only word characters, '$' and '.'
        // are accepted. An empty name also matches.
        if (!CALLBACK_PATTERN.matcher( jsonp ).matches()) {
            throw new ServletException( "Invalid json callback function name." );
        }

        String contentPath = request.getParameter( CONTENT_URI );
        if (contentPath == null) {
            throw new ServletException( "Expect a parameter of name '__contentUri' specifying the content path (for example, '/pages/browse').");
        }

        NavigationStateBuilder navigationStateBuilder = getNavigationStateBuilder();
        ContentSource contentSource = getContentSource();

        // A missing link parameter is treated as empty.
        String linkParameter = request.getParameter( LINK ) == null ? "" : request.getParameter( LINK );

        Map<String, String> output = new HashMap<String, String>();

        try {
            LinkBuilder propertyLink = new LinkBuilder(contentPath, LinkBuilder.LinkType.RELATIVE_NAV, linkParameter);
            // The cast assumes this link type always yields a NavigationAction.
            NavigationAction action = (NavigationAction) propertyLink.createAction( navigationStateBuilder, contentSource, null );
            output.put("action", getUrlForAction(action));

        } catch (ContentException e) {
            throw new ServletException( "Cannot create link", e );
        }

        response.setHeader("content-type", "application/javascript");
        response.getWriter().write( jsonp );
        // 40 is the character '(' opening the JSONP call; the output reads callback({...}); e.g.
        // cb({"action":"/pages/browse?N=1"});
        response.getWriter().write( 40 );
        new JsonSerializer(response.getWriter()).write(output);
        response.getWriter().write( ");");
    }

    /**
     * This method returns the NavigationStateBuilder instance to be used by this servlet.
     * 
     * @return The NavigationStateBuilder instance to be used by this servlet.
     */
    protected abstract NavigationStateBuilder getNavigationStateBuilder();

    /**
     * This method returns the ContentSource instance to be used by this servlet.
     * 
     * @return The ContentSource instance to be used by this servlet.
     */
    protected abstract ContentSource getContentSource();

    /**
     * Concatenates content path and navigation state, skipping either when null; both null gives
     * "".
     */
    protected String getUrlForAction(NavigationAction action) {
        String url = "";
        if (action.getContentPath() != null) {
            url += action.getContentPath();
        }

        if (action.getNavigationState() != null) {
            url += action.getNavigationState();
        }

        return url;
    }
}
