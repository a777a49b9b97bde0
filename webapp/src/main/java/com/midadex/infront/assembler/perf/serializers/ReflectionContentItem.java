package com.midadex.infront.assembler.perf.serializers;

import com.midadex.infront.assembler.BasicContentItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@Deprecated
final class ReflectionContentItem extends BasicContentItem {
    /**
     * Creates a content item holding the public fields of the given object, nesting values that are
     * neither primitives, strings nor numbers.
     * 
     * @param val the object whose public fields are copied
     */
    @Deprecated
    public ReflectionContentItem(Object val) {
        // A null argument throws NullPointerException here, so a null nested field is recorded as
        // that exception's text.
        super(val.getClass().getName());
        for (Field f : val.getClass().getFields()) {
            try {
                if (f.getType().isPrimitive() || f.getType() == String.class
                        || Number.class.isAssignableFrom(f.getType())) {
                    put(f.getName(), f.get(val));
                }
                else if (!Modifier.isStatic(f.getModifiers())) {
                    // Recurses into every other non-static public field; cyclic references recurse
                    // without end.
                    put(f.getName(), new ReflectionContentItem(f.get(val)));
                }
            }
            catch (Exception e) {
                put(f.getName(), e.toString());
            }
        }
    }
}
