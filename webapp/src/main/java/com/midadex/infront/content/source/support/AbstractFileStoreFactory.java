package com.midadex.infront.content.source.support;

import com.midadex.infront.content.event.StoreEvent;
import com.midadex.infront.content.listener.StoreEventListener;
import com.midadex.infront.content.manager.support.RuleSetManager;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of the <code>StoreFactory</code> that contains the <code>Store</code>.
 */
public abstract class AbstractFileStoreFactory implements StoreFactory {

  // Default Constants
  /**
   * The default message timeout to be used. This is currently 10 seconds.
   */
  public static final long DEFAULT_MESSAGE_TIMEOUT = 10000L;
  /**
   * The default port for the server. This is currently 8007. The server port is the port running on
   * the Workbench server that listens for new messages from the Authoring Assembler applications.
   */
  public static final int DEFAULT_SERVER_PORT = 8007;
  /**
   * The default port for the client. This is currently -1. The client port is the port running on
   * the Authoring Assembler applications that listens for new messages from the Workbench server.
   */
  public static final int DEFAULT_CLIENT_PORT = -1;

  /**
   * Current <code>Store</code> instance.
   */
  Store currentStore;

  private String appName = null;
  private String configurationPath = null;
  private boolean isAuthoring = false;
  private String host = null;
  /**
   * Zero in any numeric field means "not set"; subclasses replace it with a default during
   * validation.
   */
  private int serverPort = 0;
  private int clientPort = 0;
  private long messageTimeout = 0;
  /**
   * The list is package-visible and mutable, so subclasses in the package may add listeners before
   * events are dispatched.
   */
  List<StoreEventListener> mStoreListeners = null;

    /**
     * Creates an <code>AbstractFileStoreFactory</code>
     */
  public AbstractFileStoreFactory() {
    // The listener list is filled in the constructor, so the rule set manager is always the first
    // listener to be notified.
    mStoreListeners = new ArrayList<StoreEventListener>();
    // Adds RuleSetManager as StoreEventListener.
    mStoreListeners.add(RuleSetManager.getInstance().getStoreEventListener());

  }

  /**
   * Return the amount of time to wait for the clients connecting the message broker server.
   * 
   * @return messageTimeout Value representing the value of timeout in milliseconds for the client
   *         connection.
   */
  public long getMessageTimeout() {
    return messageTimeout;
  }

  /**
   * Sets the messageTimeout property to specify a value (in milliseconds) to wait for the clients
   * connection.
   * 
   * @param messageTimeout the timeout value in milliseconds to wait for the clients connection.
   */
  public void setMessageTimeout(long messageTimeout) {
    this.messageTimeout = messageTimeout;
  }

  /**
   * Get the port number at which the client will listen to for new updates
   * 
   * @return the port the clientPort property to specify a port number at which the client listens
   *         new updates.
   */
  public int getClientPort() {
    return clientPort;
  }

  /**
   * Sets the clientPort property to specify a port number to listen the updates notification
   * messge.
   * 
   * @param clientPort the specified port number listen the updates notification message.
   */
  public void setClientPort(int clientPort) {
    this.clientPort = clientPort;
  }

  /**
   * Returns the property serverPort that specifies the port number where the server is listening
   * for new updates.
   * 
   * @return the serverPort.
   */
  public int getServerPort() {
    return serverPort;
  }

  /**
   * Sets the serverPort property that specifies the port number where the server is listening for
   * new updates.
   * 
   * @param serverPort the serverPort to set.
   */
  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  /**
   * Returns the property host that specifies the host name to connect for workbench broker
   * online server.
   * 
   * @return the host.
   */
  public String getHost() {
    return host;
  }

  /**
   * Sets the host property that specifies the host name to connect for workbench broker online
   * server.
   * 
   * @param host the host to set.
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * Returns the boolean property isAuthoring that specifies the application mode
   * (authoring/runtime).
   * 
   * @return the isAuthoring.
   */
  public boolean isAuthoring() {
    return isAuthoring;
  }

