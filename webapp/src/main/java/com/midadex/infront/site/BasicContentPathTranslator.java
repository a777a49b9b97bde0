package com.midadex.infront.site;

import com.midadex.infront.site.model.SiteState;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * An implementation of ContentPathTranslator that works by mapping a
 * ServletPath to a SiteId. For example, 
 * 
 * <bean class="com.midadex.infront.site.BasicContentPathTranslator">
 *   <property name="servletPathMap">
 *     <map>
 *       <entry key="store1" value="store1" />
 *       <entry key="store2" value="store2" />
 *       <entry key="store3" value="store3" />
 *     </map>
 *   </property>
 * </bean>
 * 
 * In order for this to allow request URLS like http://server:port/appname/nature
 * to be valid,  in addition to an entry in the servletPathMap, a default servlet
 * root should be provided as well.
 * 
 * <bean class="com.midadex.infront.site.BasicContentPathTranslator">
 *   <property name="servletPathMap">
 *     <map>
 *       <entry key="store1" value="store1" />
 *       <entry key="store2" value="store2" />
 *       <entry key="store3" value="store3" />
 *     </map>
 *   </property>
 *   <property name="defaultServletRoot" value="/servlet" />
 * </bean>
 * 
 * With this configuration, the following servletPaths will map to the ContentPaths as follows:
 * 
 * /servlet/store1/nature --> /nature
 * /tools --> /tools
 * /store2/tools --> /store2/tools
 * 
 *
 */
public class BasicContentPathTranslator implements ContentPathTranslator {
	public static final String SERVLET_PATH = "/servlet";
	private Map<String, String> servletPathMap;
	private String defaultServletRoot;
	
	public Map<String, String> getServletPathMap() {
		return servletPathMap;
	}
	public void setServletPathMap(Map<String, String> servletPathMap) {
		this.servletPathMap = servletPathMap;
	}

	public String getDefaultServletRoot() {
		return defaultServletRoot;
	}
	public void setDefaultServletRoot(String defaultServletRoot) {
		this.defaultServletRoot = defaultServletRoot;
	}

	/**
	 * Using the HttpServletRequest.getServletPath() method, translate
	 * the values found in the servletPathMap to extract a contentPath
	 * for use in content retrieval during processing.
	 * 
	 * For example, a mapping of "store1" to "/nature" will resolve
	 * the request url http://server:port/myapp/store1 to "/nature"
	 * 
	 */
	@Override
	public String getContentPathTranslated(HttpServletRequest request, SiteState siteState) {
		String contentPath = getContentPath(request);
		return getContentPathTranslated(contentPath, request, siteState);
	}

	/**
	 * Remove a URLPattern prefix, "/sites/aquatic" from the
	 * content path if a URLPattern is set in the supplied
	 * SiteState
	 * 
	 */
	@Override
	public String getContentPathTranslated(String contentPath, HttpServletRequest request, SiteState siteState) {
		if (siteState == null) return contentPath;
		String urlPattern = siteState.getMatchedUrlPattern();
		if (urlPattern == null) return contentPath;
		if (contentPath.startsWith(urlPattern)) {
			// For example, contentPath "/sites/aquatic/nature" with pattern "/sites/aquatic" gives
			// "/nature".
			return contentPath.substring(urlPattern.length());
		} else {
			return contentPath;
		}
	}
	
	@Override
	public String getContentPath(HttpServletRequest request) {
		String contentPath = null;
		String servletPath = request.getServletPath();
		String requestUri = request.getRequestURI();
		
		//
		// This seems awkward compared to getPathInfo, but we 
		// want to treat the path info differently when matching
		// versus when passing through to the ContentPath.
		//
		int idx = request.getContextPath().length();
		String pathInfo = requestUri.startsWith(servletPath, idx)
				? requestUri.substring(idx + servletPath.length())
				: request.getPathInfo();
		
		if (getServletPathMap() != null) { 
			// A mapped servlet path takes priority over stripping the default servlet root.
			contentPath = getServletPathMap().get(servletPath);
		}
		// get the contentPath by stripping off the servlet root from the servlet path
		if (contentPath == null) {
			String defaultServletRoot = getDefaultServletRoot();
			if (servletPath != null 
					&& defaultServletRoot != null 
					&& servletPath.startsWith(defaultServletRoot)) {
				// For example, servletPath "/servlet/store1" with root "/servlet" gives "/store1".
				contentPath = servletPath.substring(defaultServletRoot.length());
			} else {
				// An unmapped path outside the default root contributes nothing, leaving only the
				// path info.
				contentPath = "";
			}
		}
		// append the path info back to the contentPath
		if (pathInfo != null) {
			// pathInfo is null only when the container reports no path info, in which case
			// nothing is appended.
			contentPath += pathInfo;
		}
		
		return contentPath;
	}
}
