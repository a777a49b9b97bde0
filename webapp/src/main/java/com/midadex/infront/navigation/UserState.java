package com.midadex.infront.navigation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a user's current state. This object is to be conditionally
 * populated so that this state can be used in a page's query
 * configuration.
 * 
 * @deprecated Adding user context via {@link UserState} is deprecated. The
 *             recommended way to add the user context to a request is to add
 *             it in the app.html page via pageRequest.getContext().
 */
@Deprecated
public class UserState
{
	private Set<String> mUserSegments = new HashSet<String>();
	private Set<String> mProfileGroups = new HashSet<String>();
	private Date mDate;
	/**
	 * SimpleDateFormat keeps mutable state, so one instance must not be shared by threads calling
	 * the date string methods at once.
	 */
	private final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
	private String mUserAgent;

	/**
	 * Constructor.
	 */
	public UserState()
	{
	}

	/**
	 * Set the user segments. User segments are keywords that identify the
	 * user's matches across one or more test variants/user segments.
	 * 
	 * @param userSegments
	 *            The user segments for the user. If null, an empty set is used.
	 */
	public void setUserSegments(Set<String> userSegments)
	{
		// The given set is kept, not copied, so later changes by the caller show up here and the
		// reverse.
		this.mUserSegments = ((null == userSegments) ? new HashSet<String>() : userSegments);
	}

	/**
	 * Get the user segments. User segments are keywords that identify the
	 * user's matches across one or more test variants/user segments.
	 * 
	 * @return The user segments for the user. Cannot be null.
	 */
	public Set<String> getUserSegments()
	{
		return this.mUserSegments;
	}

	/**
	 * Add a user segment. User segments are keywords that identify the
	 * user's matches across one or more test variants/user segments.
	 * 
	 * @param userSegments
	 *            The user segment of the user.
	 */
	public void addUserSegments(String userSegments)
	{
		this.mUserSegments.add(userSegments);
	}

	/**
	 * Set the profile groups for the user. <br>
	 * <br>
	 * The groups that the currently logged in user belongs to.
	 * 
	 * @param profileGroups
	 *            The profile groups for the user. If null, an empty set is used.
	 */
	public void setProfileGroups(Set<String> profileGroups)
	{
		this.mProfileGroups = ((null == profileGroups) ? new HashSet<String>() : profileGroups);
	}

	/**
	 * Get the profile groups for the user.<br>
	 * <br>
	 * The groups that the currently logged in user belongs to.
	 * 
	 * @return The profile groups for the user. Cannot be null.
	 */
	public Set<String> getProfileGroups()
	{
		return this.mProfileGroups;
	}

	/**
	 * Add a profile group to the user.<br>
	 * <br>
	 * The group that the currently logged in user belongs to.
	 * 
	 * @param profileGroups
	 *            The profile group for the user.
	 */
	public void addProfileGroups(String profileGroups)
	{
		this.mProfileGroups.add(profileGroups);
	}

	/**
	 * Sets the date of the users current search.
	 * 
	 * @param date
	 *            This date of the users current search.
	 */
	public void setDate(Date date)
	{
		this.mDate = date;
	}

	/**
	 * Set the date as a string.
	 * 
	 * @param date
	 *            A string representation of a date.
	 * @throws ParseException
	 *             If the passed in date is not parsable.
	 */
	public void setDateAsString(String date) throws ParseException
	{
		// Input must match yyyy-MM-dd'T'HH:mm, for example 2010-03-05T14:30; seconds are not
		// parsed, and parse may stop before trailing text.
		setDate(DATE_FORMAT.parse(date));
	}

	/**
	 * Gets the current search date as a {@link Date}.
	 * 
	 * @return The date as a {@link Date}.
	 */
	public Date getDate()
	{
		return this.mDate;
	}

	/**
	 * Get the date as a string.
	 * 
	 * @return The date as a string, or null if no date is set.
	 */
	public String getDateAsString()
	{
		// Seconds and milliseconds are dropped on output, so a round trip through the string form
		// truncates to the minute.
		return (this.mDate == null) ? null : DATE_FORMAT.format(this.mDate);
	}

	/**
	 * Sets the user agent for the user.
	 * 
	 * @param userAgent
	 *            The user agent string
	 */
	public void setUserAgent(String userAgent)
	{
		this.mUserAgent = userAgent;
	}

	/**
	 * Gets the user agent for the user.
	 * 
	 * @return The user agent string.
	 */
	public String getUserAgent()
	{
		return this.mUserAgent;
	}
}
