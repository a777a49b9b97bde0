package com.midadex.infront.assembler.perf.serializers;

/** System.currentTimeMillis() can be affected by the system clock.
 * This class keeps track of the start time according to the Java
 * clock and thus is only affected by the resolution of the system
 * clock and your JVM/os implementation of nanotime().  Use this instead
 * of System.currentTimeMillis() in all serializer classes as you
 * want to be insulated from potential changes by sys admins mucking with
 * your system-clock
 */
final class PerfTimer {

	private final long baseStartupTime = System.currentTimeMillis();
	private final long baseNanoTimeOffset = System.nanoTime();
	
	public PerfTimer() {}
	
	public long getCurrentTimeMillis()
	{
		// Wall-clock time at construction plus elapsed monotonic time, so later clock changes do
		// not move these timestamps.
		return baseStartupTime + (System.nanoTime() - baseNanoTimeOffset) / 1000000;
	}
}
