package com.midadex.infront.site;

import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This is a site parser used to determine the site state for a request.
 * It makes use of the URL Pattern property in the site definition
 * which can be used to specify URL Patterns for a Site. A pattern is either
 * a domain or a URI path starting with "/". The patterns are read directly
 * from the Site Definitions.
 * 
 */
public class UrlPatternParser implements SiteStateParser {
	
	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Map from URL pattern (domains in lower case) to the Site that declares it.
	 */
	private Map<String, SiteDefinition> mPatternCache;
	
	@Override
	public SiteState parseSiteState(final String cmsPath, HttpServletRequest request, SiteManager siteManager) {
		// Both the path and the server name are required to resolve a site; either being null
		// means no site state.
		if (cmsPath == null || request.getServerName() == null) {
			return null;
		}
		// get the domain from request
		String domain = getDomainForRequest(request);

		// always set the new list of Sites while resolving. This way new ones
		// added would always be in sync
		List<SiteDefinition> allSites = siteManager.getAllSites();
		// The cache is rebuilt on every call from the current list of sites, so sites added or
		// changed later are seen without a restart.
		buildCache(allSites);
		
		return matchPattern(domain, cmsPath);
	}
	
	protected SiteState matchPattern(String domain, String uri) {
		
		// First Match and exact domain
		if (mPatternCache.containsKey(domain)) {
			SiteDefinition site = mPatternCache.get(domain);
			return new SiteState(site.getId(), site);
		}
		
		// Then match url pattern without domain
		// try the uri, then keep cutting off its last path segment until a pattern matches
		while (StringUtils.isNotBlank(uri)) {
			if (mPatternCache.containsKey(uri)) {
				SiteDefinition site = mPatternCache.get(uri);
				SiteState ss = new SiteState(site.getId(), site);
				// The matched path is kept so SiteUtils.getSiteUrl can prefix links with the same
				// path.
				ss.setMatchedUrlPattern(uri);
				return ss;
			}
			uri = trimUri(uri);
		}
		
		return null;
	}
	
	/**
	 * Cuts the input string at its last "/"; returns null if there is no "/" after the first character.
	 */
	private String trimUri(String uri) {
		int index = uri.lastIndexOf("/");
		// An index of 0 means the only "/" is the leading one, so nothing shorter remains to try.
		if (index > 0) {
			return uri.substring(0, index);
		}
		else {
			return null;
		}
	}
	
	private String getDomainForRequest(HttpServletRequest request) {
		StringBuilder domain = new StringBuilder();
		domain.append(request.getServerName());

		// append the server port, but only if it's not the standard port for the
		// scheme
		String schema = request.getScheme();
		int port = request.getServerPort();
		// Only http on port 80 and https on port 443 omit the port; any other scheme always gets
		// ":port", matching patterns such as "host:8080".
		if ((schema.equals("http") && port != 80) || (schema.equals("https") && port != 443)) {
			domain.append(":").append(port);
		}
		// add lower case domain
		return domain.toString().toLowerCase();
	}
	
	/**
	 * Builds a hash-map mapping URL patterns to the Site that declares them.
	 * Only those Sites will appear in this map which have non-blank value for Site Url Pattern property.
	 * 
	 */
	private void buildCache(List<SiteDefinition> allSites) {
		Map<String, SiteDefinition> tempCache = new HashMap<String, SiteDefinition>();

		for (SiteDefinition site : allSites) {
			
			if (StringUtils.isNotBlank(site.getUrlPattern())) {
				
				List<String> patterns = site.getPatterns();
				
				for (String pattern: patterns) {
					
					// for domain ensure all lower case
					if (!pattern.startsWith("/")) {
						pattern = pattern.toLowerCase();
					}
					// A duplicate is logged but still overwrites, so the later site in the list
					// owns the pattern.
					if (tempCache.containsKey(pattern)) {
						logger.error("Duplicate patterns found on Site: " + site.getId() + " and " + tempCache.get(pattern).getId());
					}
					tempCache.put(pattern, site);
				}
			}
			
		}
		
		// freeze it to prevent accidental attempts to manipulate the cache.
		mPatternCache = Collections.unmodifiableMap(tempCache);
	}
	
}
