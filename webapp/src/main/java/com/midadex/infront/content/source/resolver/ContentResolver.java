package com.midadex.infront.content.source.resolver;

import com.midadex.infront.content.UserState;
import com.midadex.infront.content.source.ContentLocator;
import com.midadex.store.Store;

/**
 * Content resolver interface. This interface is implemented by <code>NodeResolver</code>.
 * 
 */
public interface ContentResolver {

  /**
   * Resolves the content path and build the <code>ContentLocator</code> object from the given the
   * content path and the store.
   * 
   * @param contentPath the content path.
   * @param store the store
   * @return the content locator instance
   */
  ContentLocator resolveContent(String contentPath, Store store);

  /**
   * Resolves the content path and build a <code>ContentLocator</code> object from the given content
   * path, store and user state.
   * 
   * @param contentPath the content path.
   * @param store the store.
   * @param userState the user state.
   * @return the content locator instance.
   */
  ContentLocator resolveContent(String contentPath, Store store, UserState userState);

}
