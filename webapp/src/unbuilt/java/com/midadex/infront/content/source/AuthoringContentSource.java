package com.midadex.infront.content.source;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.content.source.resolver.AbstractContentLocator;
import com.midadex.infront.content.support.ContentSourceUtility;
import com.midadex.infront.content.support.XmlContentItem;
import com.midadex.infront.shaded.org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Content source that resolves and retrieves content directly from the Workbench
 * authoring server.
 */
public class AuthoringContentSource extends AbstractContentSource {

  /** Event name to identify AuthoringContentSource.getContent() perf measurements. */
  private static final String EVENT_GET_CONTENT = "GetContent";

  /** Marker in the resolver response meaning that no item was resolved for the requested URI. */
  private static final String CONTENT_RESOLVER_ERROR = "content.resolver.error";

  private final String appName;
  private final String user;
  private final String password;
  private final String appUrl;
  private final String serviceUrl;

  /**
   * Constructs a new source for the specified application.
   *
   * @param appName the web application name
   * @param defaultSiteRootPath the default site root path
   * @param host the Workbench host name
   * @param port the workbench host port number
   * @param user the user name for authenticating with the authoring server
   * @param password the password for authenticating with the authoring server
   * @param useSSL if true, uses SSL for the connection to the web application
   */
  public AuthoringContentSource(
      String appName, String defaultSiteRootPath, String host, int port,
      String user, String password, boolean useSSL) {
    super(defaultSiteRootPath);

    this.appName = appName;
    this.user = user;
    this.password = password;
    this.appUrl = buildAppUrl(useSSL, host, port, appName);
    this.serviceUrl = buildServiceUrl(useSSL, host, port);
  }

  /** Returns the generated application URL. */
  protected String buildAppUrl(boolean useSSL, String host, int port, String appName) {
    return (buildBaseUrl(useSSL, host, port) + "/ifcr/sites/" + appName);
  }

  /** Returns the generated servlet URL. */
  protected String buildServiceUrl(boolean useSSL, String host, int port) {
    return (buildBaseUrl(useSSL, host, port) + "/ifcr/system/midadex/contentResolver");
  }

  private static String buildBaseUrl(boolean useSSL, String host, int port) {
    return ((useSSL ? "https://" : "http://") + host + ":" + port);
  }

  /**
   * {@inheritDoc}
   */
  public ContentLocator resolveContent(String pContentUri) throws ContentException {
    // The resolver service is always asked for an absolute path with no trailing slash, so "a/b/"
    // and "/a/b" send the same path.
    if (!pContentUri.startsWith("/"))
      pContentUri = "/" + pContentUri;

    pContentUri = removeTrailingSlashes(pContentUri);

    try {
      // The incoming URI is decoded first and then encoded as one query value, so a path that
      // arrives already percent-encoded is not encoded twice.
      String path = URLDecoder.decode(pContentUri, "UTF-8");
      String requestUrl = this.serviceUrl +
          "?path=" + URLEncoder.encode(path, "UTF-8") +
          "&appName=" + URLEncoder.encode(this.appName, "UTF-8");
      String uri = makeRequest(requestUrl, this.user, this.password);
      // Any response that contains the error marker means nothing resolved, and the method returns
      // null rather than throwing.
      if (uri.contains(CONTENT_RESOLVER_ERROR)) {
        return null;
      }
      
      // The response is read as "sitePath|contentPath". With no '|' in it, indexOf returns -1 and
      // substring throws StringIndexOutOfBoundsException, which is not wrapped in
      // ContentException.
      int idx = uri.indexOf('|');
      // Each path segment is percent-encoded so that the URI built from these parts can be
      // appended to appUrl.
      final String sitePath = ContentSourceUtility.encodeURIPath(uri.substring(0, idx));
      final String contentPath = ContentSourceUtility.encodeURIPath(uri.substring(idx + 1));
      return new AuthoringContentLocator(this.appName, sitePath, contentPath);
    } catch (IOException e) {
      throw new ContentException(e);
    }
  }

  @Override
  public void destroy() {
  }

  private class AuthoringContentLocator extends AbstractContentLocator {

    public AuthoringContentLocator(
        final String applicationName, final String sitePath, final String contentPath) {
      super(applicationName, sitePath, contentPath);
    }

    @Override
    public ContentItem getContent() throws ContentException {
      AssemblerPerfUtils.startEvent(this, EVENT_GET_CONTENT);
      try {
        // The content URL is the application URL followed by sitePath + contentPath. A null part
        // gives a null URI, and the URL then ends in "null".
        String fullUrl = appUrl + this.getContentUri();
        InputStream is = makeInputStreamRequest(fullUrl, user, password);
        return XmlContentItem.parseContentText(new InputStreamReader(is, "UTF-8"), fullUrl);
      } catch (Exception e) {
        throw new ContentException(e);
      } finally {
        // The perf event is stopped in finally so that a failed fetch or parse still closes it.
        AssemblerPerfUtils.stopEvent(this, EVENT_GET_CONTENT);
      }
    }

  }

  /**
   * Reads the whole response as UTF-8 into a string. The reader is closed only when reading ends
   * normally; if read throws, it is left open.
   */
  private static String makeRequest(String urlAddress, String user, String password)
      throws IOException {
    StringBuilder sBuf = new StringBuilder();

    char[] cBuf = new char[1000];
    int cCount;
    Reader reader = new InputStreamReader(makeInputStreamRequest(urlAddress, user, password), "UTF-8");
    while ((cCount = reader.read(cBuf, 0, cBuf.length)) >= 0) {
      sBuf.append(cBuf, 0, cCount);
    }
    reader.close();

    return sBuf.toString();
  }

  private static InputStream makeInputStreamRequest(String urlAddress, String user, String password)
      throws IOException {
    // Only spaces are escaped here; every other character must already be valid in the URL.
    urlAddress = urlAddress.replaceAll(" ", "%20");
    URL url = new URL(urlAddress);
    URLConnection conn = url.openConnection();
    buildBasicAuthentication(conn, user, password);
    return conn.getInputStream();
  }

  private static void buildBasicAuthentication(URLConnection conn, String user, String password) {
    // The Authorization header is sent only when both user and password are non-empty; otherwise
    // the request goes without credentials.
    if (user != null && !"".equals(user) && password != null && !"".equals(password)) {
      // getBytes() uses the platform default charset, so non-ASCII credentials can encode
      // differently on different hosts.
      byte[] authBytes = Base64.encodeBase64((user + ":" + password).getBytes());
      String encodedAuth = new String(authBytes);
      conn.setRequestProperty("Authorization", "Basic " + encodedAuth);
    }
  }

  /**
   * Helper method to remove the trailing slashes (/) from a given URL.
   *
   * @param url the URL to process
   * @return the processed URL with no trailing slashes
   */
  private static String removeTrailingSlashes(String url) {
    // Removes every trailing slash, so "/a//" becomes "/a" and "/" becomes "".
    String newUrl = url;
    while (newUrl.endsWith("/"))
      newUrl = newUrl.substring(0, newUrl.length() - 1);
    return newUrl;
  }
}
