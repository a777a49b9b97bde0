package com.midadex.infront.content;

import com.midadex.infront.content.support.AuditData;

import java.util.List;

/**
 * Interface for a class that can lookup content for a give search term.
 * 
 */
public interface ContentBroker {

  /**
   * Returns true is this content broker is collecting audit data.
   *
   * @return true if the content broker is collecting audit data for
   * search terms
   */
  public boolean isAuditEnabled();

  /**
   * Lookup the list of paths for a given search term.
   *
   * @param searchTerms list of search terms
   * @param dimensionValueIds are the dimensionValueIds for the clicked navigation records to match
   *          with the content rules.
   * @param workspaceIds list of workspace names
   * @param maxResults only returns maxResults (if nonzero)
   * @return List the list of content paths found for the given search term.
   *         If none are found, empty list is returned.
   * @throws ContentException
   */

  List<String> getContentPaths(List<String> searchTerms, List<String> dimensionValueIds, List<String> workspaceIds, int maxResults)
      throws ContentException;
  
  /**
   * Returns content and audit information for a given search term.
   * If audit information is not being tracked, will return null.
   * @param searchTerms list of search terms
   * @param dimensionValueIds are the dimensionValueIds for the clicked navigation records to match
   *          with the content rules.
   * @param workspaceIds list of workspace names
   * @param maxResults only returns maxResults (if nonzero)
   * @return AuditData the list of content paths found for the given search term.
   *         If none are found, empty list is returned.
   * @throws ContentException
   */
  AuditData getAuditContents(List<String> searchTerms, List<String> dimensionValueIds, List<String> workspaceIds, int maxResults) throws ContentException;
  
  /**
   * Lookup the list of paths of the content items in a content collection whose rules fire.
   *
   * @param contentCollection the content collection path
   * @param ruleLimit only returns ruleLimit paths (if nonzero)
   * @return the content paths found; an empty list if none are found
   * @throws ContentException
   */
  List<String> getContentPaths(String contentCollection, int ruleLimit) throws ContentException;

  /**
   * Returns content and audit information for a content collection.
   *
   * @param contentCollection the content collection path
   * @param ruleLimit the number of rules that may fire
   * @return the audit data of the collection's rules
   * @throws ContentException
   */
  AuditData getAuditContents(String contentCollection, int ruleLimit) throws ContentException;

  /**
   * Returns the url of the redirect of the current search terms in a redirect group.
   *
   * @param redirectGroup the redirect group path
   * @return the redirect url, or null if none fires
   * @throws ContentException
   */
  String getRedirectPath(String redirectGroup) throws ContentException;

  /**
   * Returns the url of the redirect of the current search terms in the default redirect group.
   *
   * @return the redirect url, or null if none fires
   * @throws ContentException
   */
  String getRedirectPath() throws ContentException;

}
