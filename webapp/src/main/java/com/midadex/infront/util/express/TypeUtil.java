/*
 * Converts a value to a requested target type for reflective property setters such as
 * BeanPropertyInfo.set. The coerce method first checks assignability. It then tries a few fixed
 * conversions chosen by the source type: Integer and Long to each other, and String to booleans,
 * numbers, chars and enum constants. Last it converts between List and array, and otherwise
 * returns the input unchanged.
 */
package com.midadex.infront.util.express;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class for type conversions.
 *
 *
 */
public abstract class TypeUtil {

    /** Coerces an object to the desired type.
     * @param obj
     *      Object, possibly <code>null</code>, to be coerced
     * @param expectedClass
     *      Class to which the object should be coerced. Should not be null.
     * @return
     *      <code>obj</code> if it is already of the desired type,
     *      otherwise the object that was obtained through coercion.
     */
    public static Object coerce(final Object obj, final Class<?> expectedClass) {
        // Null is returned as is for any target type.
        if (obj == null) {
            return null;
        }
        try {
            // A compatible value, for example an Integer for a Number target, is returned
            // unchanged.
            if (expectedClass.isAssignableFrom(obj.getClass())) {
                return obj;
            }
            else {
                if (obj instanceof Integer) {
                    final Integer num = (Integer) obj;
                    if (expectedClass.equals(Long.class)
                        || expectedClass.equals(Long.TYPE)) {
                        return new Long(num.intValue());
                    }
                }
                if (obj instanceof Long) {
                    final Long num = (Long) obj;
                    if (expectedClass.equals(Integer.class)
                        || expectedClass.equals(Integer.TYPE)) {
                        // Narrowing keeps only the low 32 bits, so 4294967297L becomes 1.
                        return num.intValue();
                    }
                }
                else if (obj instanceof String) {
                    final String str = (String) obj;
                    if (expectedClass.equals(Boolean.class)
                        || expectedClass.equals(Boolean.TYPE)) {
                        // The result is true only for "true" in any letter case, and any other
                        // text, including empty, gives false.
                        return Boolean.valueOf(str);
                    }
                    else if (expectedClass.equals(Double.class)
                             || expectedClass.equals(Double.TYPE)) {
                        // Unparsable text makes these constructors throw NumberFormatException, an
                        // IllegalArgumentException, which the outer catch wraps in
                        // ExpressException.
                        return new Double(str);
                    }
                    else if (expectedClass.equals(Integer.class)
                             || expectedClass.equals(Integer.TYPE)) {
                        return new Integer(str);
                    }
                    else if (expectedClass.equals(Long.class)
                             || expectedClass.equals(Long.TYPE)) {
                        return new Long(str);
                    }
                    else if (expectedClass.equals(Character.class)
                             || expectedClass.equals(Character.TYPE)) {
                        // A string of any other length is not converted and falls through to the
                        // final else, which returns the String itself.
                        if (str.length()==1) {
                            return str.charAt(0);
                        }
                    }
                    else if ((expectedClass.getClass().isEnum()) || (Enum.class.isAssignableFrom(expectedClass))) {
                        @SuppressWarnings({"unchecked"})
                        final Enum[] enumConstants = ((Class<Enum>) expectedClass).getEnumConstants();
                        for (Enum constant : enumConstants) {
                            if (constant.name().equals(str) ||
                                constant.toString().equals(str)) {
                                return constant;
                            }
                        }
                    }
                }
                if (expectedClass.isAssignableFrom(List.class) && obj.getClass().isArray()) {
                    // The resulting list is a fixed-size view backed by the array.
                    return Arrays.asList((Object[])obj);
                } else if (expectedClass.isArray() && (obj instanceof List)) {
                    try {
                        final Class<?> componentType = expectedClass.getComponentType();
                        // Primitive component types cannot use toArray, so each element is stored
                        // through Array.set, which unwraps it; the List [1, 2] becomes the int[]
                        // {1, 2}.
                        if (componentType.isPrimitive()) {
                            final List<?> list = (List<?>) obj;
                            final Object array = Array.newInstance(componentType, list.size());
                            for (int i = 0; i < list.size(); i++) {
                                Array.set(array, i, list.get(i));
                            }
                            return array;
                        }
                        // A zero-length array of the component type lets toArray allocate a
                        // correctly typed array of the list's size.
                        return ((List)obj).toArray((Object[])Array.newInstance(expectedClass.getComponentType(), 0));
                    } catch (Exception e) {
                        // Element type mismatches, such as a String in a list bound for int[], end
                        // up here.
                        throw new ExpressException("ERROR: unexpected failure to instantiate array", e);
                    }
                } else {
                    // Any other value is returned uncoerced, which leaves the caller's reflective
                    // invoke to reject an incompatible type.
                    return obj;
                }
            }
        }
        catch (final IllegalArgumentException iae) {
            throw new ExpressException(iae);
        }
    }

}
