package com.midadex.infront.serialization.support;

import com.midadex.infront.serialization.GenericJsonSerializer;

import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * Specific version of GenericJsonSerializer that has the ability to exclude object mapping based on the depth of
 * the object graph.
 * 
 * A default depth of 3 is used. This depth is inclusive of the fields of
 * the object passed into the serializer.
 * 
 * When the max depth is exceeded by traversal, the serializer will attempt to serialize the as the Object.toString(),
 * which will include the class name.
 * 
 * By default the model obj passed into the serializer is always included. This means at least 1 level deep is
 * guaranteed to be serialized. This can be changed by using the
 * {@link #GenericDepthJsonSerializer(Writer, int, Class)} constructor and specifying an excludeType.
 * 
 */
public class GenericDepthJsonSerializer extends GenericJsonSerializer {
	/**
	 * The depth counts the fields of the root object, so 3 reaches grandchildren of the root's
	 * fields.
	 */
	private static final int DEFAULT_MAX_DEPTH = 3;

	protected Class mExcludePropertyType = null;

	public GenericDepthJsonSerializer(Writer pWriter) {
		// Every constructor turns cycle detection off and relies on the depth limit to end
		// traversal.
		super(pWriter, DEFAULT_MAX_DEPTH, false);
	}

	public GenericDepthJsonSerializer(Writer pWriter, int pMaxDepth) {
		super(pWriter, pMaxDepth, false);
	}
	
	public GenericDepthJsonSerializer(Writer pWriter, Class pExcludePropertyType) {
		super(pWriter, DEFAULT_MAX_DEPTH, false);
		mExcludePropertyType = pExcludePropertyType;
	}

	public GenericDepthJsonSerializer(Writer pWriter, int pMaxDepth, Class pExcludePropertyType) {
		super(pWriter, pMaxDepth, false);
		mExcludePropertyType = pExcludePropertyType;
	}

	@Override
	protected boolean overrideDepthCheck(Object pObj) {
		// Returning true lets a value be serialized fully even past the max depth.
		if (mExcludePropertyType == null) {
			return false;
		}

		// We can't determine the type if its null so we don't override
		if (pObj == null) {
			return false;
		}

		if (mExcludePropertyType.isAssignableFrom(pObj.getClass())) {
			return true;
		}

		// The object may be a collection
		if (pObj instanceof Collection) {
			// Only the first element is checked; the rest of the collection is taken to share its
			// type.
			Iterator iter = ((Collection) pObj).iterator();
			if (!iter.hasNext()) {
				// empty collection so just ignore
				return true;
			}
			// A null first element gives no type, so it does not override.
			Object first = iter.next();
			if (first != null && mExcludePropertyType.isAssignableFrom(first.getClass())) {
				return true;
			}
		} else if (pObj != null && pObj.getClass().isArray()) {
			// An empty array or one whose component type matches is let through past the depth
			// limit.
			if (Array.getLength(pObj) == 0
					|| mExcludePropertyType.isAssignableFrom(pObj.getClass().getComponentType())) {
				return true;
			}
		}

		return super.overrideDepthCheck(pObj);
	}
}
