package com.midadex.infront.content;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The <code>UserState</code> is a wrapper class for the user segments, date and user agent.
 *
 */
public class UserState {

  private Set<String> mUserSegments = new HashSet<String>();
  private Set<String> mProfileGroups = new HashSet<String>();
  private Date mDate;
  /**
   * SimpleDateFormat is not thread-safe; each UserState has its own, so one instance must not be
   * shared across threads while parsing or formatting.
   */
  private final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
  private String mUserAgent;
  private String mWorkspaceId;
  
  /**
   * Sets the user segments (a.k.a. DGIDs).
   *
   * @param dgids the user segments or DGIDs
   */
  public void setUserSegments(Set<String> dgids) {
    // Null is replaced by an empty set so getUserSegments never returns null and addUserSegments
    // cannot fail; a non-null set is kept as given, not copied.
    this.mUserSegments = dgids==null?new HashSet<String>():dgids;
  }

  /**
   * Returns the user segments (a.k.a. DGIDs).
   *
   * @return a Set of user segment IDs (DGIDs)
   */
  public Set<String> getUserSegments() {
    return mUserSegments;
  }
  
  /**
   * Adds a user segment (a.k.a. DGID).
   *
   * @param dgids the user segment or DGID
   */
  public void addUserSegments(String dgids) {
    this.mUserSegments.add(dgids);
  }

  /**
   * Sets query profiles
   *
   * @param queryProfiles the query profiles
   */
  public void setProfileGroups(Set<String> queryProfiles) {
    // Same null rule as user segments: the field never holds null.
    this.mProfileGroups = queryProfiles == null
        ? new HashSet<String>()
        : queryProfiles;
  }

  /**
   * Returns the query profiles.
   *
   * @return query profiles
   */
  public Set<String> getProfileGroups() {
    return mProfileGroups;
  }
  
  /**
   * Adds a query profile.
   *
   * @param profileGroup query profile
   */
  public void addProfileGroups(String profileGroup) {
    this.mProfileGroups.add(profileGroup);
  }

  
  /**
   * Sets the date.
   *
   * @param d the date
   */
  public void setDate(Date d) {
    mDate = d;
  }

  /**
   * Sets the date.
   *
   * @param d the date
   * @throws ParseException if unable to parse the date string
   */
  public void setDateAsString(String d) throws ParseException {
    // Expects minute precision, for example "2020-01-31T14:05"; seconds and zone are not read, so
    // the default time zone applies.
    setDate(DATE_FORMAT.parse(d));
  }

  /**
   * Returns the date.
   *
   * @return the date
   */
  public Date getDate() {
    return mDate;
  }

  /**
   * Returns the date.
   *
   * @return the date
   */
  public String getDateAsString() {
    // Round-trips with setDateAsString; any seconds in a date set through setDate are dropped.
    return mDate==null?null:DATE_FORMAT.format(mDate);
  }

  /**
   * Sets the user agent.
   *
   * @param u the user agent
   */
  public void setUserAgent(String u) {
    mUserAgent = u;
  }

  /**
   * Returns the user agent.
   *
   * @return the user agent
   */
  public String getUserAgent() {
    return mUserAgent;
  }

  /**
   * Returns the workspace ID.
   *
   * @return The workspace ID.
   */
  public String getWorkspaceId() {
    return mWorkspaceId;
  }

  /**
   * sets the current workspace ID.
   *
   * @param mWorkspaceId
   *          current workspace ID.
   */
  public void setWorkspaceId(String mWorkspaceId) {
    this.mWorkspaceId = mWorkspaceId;
  }
}
