package com.midadex.infront.content.source;

/**
 * Launcher/Platform live content source.
 * It is configured to use a read only Store implementation on top of the zip archive
 * created by the ZipStoreFactory stored on local or remote disk.
 * The content source is associated with a ZipStoreFactory used to access the
 * zip archive. 
 *
 */
@Deprecated
public class LiveContentSource extends WorkbenchContentSource {
		
	/**
	 * @param appName Application name
	 * @param defaultSiteRootPath Site root path for default site.
	 * @param host Host address of the Content Repository.
	 * @param serverPort Port number of the Content Repository.
	 * @param clientPort Port number of the Content Repository client.
	 * @param configurationPath Ignored.
	 * @param publishDirectoryPath Ignored.
	 */
	@Deprecated
    public LiveContentSource(String appName, final String defaultSiteRootPath, final String host, int serverPort, int clientPort, final String configurationPath, final String publishDirectoryPath) {
		// Live mode makes FileStoreFactory pick the zip store. The configuration and publish
		// directory arguments are not used.
		setIsAuthoring(false);
		setAppName(appName);
		setDefaultSiteRootPath(defaultSiteRootPath);
		setHost(host);
		setServerPort(serverPort);
		setClientPort(clientPort);
		// Called last so the store factory sees all the settings above.
		init();
	}

}
