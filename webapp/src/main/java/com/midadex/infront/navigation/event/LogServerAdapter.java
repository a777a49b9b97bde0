package com.midadex.infront.navigation.event;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.event.request.RequestEvent;
import com.midadex.infront.assembler.event.request.RequestEventListener;
import com.midadex.infront.assembler.event.request.SessionIdProvider;
import com.midadex.logging.LogConnection;
import com.midadex.logging.LogEntry;
import com.midadex.logging.LogException;

/**
 * Request event listener that logs navigation request information to the MDEX Log Server
 * specified by its host, port and SSL settings, using the LogConnection logAsynchronously interface.
 */
public class LogServerAdapter extends RequestEventListener {

	/**
	 * Set by the four-argument constructor, or on the first event when the no-argument constructor
	 * was used.
	 */
	LogConnection conn;
	/**
	 * These fields are read only when the connection is opened lazily. Changing them after that
	 * has no effect on the open connection.
	 */
	private String logServerHost = null;
	private Integer logServerPort = null;
	private boolean isSslEnabled = false;

  /**
   * Creates a new {@code LogServerAdapter} that makes a connection to the given MDEX Log Server host and port.
   *
   * @param sessionIdProvider The provider of the value for the current session ID, or {@code null} if there is no
   *            current session.
   * @param logServerHost The host name of the MDEX Log Server to which logging events will be sent.
   * @param logServerPort  The port number of the MDEX Log Server to which logging events will be sent.
   *
   * @deprecated use {@link #LogServerAdapter(SessionIdProvider, String, Integer, boolean)} instead
   */
	@Deprecated
	public LogServerAdapter(SessionIdProvider sessionIdProvider, String logServerHost, Integer logServerPort) {
    // Delegates with SSL turned off.
    this(sessionIdProvider, logServerHost, logServerPort, false);
	}

  /**
   * Creates a new {@code LogServerAdapter} that makes a connection to the given MDEX Log Server host and port.
   *
   * @param sessionIdProvider The provider of the value for the current session ID, or {@code null} if there is no
   *            current session.
   * @param logServerHost The host name of the MDEX Log Server to which logging events will be sent.
   * @param logServerPort  The port number of the MDEX Log Server to which logging events will be sent.
   * @param isSslEnabled determines whether the log server is SSL-enabled.
   *
   * @deprecated use {@link #LogServerAdapter()} instead
   */
  @Deprecated
  public LogServerAdapter(SessionIdProvider sessionIdProvider, String logServerHost, Integer logServerPort, boolean isSslEnabled) {
    super(sessionIdProvider);
    // Host, port and SSL are not stored in the fields here, so their getters return null and
    // false.
    conn = new LogConnection(logServerHost, logServerPort, isSslEnabled);
  }

  /**
   * Creates a new {@code LogServerAdapter} without a connection.
   *
   * Caller must explicitly call setter functions for logServerHost, logServerPort,
   * and isSslEnabled after creating the adapter; the connection is opened on first use.
   */
	public LogServerAdapter() {
	}

	public void setLogServerHost(String logServerHost) {
		this.logServerHost = logServerHost;
	}

	public String getLogServerHost() {
		return this.logServerHost;
	}
	
	public void setLogServerPort(Integer logServerPort) {
		this.logServerPort = logServerPort;
	}

	public Integer getLogServerPort() {
		return this.logServerPort;
	}
	
	public void setIsSslEnabled(boolean isSslEnabled) {
		this.isSslEnabled = isSslEnabled;
	}
	
	public boolean getIsSslEnabled() {
		return this.isSslEnabled;
	}

	/**
	 * Logs the assembler request event to the configured MDEX Log Server.
	 */
	@Override
	public void handleAssemblerRequestEvent(RequestEvent assemblerRequestEvent, ContentItem rootContentItem) {

		try {
			// Each value is added only when non-null, so missing data is left out of the entry
			// instead of being logged as null.
			NavigationEventWrapper navigationEvent = new NavigationEventWrapper(assemblerRequestEvent);

			LogEntry entry = new LogEntry();
			if (assemblerRequestEvent.getSessionId() != null) {
			  entry.putString("SESSION_ID", assemblerRequestEvent.getSessionId());
			}
			if (assemblerRequestEvent.getRequestId() != null) {
				entry.putString("REQUEST_ID", assemblerRequestEvent.getRequestId());
			}
			if (navigationEvent.getAutocorrectTo() != null) {
				entry.putString("AUTOCORRECT_TO", navigationEvent.getAutocorrectTo());
			}
			if (navigationEvent.getDidYouMeanTo() != null) {
				entry.putList("DYM_TO", navigationEvent.getDidYouMeanTo());
			}
			if (navigationEvent.getDimensions() != null) {
				entry.putList("DIMS", navigationEvent.getDimensions());
			}
			if (navigationEvent.getDimensionValues() != null) {
				entry.putList("DVALS", navigationEvent.getDimensionValues());
			}
			if (navigationEvent.getEneTime() != null) {
				entry.put("ENE_TIME", navigationEvent.getEneTime());
			}
			if (navigationEvent.getNumRecords() != null) {
				entry.put("NUM_RECORDS", navigationEvent.getNumRecords());
			}
			if (navigationEvent.getNumRefinements() != null) {
				entry.put("NUMREFINEMENTS", navigationEvent.getNumRefinements());
			}
			if (navigationEvent.getRecordNames() != null) {
				entry.putList("RECORD_NAMES", navigationEvent.getRecordNames());
			}
			if (navigationEvent.getRequestType() != null) {
				entry.putString("TYPE", navigationEvent.getRequestType().toString());
			}
			if (navigationEvent.getSearchKey() != null) {
				entry.putString("SEARCH_KEY", navigationEvent.getSearchKey());
			}
			if (navigationEvent.getSearchMode() != null) {
				entry.putString("SEARCH_MODE", navigationEvent.getSearchMode());
			}
			if (navigationEvent.getSearchTerms() != null) {
				entry.putString("SEARCH_TERMS", navigationEvent.getSearchTerms());
			}
			if (navigationEvent.getSortKeys() != null) {
				entry.putList("SORT_KEY", navigationEvent.getSortKeys());
			}
			if (navigationEvent.getSpotlights() != null) {
				entry.putList("MERCH_RULES", navigationEvent.getSpotlights());
			}

			// Lazily open the connection from the configured host, port and SSL flag
			if (this.conn == null) {
				synchronized(this) {
					if (this.conn == null) {
						// Uses the setter values current at this moment. Later setter calls do not
						// reconnect.
						this.conn = new LogConnection(logServerHost, logServerPort, isSslEnabled);
					}
				}			
			}

			this.conn.logAsynchronously(entry);
		} catch (LogException e) {
			// Logging failures are printed and swallowed so they never abort request handling.
			// Other runtime exceptions still propagate.
			e.printStackTrace();
		}

	}

}
