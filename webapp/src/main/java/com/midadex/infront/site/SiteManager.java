package com.midadex.infront.site;

import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;
import com.midadex.infront.shaded.org.apache.commons.logging.Log;
import com.midadex.infront.shaded.org.apache.commons.logging.LogFactory;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;
import com.midadex.store.assets.Asset;
import com.midadex.store.assets.AssetStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SiteManager provides an API for retrieving SiteDefinitions using the underlying
 * AssetStore supplied by the {@link StoreFactory}.  Specifically, it consults a 
 * location in the AssetStore hierarchy defined by {@code defaultSiteRootPath}
 * to detect a default site.  It also provides the means for getting a reference
 * to any known site.  SiteDefinitions locations in the AssetStore are prefixed with
 * the {@code defaultSiteRootPath} with the siteId used as a suffix value.
 * 
 * For example, if this property is set to <tt>/sites/</tt> and we are reading
 * a SiteDefinition with a siteId "foo", then this would resolve to a location
 * <tt>/sites/foo</tt> in the AssetStore. 
 *
 */
public class SiteManager {
	private Log logger = LogFactory.getLog(this.getClass());

	private StoreFactory storeFactory;
	private String defaultSiteRootPath = null;
	
	public StoreFactory getStoreFactory() {
		return storeFactory;
	}
	public void setStoreFactory(StoreFactory storeFactory) {
		this.storeFactory = storeFactory;
	}
	
	public String getDefaultSiteRootPath() {
		// Falls back to "/pages" when no root path has been configured.
		return (defaultSiteRootPath == null) ? "/pages" : defaultSiteRootPath;
	}
	public void setDefaultSiteRootPath(String defaultSiteRootPath) {
		this.defaultSiteRootPath = defaultSiteRootPath;
	}
	
	/**
	 * If the site root node has a "defaultSiteId" property, return the
	 * site with that id. Otherwise, if there is one and only one site
	 * without a URL pattern available in the AssetStore, return that
	 * site definition, otherwise, return null.
	 * 
	 * @return
	 */
	public SiteDefinition getDefaultSite() {
		//
		// If there is a default site marker in the assetstore,
		// then use that by default.
		//
		String defaultSiteId = null;
		// A defaultSiteId property on the root asset takes priority over picking the single site.
		AssetStore assetStore = (AssetStore) getStoreFactory().getStore();

		String siteRootPath = sanitize(getDefaultSiteRootPath());
		if (! assetStore.hasAsset(siteRootPath)) {
			logger.error("Unable to retrieve siteRoot node at: '" + siteRootPath + "'. Please check you assembler configuration.");
			return null;
		}
		
		Asset siteRootAsset = assetStore.getAsset(siteRootPath);
		defaultSiteId = (String)siteRootAsset.getProperty("defaultSiteId");
		// A blank defaultSiteId is treated as unset.
		if (! StringUtils.isBlank(defaultSiteId)) {
			return getSite(defaultSiteId);
		} 
		
		// If there is only a single site without a URL pattern,
		// then use that by default
		List<SiteDefinition> sites = getAllSites();
		// More than one site, or a single site with a URL pattern, yields no default.
		if (sites.size() == 1 && sites.get(0).getUrlPattern() == null) {
			return sites.get(0);
		}
		
		return null;
	}
	
	/**
	 * Return the SiteDefinition associated with the supplied id.
	 * Return {@code null} if no such site can be retrieved.
	 * 
	 * @param id the siteId (e.g. "defaultSite")
	 * @return
	 */
	public SiteDefinition getSite(String id) {
		// The id is appended directly, so the root path needs a trailing "/"; for example
		// "/sites/" plus "foo" gives "/sites/foo".
		String sitePath = sanitize(getDefaultSiteRootPath() + id);
		SiteDefinition siteDefinition = null;
		Store assetStore = getStoreFactory().getStore(); 
		
		if (assetStore.hasAsset(sitePath)){
			Asset site = assetStore.getAsset(sitePath);
			siteDefinition = new SiteDefinition(site.getDataNode(), this.getSiteId(site));
		} else {
			logger.error("Unable to retrieve site at:" + sitePath);
		}
	
		return siteDefinition;
	}
	
	/**
	 * Return a list containing SiteDefinitions for all site-home
	 * assets which are under the configured defaultSiteRootPath.
	 * If there are no site-home assets, return an empty list.  
	 * 
	 */
	public List<SiteDefinition> getAllSites() {
		List<SiteDefinition> sites = new ArrayList<SiteDefinition>();
		Store store = getStoreFactory().getStore();
		String defaultSiteRootPath = sanitize(getDefaultSiteRootPath());
		if (! store.hasAsset(defaultSiteRootPath)) {
			logger.error("Unable to retrieve sites using path: " + defaultSiteRootPath);
			return sites;
		}
		Asset siteRootAsset = store.getAsset(defaultSiteRootPath);
		@SuppressWarnings("unchecked")
		Iterator<Asset> children = store.getChildren(siteRootAsset);
		while (children.hasNext()) {
			Asset child = children.next();
			// Only children with ECR type "site-home" count as sites; other children are skipped.
			if (child.getECRType() != null && "site-home".equals(child.getECRType())) {
				sites.add(new SiteDefinition(child.getDataNode(), getSiteId(child)));
			}
		}
		
		return sites;
	}

	private String sanitize(String path) {
		if (! path.startsWith("/")) {
			return "/" + path;
		}
		return path;
	}
	
	/**
	 * For example, path "/sites/foo" under root "/sites/" gives "foo"; a path outside the root is
	 * returned whole.
	 */
	private String getSiteId(Asset asset) {
		String nodePath = sanitize(asset.getPath());
		String siteRoot = sanitize(getDefaultSiteRootPath());
		
		if (nodePath.startsWith(siteRoot)) {
			return nodePath.substring(siteRoot.length());
		} else {
			return asset.getPath();
		}
	}
	
}
