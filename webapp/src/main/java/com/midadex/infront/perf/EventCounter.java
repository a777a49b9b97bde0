package com.midadex.infront.perf;

import com.midadex.infront.event.Event;
import com.midadex.infront.event.EventHandler;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A basic {@link EventHandler} implementation that counts terminated events.
 */
public class EventCounter implements EventHandler {
	private final AtomicLong finished = new AtomicLong();
	/**
	 * Wall clock time is used only for the reported start; elapsed time uses the monotonic timer
	 * below so clock changes do not affect it.
	 */
	private final long startTime =
			TimeUnit.SECONDS.convert(new Date().getTime(), TimeUnit.MILLISECONDS);
	private final long timerStartValue = System.nanoTime();

	/**
	 * Returns the number of events which have been terminated since the creation
	 * of this instance.
	 * 
	 * @return the number of events which have been terminated since the creation
	 *         of this instance
	 */
	public long get() {
		return finished.get();
	}

	@Override
	public void started(Event event, Map<String, Object> properties) {
		return;
	}

	@Override
	public void succeeded(Event event, Map<String, Object> properties) {
		// Success and failure both count, so the total is of terminated events regardless of
		// outcome.
		finished.incrementAndGet();
	}

	@Override
	public void failed(Event event, Map<String, Object> properties) {
		finished.incrementAndGet();
	}
	/**
	 * Return the amount of time that has elapsed since the creation of this
	 * instance.
	 * 
	 * @return the amount of time that has elapsed since the creation of this
	 *         instance, in seconds.
	 */
	public long getSecondsSinceStart() {
		long elapsedNanos = System.nanoTime() - timerStartValue;
		// Conversion truncates, so 1,999,999,999 ns gives 1 second.
		return TimeUnit.SECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS);
	}

	/**
	 * @return the creation time of this instance, in seconds since the epoch
	 */
	public long getStartTime() {
		return startTime;
	}
}
