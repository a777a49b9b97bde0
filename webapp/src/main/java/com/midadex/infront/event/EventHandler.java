package com.midadex.infront.event;

import java.util.Map;

/**
 * Interface that can be implemented using callback methods.
 * 
 * The various methods are invoked in response to the corresponding event
 * management methods on the {@link Event} interface, and are passed a
 * reference to the event in question. Additionally, each of these methods
 * accepts a map of properties, allowing arbitrary meta-data to be passed
 * along at each stage in the event lifecycle.
 * 
 * These callback methods should be thought of as just that, and extreme care
 * should be taken if an implementation is to be performed with any kind of
 * synchronous behavior. These methods should be as performant as possible
 * and return quickly.
 * 
 * Each of these methods will always be called from the same thread in which
 * a given event is started and terminated when a process is single-threaded.
 * Additionally, the order in which these methods will be called when a
 * process is single-threaded is as follows:
 * 
 * <ol>
 * <li>Called in order of creation for the starting events.
 * <li>Called in reverse (from-inside-to-out) order of creation for the
 * completion events.
 * </ol>
 * 
 * Attention should be paid to these ordering guarantees when using this
 * class.
 * 
 * <h3>Thread safety</h3>
 * The methods on this interface need to be thread-safe if the process
 * is multi-threaded.
 */
public interface EventHandler {
	/**
	 * Method invoked upon the start of an event.
	 * 
	 * @param event
	 * @param properties
	 */
	public void started(Event event, Map<String, Object> properties);

	/**
	 * Method invoked upon success when terminating an event.
	 * 
	 * @param event
	 * @param properties
	 */
	public void succeeded(Event event, Map<String, Object> properties);

	/**
	 * Method invoked upon failure when terminating an event.
	 * 
	 * @param event
	 * @param properties
	 */
	public void failed(Event event, Map<String, Object> properties);
}
