package com.midadex.infront.site;

import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;

import javax.servlet.http.HttpServletRequest;

/**
 * This SiteStateParser implementation identifies a siteId to use for the current request
 * using a request parameter on the active HttpServletRequest.
 * 
 * This class defaults to {@code enabled = false} 
 * 
 *
 */
public class RequestParamParser implements SiteStateParser {
	public static String SITEID_PARAM_NAME = "siteId";
	private Log logger = LogFactory.getLog(this.getClass());

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	private boolean mEnabled = false;

	/**
	 * If {@code enabled == true} then look for the {@code SITEID_PARAM_NAME} parameter in the
	 * Request.
	 * 
	 */
	@Override
	public SiteState parseSiteState(String contentPath, HttpServletRequest request, SiteManager siteManager) {
		// Disabled parsers return null so the chain moves on to the next parser.
		if (!isEnabled()) {
			logger.debug("RequestParamParser is disabled");
			return null;
		}

		String siteId = request.getParameter(SITEID_PARAM_NAME);

		if (StringUtils.isNotBlank(siteId)) {
			// The site may be null for an unknown id; SiteStateBuilder then replaces the state
			// with the not-found state.
			SiteDefinition site = siteManager.getSite(siteId);
			return new SiteState(siteId, site);
		}
		return null;
	}
}
