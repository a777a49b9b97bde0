package com.midadex.infront.content.event;

import com.midadex.store.Store;

import java.util.EventObject;

/**
 * The <code>StoreEvent</code> class represents a Store Event.
 *
 */
public class StoreEvent extends EventObject{

  private final Throwable error;
  private final Store deltaStore;
  private final Store effectiveStore;
  private final String appName;
  
  /**
   * Constructs an <code>StoreEvent</code> instance.
   *
   * @param appName the application name
   * @param effectiveStore the effective store
   * @param deltaStore the delta store
   * @param error any error processing the Delta store
   */
  public StoreEvent(String appName, Store effectiveStore, Store deltaStore, Throwable error) {
    // The delta store is the event source, so getSource returns it; it must not be null, since
    // EventObject rejects a null source.
    super(deltaStore);
    this.effectiveStore = effectiveStore;
    this.deltaStore = deltaStore;
    this.appName = appName;
    // Error may be null when the delta was processed without failure.
    this.error = error;
  }


  /**
   * Returns the effective store.
   *
   * @return the effective store
   */
  public Store getEffectiveStore() {
    return this.effectiveStore;
  }

  /**
   * Returns the delta store.
   *
   * @return the delta store
   */
  public Store getDeltaStore() {
    return this.deltaStore;
  }

  /**
   * Returns the error.
   *
   * @return the error
   */
  public Throwable getError() {
    return this.error;
  }
  
  /**
   * Returns the application name.
   *
   * @return the application name
   */
  public String getAppName() {
    return this.appName;
  } 
  
}
