package com.midadex.infront.serialization.support;

import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * Serializes a Object model into JSON. This base implementation is based on
 * simple Java heuristics starting from the root object.
 * 
 * This serializer will enforce the max depth. The default max depth is 3. Any
 * objects in the model that are deeper than the max depth are included as the
 * object's class name. This should give consumers of this serializer some hints
 * as to the data that is being serialized.
 * 
 */
public class DepthJsonSerializer {
	/**
	 * The underlying serializer.
	 */
	private GenericDepthJsonSerializer mInner;

	/** The name of the perf event published for a write. */
	private static final String EVENT_WRITE = "Write";

	/**
	 * Uses the default depth of the inner serializer with cycle detection off.
	 */
	public DepthJsonSerializer(Writer pWriter) {
		mInner = new GenericDepthJsonSerializer(pWriter);
	}

	public DepthJsonSerializer(Writer pWriter, int pMaxDepth) {
		mInner = new GenericDepthJsonSerializer(pWriter, pMaxDepth);
	}

	/**
	 * Values of the excluded type are written regardless of depth.
	 */
	public DepthJsonSerializer(Writer pWriter, Class pExcludePropertyType) {
		mInner = new GenericDepthJsonSerializer(pWriter, pExcludePropertyType);
	}

	public DepthJsonSerializer(Writer pWriter, int pMaxDepth, Class pExcludePropertyType) {
		mInner = new GenericDepthJsonSerializer(pWriter, pMaxDepth, pExcludePropertyType);
	}

	/**
	 * Convert the model object to the JSON rendering and streams the text. The
	 * model object can be a Map, a List, a String, a Number, or a Boolean. Any
	 * other class will be treated as a bean and its properties will be rendered
	 * as serializer properties, recursively.
	 * 
	 * @param pObject
	 * @throws IOException
	 */
	public void write(Object pObject) throws IOException {
		// The perf event is failed in finally unless succeed() was reached, so an exception thrown
		// by serialize is still recorded.
		Event event = PerfUtil.start(getClass(), EVENT_WRITE);
		try {
			mInner.serialize(pObject);
			event.succeed();
		} finally {
			event.failIfNotCompleted();
		}
	}
}
