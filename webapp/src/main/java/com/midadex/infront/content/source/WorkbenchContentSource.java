/*
 * Resolves content paths and HTTP requests to content locators held in a store, and loads content
 * items from each asset's content.xml descriptor. Connection settings live in validated parameter
 * objects; init builds a FileStoreFactory from them unless a store factory was set first, then
 * creates a NodeResolver for the app name, so setters must run before init. The resolve overloads
 * all end in the three-argument one, which decodes the path, looks it up as given, then retries it
 * under the default site root plus the site id. Each public resolve or get call is timed by a perf
 * event that is marked succeeded only on a normal return that passes its succeed call.
 */
package com.midadex.infront.content.source;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.resolver.ContentResolver;
import com.midadex.infront.content.source.resolver.NodeResolver;
import com.midadex.infront.content.source.support.AbstractFileStoreFactory;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.infront.content.support.validation.Parameter;
import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;
import com.midadex.infront.site.model.SiteDefinition;
import com.midadex.infront.site.model.SiteState;
import com.midadex.store.Node;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;
import com.midadex.store.assets.Asset;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * As a StoreFactory it only delegates getStore to the held factory, which stays null until init or
 * setStoreFactory runs, so store access before then throws a NullPointerException.
 */
public class WorkbenchContentSource extends AbstractContentSource implements
		StoreFactory {

	protected static final String CONTENT_XML = "content.xml";
	private static final String EVENT_RESOLVE_CONTENT = "ResolveContent";
	private static final String EVENT_GET_CONTENT = "GetContent";

	private StoreFactory storeFactory;
	/**
	 * isAuthoring defaults to false, appName and host have no default, and the ports and timeout
	 * default to the AbstractFileStoreFactory constants; ContentSourceParameter checks strings for
	 * non-blank, Integer ports for 0 to 65535 or -1, and Long values for being positive.
	 */
	private Parameter<Boolean> isAuthoring = new ContentSourceParameter<Boolean>(Boolean.FALSE);
	private Parameter<String> appName = new ContentSourceParameter<String>();
	private Parameter<String> host = new ContentSourceParameter<String>();
	private Parameter<Integer> serverPort = new ContentSourceParameter<Integer>(Integer.valueOf(AbstractFileStoreFactory.DEFAULT_SERVER_PORT));
	private Parameter<Integer> clientPort = new ContentSourceParameter<Integer>(Integer.valueOf(AbstractFileStoreFactory.DEFAULT_CLIENT_PORT));
	private Parameter<Long> messageTimeout = new ContentSourceParameter<Long>(Long.valueOf(AbstractFileStoreFactory.DEFAULT_MESSAGE_TIMEOUT));

	/**
	 * The class responsible to resolve the content path to content item
	 * locator.
	 */
	protected volatile ContentResolver resolver;

	/**
	 * Of the port arguments only publishingPort (as server port) and clientPort are used;
	 * workbenchPort, the credentials, useSSL and both paths are ignored.
	 */
	@Deprecated
	public WorkbenchContentSource(
			boolean isAuthoring,
			String appName,
			String defaultSiteRootPath,
			String host,
			int workbenchPort,
			String username,
			String password,
			boolean useSSL,
			int publishingPort,
			int clientPort,
			final String configurationPath,
			final String publishDirectoryPath) {
		this();
		setDefaultSiteRootPath(defaultSiteRootPath);
		setIsAuthoring(isAuthoring);
		setAppName(appName);
		setHost(host);
		setServerPort(publishingPort);
		setClientPort(clientPort);
		// init comes last so the factory it builds sees every value set above.
		init();
	}
	
	public WorkbenchContentSource() {
		super();
	}

	public Store getStore() {
		return storeFactory.getStore();
	}
	
	public void init() {
		// An injected factory is kept as it is and none of this object's settings are copied into
		// it.
		if (null == getStoreFactory()) {
			FileStoreFactory storeFactory = new FileStoreFactory();
			storeFactory.setAppName(getAppName());
			storeFactory.setClientPort(getClientPort());
			storeFactory.setHost(getHost());
			storeFactory.setIsAuthoring(isAuthoring());
			storeFactory.setMessageTimeout(getMessageTimeout());
			storeFactory.setServerPort(getServerPort());
			// An IOException is dropped, so init still stores the factory and creates the
			// resolver.
			try {
				storeFactory.init();
			} catch (IOException ioe) {
				// Currently do not have anything to do here
			}
			setStoreFactory(storeFactory);
		}
		// A new resolver is made on every init call; the field is volatile so other threads see
		// the replacement.
		this.resolver = new NodeResolver(getAppName());
	}
	
	public StoreFactory getStoreFactory() {
		return storeFactory;
	}

	public void setStoreFactory(StoreFactory storeFactory) {
		this.storeFactory = storeFactory;
	}
	
	public boolean isAuthoring() {
		return isAuthoring.getValue().booleanValue();
	}
	public void setIsAuthoring(boolean authoring) {
		isAuthoring.setValue(authoring);
	}
	public void setAppName(String appName) {
		this.appName.setValue(appName);
	}
	public String getAppName() {
		return appName.getValue();
	}
	public void setHost(String host) {
		this.host.setValue(host);
	}
	public String getHost() {
		return this.host.getValue();
	}
	public void setServerPort(int serverPort) {
		this.serverPort.setValue(Integer.valueOf(serverPort));
	}
	public int getServerPort() {
		return this.serverPort.getValue().intValue();
	}
	public void setClientPort(int clientPort) {
		this.clientPort.setValue(Integer.valueOf(clientPort));
	}
	public int getClientPort() {
		return this.clientPort.getValue().intValue();
	}
	public long getMessageTimeout() {
		return this.messageTimeout.getValue().longValue();
	}
	public void setMessageTimeout(long messageTimeout) {
		this.messageTimeout.setValue(Long.valueOf(messageTimeout));
	}

	/**
	 * Resolve the hierarchical path of the content using the default site.
	 * 
	 * @param pContentUri
	 *            The content path to resolve.
	 */
	public ContentLocator resolveContent(final String pContentUri)
			throws ContentException {
		Event event = PerfUtil.start(getClass(), EVENT_RESOLVE_CONTENT);
		try {
			// Needs a site manager to be set; with no default site the site state stays null, so
			// only the path as given is tried.
			SiteDefinition defaultSite = getSiteManager().getDefaultSite();
			SiteState defaultSiteState = null;
			if (defaultSite != null) {
				defaultSiteState = new SiteState(defaultSite.getId(), defaultSite);
			}
			ContentLocator contentLocator = resolveContent(pContentUri, defaultSiteState);
			event.succeed();
			return contentLocator;
		} finally {
			// Runs on every exit, so an exception or a return before succeed records the event as
			// failed.
			event.failIfNotCompleted();
		}
	}

	/**
	 * Resolve the hierarchical path of the content using the current
	 * site and user state.
	 * 
	 * @param pContentUri
	 *            The content path to resolve.
	 * @param pSiteState
	 *            The current site state.
	 * @param pUserState
	 *            The current user state.
	 */
	public ContentLocator resolveContent(final String pContentUri,
			final SiteState pSiteState, final UserState pUserState)
			throws ContentException {
		Event event = PerfUtil.start(getClass(), EVENT_RESOLVE_CONTENT);

		try {
			// A null path returns before succeed, so the event in the finally block is recorded as
			// failed.
			if (pContentUri == null) {
				return null;
			}
			String path;
			try {
				// Decodes percent escapes and turns '+' into a space, so "/a%20b+c" becomes "/a
				// b+c"... rather "/a b c".
				path = URLDecoder.decode(pContentUri, "UTF-8");
			} catch (UnsupportedEncodingException ueex) {
				throw new ContentException(ueex);
			}

			// try current node
			ContentLocator locator = resolver.resolveContent(path, storeFactory
					.getStore(), pUserState);

			// node doesn't exist, find corresp. node under site root path and
			// retry
			if (locator == null) {
				// The retry needs a valid site state; with none, a miss returns null.
				if (pSiteState != null && pSiteState.isValidSite()) {
					// Paths already under the default root have that prefix removed before the
					// root and site id are put back in front.
					if (path.startsWith(getDefaultSiteRootPath())) {
						path = path.substring(getDefaultSiteRootPath().length(), path.length());
						path = getDefaultSiteRootPath() + pSiteState.getSiteId() + path;
					} else {
						// Root, site id and path are joined with no separator added, so root
						// "/pages/", site "fr" and path "/home" give "/pages/fr/home".
						path = getDefaultSiteRootPath() + pSiteState.getSiteId() + path;
					}
					// if the updated path also does not exist, the content is not found
					locator = resolver.resolveContent(path, storeFactory.getStore(), pUserState);
				}
			}
			event.succeed();
			return locator;
		} finally {
			event.failIfNotCompleted();
		}
	}

	/**
	 * @see ContentSource#resolveContent(java.lang.String,
	 *      com.midadex.infront.site.model.SiteState)
	 */
	public ContentLocator resolveContent(final String pContentUri,
			final SiteState pSiteState) throws ContentException {
		// Passes a null user state through to the resolver.
		return resolveContent(pContentUri, pSiteState, null);
	}

	/**
	 * @see ContentSource#resolveContent(javax.servlet.http.HttpServletRequest)
	 */
	public ContentLocator resolveContent(final HttpServletRequest pRequest)
			throws ContentException {
		Event event = PerfUtil.start(getClass(), EVENT_RESOLVE_CONTENT);
		try {
			// The superclass picks the site from the site id parameter, the path or the default
			// site, then calls the three-argument overload, which starts its own event, so one
			// request records two resolve events.
			ContentLocator contentLocator = super.resolveContent(pRequest);
			event.succeed();
			return contentLocator;
		} finally {
			event.failIfNotCompleted();
		}
	}

	/**
	 * Returns a list of {@link ContentItem}s from the Store based on paths.
	 * 
	 * @param pContentPaths
	 *            Content paths to retrieve from the Store as Java String types.
	 * @return A list of ContentItem objects.
	 * @exception ContentException
	 *                If assets are unavailable in the Store.
	 */
	public List<ContentItem> getContent(List<String> pContentPaths) throws ContentException {
		Event event = PerfUtil.start(getClass(), EVENT_GET_CONTENT);
		try {
			Node childNode = null;
			String contentXml = null;
			Store store = storeFactory.getStore();

			List<ContentItem> contents = new ArrayList<ContentItem>();
			// Paths with no asset are skipped, so the list can be shorter than the input while
			// keeping input order.
			for (String path : pContentPaths) {
				try {
					ContentItem contentItem = null;
					Asset asset = store.getAsset(path);
					if (asset != null) {
						// Each asset is expected to have a content.xml child under its data node;
						// its bytes are read as UTF-8.
						childNode = asset.getDataNode().getNode(CONTENT_XML);
						byte[] data = NodeResolver.getByteData(childNode);
						contentXml = new String(data, "UTF-8");
						// if the descriptor is empty, create an empty xml content item
						if (contentXml.trim().equals("")) {
							try {
								DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
								DocumentBuilder builder = builderFactory.newDocumentBuilder();
								Document doc = builder.newDocument();
								Element root = doc.createElementNS("http://midadex.com/schema/content/2008","ContentItem");
								doc.appendChild(root);
								// The path is given as both of the first two constructor
								// arguments.
								contentItem = new XmlContentItem(doc.getDocumentElement(), path, path,null);
							} catch (ParserConfigurationException pcE) {
								throw new ContentException(pcE);
							}
						} else {
							contentItem = XmlContentItem.parseContentText(contentXml, path);
						}
						contents.add(contentItem);
					}
				} catch (PathNotFoundException pnfException) {
					throw new ContentException(pnfException);
				} catch (UnsupportedEncodingException encodingException) {
					throw new ContentException(encodingException);
				}
			}
			event.succeed();
			return contents;
		} finally {
			event.failIfNotCompleted();
		}
	}

}
