package com.midadex.infront.perf;

import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.event.Event;
import com.midadex.infront.event.EventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The main access point for performance measuring. Allows easy measurement of
 * discrete events in the request lifecycle. Events are essentially identified
 * by Strings (more specifically they are created from a class-scoped name
 * string).
 * <p>
 * Use this entry point for providing metric hooks from your application code.
 * </p>
 */
public class PerfUtil
{
	public static final String DESCRIPTION = "description";
	private static final Pattern WILDCARD = Pattern.compile("\\*");
	private static final List<Subscription> subscriptions =
			new CopyOnWriteArrayList<Subscription>();

	private PerfUtil()
	{
		// Prevent instantiation
	}

	/**
	 * Begin timing for an event. The event should be completed by a call on the
	 * returned instance.
	 * 
	 * @param clazz
	 *            - the class initiating this event.
	 * @param eventName
	 *            - the name of this event.
	 * @return The Event instance - you must terminate this instance in order to
	 *         track the time for the event.
	 */
	public static <T> Event start(Class<T> clazz, String eventName)
	{
		return start(clazz, eventName, null);
	}

	/**
	 * Begin timing for an event. The event should be completed by a call on the
	 * returned instance.
	 * 
	 * @param clazz
	 *            - the class initiating this event.
	 * @param eventName
	 *            - the name of this event.
	 * @param description
	 *            - an optional, human-readable description of the event.
	 * @return The Event instance - you must terminate this instance in order to
	 *         track the time for the event.
	 */
	public static <T> Event start(Class<T> clazz, String eventName,
			String description)
	{
		// The class name prefix keeps same-named events in different classes on separate topics,
		// for example com.x.Foo_load.
		return start(clazz.getName() + "_" + eventName, description);
	}

	/**
	 * Begin timing for an event. The event should be completed by a call on the
	 * returned instance.
	 * <p>
	 * It is recommended that the first two methods specified are used because they
	 * use the class name as an intrinsic part of the topic name. This allows us
	 * to disambiguate between events within two classes that may otherwise have
	 * the same name.
	 * </p>
	 * 
	 * @param eventName
	 *            - the name of this event.
	 * @return The Event instance - you must terminate this instance in order to
	 *         track the time for the event.
	 */
	public static Event start(String eventName)
	{
		return start(eventName, null);
	}

	/**
	 * Begin timing for an event. The event should be completed by a call on the
	 * returned instance.
	 * 
	 * @param eventName
	 *            - the name of this event.
	 * @param description
	 *            - an optional human-readable description of the event.
	 * @return The Event instance - you must terminate this instance in order to
	 *         track the time for the event.
	 */
	public static Event start(String eventName, String description)
	{
		// collect the handlers subscribed to this topic
		List<EventHandler> matches = new ArrayList<EventHandler>();
		// Handlers are fixed when the event starts; subscriptions added or removed later do not
		// affect events already started.
		for (Subscription sub : subscriptions)
		{
			if (matches(sub.segments, eventName))
			{

				matches.add(sub.handler);
			}
		}
		EventImpl event = new EventImpl(eventName, matches);

		if (description != null)
		{
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put(DESCRIPTION, description);

			event.start(properties);
		}
		else
		{
			event.start();
		}

		return event;
	}

	/**
	 * Add a handler topic pattern to the subscription table. Topic patterns may
	 * include the wildcard character ('*'). This will match zero or more
	 * characters at the wildcard location.
	 * 
	 * @param pattern pattern to add to the subscription table.
	 * @param handler the handler to subscribe to the topic.
	 */
	public static void addHandler(String pattern, EventHandler handler)
	{
		subscriptions.add(new Subscription(pattern, handler));
	}

	/**
	 * Remove all subscriptions matching the supplied handler.
	 * 
	 * @param handler - the handler to unsubscribe.
	 */
	public static void removeHandler(EventHandler handler)
	{
		removeHandler(null, handler);
	}

	/**
	 * Remove all subscriptions matching the supplied handler and topic
	 * pattern.
	 * 
	 * @param pattern - pattern to remove from the subscription table, or null
	 *            for any pattern.
	 * @param handler - the handler to unsubscribe.
	 */
	public static void removeHandler(String pattern, EventHandler handler)
	{
		// CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop throws no
		// concurrent modification error.
		for (Subscription sub : subscriptions)
		{
			// A null handler throws NullPointerException here.
			if (handler.equals(sub.handler))
			{
				if (pattern == null || pattern.equals(sub.pattern))
				{
					subscriptions.remove(sub);
				}
			}
		}
	}

