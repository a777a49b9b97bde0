/*
 * Wraps one JavaBeans property descriptor so a POJO property can be read and written reflectively.
 * The constructor copies the name, type and accessor methods, and get and set invoke those
 * methods, turning reflection failures into ExpressException.
 */
package com.midadex.infront.util.express;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Contains bean property information gleaned from the POJO using the JDK {@link java.beans} functionality.
 *
 *
 */
class BeanPropertyInfo extends PropertyInfo {

    /**
     * Null for a read-only property, and hasSetter reports this.
     */
    private Method setter;
    /**
     * Null for a write-only property, and hasGetter reports this.
     */
    private Method getter;

    BeanPropertyInfo(PropertyDescriptor pd) {
        name = pd.getName();
        type = pd.getPropertyType();
        setter = pd.getWriteMethod();
        getter = pd.getReadMethod();
    }

    @Override
    public boolean hasSetter() {
        return setter!=null;
    }

    @Override
    public void set(final Object obj, final Object value) {
        try {
            // The value is first coerced to the setter's single parameter type, so a String "42"
            // becomes an Integer for an int setter.
            setter.invoke(obj, TypeUtil.coerce(value, setter.getParameterTypes()[0]));
        } catch (final Exception e) {
            throw new ExpressException(e);
        }
    }

    @Override
    public Object get(final Object obj) {
        try {
            return getter.invoke(obj);
        } catch (final InvocationTargetException e) {
            throw new ExpressException("ERROR: cannot invoke "+getter, e);
        } catch (final IllegalAccessException e) {
            throw new ExpressException("ERROR: cannot invoke "+getter, e);
        }
    }

    @Override
    public boolean hasGetter() {
        return getter!=null;
    }
}
