package com.midadex.infront.util.express;

/** Abstracts the definition of property of a Java class, and specifies common aspects
 * should there be more than one bean introspection technology used to find getter/setters.
 *
 *
 */
abstract class PropertyInfo {

    protected String name;
    protected Class<?> type;
    protected String defaultValue;

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }
    
    /**
     * Checks whether this property has setter
     * @return <code>true</code> if this property has setter
     * otherwise <code>false</code>
     */
    public abstract boolean hasSetter();

    /**
     * Sets property value of the given POJO
     * @param obj POJO for which property be set
     * @param value Value to set
     */
    public abstract void set(Object obj, Object value);

    /**
     * Returns value of this property for the given POJO
     * @param obj POJO for which property be retrieved
     * @return value of the property
     */
    public abstract Object get(Object obj);

    /**
     * Checks whether this property has getter
     * @return <code>true</code> if this property has getter
     * otherwise <code>false</code>
     */
    public abstract boolean hasGetter();

    /**
     * Returns default value string for this property
     * @return default value string for this property
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Checks whether this property has default value for the given POJO
     * @param bean POJO for which value must be check
     * @return <code>true</code> if the given POJO has default value for this property
     * otherwise <code>false</code>
     */
    public boolean hasDefaultValue(final Object bean) {
        // A null or empty default means no value ever counts as the default.
        if (defaultValue==null || defaultValue.length()==0) {
            return false;
        } else {
            // Reads through the getter, so call this only when hasGetter() is true.
            Object value = get(bean);
            if (value!=null) {
                // Comparison is on the string form: a default of "0" matches an Integer 0 or a
                // Long 0. A null value never matches.
                return defaultValue.equals(String.valueOf(value));
            } else {
                return false;
            }
        }
    }
    
}
