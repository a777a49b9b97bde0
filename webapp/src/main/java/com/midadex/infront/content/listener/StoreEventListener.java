package com.midadex.infront.content.listener;

import com.midadex.infront.content.event.StoreEvent;

import java.util.EventListener;

/**
 * Defines the interface for all store event listeners.
 * 
 * 
 */
public interface StoreEventListener extends EventListener {

  /**
   * Invoked when the effective store is ready.
   * @param event the store event
   * @param authoringMode true when the store is used in authoring mode
   */
  void storeReady(StoreEvent event, boolean authoringMode);
  
  /**
   * Invoked when the effective store has been updated.
   * @param event the store event
   */
  void storeUpdated(StoreEvent event);

  /**
   * String identifier for the STORE_READY event.
   */
  public static final String STORE_READY = "storeReady";

  /**
   * String identifier for the STORE_UPDATED event.
   */
  public static final String STORE_UPDATED = "storeUpdated";

  /**
   * String identifier for the STORE_ERROR event.
   */
  public static final String STORE_ERROR = "storeError";
}
