package com.midadex.infront.serialization;

import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.regex.Pattern;

/**
 * Serializes a given Model into JSON. This base implementation is based on
 * simple Java heuristics.
 * 
 */
public class JsonSerializer {
	/**
	 * A JSONP callback function name is valid only if it is a non-empty string
	 * that starts with a letter, '$' or '_' and is followed by alphanumeric
	 * characters, '_' or '$'.
	 */
	public static final Pattern JSONP_CALLBACK_PATTERN = Pattern.compile("^([$a-zA-Z_]{1}[a-z|A-Z|0-9|_|$]*)$");

	/**
	 * The underlying serializer.
	 */
	private GenericJsonSerializer mInner;

	/** The name of the perf event published for a write. */
	private static final String EVENT_WRITE = "Write";

	public JsonSerializer(Writer pWriter) {
		mInner = new GenericJsonSerializer(pWriter);
	}

	/**
	 * Convert the model object to the JSON rendering and stream the text. The
	 * model object can be a Map, a List, a String, a Number, or a Boolean. Any
	 * other class will be treated as a bean and its properties will be rendered
	 * as serializer properties, recursively.
	 * 
	 * @param pObject
	 * @throws IOException
	 */
	public void write(Object pObject) throws IOException {
		// The perf event is failed in finally unless succeed() was reached, so an IOException from
		// serialize is still recorded.
		Event event = PerfUtil.start(getClass(), EVENT_WRITE);
		try {
			mInner.serialize(pObject);
			event.succeed();
		} finally {
			event.failIfNotCompleted();
		}
	}
}