	/**
	 * Segments come from splitting on '*' with leading and trailing empty strings kept, so "a*"
	 * gives ["a", ""] and "*" gives ["", ""]; an empty first or last segment matches any prefix or
	 * suffix.
	 */
	private static boolean matches(String pattern[], String topic)
	{
		// A split always yields at least one element, so this branch never runs for patterns from
		// Subscription.
		if (pattern.length == 0)
		{
			// no segments matches everything
			return true;
		}

		// Must have same prefix and suffix, or falsity.
		if (!topic.startsWith(pattern[0])
				|| !topic.endsWith(pattern[pattern.length - 1]))
		{
			return false;
		}

		// advance through topic segments
		int index = 0;
		for (String elem : pattern)
		{
			// Each segment must appear after the end of the one before it, so segments are matched
			// in order and never overlap.
			index = topic.indexOf(elem, index);
			if (index == -1)
			{
				return false;
			}
			index += elem.length();
		}

		// If we made it this far, we've got it!
		return true;
	}

	/**
	 * Capture information about a subscription. This may be a pattern (it may
	 * contain wildcard characters) or an event name.
	 */
	private static class Subscription
	{
		public final String pattern;
		public final String segments[];
		public final EventHandler handler;

		public Subscription(String pattern, EventHandler handler)
		{
			this.pattern = pattern;
			// A limit of -1 keeps trailing empty strings; without it "abc*" would lose its empty
			// suffix and match only topics ending in "abc".
			this.segments = WILDCARD.split(pattern, -1); // produces leading and
			// trailing empty strings
			this.handler = handler;
		}
	}

	/**
	 * Represents the lifecycle of an event.
	 * <p>
	 * Instances of this class are returned by PerfUtil.start(). The consumer of
	 * an event has to succeed or fail it. Until it does one of these things, the
	 * event is considered to be in progress.
	 * <p>
	 * Once succeed() or fail() is called on an Event instance, the subscribed
	 * handlers are notified in reverse order.
	 */
	private static class EventImpl implements Event
	{
		private static final Map<String, Object> EMPTY_MAP = Collections
				.emptyMap();
		private final String topic;
		private final EventHandler handlers[];
		private boolean succeeded = false;
		private boolean failed = false;

		public EventImpl(String topic, List<EventHandler> handlers)
		{
			this.topic = topic;

			this.handlers = new EventHandler[handlers.size()];
			int i = 0;
			for (EventHandler handler : handlers)
			{
				this.handlers[i] = handler;
				++i;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public String getTopic()
		{
			return topic;
		}

		/**
		 * Start tracking the event.
		 * <p>
		 * 		properties - a Map containing arbitrary name/value pairs to be passed to
		 * the listener.
		 */
		public void start(Map<String, Object> properties)
		{
			// A null map throws NullPointerException here; callers with no properties use the
			// no-arg overload.
			startInternal(Collections.unmodifiableMap(properties));
		}
		/**
		 * Start tracking the event.
		 */
		public void start()
		{
			startInternal(EMPTY_MAP);
		}

		private void startInternal(Map<String, Object> properties)
		{
			for (EventHandler handler : handlers)
			{
				handler.started(this, properties);
			}
			// Handlers hear of the start before AssemblerPerfUtils does, and on completion they
			// are notified before stopEvent.
			AssemblerPerfUtils.startEvent(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public void succeed(Map<String, Object> properties)
		{
			succeedInternal(Collections.unmodifiableMap(properties));
		}

		/**
		 * {@inheritDoc}
		 */
		public void succeed()
		{
			succeedInternal(EMPTY_MAP);
		}

		private void succeedInternal(Map<String, Object> properties)
		{
			// An event may terminate only once; a second succeed or fail throws, while
			// failIfNotCompleted does nothing instead.
			if (succeeded || failed)
			{
				throw new IllegalStateException("Event has already completed");
			}
			succeeded = true;
			// Notifying in reverse subscription order keeps nested handlers balanced: the last one
			// started is the first one completed.
			for (int i = handlers.length - 1; 0 <= i; --i)
			{
				handlers[i].succeeded(this, properties);
			}
			AssemblerPerfUtils.stopEvent(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public void fail(Map<String, Object> properties)
		{
			failInternal(Collections.unmodifiableMap(properties));
		}

		/**
		 * {@inheritDoc}
		 */
		public void fail()
		{
			failInternal(EMPTY_MAP);
		}

		private void failInternal(Map<String, Object> properties)
		{
			if (succeeded || failed)
			{
				throw new IllegalStateException("Event has already completed");
			}
			failed = true;
			for (int i = handlers.length - 1; 0 <= i; --i)
			{
				handlers[i].failed(this, properties);
			}
			AssemblerPerfUtils.stopEvent(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public void failIfNotCompleted(Map<String, Object> properties)
		{
			// The flags are plain fields with no locking, so this check is reliable only if one
			// thread terminates the event.
			if (!succeeded && !failed)
			{
				fail(properties);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void failIfNotCompleted()
		{
			if (!succeeded && !failed)
			{
				fail();
			}
		}
	}
}
