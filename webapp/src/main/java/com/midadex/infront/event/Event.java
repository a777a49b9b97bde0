package com.midadex.infront.event;

import java.util.Map;

/**
 * An interface representing a completed, in-progress, or unstarted event.
 */
public interface Event {
	/**
	 * Gets the topic of this event.
	 * 
	 * @return the topic
	 */
	public String getTopic();

	/**
	 * Terminates this event and indicates success.
	 */
	public void succeed();

	/**
	 * Terminates this event, optionally passing properties for use by the
	 * {@link EventHandler}. Indicates success.
	 * 
	 * @param properties
	 *            terminating event properties.
	 */
	public void succeed(Map<String, Object> properties);

	/**
	 * Terminates this event and indicates failure.
	 */
	public void fail();

	/**
	 * Terminates this event, optionally passing properties for use by the
	 * {@link EventHandler}. Indicates failure.
	 * 
	 * @param properties
	 *            terminating event properties.
	 */
	public void fail(Map<String, Object> properties);

	/**
	 * Terminates this event and indicates failure only if the event had not
	 * been previously terminated at the time this method is called
	 */
	public void failIfNotCompleted();

	/**
	 * Terminates this event and indicates failure only if the event had not
	 * been previously terminated at the time this method is called
	 * 
	 * @param properties
	 *            terminating event properties.
	 */
	public void failIfNotCompleted(Map<String, Object> properties);
}
