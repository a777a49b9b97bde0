package com.midadex.infront.content.source;

import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.resolver.MapContentResolver;
import com.midadex.infront.publish.LiveContentClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to the live (published) content, resolving paths through a content map
 * supplied by a {@link LiveContentClient}.
 */
public class LiveContentSource extends AbstractContentSource {

  /** Event name to identify LiveContentSource.resolveContent() perf measurements. */
  private static final String EVENT_GET_CONTENT = "GetContent";

  protected final LiveContentClient client;
  /**
   * Volatile so that a map swapped in by setContentMap becomes visible to threads that are
   * resolving; each resolver is replaced whole and never changed in place.
   */
  private volatile MapContentResolver resolver;

  /**
   * Constructs a new source and its live content client.
   *
   * @param appName the application name
   * @param defaultSiteRootPath the default site root path
   * @param host the publishing host name
   * @param port the publishing port number
   * @param clientPort the client port number
   * @param contextPath the context path of the host application
   * @param realPath the real path of the host application
   */
  public LiveContentSource(
      final String appName, final String defaultSiteRootPath,
      final String host, final int port,
      final int clientPort, final String contextPath, final String realPath) {
    super(defaultSiteRootPath);

    // Starts with an empty map, so every path resolves to null until setContentMap is called.
    resolver = new MapContentResolver(new HashMap<String, ContentLocator>());
    client = new LiveContentClient(
        this, host, port, appName, clientPort, contextPath, realPath);
  }

  /**
   * {@inheritDoc}
   */
  public ContentLocator resolveContent(final String pContentUri) throws ContentException {
    ContentLocator locator;
    AssemblerPerfUtils.startEvent(this, EVENT_GET_CONTENT);
    try {
      // The URI is decoded before lookup, so the map keys must be decoded paths.
      String path = URLDecoder.decode(pContentUri, "UTF-8");
      locator = resolver.resolveContent(path);
    }
    catch (final UnsupportedEncodingException ueex) {
      throw new ContentException(ueex);
    }
    finally {
      AssemblerPerfUtils.stopEvent(this, EVENT_GET_CONTENT);
    }
    return locator;
  }

  /**
   * Sets new contentUri to ContentLocator map and uses it for resolving content.
   * 
   * @param contentMap map from content URI to content locator
   */
  public void setContentMap(Map<String, ContentLocator> contentMap) {
    // Replaces the resolver in one write. A lookup already running finishes against the old map.
    resolver = new MapContentResolver(contentMap);
  }

  /**
   * Notifies {@link LiveContentClient} about stopping.
   */
  @Override
  public void destroy() {
    // Only the client holds resources here, so destroy only stops it.
    client.stop();
  }

}