  /**
   * Sets the isAuthoring property that specifies the application mode (authoring/runtime).
   * 
   * @param isAuthoring the isAuthoring to set.
   */
  public void setIsAuthoring(boolean isAuthoring) {
    this.isAuthoring = isAuthoring;
  }

  /**
   * Returns the configuration path property.
   * 
   * @return the configurationPath.
   */
  public String getConfigurationPath() {
    return configurationPath;
  }

  /**
   * Sets the configuration path property.
   * 
   * @param configurationPath the configurationPath to set.
   */
  public void setConfigurationPath(String configurationPath) {
    this.configurationPath = configurationPath;
  }

  /**
   * Returns the application name property.
   * 
   * @return the appName.
   */
  public String getAppName() {
    return appName;
  }

  /**
   * Sets the application name property.
   * 
   * @param appName the appName to set.
   */
  public void setAppName(String appName) {
    this.appName = appName;
  }

  /**
   * Initializing the store factory.
   * 
   * @throws IOException Throws an <code>IOException</code> if the initialization fails.
   */
  public abstract void init() throws IOException;

  /**
   * Method to force the update of the <code>Store</code>. The return value is a
   * <code>StoreUpdateResult</code> corresponding to the result of the <code>updateStore</code>
   * operation.
   * 
   * @return <code>StoreUpdateResult</code> that contains the <code>StoreUpdateStatus</code> of the
   *         operation and all the input parameters that were used for the operation. This info will
   *         be useful to report back to the caller.
   * @throws IOException Throws an <code>IOException</code> if an exception occurred
   * @throws IllegalStateException Throws an <code>IllegalStateException</code> if the store cannot
   *         be updated in the current state
   */
  public abstract StoreUpdateResult updateStore() throws IllegalStateException, IOException;

  /** {@inheritDoc} */
  public Store getStore() {
    // This is null until a subclass assigns currentStore, normally in init.
    return currentStore;
  }

  /** {@inheritDoc} */
  public void destroy() {

  }

  /**
   * Dispatches the method to the listeners based on the given parameters.
   * <p>
   * This method is called when there are any changes to the effective store, the delta store or
   * if the listeners are to be notified that an error occurred while building the stores.
   * </p>
   * 
   * @param methodName Name of the method to dispatch. This parameter should either be &quot;
   *        <code>storeReady</code>&quot;, &quot;<code>storeUpdated</code>&quot; or &quot;
   *        <code>storeError</code>&quot;.
   * @param authoringMode true when the store is used in authoring mode; passed on to the listeners
   *        for a <code>storeReady</code> event.
   * @param effectiveStore <code>Store</code> representing the new effective store.
   * @param deltaStore <code>Store</code> representing the new delta store.
   * @param error <code>Throwable</code> that specifies the reason for a settings store event to be
   *        sent.
   * @see StoreEventListener#storeReady(StoreEvent, boolean)
   * @see StoreEventListener#storeUpdated(StoreEvent)
   */
  protected void dispatchStoreEvent(String methodName, boolean authoringMode, Store effectiveStore,
      Store deltaStore, Throwable error) {
    // The event is built only when at least one listener exists, and one event object is shared by
    // all listeners.
    if (mStoreListeners.size() > 0) {
      StoreEvent event = new StoreEvent(this.getAppName(), effectiveStore, deltaStore, error);
      for (StoreEventListener listener : mStoreListeners) {
        // Only "storeReady" and "storeUpdated" reach listeners; "storeError" or any other name is
        // accepted and then ignored.
        if ("storeReady".equals(methodName)) {
          // The authoringMode flag is passed only to storeReady; storeUpdated has no such
          // parameter.
          listener.storeReady(event, authoringMode);
        } else if ("storeUpdated".equals(methodName)) {
          listener.storeUpdated(event);
        }
      }
    }
  }

}
