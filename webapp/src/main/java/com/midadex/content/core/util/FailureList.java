package com.midadex.content.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Represents a list of failures which occurred whilst running the Content Manager. Collects failures so
 * that up to a given number of them can be displayed together.</p> 
 */
public class FailureList implements Iterable<FailureList.Failure> {

	private static final int MAX_FAILURES = 10;
	
	/**
	 * <p>A failure as displayed by the Content Manager. Captures the location where the failure occurred and the 
	 * failure message.</p>   
	 */
	public class Failure {
		public String location;
		public String message;

		private static final String STRING_FORMAT = "[%s] %s";
		
		/**
		 * <p>Creates a new failure.</p>
		 * @param location the location where the failure occured
		 * @param message the failure message
		 */
		public Failure(String location, String message) {
			this.location = location;
			this.message = message;
		}
		
		
		@Override
		public String toString() {
			return String.format(STRING_FORMAT, location, message);
		}
	}
	
	private final List<Failure> failures;
	private final int maxFailures;
	
	/**
	 * <p>Creates a new failure list (up to the MAX_FAILURES of failures will be displayed).</p>
	 */
	public FailureList() {
		this(MAX_FAILURES);
	}

	/**
	 * <p>
	 * Creates a new failure list (up to {@code maxFailures} will be displayed)
	 * </p>
	 * @param maxFailures the maximum number of failures to display
	 */
	public FailureList(int maxFailures) {
		// The list is created before the argument check, so an invalid maxFailures still throws
		// without leaving a usable object.
		this.failures = new ArrayList<Failure>();
		
		// Zero or negative would make getMessage print nothing, so only positive limits are
		// accepted.
		if (maxFailures <= 0) {
			throw new IllegalArgumentException("maxFailures must be greater than 0.");
		}
		
		this.maxFailures = maxFailures;
	}

	/**
	 * <p>Adds the failure to the list.</p>  
	 * @param location  the location where the failure occurred
	 * @param msgFormat the failure message format to display
	 * @param msgArgs   the failure message arguments
	 */
	public void add(String location, String msgFormat, Object... msgArgs) {
		// Formatting happens on add, so a bad format string throws here and nothing is stored.
		String msg = String.format(msgFormat, msgArgs);
		failures.add(new Failure(location, msg));
	}
	
	/**
	 * <p>Gets the failure at the given {@code index}</p>
	 * @param index the failure index.
	 * @return the failure.
	 * @throws IndexOutOfBoundsException if the index is out of range (<tt>index &lt; 0 || index &gt;= size()</tt>)
	 */
	public Failure get(int index) throws IndexOutOfBoundsException {
		return failures.get(index);
	}
	
	public boolean isEmpty() {
		return failures.isEmpty();
	}
	
	public int size() {
		return failures.size();
	}
	
	public void clear() {
		failures.clear();
	}
	
	/**
	 * On an empty list this asks for index -1 and throws IndexOutOfBoundsException.
	 */
	public Failure getLast() throws IndexOutOfBoundsException {
		return this.failures.get(this.failures.size() - 1);
	}
	
	@Override
	public Iterator<Failure> iterator() {
		return failures.iterator();
	}
	
	
        /**
         * Returns a formatted message with failures
         * @return Formatted failures
         */
	public String getMessage() {
		// Only the first maxFailures entries are shown; with 25 stored and the default of 10, the
		// text lists 10 and the header says 10, not 25.
		List<Failure> messages = failures.subList(0, Math.min(failures.size(), maxFailures));

		StringBuilder builder = new StringBuilder();
		builder.append("\n\nThe following ");
		builder.append(messages.size());
		builder.append(" validation failures occurred:\n");
		
		// An empty list still yields the header, reading "The following 0 validation failures
		// occurred:".
		for (Failure failure : messages) {
			builder.append("\t");
			builder.append(failure.toString());
			builder.append("\n");
		}
		
		return builder.toString();
	}
}
