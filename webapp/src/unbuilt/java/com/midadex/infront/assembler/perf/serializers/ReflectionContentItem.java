package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.BasicContentItem;

import java.lang.reflect.Field;

final class ReflectionContentItem extends BasicContentItem {

	// exposes the public fields of the object as properties
	public ReflectionContentItem(Object val)
	{
		super(val.getClass().getName());

		// Only public fields are exposed, and each value that is neither a primitive, a string nor a
		// number becomes its own nested item.
		for(Field f : val.getClass().getFields()) {
			try {
				if(f.getType().isPrimitive() || f.getType() == String.class
						|| Number.class.isAssignableFrom(f.getType())) {
					put(f.getName(), f.get(val));
				} else {
					put(f.getName(),new ReflectionContentItem(f.get(val)));
				}
			} catch (Exception e) {
				// If reading a field fails, the exception text is stored in its place so one bad
				// field does not stop the rest.
				put(f.getName(), e.toString());
			}
		}
	}
}
