package com.midadex.infront.content.source;

import com.midadex.infront.content.source.support.AbstractFileStoreFactory;

/**
 * Workbench's authoring content source.
 * 
 */
@Deprecated
public class AuthoringContentSource extends WorkbenchContentSource {
		
	/**
	 * @param appName Application name
	 * @param defaultSiteRootPath Site root path for default site.
	 * @param host Host address of the Content Repository.
	 * @param port Port number of the Content Repository.
	 * @param user Ignored.
	 * @param password Ignored.
	 * @param useSSL Ignored.
	 */
    @Deprecated
    public AuthoringContentSource(final String appName, final String defaultSiteRootPath, final String host, final int port, final String user, final String password, final boolean useSSL) {
		// The user, password and SSL arguments are accepted but never stored.
		setIsAuthoring(true);
		setAppName(appName);
		setDefaultSiteRootPath(defaultSiteRootPath);
		setHost(host);
		setServerPort(port);
		// A client port of -1 is the value the parameter validation accepts for ephemeral ports.
		setClientPort(AbstractFileStoreFactory.DEFAULT_CLIENT_PORT);
		// init() must come after the setters, because it copies these values into the store
		// factory it builds.
		init();
	}
}
