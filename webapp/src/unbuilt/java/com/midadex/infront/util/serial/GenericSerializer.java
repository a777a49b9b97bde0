package com.midadex.infront.util.serial;

import com.midadex.infront.util.express.Metaproperty;
import com.midadex.infront.util.express.PropertyMapView;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * A visitor-pattern framework for serializers using a SAX-like mechanism. This class traverses
 * the object state and emits events, much like a SAX parser.
 *
 *
 */
public abstract class GenericSerializer {

    private final Writer writer;
    private Set<Object> visited;

    public GenericSerializer(final Writer writer) {
        this.writer = writer;
    }

    /** Writes out the state of {@code obj}.
     * @param obj
     *      Object to be serialized
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    public void serialize(final Object obj)
        throws IOException {
        // A non-null set marks a serialization in progress, so a call from inside a visit or open
        // hook is refused. One instance cannot serialize on two threads at once.
        if (visited != null) {
            throw new IOException("reentrant call to serialize()");
        }
        try {
            visited = Collections.newSetFromMap(new IdentityHashMap<Object,Boolean>());
            traverseObj(obj, false);
            // Flushed only after a complete traversal; after a failure, partial output may remain
            // unflushed in the writer.
            writer.flush();
        }
        finally {
            // just to be safe, clean up in case state doesn't get fully
            // unwound due to an exception in traversal
            visited = null;
        }
    }

    /** Visits a <code>null</code> value.
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitNull()
        throws IOException {
    }

    /** Visits an object of string type.
     * @param str
     *      The object to evaluate
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitString(final String str)
        throws IOException {
    }

    /** Visits an object of integer type.
     * @param num
     *      The object to evaluate
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitInteger(final Integer num)
        throws IOException {
    }

    /** Visits an object of Long type.
     * @param num
     *      The object to evaluate
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitLong(final Long num)
        throws IOException {
    }

    /** Visits an object of double type.
     * @param num
     *      The object to evaluate
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitDouble(final Double num)
        throws IOException {
    }

    /** Visits an object of boolean type.
     * @param bool
     *      The object to evaluate
     * @throws java.io.IOException
     *      If an I/O error occurs
     */
    protected void visitBoolean(final Boolean bool)
        throws IOException {
    }

    /** Opens a new serialized element.
     * @param elementCount Index of the element within its list or array
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void openElement(final int elementCount)
        throws IOException {
    }

    /** Closes a serialized element.
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void closeElement()
        throws IOException {
    }

    /** Opens a new serialized property.
     * @param name Name of the property
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void openProperty(final String name)
        throws IOException {
    }

    /** Closes a serialized property.
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void closeProperty()
        throws IOException {
    }

    /** Opens a new serialized list.
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void openList()
        throws IOException {
    }

    /** Closes a serialized list.
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void closeList()
        throws IOException {
    }

    /** Opens a new serialized item (a map or a bean).
     * @param attributes Attributes of the item
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void openItem(final Map<String,String> attributes)
        throws IOException {
    }

    /** Closes a serialized item.
     * @throws java.io.IOException If an I/O error occurs
     */
    protected void closeItem()
        throws IOException {
    }

    /**
     * Subclasses emit their output through this. It never flushes.
     */
    protected void write(final String str)
        throws IOException {
        writer.write(str);
    }

    private void traverseObj(final Object obj, final boolean isValue) throws IOException {
        if (obj == null) {
            visitNull();
        } else if (obj instanceof String) {
            visitString((String) obj);
        } else if (obj instanceof Integer) {
            visitInteger((Integer) obj);
        } else if (obj instanceof Double) {
            visitDouble((Double) obj);
        } else if (obj instanceof Long) {
            visitLong((Long) obj);
        } else if (obj instanceof Boolean) {
            visitBoolean((Boolean) obj);
        } else if ((obj instanceof Character) || (obj instanceof Enum)) {
            visitString(obj.toString());
        } else if (obj instanceof Node) {
            throw new IOException("DOM objects cannot be serialized");
        } else {
            // The set holds only objects on the current path, since each is removed in the finally
            // block. An object reachable through two separate branches is written twice; only true
            // cycles fail. Membership uses object identity, so only the same instance nested
            // inside itself counts as a cycle.
            if (visited.contains(obj)) {
                throw new IOException("cycle detected at "+obj.getClass().getName());
            }
            visited.add(obj);
            try {
                // The checks are ordered: an object that is both a List and a Map is written as a
                // list.
                if (obj instanceof List<?>) {
                    openList();
                    traverseList((List<?>) obj);
                    closeList();
                } else if (obj instanceof Map<?,?>) {
                    openItem(getMapAttributes((Map<?,?>) obj));
                    traverseMap((Map<?,?>) obj);
                    closeItem();
                } else if (obj.getClass().getName().startsWith("[")) {
                    openList();
                    traverseArray(obj);
                    closeList();
                } else {
                    final Map<String,String> attributes = new HashMap<String,String>();
                    // Beans carry their fully qualified class name as the "class" attribute.
                    attributes.put(Metaproperty.CLASS.getName(), obj.getClass().getName());
                    openItem(attributes);
                    // Only properties with both a getter and a setter, whose value differs from
                    // its default, are written.
                    traverseMap(new PropertyMapView(obj));
                    closeItem();
                }
            }
            finally {
                visited.remove(obj);
            }
        }
    }

    private void traverseMap(final Map<?,?> map) throws IOException {
        for (Map.Entry<?,?> entry : map.entrySet()) {
            final String key = entry.getKey().toString();
            final Object value = entry.getValue();
            // "@" keys are already emitted as attributes by getMapAttributes. Null values are
            // dropped, so visitNull is reached only for a null root or for null list and array
            // elements.
            if (!key.startsWith(Metaproperty.PREFIX) && value != null) {
                openProperty(key);
                traverseObj(value, true);
                closeProperty();
            }
        }
    }

    private void traverseList(final List<?> list) throws IOException {
        int childCount = 0;
        for (Object child : list) {
            // Indexes are zero-based. Null elements are kept, so positions are preserved.
            openElement(childCount);
            traverseObj(child, false);
            closeElement();
            childCount++;
        }
    }

    private void traverseArray(final Object array) throws IOException {
        int childCount = 0;
        int length = Array.getLength(array);
        for (int i=0; i<length; i++) {
            openElement(childCount);
            traverseObj(Array.get(array, i), false);
            closeElement();
            childCount++;
        }
    }

    /**
     * Gets a map of all properties of the given map that start with the {@value com.midadex.infront.util.express.Metaproperty#PREFIX}
     * string and converts them to attributes. The prefix is removed from the property name to become the attribute name.
     * Example: "@class" will become "class".
     *
     * @param props map with properties
     * @return created map with attributes
     */
    private static Map<String,String> getMapAttributes(final Map props) {
        final Map<String,String> attributes = new HashMap<String,String>();
        for (Object key : props.keySet()) {
            if (key.toString().startsWith(Metaproperty.PREFIX)) {
                // substring(1) assumes a one-character prefix: "@class" becomes "class". Values
                // are stringified.
                attributes.put(key.toString().substring(1), props.get(key).toString());
            }
        }
        return attributes;
    }

}
