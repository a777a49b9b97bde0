package com.midadex.infront.content.source;

import com.midadex.infront.content.source.support.AbstractFileStoreFactory;
import com.midadex.infront.content.source.support.GenerationalStoreFactory;
import com.midadex.infront.content.source.support.StoreUpdateResult;
import com.midadex.infront.content.source.support.ZipStoreFactory;
import com.midadex.store.Store;

import java.io.IOException;

/**
 * Delegating class to support the instantiation of the Generational Store Factory
 * for when the platform is deployed in "Workbench Authoring" mode, and
 * the Zip Store Factory for when the platform in deployed in "Live" mode.
 * This allows content sources to use a common class within their configurations.
 *
 */
public class FileStoreFactory extends AbstractFileStoreFactory {
	
	boolean initialized = false;
	private AbstractFileStoreFactory storeFactory;

	@Override
	public void init() throws IOException {
		// Authoring mode uses the generational store, and live mode uses the zip store. The choice
		// is made once, so changing isAuthoring after init has no effect.
		if (isAuthoring()) {
			storeFactory = new GenerationalStoreFactory();
		} else {
			storeFactory = new ZipStoreFactory();
		}
		// Every setting is copied before the delegate's own init, which reads them.
		storeFactory.setIsAuthoring(this.isAuthoring());
		storeFactory.setAppName(this.getAppName());
		storeFactory.setHost(this.getHost());
		storeFactory.setClientPort(this.getClientPort());
		storeFactory.setServerPort(this.getServerPort());
		storeFactory.setMessageTimeout(this.getMessageTimeout());
		storeFactory.setConfigurationPath(this.getConfigurationPath());
		storeFactory.init();
		// Set only after the delegate's init succeeds. If that init throws, the port and timeout
		// getters keep reading this factory's own values.
		initialized = true;
	}
	
	/**
	 * No-arg constructor to be used in the instantiation of this Factory class.
	 */
	public FileStoreFactory() {
		super();
	}
	
	/**
	 * Indicates if the factory was initialized.
	 * @return boolean result of initialization
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
	@Override
	public int getClientPort() {
		// After init, the delegate's value is reported, since the delegate may have adjusted it
		// during its own init.
		return isInitialized() ? storeFactory.getClientPort() :  super.getClientPort();
	}

	@Override
	public long getMessageTimeout() {
		return isInitialized() ? storeFactory.getMessageTimeout() : super.getMessageTimeout();
	}

	@Override
	public int getServerPort() {
		return isInitialized() ? storeFactory.getServerPort() : super.getServerPort();
	}

	@Override
	public Store getStore() {
		// Requires init() to have been called, because storeFactory is assigned only there.
		return storeFactory.getStore();
	}

	@Override
	public StoreUpdateResult updateStore() throws IllegalStateException, IOException {
		return storeFactory.updateStore();
	}
	
	@Override
	public void destroy() {
		storeFactory.destroy();
	}

}
