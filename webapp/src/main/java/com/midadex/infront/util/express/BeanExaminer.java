package com.midadex.infront.util.express;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

/** Examines a POJO and creates for it a list of {@link PropertyInfo}
 * instances describing its getters and setters.
 */
abstract class BeanExaminer {

    public static Map<String,PropertyInfo> getPropertyInfo(final Class<?> beanClass) throws IntrospectionException {
        final Map<String,PropertyInfo> propInfo = new HashMap<String,PropertyInfo>();
        // A null stop class includes every superclass, so Object's getClass() appears as the
        // "class" property, which is skipped below.
        final BeanInfo bInfo = Introspector.getBeanInfo(beanClass,null);
        for (PropertyDescriptor pd : bInfo.getPropertyDescriptors()) {
            if ("class".equals(pd.getName())) {
                continue;
            }
            final PropertyInfo pi = new BeanPropertyInfo(pd);
            // Keyed by property name in a HashMap, so iteration order is unspecified.
            propInfo.put(pd.getName(),pi);
        }
        return propInfo;
    }

}
